/*
 * On a first start, declining the privacy dialog must finish the activity and kill the process.
 * The cop load must not start, and privacyAccepted must stay unset. PrivacyGateTest.firstStart
 * clears the stored acceptance and returns the dialog.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import cn.norrovia.utils.SharedPrefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateDeclineTest {

    @Test
    public void declineExitsWithoutStartingCop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyGateTest.firstStart(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        // Robolectric records the kill instead of ending the test process, so wasKilled can check
        // it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(CopManager.copLoadStarted);
        assertFalse(SharedPrefs.getInstance().getBoolean(activity, "ul_privacy_config", "privacyAccepted", false));
    }
}
