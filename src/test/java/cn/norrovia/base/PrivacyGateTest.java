/*
 * Covers a first start where the privacy terms are not yet accepted. The SDK must hold back the
 * cop load and show a dialog whose message has two links. Each link opens ULWebActivity with a
 * name and an asset url while the dialog stays up. Accepting stores privacyAccepted, dismisses the
 * dialog and starts the cop load, after which a user id appears.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.norrovia.test.Game;
import cn.norrovia.utils.SharedPrefs;
import cn.norrovia.utils.ULUserId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    /** Starts the SDK on a first run: the privacy terms not yet accepted. Returns the privacy dialog. */
    static AlertDialog firstStart(Activity activity) {
        // Removing the flag makes this run look like a first start. init is given
        // Game.replies::add so its replies are collected as usual.
        SharedPrefs.getInstance().remove(activity, "ul_privacy_config", "privacyAccepted");
        NorroViaManager.init(activity, Game.replies::add);
        // Idling lets the dialog show before it is fetched.
        Game.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstStartAsksAndAcceptStartsCopAndUserId() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = firstStart(activity);
        assertTrue(dialog.isShowing());
        assertFalse(CopManager.copLoadStarted);

        TextView message = dialog.findViewById(android.R.id.message);
        // The links are read as ClickableSpans of the message text in text order, so the expected
        // array must follow that order.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[][] expected = {{"隐私政策", "file:///android_asset/ul_privacy_policy.html"}, {"用户协议", "file:///android_asset/ul_user_agreement.html"}};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(message);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ULWebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("name"));
            assertEquals(expected[i][1], intent.getStringExtra("url"));
        }
        // Opening the links must not dismiss the dialog.
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPrefs.getInstance().getBoolean(app, "ul_privacy_config", "privacyAccepted", false));
        assertTrue(CopManager.copLoadStarted);
        Game.waitFor(() -> !ULUserId.isEmpty(app));
    }
}
