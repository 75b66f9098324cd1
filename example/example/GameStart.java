package example;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.stub.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK the way a game does, with Robolectric as the Android host: the stand-in
 * backend, ULApplication, the launcher ULSplashActivity, then the example GameActivity, which
 * passes each line of standard input to the SDK and prints each reply. It also stands in for the
 * player at the screen: each dialog the SDK shows (the privacy terms on a first start, the exit
 * confirm) is written to standard error and answered with its positive button. Run by the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    private static final int BACKEND_PORT = 18086;
    private static final long GRACE_MS = 3000;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendStub backend = BackendStub.start(BACKEND_PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(ULSplashActivity.class).setup();
            Intent game;
            while ((game = shadowOf(app).getNextStartedActivity()) == null
                    || !GameActivity.class.getName().equals(game.getComponent().getClassName())) {
                idle();
            }
            Robolectric.buildActivity(GameActivity.class, game).setup();
            while (!GameActivity.inputClosed) {
                idle();
            }
            long end = System.currentTimeMillis() + GRACE_MS;
            while (System.currentTimeMillis() < end) {
                idle();
            }
        } finally {
            backend.stop();
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            CharSequence button = dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText();
            System.err.println("[dialog] " + shadowOf(dialog).getMessage() + " -> " + button);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(20);
    }
}
