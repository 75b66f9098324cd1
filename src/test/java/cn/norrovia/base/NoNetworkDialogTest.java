/*
 * Checks that a connectivity broadcast shows the no-network dialog only when the config mode is 1
 * and no network is active. For each case the helper sets the mode in ULConfig and sets the shadow
 * connectivity state. It then clears recorded dialogs, broadcasts the change, idles and reports
 * whether a dialog is showing.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.norrovia.test.Game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkDialogTest {

    private static boolean dialogAfterChange(Activity activity, int mode, boolean online) {
        ULConfig.getConfigJson().set("i_sdk_common_show_dialog_while_no_network", mode);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null leaves no active network, which is the offline case. Otherwise a connected
        // Wi-Fi network is set.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Resetting first keeps a dialog from an earlier case from being counted for this one.
        ShadowDialog.reset();
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is handled on the main looper, so it is idled before the check.
        Game.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void dialogShowsOnlyWithModeOneAndTheNetworkDown() {
        Activity activity = Game.start();
        // Mode 0 while offline and mode 1 while online both give no dialog. Only mode 1 while
        // offline shows one.
        assertFalse(dialogAfterChange(activity, 0, false));
        assertFalse(dialogAfterChange(activity, 1, true));
        assertTrue(dialogAfterChange(activity, 1, false));
    }
}
