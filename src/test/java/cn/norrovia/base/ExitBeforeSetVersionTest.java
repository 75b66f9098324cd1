/*
 * In a fresh process, /c/exitGame before /c/setVersion shows the channel module's confirm dialog.
 * The activity finishes only when "退出" is pressed. The game gets no exitGame reply until
 * setVersion arrives, and then gets it with code 1.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A fresh process: before /c/setVersion, exit goes through the channel module. */
@RunWith(RobolectricTestRunner.class)
public class ExitBeforeSetVersionTest {

    @Test
    public void moduleExitConfirmEndsTheGame() {
        Activity activity = Game.start();
        Game.send("/c/exitGame", "{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Showing the dialog alone does not finish the activity.
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertTrue(activity.isFinishing());
        // The game has ended but no reply was sent yet, because replies wait for /c/setVersion.
        assertNull(Game.reply("/c/exitGame"));

        Game.send("/c/setVersion", "{}");
        // setVersion releases the held exitGame reply.
        assertEquals(1, Game.reply("/c/exitGame").get("code").asInt());
    }
}
