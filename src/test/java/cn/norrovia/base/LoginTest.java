/*
 * Checks the login commands on a started, versioned SDK. Login followed by isLogin must succeed
 * for both, with the same channel user id starting with guest_. A daily limit read from ULConfig
 * must refuse logins past the count until the stored first-login time is a day old. The limit
 * state is kept in the login_limit shared preferences.
 */
package cn.norrovia.base;

import android.content.Context;

import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.norrovia.test.Game;
import cn.norrovia.utils.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Startup replies are cleared so Game.reply and Game.all see only this test's results.
        Game.startVersioned();
        Game.replies.clear();
    }

    @Test
    public void loginThenIsLoginGivesTheGuestId() {
        Game.send("/c/userLogin", "{}");
        Game.send("/c/userIsLogin", "{}");
        JsonObject login = Game.reply("/c/userLoginResult");
        JsonObject isLogin = Game.reply("/c/userIsLoginResult");
        assertEquals(1, login.get("code").asInt());
        assertEquals(1, isLogin.get("code").asInt());
        String id = isLogin.get("channelUserId").asString();
        assertTrue(id, id.startsWith("guest_"));
        assertEquals(login.get("channelUserId").asString(), id);
    }

    @Test
    public void dailyLoginLimitBlocksOnceReachedAndRestartsOnANewDay() {
        Context context = NorroVia.getApplication();
        // Clearing these prefs starts the count from zero whatever an earlier run stored.
        context.getSharedPreferences("login_limit", Context.MODE_PRIVATE).edit().clear().commit();
        // With a maximum of 1, the first login gets code 1 and the second gets code 0.
        ULConfig.getConfigJson().set("i_sdk_common_login_max_count", 1);

        Game.send("/c/userLogin", "{}");
        Game.send("/c/userLogin", "{}");
        List<JsonObject> results = Game.all("/c/userLoginResult");
        assertEquals(1, results.get(0).get("code").asInt());
        assertEquals(0, results.get(1).get("code").asInt());

        // Moving the first-login time back 24 hours makes the next login count as a new day. That
        // login succeeds and the stored count restarts at 1.
        SharedPrefs.getInstance().putLong(context, "login_limit", "last_day_first_login_time",
                System.currentTimeMillis() - 24L * 3600 * 1000);
        Game.send("/c/userLogin", "{}");
        assertEquals(1, Game.reply("/c/userLoginResult").get("code").asInt());
        assertEquals(1, SharedPrefs.getInstance().getInt(context, "login_limit", "login_count", 0));
    }
}
