package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void getBaseChannelInfoAnswersAtOnceAndOtherRepliesWaitForSetVersion() {
        Game.start();
        Game.send("/c/getBaseChannelInfo", "{}");
        JsonObject info = Game.reply("/c/getBaseChannelInfoResult");
        assertEquals("NorroVia", info.get("gameName").asString());
        assertEquals("1001", info.get("gameId").asString());

        Game.send("/c/reportGameRoleInfo", "{\"roleId\":\"r1\",\"level\":3}");
        Game.send("/c/reportGameRoleInfo", "3");
        assertNull(Game.reply("/c/reportGameRoleInfoResult"));

        Game.send("/c/setVersion", "{}");
        assertEquals(1, Game.all("/c/reportGameRoleInfoResult").get(0).get("code").asInt());
        assertEquals(0, Game.all("/c/reportGameRoleInfoResult").get(1).get("code").asInt());
        String last = Game.replies.get(Game.replies.size() - 1);
        assertTrue(last, last.contains("/c/channelInfoResult"));
    }
}
