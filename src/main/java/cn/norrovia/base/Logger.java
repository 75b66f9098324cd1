/*
 * Each method forwards to the android.util.Log call of the matching level only when enabled is
 * true. enabled starts false, so nothing is logged before setEnabled(true).
 */
package cn.norrovia.base;

import android.util.Log;

/**
 * The SDK's log, written to logcat only while setEnabled has switched it on.
 */
public class Logger {

    private static final String DEFAULT_TAG = "NorroVia";
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    /**
     * Writes at verbose level; the one-argument form uses the tag NorroVia.
     */
    public static void log(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }
}
