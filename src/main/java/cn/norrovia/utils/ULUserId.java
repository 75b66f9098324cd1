package cn.norrovia.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.norrovia.base.Logger;

import java.util.UUID;

/**
 * The SDK's user id: made once and kept in the preference file sdk_config (key userId). It is random,
 * or, when the config's b_sdk_common_random_user_id is false (the default), derived from the
 * device ids (OAID and ANDROID_ID), random only when the device gives none.
 */
public class ULUserId {
    private static final String TAG = "ULUserId";
    private static final String PREF_FILE = "sdk_config";
    private static final String KEY_USER_ID = "userId";

    public static String get(Context context) {
        String userId = SharedPrefs.getInstance().getString(context, PREF_FILE, KEY_USER_ID, "");
        if (TextUtils.isEmpty(userId)) {
            userId = build(context);
            SharedPrefs.getInstance().putString(context, PREF_FILE, KEY_USER_ID, userId);
            Logger.info(TAG, "生成userId:" + userId);
        }
        return userId;
    }

    public static boolean isEmpty(Context context) {
        return TextUtils.isEmpty(SharedPrefs.getInstance().getString(context, PREF_FILE, KEY_USER_ID, ""));
    }

    public static boolean isRandom() {
        return ULTool.getCopBooleanOr("b_sdk_common_random_user_id", false);
    }

    /**
     * 注销账号时清除，下次 get 重新生成
     */
    public static void clear(Context context) {
        SharedPrefs.getInstance().remove(context, PREF_FILE, KEY_USER_ID);
    }

    private static String build(Context context) {
        String deviceIds = "";
        if (!isRandom()) {
            deviceIds = ULOAID.getOAID() + ULDeviceTool.getSettingsSecureString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceIds)) {
            return UUID.randomUUID().toString().replace("-", "");
        }
        return ULTool.md5Lower(deviceIds);
    }
}
