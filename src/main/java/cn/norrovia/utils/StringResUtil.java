package cn.norrovia.utils;

import android.content.Context;

/**
 * Reads a string resource by name, falling back to the given text when the app has none.
 */
public class StringResUtil {

    public static String getString(Context context, String name, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        int id = ResourceUtil.getStringId(context, name);
        return id == 0 ? defaultValue : context.getString(id);
    }
}
