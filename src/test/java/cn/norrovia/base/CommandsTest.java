/*
 * Tests the command bridge after /c/setVersion. It covers application hooks reaching the module
 * classes, forwarding of each lifecycle call, notch margins in initView, unknown commands, and the
 * fallback reply of /c/getUserInfoMsg. The tests change shared state (config JSON, event bus,
 * preferences). Where messages from startup may already be recorded, a test counts from a baseline
 * taken before its own calls.
 */
package cn.norrovia.base;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.norrovia.test.Game;
import cn.norrovia.utils.SharedPrefs;
import sdk.event.bus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Commands after /c/setVersion: replies reach the game at once. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

    @Before
    public void setVersion() {
        Game.startVersioned();
    }

    @Test
    public void moduleListClassesGetEachApplicationHook() {
        // Robolectric's application supplies a real base context for a ULApplication built by
        // hand.
        Application base = RuntimeEnvironment.getApplication();
        // The hooks are observed through log output, so isLogcatOpen is set in ul_mc_config before
        // the application is created.
        SharedPrefs.getInstance().putBoolean(base, "ul_mc_config", "isLogcatOpen", true);
        ULApplication app = new ULApplication();
        // attachBaseContext comes before onCreate, in the same order the platform uses.
        app.attachBaseContext(base.getBaseContext());
        app.onCreate();
        Configuration landscape = new Configuration(base.getResources().getConfiguration());
        // ORIENTATION_LANDSCAPE is 2 and TRIM_MEMORY_COMPLETE is 80. That is why the expected
        // hooks read "onConfigurationChanged:2" and "onTrimMemory:80".
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.onConfigurationChanged(landscape);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        app.onTerminate();

        List<String> hooks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApplicationULStubChannel")) {
            // Only distinct INFO messages are kept, in the order first seen, so a hook logged
            // twice counts once.
            if (item.type == Log.INFO && !hooks.contains(item.msg)) {
                hooks.add(item.msg);
            }
        }
        // The stub channel logs the onCreate call as "onStart", after the init line that carries
        // the package name.
        assertEquals(Arrays.asList("init:" + base.getPackageName(), "onStart", "onConfigurationChanged:2",
                "onTrimMemory:80", "onTerminate"), hooks);
    }

    @Test
    public void eachForwardedLifecycleCallIsSentToTheGame() {
        // Startup may already have sent lifecycle messages, so only messages after this count are
        // compared.
        int before = Game.all("/c/lifeCycle").size();
        NorroViaManager.onStart();
        NorroViaManager.onRestart();
        NorroViaManager.onResume();
        NorroViaManager.onAttachedToWindow();
        NorroViaManager.onWindowFocusChanged(true);
        NorroViaManager.onNewIntent(new Intent());
        NorroViaManager.onActivityResult(1, 0, null);
        NorroViaManager.onConfigurationChanged(new Configuration());
        NorroViaManager.onBackPressed();
        NorroViaManager.onPause();
        NorroViaManager.onStop();
        // The sent messages are read only after Game.idle, so they need not reach the game
        // synchronously.
        Game.idle();
        List<JsonObject> sent = Game.all("/c/lifeCycle");
        List<String> names = new ArrayList<>();
        for (JsonObject o : sent.subList(before, sent.size())) {
            names.add(o.get("lifeCycle").asString());
        }
        assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onAttachedToWindow", "onWindowFocusChanged",
                "onNewIntent", "onActivityResult", "onConfigurationChanged", "onBackPressed", "onPause", "onStop"), names);
        // Index before + 4 is the fifth call, onWindowFocusChanged, whose message carries hasFocus
        // true.
        assertTrue(sent.get(before + 4).get("hasFocus").asBoolean());
    }

    @Test
    public void initViewSetsNotchMarginsOnlyWhileAdaptingIsOn() {
        View view = new View(Game.start());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(10, 10);
        params.setMargins(5, 5, 5, 5);
        view.setLayoutParams(params);
        // With the switch at "0", initView leaves the margins as set, so the top margin stays 5.
        ULConfig.getConfigJson().set("s_sdk_common_adapt_notch_switch", "0");
        NorroViaManager.initView(view);
        assertEquals(5, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);

        // With the switch at "1", initView replaces all four margins. In this environment each
        // side is expected to become 0.
        ULConfig.getConfigJson().set("s_sdk_common_adapt_notch_switch", "1");
        NorroViaManager.initView(view);
        ViewGroup.MarginLayoutParams set = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(set.topMargin, set.leftMargin, set.bottomMargin, set.rightMargin));
    }

    @Test
    public void unknownCommandGoesToEventOnJsonAPIAsTheRawString() {
        List<Object> got = new ArrayList<>();
        // A once-listener is removed after its first delivery, so it does not catch events in
        // later tests.
        EventBus.getInstance().addListenerOnce("eventOnJsonAPI", 0, e -> got.add(e.data));
        // The uneven spacing shows that the listener receives the exact original string and not
        // JSON written out again.
        String raw = "{\"cmd\":\"/c/noSuchCommand\",  \"data\": {\"a\": 1}}";
        NorroViaManager.JsonAPI(raw);
        Game.idle();
        assertEquals(Arrays.asList(raw), got);
    }

    @Test
    public void getUserInfoMsgAnswersCodeZeroOnlyWhenNoModuleTakesIt() {
        // This listener takes the first command, so no reply is sent for it. Being once-only, it
        // is gone for the second send, which then gets the fallback reply with code 0.
        EventBus.getInstance().addListenerOnce("eventGetUserInfoMsg", 0, e -> { });
        int before = Game.all("/c/getUserInfoMsgResult").size();
        Game.send("/c/getUserInfoMsg", "{\"userData\":\"u1\"}");
        assertEquals(before, Game.all("/c/getUserInfoMsgResult").size());

        Game.send("/c/getUserInfoMsg", "{\"userData\":\"u2\"}");
        JsonObject reply = Game.reply("/c/getUserInfoMsgResult");
        assertEquals(0, reply.get("code").asInt());
        assertEquals("没有可提供用户信息的模块", reply.get("msg").asString());
        assertEquals("u2", reply.get("userData").asString());
    }
}
