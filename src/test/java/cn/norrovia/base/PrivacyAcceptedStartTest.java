/*
 * Starting through Game.start must show no privacy dialog and must set copLoadStarted. A user id
 * must then follow.
 */
package cn.norrovia.base;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.norrovia.test.Game;
import cn.norrovia.utils.ULUserId;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAcceptedStartTest {

    @Test
    public void laterStartDoesNotAsk() {
        Application app = RuntimeEnvironment.getApplication();
        Game.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(CopManager.copLoadStarted);
        // The test polls for the user id because it is not yet present when start returns.
        Game.waitFor(() -> !ULUserId.isEmpty(app));
    }
}
