/*
 * Checks that the launcher ULSplashActivity hands over to example.GameActivity at once before
 * AdvGame.start is called, and that afterwards it waits on the splash ad panel until the panel's
 * close button is tapped. nextStarted takes intents from Robolectric's record of started
 * activities one at a time, so each trailing assertNull proves there was a single start.
 * findButton locates the panel's button in the window's view tree by its text.
 */
package cn.norrovia.launch;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.norrovia.base.adv.AdvGame;
import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashStartsGameAtOnceWithoutAdsAndAfterTheSplashAdClosesWithAds() throws Exception {
        ULSplashActivity first = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        assertEquals("example.GameActivity", nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertNull(nextStarted());

        AdvGame.start(cop -> { });
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        Button close = findButton(splash.getWindow().getDecorView(), "关闭");
        assertNotNull("splash ad panel", close);
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());

        close.performClick();
        // Runs what the click posted to the main looper; the game's start is checked only after
        // that.
        Game.idle();
        assertEquals("example.GameActivity", nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first over the view tree: the view itself, then each child in order, returning the
     * first Button whose text equals text, or null when none does.
     */
    static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
