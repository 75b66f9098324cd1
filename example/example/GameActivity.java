/*
 * Runs the example game screen. onCreate starts NorroViaManager with a listener that prints each
 * reply to standard output. It then starts a daemon thread that hands each non-blank line of
 * standard input to NorroViaManager.JsonAPI. Every lifecycle and window callback calls its super
 * method first and then the NorroViaManager method of the same name. When input ends, the thread
 * sets inputClosed, which GameStart polls to know when to stop idling.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import cn.norrovia.base.NorroViaManager;

/**
 * A game's part and no more: it starts the SDK with a listener that prints each reply as a line,
 * forwards its lifecycle, and hands every line of standard input to NorroViaManager.JsonAPI.
 */
public class GameActivity extends Activity {

    /** Set when standard input has ended. */
    public static volatile boolean inputClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the reader thread starts, so the first input line reaches an SDK that
        // has already been given this activity and the listener.
        NorroViaManager.init(this, response -> System.out.println(response));
        Thread reader = new Thread(() -> {
            // UTF-8 is set explicitly so that decoding each line does not depend on the platform's
            // default charset.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // Blank or whitespace-only lines are skipped; other lines are passed on
                    // untrimmed.
                    if (!line.trim().isEmpty()) {
                        NorroViaManager.JsonAPI(line);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set after the loop, both on end of input and after a caught exception, so
            // GameStart's wait loop can finish in either case.
            inputClosed = true;
        }, "game-input");
        // A daemon thread does not keep the JVM alive if standard input never closes.
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NorroViaManager.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NorroViaManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorroViaManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NorroViaManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NorroViaManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NorroViaManager.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorroViaManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NorroViaManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NorroViaManager.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NorroViaManager.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NorroViaManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NorroViaManager.onWindowFocusChanged(hasFocus);
    }
}
