/*
 * Checks that getBaseChannelInfo is answered at once while other replies are held until
 * setVersion. Two role reports and a pause are sent before setVersion. setVersion must then
 * release their replies in the order they were produced, followed by channelInfoResult. The role
 * report whose data is not a JSON object fails with a json error message.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void getBaseChannelInfoAnswersAtOnceAndOtherRepliesWaitForSetVersion() {
        Game.start();
        Game.send("/c/getBaseChannelInfo", "{}");
        JsonObject info = Game.reply("/c/getBaseChannelInfoResult");
        assertEquals("NorroVia", info.get("gameName").asString());
        assertEquals("1001", info.get("gameId").asString());
        assertEquals("en-us", info.get("gameLanguage").asString());

        // before marks the reply count, which must not change until setVersion. The replies
        // collected after it are the ones setVersion releases.
        int before = Game.replies.size();
        Game.send("/c/reportGameRoleInfo", "{\"roleId\":\"r1\",\"level\":3}");
        // The pause produces the lifeCycle reply, which is held like the others.
        NorroViaManager.onPause();
        Game.idle();
        // The data 3 is a number, not an object, so this report gets code 0.
        Game.send("/c/reportGameRoleInfo", "3");
        assertNull(Game.reply("/c/reportGameRoleInfoResult"));
        assertEquals(before, Game.replies.size());

        Game.send("/c/setVersion", "{}");
        List<String> cmds = new ArrayList<>();
        for (String reply : Game.replies.subList(before, Game.replies.size())) {
            cmds.add(JsonObject.readFrom(reply).get("cmd").asString());
        }
        assertEquals(Arrays.asList("/c/reportGameRoleInfoResult", "/c/lifeCycle", "/c/reportGameRoleInfoResult",
                "/c/channelInfoResult"), cmds);
        List<JsonObject> roles = Game.all("/c/reportGameRoleInfoResult");
        assertEquals(1, roles.get(0).get("code").asInt());
        assertEquals("上报成功", roles.get(0).get("msg").asString());
        assertEquals(0, roles.get(1).get("code").asInt());
        assertEquals("上报失败:json异常", roles.get(1).get("msg").asString());
    }
}
