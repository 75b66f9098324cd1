/*
 * Checks /c/clickNativeAdv and /c/closeNativeAdv while the "feed" native screen from
 * NativeInterScreenTest.openFeed is open. Commands for advId video answer without reaching that
 * screen, while commands for feed click it and finish it. An unknown advId answers code 0 with a
 * fixed msg.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeAdvCommandsTest {

    @Test
    public void clickAndCloseReachOnlyTheNativeAdOfThatAdvIdAndUnknownIdsAnswer0() throws Exception {
        AdvGame.start(cop -> { });
        ULAdvNativeInterActivity screen = NativeInterScreenTest.openFeed();

        // video is a known slot, so the click answers 1, yet no clickAdvResult follows because no
        // native ad of that advId is showing.
        Game.send("/c/clickNativeAdv", "{\"advId\":\"video\"}");
        assertEquals(1, Game.reply("/c/clickNativeAdvResult").get("code").asInt());
        assertNull(Game.reply("/c/clickAdvResult"));
        Game.send("/c/closeNativeAdv", "{\"advId\":\"video\"}");
        // Closing video leaves the feed screen running.
        assertFalse(screen.isFinishing());

        Game.send("/c/clickNativeAdv", "{\"advId\":\"feed\"}");
        assertEquals(1, Game.reply("/c/clickNativeAdvResult").get("code").asInt());
        assertEquals("feed", Game.reply("/c/clickAdvResult").get("advId").asString());

        Game.send("/c/closeNativeAdv", "{\"advId\":\"feed\"}");
        assertEquals(1, Game.reply("/c/closeNativeAdvResult").get("code").asInt());
        assertTrue(screen.isFinishing());
        assertEquals("feed", Game.reply("/c/sdkCloseAdvResult").get("advId").asString());

        // Both commands answer alike for an advId that is no slot.
        for (String cmd : new String[] {"/c/clickNativeAdv", "/c/closeNativeAdv"}) {
            Game.send(cmd, "{\"advId\":\"nope\"}");
            JsonObject result = Game.reply(cmd + "Result");
            assertEquals(0, result.get("code").asInt());
            assertEquals("advSlot未找到!", result.get("msg").asString());
        }
    }
}
