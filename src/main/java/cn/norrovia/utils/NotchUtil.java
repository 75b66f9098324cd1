package cn.norrovia.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * The display cut-out (notch) of the game window.
 */
public class NotchUtil {

    /**
     * @param mode the window's layoutInDisplayCutoutMode, e.g. 1 =
     *             LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES (the game draws beside the cut-out)
     */
    public static void init(Activity activity, int mode) {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = mode;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * The cut-out's safe insets in px, in the order top, left, bottom, right; all 0 without a
     * cut-out or before the window is laid out.
     */
    public static int[] getNotchSize(Activity activity) {
        int[] size = new int[]{0, 0, 0, 0};
        if (Build.VERSION.SDK_INT < 28) {
            return size;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            size[0] = cutout.getSafeInsetTop();
            size[1] = cutout.getSafeInsetLeft();
            size[2] = cutout.getSafeInsetBottom();
            size[3] = cutout.getSafeInsetRight();
        }
        return size;
    }
}
