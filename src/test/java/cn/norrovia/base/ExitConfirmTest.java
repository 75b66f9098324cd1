/*
 * Sends setVersion, then runs the exit command through its confirmation dialog twice. The negative
 * button must dismiss the dialog and leave the activity running. The positive button, on a second
 * exit command, must reply code 1 on /c/exitGame and finish the activity.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitConfirmTest {

    @Test
    public void exitGameAfterSetVersionConfirmsThenRepliesAndFinishes() {
        Activity activity = Game.start();
        // setVersion is sent before the exit command, so only exit after it is covered here.
        Game.send("/c/setVersion", "{}");
        Game.send("/c/exitGame", "{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Game.idle runs pending main-looper work so the click's effects are visible before the
        // asserts.
        Game.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        Game.send("/c/exitGame", "{}");
        // The first dialog was dismissed, so the dialog shown for the second command is fetched
        // again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        // Earlier commands also append replies, so only the last one is checked.
        assertEquals("{\"cmd\":\"/c/exitGame\",\"data\":{\"code\":1}}", Game.replies.get(Game.replies.size() - 1));
        assertTrue(activity.isFinishing());
    }
}
