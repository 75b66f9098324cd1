/*
 * Checks the activity that shows a native inter ad. openFeed sends /c/openAdv for "feed", takes
 * the intent the app started and builds ULAdvNativeInterActivity from it, so other tests reuse it.
 * One test shows the feed view becoming the only content child and back press finishing the screen
 * with a close result. The other hands the activity, through addPendingView and a "hash" extra, an
 * ad whose view already has a parent.
 */
package cn.norrovia.base.adv;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeInterScreenTest {

    /** Opens the "feed" slot and builds the native screen from the intent it starts. */
    static ULAdvNativeInterActivity openFeed() {
        Game.send("/c/openAdv", "{\"advId\":\"feed\"}");
        // Robolectric records started activities on the application shadow instead of launching
        // them, so the intent from the open is taken from there.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ULAdvNativeInterActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume before it is returned.
        ULAdvNativeInterActivity screen = Robolectric.buildActivity(ULAdvNativeInterActivity.class, intent).setup().get();
        // Runs work posted to the main thread before callers read replies.
        Game.idle();
        return screen;
    }

    static int contentViews(Activity activity) {
        // Counts the children of the content frame: 1 when the ad view was attached, 0 when it was
        // not.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void openedFeedShowsInTheScreenAndBackClosesIt() throws Exception {
        AdvGame.start(cop -> { });
        ULAdvNativeInterActivity screen = openFeed();
        assertEquals(1, contentViews(screen));
        assertEquals(1, Game.reply("/c/openAdvResult").get("code").asInt());

        screen.onBackPressed();
        Game.idle();
        assertTrue(screen.isFinishing());
        assertEquals("feed", Game.reply("/c/sdkCloseAdvResult").get("advId").asString());
    }

    @Test
    public void viewAlreadyInAWindowFailsWithoutShowingAndEndsTheScreen() {
        List<String> calls = new ArrayList<>();
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        // Adding the view to another FrameLayout gives it a parent, which is what makes the screen
        // refuse it.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        NativeInterAdvView adv = new NativeInterAdvView() {
            public ViewGroup getAdView() {
                return view;
            }

            public void onAdShow(Activity activity) {
                calls.add("show");
            }

            public void onAdShowFailed(String msg) {
                calls.add(msg);
            }

            public void onAdClose() {
                calls.add("close");
            }
        };
        // The ad is registered first, and the intent carries adv.hashCode() under "hash" for the
        // screen built next.
        ULAdvNativeInterActivity.addPendingView(adv);
        ULAdvNativeInterActivity screen = Robolectric.buildActivity(ULAdvNativeInterActivity.class,
                new Intent().putExtra("hash", adv.hashCode())).setup().get();
        // Only onAdShowFailed ran, with this message; onAdShow and onAdClose were never called.
        assertEquals("[view is already added in window]", calls.toString());
        assertEquals(0, contentViews(screen));
        assertTrue(screen.isFinishing());
    }
}
