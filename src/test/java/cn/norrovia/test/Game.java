package cn.norrovia.test;

import android.app.Activity;
import android.os.Looper;

import com.eclipsesource.json.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.stub.BackendStub;
import cn.norrovia.utils.SharedPrefs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's part in tests. NorroViaManager.init can run once per process, and each test
 * class runs in a process of its own (surefire reuseForks=false), so the SDK is started once per
 * test class and its tests share that start.
 */
public final class Game {

    public static final List<String> replies = Collections.synchronizedList(new ArrayList<>());
    private static Activity activity;

    private Game() {
    }

    /**
     * Starts the SDK as a game's activity does, the privacy terms already accepted. In a later test
     * method the same activity goes on, its started activities recorded for that method.
     */
    public static Activity start() {
        if (activity == null) {
            SharedPrefs.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "ul_privacy_config", "privacyAccepted", true);
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            NorroViaManager.init(activity, replies::add);
            idle();
        }
        ReflectionHelpers.setField(Activity.class, activity, "mInstrumentation", ShadowInstrumentation.getInstrumentation());
        return activity;
    }

    /** start(), and /c/setVersion once per process, so that replies reach the game. */
    public static Activity startVersioned() {
        Activity game = start();
        if (!NorroViaManager.isVersionSet) {
            send("/c/setVersion", "{}");
        }
        return game;
    }

    /** Sends {"cmd":cmd,"data":data} to JsonAPI and runs what it posts. */
    public static void send(String cmd, String data) {
        NorroViaManager.JsonAPI("{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of every reply with this cmd, oldest first. */
    public static List<JsonObject> all(String cmd) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (replies) {
            for (String reply : replies) {
                JsonObject json = JsonObject.readFrom(reply);
                if (cmd.equals(json.get("cmd").asString())) {
                    found.add(json.get("data").asObject());
                }
            }
        }
        return found;
    }

    /** The data of the latest reply with this cmd, or null. */
    public static JsonObject reply(String cmd) {
        List<JsonObject> found = all(cmd);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the stand-in backend on a free port and points the SDK's request host at it. */
    public static BackendStub backend() throws java.io.IOException {
        BackendStub backend = BackendStub.start(0);
        ULConfig.getConfigJson().set("s_sys_base_request_host", "http://127.0.0.1:" + backend.getPort());
        return backend;
    }
}
