package cn.norrovia.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * Set-up that must run first, in attachBaseContext. Since Android 9 two processes of one app may
 * not share a WebView data folder, so a process other than the main one (e.g. one an ad SDK
 * starts) gets its own, named after the process.
 */
public class AppInitHelper {

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        String processName = Application.getProcessName();
        if (processName != null && !processName.equals(context.getPackageName())) {
            WebView.setDataDirectorySuffix(processName);
        }
    }
}
