/*
 * Stops the stub backend before start so the cop download fails. It then waits for
 * CopManager.copInited and checks the results. The game gets an empty copInfo, isMoreGame false
 * and the local channelName "stub", so the config on the device stays in force.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CopBackendDownTest {

    @Test
    public void backendDownLeavesConfigInForce() throws Exception {
        // The backend is stopped before Game.start, so the very first fetch already fails.
        Game.backend().stop();
        Game.start();
        Game.waitFor(() -> CopManager.copInited);
        Game.send("/c/setVersion", "{}");
        JsonObject info = Game.reply("/c/channelInfoResult");
        assertEquals("", info.get("copInfo").asString());
        assertFalse(info.get("isMoreGame").asBoolean());
        Game.send("/c/getBaseChannelInfo", "{}");
        assertEquals("stub", Game.reply("/c/getBaseChannelInfoResult").get("channelName").asString());
    }
}
