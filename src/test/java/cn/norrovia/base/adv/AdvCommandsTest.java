/*
 * Drives /c/openAdv, /c/closeAdv, /c/closeAllAdvByType and /c/getAdvState through Game.send and
 * checks both the reply payloads and the order of reply cmds recorded in Game.replies. Each test
 * runs AdvGame.start first, which starts the game and signs in only on the first call and
 * afterwards just re-points the request host. The backend is stopped once after the class. Panels
 * are found and tapped through AdvGame helpers, and cmdsFrom compares only the cmds answered since
 * a saved index.
 */
package cn.norrovia.base.adv;

import android.view.ViewGroup;

import com.eclipsesource.json.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norrovia.test.Game;

import static cn.norrovia.base.adv.AdvGame.*;
import static org.junit.Assert.*;

/** The ad commands on the show list the stand-in backend serves. */
@RunWith(RobolectricTestRunner.class)
public class AdvCommandsTest {

    @Before
    public void startAds() throws Exception {
        AdvGame.start(cop -> { });
    }

    @AfterClass
    public static void stopBackend() {
        AdvGame.stop();
    }

    @Test
    public void openAdvByTypeAndByAdvIdShowsAndAnswersOpenRewardClickCloseInOrder() {
        // Saving the reply count first lets cmdsFrom list only the replies this open causes.
        int from = Game.replies.size();
        Game.send("/c/openAdv", "{\"type\":\"inter\",\"userData\":\"u1\"}");
        JsonObject open = Game.reply("/c/openAdvResult");
        assertEquals(1, open.get("code").asInt());
        assertEquals("inter", open.get("type").asString());
        assertEquals("show", open.get("rewardType").asString());
        assertEquals("u1", open.get("userData").asString());
        ViewGroup panel = panel();
        // Tapping the panel body yields the click result and tapping child 1, the close button,
        // closes it. For this inter ad the reward result arrives with the open, before any tap.
        // Sound is resumed before the close result.
        tap(panel);
        tap(panel.getChildAt(1));
        assertEquals("/c/pauseSound /c/openAdvResult /c/rewardAdvResult /c/clickAdvResult /c/resumeSound /c/sdkCloseAdvResult",
                cmdsFrom(from));
        assertNull(panel());

        from = Game.replies.size();
        Game.send("/c/openAdv", "{\"advId\":\"video\"}");
        // Right after the send, the video open has answered only pauseSound; its open and reward
        // results come after the close tap, as the next order check shows.
        assertEquals("/c/pauseSound", cmdsFrom(from));
        tap(panel().getChildAt(1));
        assertEquals("/c/pauseSound /c/resumeSound /c/openAdvResult /c/rewardAdvResult /c/sdkCloseAdvResult", cmdsFrom(from));
        assertEquals("video", Game.reply("/c/openAdvResult").get("advId").asString());
        assertEquals(1, code("/c/rewardAdvResult"));
    }

    @Test
    public void closeAdvClosesTheShowingAdOnceThenAnswersNothingToClose() {
        Game.send("/c/openAdv", "{\"type\":\"banner\"}");
        assertNotNull(panel());
        int from = Game.replies.size();
        Game.send("/c/closeAdv", "{\"type\":\"banner\"}");
        assertEquals("/c/closeAdvResult", cmdsFrom(from));
        assertEquals(1, code("/c/closeAdvResult"));
        assertNull(panel());

        // A second close of the same banner finds nothing showing, so it answers code 0 with
        // AdvManager.advSlotNoAdMsg.
        Game.send("/c/closeAdv", "{\"type\":\"banner\"}");
        assertEquals(0, code("/c/closeAdvResult"));
        assertEquals(AdvManager.advSlotNoAdMsg, Game.reply("/c/closeAdvResult").get("msg").asString());
    }

    @Test
    public void closeAllAdvByTypeClosesEachShowingSlotOfTheType() {
        Game.send("/c/openAdv", "{\"type\":\"banner\"}");
        int from = Game.replies.size();
        Game.send("/c/closeAllAdvByType", "{\"type\":\"banner\",\"userData\":\"u2\"}");
        // closeAllAdvByType answers one closeAdvResult per slot it closes before its own result;
        // here only the banner slot was showing.
        assertEquals("/c/closeAdvResult /c/closeAllAdvByTypeResult", cmdsFrom(from));
        assertEquals("banner", Game.reply("/c/closeAdvResult").get("advId").asString());
        assertEquals(1, code("/c/closeAllAdvByTypeResult"));
        assertEquals("u2", Game.reply("/c/closeAllAdvByTypeResult").get("userData").asString());
        assertNull(panel());

        // With no inter showing there is nothing to close, so the result code is 0.
        Game.send("/c/closeAllAdvByType", "{\"type\":\"inter\"}");
        assertEquals(0, code("/c/closeAllAdvByTypeResult"));
    }

    @Test
    public void getAdvStateAnswersLoadedSlotsAndThreeForUnknownIds() {
        Game.send("/c/getAdvState", "{\"advIds\":[\"video\",\"x\"],\"userData\":\"u\"}");
        JsonObject result = Game.reply("/c/getAdvStateResult");
        // The configured slot video reports 1, while "x", which is no slot, reports 3; userData is
        // echoed back.
        assertEquals(1, result.get("states").asObject().get("video").asInt());
        assertEquals(3, result.get("states").asObject().get("x").asInt());
        assertEquals("u", result.get("userData").asString());
    }
}
