package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Last stop of the game activity's onActivityResult. Modules get the result through the
 * eventOnActivityResult event before this; no part of the SDK starts the game activity for a
 * result of its own, so the result is only written to the log here.
 */
public class ActivityResultDispatcher {
    private static final String TAG = "ActivityResultDispatcher";
    private static final ActivityResultDispatcher instance = new ActivityResultDispatcher();

    public static ActivityResultDispatcher getInstance() {
        return instance;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
    }
}
