package cn.norrovia.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so the SDK needs no generated R of its own.
 * A name that is not found gives 0.
 */
public class ResourceUtil {

    private static final String ANDROID_STYLE_PREFIX = "@android:style/";

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    /**
     * Takes the app's own style names and also "@android:style/..." names of the platform.
     */
    public static int getStyleId(Context context, String name) {
        if (name.startsWith(ANDROID_STYLE_PREFIX)) {
            return context.getResources().getIdentifier(name.substring(ANDROID_STYLE_PREFIX.length()), "style", "android");
        }
        return getIdentifier(context, name, "style");
    }
}
