package cn.norrovia.utils;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Device values read from the system settings.
 */
public class ULDeviceTool {

    /**
     * The value of a Settings.Secure entry (e.g. ANDROID_ID), "" when the device has none.
     */
    public static String getSettingsSecureString(ContentResolver resolver, String name) {
        String value = Settings.Secure.getString(resolver, name);
        return value == null ? "" : value;
    }
}
