/*
 * Checks the retry timing after failed ad loads. With i_sdk_adv_reload_time set to 1000 ms and the
 * stub module forced to fail, the failure counter of template video_0 grows at intervals of 1 s, 2
 * s and 3 s, driven by idling the main Looper for exact times. Once the third retry is allowed to
 * succeed the count stays at 3, the day store also holds 3 and the video slot reports state 1.
 */
package cn.norrovia.base.adv;

import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.module.sdk.ULStubAdvObject;
import cn.norrovia.test.Game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvReloadTest {

    @After
    public void restore() {
        ULStubAdvObject.setLoadFails(false);
        AdvGame.stop();
    }

    /**
     * The result is unboxed from the map, so this throws if the key was never counted.
     */
    private static long loadFailures() {
        return AdvManager.counterMap.get("tidvideo_0.fc");
    }

    private static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void failedLoadReloadsAfterOneTwoThreeTimesTheReloadTime() throws Exception {
        AdvGame.start(cop -> {
            cop.set("i_sdk_adv_reload_time", 1000);
            ULStubAdvObject.setLoadFails(true);
            // The game goes to the background while signing in, and comes back once the ads exist.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(Game.start());
            NorroViaManager.onPause();
        });
        // Resuming after the ads exist leads to the first load, which fails once, as the assert
        // after idling shows.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(Game.start());
        NorroViaManager.onResume();
        Game.idle();
        assertEquals(1, loadFailures());
        for (int times = 1; times <= 3; times++) {
            // After failure n the next retry waits n*1000 ms, so idling n*1000-1 ms leaves the
            // count at n and the last 1 ms fires retry n+1: waits of 999+1, 1999+1 and 2999+1 ms.
            waitMs(times * 1000 - 1);
            assertEquals(times, loadFailures());
            // Loading is allowed again before the last millisecond of the third wait, so that
            // retry succeeds and the count stays at 3.
            if (times == 3) {
                ULStubAdvObject.setLoadFails(false);
            }
            waitMs(1);
        }
        assertEquals(3, loadFailures());
        // The "d" period count in AdvCountStore matches the in-memory failure count.
        assertEquals(3, AdvCountStore.getInstance().getCount("dtidvideo_0.fc"));
        Game.send("/c/getAdvState", "{\"advIds\":[\"video\"]}");
        assertEquals(1, Game.reply("/c/getAdvStateResult").get("states").asObject().get("video").asInt());
    }
}
