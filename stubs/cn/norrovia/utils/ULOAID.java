package cn.norrovia.utils;

import android.content.Context;

import cn.norrovia.base.Logger;

/**
 * Stand-in: wraps a vendor's device-id SDK (OAID, VAID, AAID) that can't be had here. init
 * finishes at once, and every id is empty.
 */
public class ULOAID {
    private static final String TAG = "ULOAID";

    public interface OAIDCallback {
        void onFinished();
    }

    /**
     * @param callback may be null
     */
    public static void init(Context context, OAIDCallback callback) {
        Logger.info(TAG, "设备标识SDK不可用，OAID/VAID/AAID为空");
        if (callback != null) {
            callback.onFinished();
        }
    }

    public static String getOAID() {
        return "";
    }

    public static String getVAID() {
        return "";
    }

    public static String getAAID() {
        return "";
    }
}
