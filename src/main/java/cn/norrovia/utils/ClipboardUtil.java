/*
 * Static helpers that read the first clipboard item as text and open this app's system details
 * page. They also report a risk environment when emulator checking is switched on and an emulator
 * is detected.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 剪贴板读取、应用权限设置页跳转与运行环境风险检测
 */
public class ClipboardUtil {

    /**
     * 风控检测条件：模拟器（0 包管理器、1 application name、2 签名、4 包名 见 ULTool）
     */
    private static final int RISK_CONDITION_EMULATOR = 3;

    /**
     * 获取剪贴板主内容的文本
     *
     * @return 剪贴板为空时返回 null
     */
    public static String getText(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // No primary clip, a null clip, or a clip with no items all return null.
        if (!cmb.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = cmb.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return null;
        }
        // coerceToText turns non-text items, such as a URI or an intent, into text, so the first
        // item is read whatever its type.
        CharSequence text = clipData.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * 打开本应用的详情（权限管理）设置页
     */
    public static void openPermissionManagement(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package URI for this app's own package, so the settings screen opens on this
        // app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 配置开启了模拟器检测且当前运行在模拟器上时为风险环境
     */
    public static boolean isRiskEnvironment() {
        // The configured condition is checked first, so isEmulator runs only when emulator
        // checking is enabled.
        return ULTool.hasRiskCondition(RISK_CONDITION_EMULATOR) && ULTool.isEmulator();
    }
}
