/*
 * Checks that cop data served by the stub backend at startup reaches the game. copInfo in
 * /c/channelInfoResult must equal the "1001" → "1" object of stubs/cop.json, and its values
 * override the local config, giving isMoreGame true and channelName "stub_cop".
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

import cn.norrovia.stub.BackendStub;
import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CopTest {

    @Test
    public void copLoadedAtStartReachesGameAsCopInfoAndOverridesConfig() throws Exception {
        BackendStub backend = Game.backend();
        try {
            Game.start();
            // /c/channelInfoResult carries whatever cop is loaded when setVersion arrives, so the
            // test waits for loading first.
            Game.waitFor(() -> CopManager.copInited);
            Game.send("/c/setVersion", "{}");
            JsonObject info = Game.reply("/c/channelInfoResult");
            JsonObject served = JsonObject.readFrom(new FileReader("stubs/cop.json"))
                    .get("1001").asObject().get("1").asObject();
            // Parsing both sides compares JSON values and not text, so spacing in the served file
            // does not matter.
            assertEquals(served, JsonObject.readFrom(info.get("copInfo").asString()));
            assertTrue(info.get("isMoreGame").asBoolean());
            Game.send("/c/getBaseChannelInfo", "{}");
            assertEquals("stub_cop", Game.reply("/c/getBaseChannelInfoResult").get("channelName").asString());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the backend running for
            // later tests.
            backend.stop();
        }
    }
}
