/*
 * Static helpers for an Android SDK. The largest group reads settings: getMergedConfig lays the
 * CopManager cop object over ULConfig's config JSON, and typed accessors turn JSON values into
 * strings, numbers, booleans, arrays or objects, with a default when a value is absent or has the
 * wrong type. Integrity checks (signature, package name, package manager, application class) run
 * only for the risk-condition codes listed in configuration, and isAllowed caches their combined
 * result. Other helpers cover screen size, locale, network, hashing, AES with hex text, weighted
 * random picks, dialogs and toasts posted to the UI thread, and one loading overlay held in a
 * static field. The deprecated user-data buffer must be filled by addUserData before flushUserData
 * sends it, and only the first send counts.
 */
package cn.norrovia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import cn.norrovia.base.CopManager;
import cn.norrovia.base.Logger;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.NorroVia;
import cn.norrovia.module.sdk.ULAccountTask;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心工具类
 */
public class ULTool {
    /**
     * Set true by the first sendUserData or flushUserData call. After that, addUserData,
     * sendUserData and flushUserData all do nothing for the rest of the process.
     */
    @Deprecated
    public static boolean userDataSent = false;
    /**
     * Created lazily by addUserData with two fixed leading entries, then sent and reset to null by
     * flushUserData.
     */
    @Deprecated
    static List<String> pendingUserData;
    /**
     * Together with emulatorChecked, caches the isEmulator result so the reflective and ABI probes
     * run only until a result is stored.
     */
    private static boolean isEmulatorFlag = false;
    private static boolean emulatorChecked = false;
    /**
     * Together with allowedChecked, caches isAllowed. Later configuration changes do not re-run
     * the checks.
     */
    private static boolean allowed = true;
    private static boolean allowedChecked = false;
    /**
     * Holds the single overlay added by showLoginMask. removeLoadingOverlay detaches it and clears
     * the field; showLoginMask calls it first so an older overlay is not left attached.
     */
    private static FrameLayout loadingOverlay;
    private static final String TAG = "ULTool";
    /**
     * Applied by sendGet to opening the connection (20 000 ms). READ_TIMEOUT_MS limits each read
     * from the response stream (30 000 ms).
     */
    private static int CONNECT_TIMEOUT_MS = 20000;
    private static int READ_TIMEOUT_MS = 30000;

    /**
     * Expected value of ApplicationInfo.name; checkAppName compares it with getPackageInfoName
     * when risk condition 1 is enabled.
     */
    public static final String APP_CLASS_NAME = "cn.norrovia.base.ULApplication";
    /**
     * Expected runtime class name of the object in the PackageManager's private mPM field;
     * checkPackageManager compares it with getPackageManagerClassName.
     */
    public static final String PACKAGE_MANAGER_PROXY_NAME = "android.content.pm.IPackageManager$Stub$Proxy";

    // 按长度得出的单字节异或，再次异或可还原
    public static byte[] xorBytes(String key) {
        // The key is encoded as UTF-8 and every byte is XORed with one value taken from the byte
        // length. For "abc" the length is 3, so 'a' (0x61) becomes 0x62. XORing the result with
        // the same value restores the input bytes.
        byte[] keyBytes = key.getBytes(Charset.forName("utf-8"));
        // Taking the length modulo 127 keeps the value in 0..126, which fits a positive byte. A
        // zero (length 0, 127, 254, …) would leave the bytes unchanged, so it is replaced by 127.
        byte len = (byte) (keyBytes.length % 127);
        byte md5_1 = len == 0 ? 127 : len;
        byte[] ciphertextBytes = new byte[keyBytes.length];
        for (int i = 0; i < keyBytes.length; i++) {
            ciphertextBytes[i] = (byte) (keyBytes[i] ^ md5_1);
        }
        return ciphertextBytes;
    }

    /**
     * split treats split as a regular expression and drops trailing empty pieces. One piece or
     * none returns the whole input unchanged; otherwise one piece is chosen uniformly, e.g.
     * "a,b,c" with "," gives "b" about a third of the time.
     */
    public static String randomPick(String str, String split) {
        String[] strArr = str.split(split);
        if (strArr.length <= 1) {
            return str;
        }
        // Math.random() is in [0,1), so the truncated product is always a valid index from 0 to
        // length-1.
        return strArr[(int) (Math.random() * strArr.length)];
    }

    /**
     * 将多个字符串数组依次连接到第一个数组的末尾，返回新的数组
     */
    public static String[] concatArrays(String[] firstArray, String[]... remainingArrays) {
        // The total length is computed first so the result can be allocated once. Lengths 2, 3 and
        // 1 give an array of 6 in argument order.
        int totalLength = firstArray.length;
        for (String[] array : remainingArrays) {
            totalLength += array.length;
        }
        // Arrays.copyOf copies the first array and pads the tail with nulls, which the loop below
        // overwrites.
        String[] newArray = Arrays.copyOf(firstArray, totalLength);
        int start = firstArray.length;
        for (String[] array : remainingArrays) {
            System.arraycopy(array, 0, newArray, start, array.length);
            start += array.length;
        }
        return newArray;
    }

    // 获取渠道sdk的application名字
    public static String getAppClassName(Context context) {
        if (context == null) {
            return "";
        }
        // Returns the class of the live application object. getAppClassNameFromInfo reads the name
        // declared in ApplicationInfo instead.
        Context applicationContext = context.getApplicationContext();
        return applicationContext.getClass().getName();
    }

    /**
     * 将内容复制到剪贴板
     *
     * @param activity .
     * @param label    .
     * @param string   .
     */
    @Deprecated
    public static void copyToClipboard(Context activity, String label, String string) {
        // ClipboardManager 为 Android 的粘贴板系统服务
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将 content 放入 ClipData， label 为内容描述（可以随意设置）。
        ClipData clipData = ClipData.newPlainText(label, string);
        // 设置粘贴板内容
        cmb.setPrimaryClip(clipData);
    }

    //将当前activity的 banner（底部手势区、虚拟按键）占用的高度考虑进去后，获取真实的屏幕高度
    public static int getRealScreenHeight() {
        // Uses the application's WindowManager, so no Activity is needed. getRealSize on API 17+
        // includes areas taken by system decorations such as the navigation bar; getSize below 17
        // does not.
        WindowManager windowManager = (WindowManager) NorroVia.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.y;
    }

    /**
     * 通过反射获取 Context
     *
     * @return
     */
    public static Context getAppContextViaReflection() {
        try {
            // Reaches the process's ActivityThread through hidden framework members. Any failed
            // lookup, access or invoke is caught below and yields null.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object activityThread = currentActivityThreadMethod.invoke(null);

            // mBoundApplication holds the AppBindData whose info field is the LoadedApk needed by
            // ContextImpl.createAppContext.
            Field mBoundApplicationField = activityThreadClass.getDeclaredField("mBoundApplication");
            mBoundApplicationField.setAccessible(true);
            Object appBindData = mBoundApplicationField.get(activityThread);

            Field infoField = Class.forName("android.app.ActivityThread$AppBindData").getDeclaredField("info");
            infoField.setAccessible(true);
            Object loadedApk = infoField.get(appBindData);

            Class<?> contextImplClass = Class.forName("android.app.ContextImpl");
            // createAppContext is static, so invoke gets null as its receiver plus the thread and
            // LoadedApk objects read above.
            Method createAppContextMethod = contextImplClass.getDeclaredMethod("createAppContext", activityThreadClass, Class.forName("android.app.LoadedApk"));
            createAppContextMethod.setAccessible(true);
            return (Context) createAppContextMethod.invoke(null, activityThread, loadedApk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获得当前Activity的高度，将当前activity的 banner（底部手势区、虚拟按键）占用的高度考虑进去后
    @SuppressLint("NewApi")
    public static int getActivityRealHeight(Activity activity) {
        // Same calculation as getRealScreenHeight, but through the given activity's WindowManager;
        // the activity must be non-null.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.y;
    }

    /**
     * 生成 device id
     */
    @Deprecated
    public static String buildDeviceId(Context context) {
        // The current time in milliseconds is appended before hashing, so every call returns a
        // different 32-character lowercase hex id. Nothing here stores it.
        String androidId = ULDeviceTool.getSettingsSecureString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String now = String.valueOf(System.currentTimeMillis());
        return ULTool.md5Lower(androidId + now);
    }

    // 获取屏幕宽度，将当前activity的 banner（底部手势区、虚拟按键）占用的高度考虑进去后
    @SuppressLint("NewApi")
    public static int getScreenWidth() {

        // Same pattern as getRealScreenHeight, but the getRealSize branch starts at API 19 instead
        // of 17.
        WindowManager windowManager = (WindowManager) NorroVia.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 19) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.x;
    }

    /**
     * 生成唯一id
     *
     * @param context
     * @param channelName
     * @param appKey
     * @return
     */
    public static String buildUniqueId(Context context, String channelName, String appKey) {
        // "default" is returned when any step throws, including a null from md5Lower, which fails
        // at substring.
        String uniqueId = "default";
        try {
            String androidId = ULDeviceTool.getSettingsSecureString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            long now = System.currentTimeMillis();
            String ulProjectId = ULConfig.getProjectId();
            // channel_name is read from the config JSON only, not from cop; a non-string value
            // comes back as its JSON text, and "cmgc" is used when the key is absent.
            String channelTag = getStringOr(ULConfig.getConfigJson(), "channel_name", "cmgc");
            String unionId = now + "_" + channelName + "_" + androidId;

            // md5Lower gives 32 hex characters, and only the first 16 are kept. Because the hashed
            // text includes the current time, repeated calls with the same arguments give
            // different ids.
            uniqueId = md5Lower(unionId);
            uniqueId = uniqueId.substring(0, 16);
            // With project id P, channel tag T and app key K, the result looks like "P_T_K_"
            // followed by 16 hex characters.
            uniqueId = ulProjectId + "_" + channelTag + "_" + appKey + "_" + uniqueId;
        } catch (Exception e) {
        }
        return uniqueId;

    }

    // 获得当前Activity的宽度，将当前activity的 banner（底部手势区、虚拟按键）占用的高度考虑进去后
    @SuppressLint("NewApi")
    public static int getActivityWidth(Activity activity) {
        // Width counterpart of getActivityRealHeight; it switches to getRealSize at API 19.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 19) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.x;
    }

    /**
     * aes 加密的16进制字符串解密方法
     */
    public static String aesDecryptHex(String encryptedHexString, String key) {
        // Decodes the hex text into bytes before decrypting. A non-hex pair throws
        // NumberFormatException here, outside the try block below, so it is not turned into null.
        int len = encryptedHexString.length();
        byte[] raw;
        // aesEncryptHex may drop one leading '0', which leaves an odd length. A '0' is put back in
        // front and the buffer gets (len+1)/2 bytes. For len 5 the padded text has 6 characters,
        // and the loop reads pairs at 0, 2 and 4 into 3 bytes.
        if (len % 2 == 1) {
            raw = new byte[(len + 1) / 2];
            encryptedHexString = "0" + encryptedHexString;
        } else {
            raw = new byte[len / 2];
        }
        byte[] decrypted;
        int j = 0;
        // i stays below the original len, and for odd input the padded text is one character
        // longer, so every pair it reads exists.
        for (int i = 0; i < len; i += 2) {
            raw[j++] = (byte) Integer.parseInt(encryptedHexString.substring(i, i + 2), 16);
        }
        try {
            // The key's raw bytes (platform default charset) are the AES key, so their length must
            // be a valid AES key size. Otherwise init throws and the method returns null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            decrypted = cipher.doFinal(raw);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The decrypted bytes are decoded with the platform default charset, matching
        // content.getBytes() in aesEncryptHex.
        return new String(decrypted);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework dimension by name. If it is not found the id is 0, and
        // getDimensionPixelSize throws Resources.NotFoundException to the caller.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 将dp转化为px
     *
     * @param context
     * @param dpVal
     * @return
     */
    public static int dpToPx(Context context, float dpVal) {

        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 过滤数组中的异常null
     */
    public static String[] nonNullArray(String... stringArr) {
        // Returns a new array of the same length with each null element replaced by "". An empty
        // argument list gives null, and a null array argument fails inside the try and also gives
        // null.
        String[] dynamicArr = null;
        try {
            if (stringArr.length == 0) {
                return null;
            }
            dynamicArr = new String[stringArr.length];
            for (int i = 0; i < stringArr.length; i++) {
                String key = stringArr[i];
                if (key == null) {
                    Logger.debug(TAG, "数组元素中存在null，会导致大数据后台该条数据解析失败");
                    key = "";
                }
                dynamicArr[i] = key;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dynamicArr;
    }

    /**
     * Aes加密后，转换16进制
     */
    public static String aesEncryptHex(String content, String key) {
        byte[] encryptResult;
        // The plaintext is encoded with the platform default charset; aesDecryptHex decodes with
        // the same default.
        byte[] rawBytes = content.getBytes();

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            encryptResult = cipher.doFinal(rawBytes);
            // bytesToHex writes two characters per byte, so hexStr has even length before the
            // strip and odd length after it, which is what aesDecryptHex checks for.
            String hexStr = bytesToHex(encryptResult);
            // 去掉开头的一个 0，解密时补回
            if (hexStr.startsWith("0")) {
                hexStr = hexStr.substring(1);
            }
            return hexStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns the first activity record that is not paused, in the iteration order of
     * ActivityThread's mActivities map, read through reflection. It returns null when the map is
     * empty, when every record is paused, or on any reflection or cast failure.
     */
    @SuppressLint("PrivateApi")
    @Nullable
    public static Activity getCurrentValidActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");


            Object obj = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field f = activityThreadClass.getDeclaredField("mActivities");
            f.setAccessible(true);

            Map activities;
            // The map field is cast to HashMap below API 19 and to ArrayMap from 19 on. Both are
            // handled through the common Map interface.
            if (Build.VERSION.SDK_INT < 19) {
                activities = (HashMap) f.get(obj);
            } else {
                activities = (ArrayMap) f.get(obj);
            }

            if (activities.size() < 1) {
                return null;
            } else {
                Iterator iterator = activities.values().iterator();

                Object activityRecord;
                Class activityRecordClass;
                Field paused;
                // Walks the records until one has paused == false. Running out of records returns
                // null from inside the loop.
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    activityRecord = iterator.next();
                    activityRecordClass = activityRecord.getClass();
                    paused = activityRecordClass.getDeclaredField("paused");
                    paused.setAccessible(true);
                } while (paused.getBoolean(activityRecord));

                // The Activity is read from the record's activity field. If it is null, the
                // logging call throws, and the catch returns null.
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                Logger.info(TAG, "currentValidActivity is :" + activity.getLocalClassName());
                return activity;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String file) {
        // A null path makes the File constructor throw, which is caught and reported as false.
        try {
            File f = new File(file);
            if (f.exists() == false) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 返回 cop 中的string
     *
     * @param key
     * @return
     */
    public static String getCopString(String key, String defaultValue) {
        // Looks the key up in getMergedConfig, so cop values win over config values. Non-string
        // values come back as their JSON text through getStringOr.
        JsonObject copJsonObject = getMergedConfig();
        return getStringOr(copJsonObject, key, defaultValue);
    }

    /**
     * checkPackageName compares this configured name with the installed package name.
     */
    public static String getCopPackageName() {
        return ULTool.getCopString("package_name", "");
    }

    /**
     * 格式化日期
     *
     * @return
     */
    public static String formatDate(Date d, String pattern) {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe. It
        // uses the device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(d);
    }

    public static String getValidSign() {
        // Expected signature string for checkSignature; when it is empty, that check passes.
        return getCopString("s_sdk_common_valid_sign", "");
    }

    /**
     * 格式化时间
     *
     * @return
     */
    public static String formatTime(long millis, String pattern) {
        // Converts epoch milliseconds to a Date and formats it the same way as formatDate.
        return formatDate(new Date(millis), pattern);
    }

    /**
     * 获取应用的版本号值
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Returns 0 when the package lookup fails. It reads the int versionCode field from
        // PackageInfo.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Appends one suppressed or cause throwable in the same layout as Throwable.printStackTrace,
     * recursing into that throwable's own suppressed list and cause.
     */
    private static void appendCauseChain(JsonArray exceptionArray, Throwable e, StackTraceElement[] causedTrace, String caption, String tab,
                                         Set<Throwable> dejaVu) {
        if (e == null) {
            return;
        }
        // dejaVu compares by identity. A throwable already printed is written as a single CIRCULAR
        // REFERENCE line, so cyclic cause chains end instead of recursing forever.
        if (dejaVu.contains(e)) {
            exceptionArray.add("\t[CIRCULAR REFERENCE:" + e + "]");
        } else {
            dejaVu.add(e);
            StackTraceElement[] stackTrace = e.getStackTrace();
            int m = stackTrace.length - 1;

            // Print our stack trace
            exceptionArray.add(tab + caption + e);
            // Each frame of this throwable is written in full, including frames it shares with the
            // enclosing trace.
            for (int i = 0; i <= m; i++) {
                exceptionArray.add(tab + "\tat " + stackTrace[i]);
            }

            // Print suppressed exceptions, if any
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                for (Throwable se : e.getSuppressed()) {
                    appendCauseChain(exceptionArray, se, stackTrace, "Suppressed:", tab + "\t", dejaVu);
                }
            }

            // Print cause, if any
            Throwable ourCause = e.getCause();
            // A cause keeps the same indentation as the throwable that holds it, as in the
            // standard stack trace layout.
            if (ourCause != null) {
                appendCauseChain(exceptionArray, ourCause, stackTrace, "Caused By:", tab, dejaVu);
            }
        }
    }

    /**
     * 获取应用的版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // A null or empty versionName from PackageInfo and any lookup failure both give "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Adds one line per array element: the throwable's toString, one "\tat" line per frame, then
     * suppressed throwables and the cause chain through appendCauseChain. A null throwable adds
     * nothing.
     */
    public static void appendThrowable(JsonArray exceptionArray, Throwable e) {
        if (e == null) {
            return;
        }
        // The identity set is seeded with the top throwable, so a cause chain that loops back to
        // it is marked as circular.
        Set<Throwable> dejaVu = Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>());
        dejaVu.add(e);
        exceptionArray.add(e.toString());
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (StackTraceElement traceElement : stackTrace) {
            exceptionArray.add("\tat " + traceElement);
        }

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Throwable[] suppressed = e.getSuppressed();
            for (Throwable throwable : suppressed) {
                appendCauseChain(exceptionArray, throwable, stackTrace, "Suppressed:", "\t", dejaVu);
            }
        }
        Throwable cause = e.getCause();
        if (cause != null) {
            appendCauseChain(exceptionArray, cause, stackTrace, "Caused By:", "", dejaVu);
        }
    }

    /**
     * Reads the code list from merged config; the value may be a JSON array or a string holding
     * JSON array text. If the list is [0, 2], hasRiskCondition(2) returns true and
     * hasRiskCondition(1) returns false. A missing or empty list disables every check.
     */
    public static boolean hasRiskCondition(int condition) {
        JsonObject config = getMergedConfig();
        JsonArray conditions = getArrayOr(config, "a_sdk_adv_risk_user_check_conditions", null);
        if (conditions == null || conditions.isEmpty()) {
            return false;
        }
        boolean flag = false;
        for (JsonValue item : conditions) {
            // Elements that are not integers convert to -1, so they never match the non-negative
            // codes used by the check methods.
            if (ULTool.toInt(item, -1) == condition) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 获取应用的名称
     *
     * @param context
     * @return
     */
    public synchronized static String getAppLabel(Context context) {
        String appLabel = null;
        try {
            // Resolves the label resource id through PackageInfo and reads it from the caller's
            // resources. Any failure, including a label with no resource id, returns null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            appLabel = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * 隐藏状态栏、虚拟键、导航栏
     *
     * @param activity
     */
    public static void hideSystemBars(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The work is posted to the activity's UI thread because changing window decor flags must
        // happen there; a null activity is ignored.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    // LAYOUT_STABLE and the two LAYOUT flags let content extend under the bars,
                    // HIDE_NAVIGATION and FULLSCREEN hide them, and IMMERSIVE_STICKY lets a swipe
                    // show them only briefly.
                    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN;
                    activity.getWindow().getDecorView().setSystemUiVisibility(flags);

                    // From API 30 the WindowInsetsController hides the system bars as well, on top
                    // of the older flags set just above.
                    if (android.os.Build.VERSION.SDK_INT >= 30) {
                        View decor = activity.getWindow().getDecorView();
                        if (decor != null) {
                            WindowInsetsController controller = decor.getWindowInsetsController();
                            if (controller != null) {
                                controller.hide(WindowInsets.Type.systemBars());
                            }
                        }
                    }
                } else if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT < 19) {
                    // lower api
                    View v = activity.getWindow().getDecorView();
                    // API 11 to 18 supports only hiding navigation and the status bar. Below API
                    // 11 nothing is done.
                    v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }

            }
        });

    }

    /**
     * 获取应用的名称
     *
     * @param context
     */
    public static String getAppName(Context context) {

        PackageManager m = null;
        ApplicationInfo ai = null;
        try {
            // Reads the label through PackageManager.getApplicationLabel on the application
            // context's package manager and casts it to String.
            m = context.getApplicationContext().getPackageManager();
            ai = m.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) m.getApplicationLabel(ai);
    }

    /**
     * HTTP Get 请求
     *
     * @param url URL
     * @return URL所代表远程资源的响应
     */
    public static String sendGet(String url) {
        // Returns the whole response body as one string. A malformed URL or a failure to connect
        // returns "".
        String result = "";
        BufferedReader in = null;
        URL realUrl;
        URLConnection connection;
        try {
            realUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.debug(TAG, String.format("sendGet: url [%s] Is Not Exists!", url));
            return "";
        }
        try {
            // 打开和URL之间的连接
            connection = realUrl.openConnection();
            // 设置超时
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.connect();
            // getResponseCode sends the request and waits for the status line. The cast means url
            // must use http or https.
            Logger.debug(TAG, String.format("sendGet: Http Request Status Code is [%d]", ((HttpURLConnection) connection).getResponseCode()));
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(TAG, "sendGet: Catch Exception!");
            return "";
        }
        try {
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line = "";
            while ((line = in.readLine()) != null) {
                // Line breaks are dropped: a body of "a\nb" comes back as "ab".
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(TAG, "sendGet: Catch Exception BufferedReader Failed!");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After a read failure, the lines read so far are returned rather than "".
        return result;
    }

    /**
     * 从渠道sdk中获取 application 的 className
     *
     * @param applicationContext
     * @return
     */
    public static String getAppClassNameFromInfo(Context applicationContext) {
        if (applicationContext == null) {
            return "";
        }
        try {
            // className is the application class declared for the package. A null context or a
            // missing package gives "".
            return applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 0).className;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将 intArr 中的元素赋给 Integer 数组，并返回该数组
     */
    public static Integer[] toIntegerArray(int[] intArr) {
        // Boxes each element into a new Integer array of the same length; null input gives null.
        if (intArr == null) {
            return null;
        }

        int size = intArr.length;
        Integer[] intArray = new Integer[size];
        for (int i = 0; i < size; i++) {
            intArray[i] = intArr[i];
        }
        return intArray;
    }

    /**
     * 从渠道sdk中获取 application 的 name
     *
     * @param applicationContext
     * @return
     */
    public static String getPackageInfoName(Context applicationContext) {
        if (applicationContext == null) {
            return "";
        }
        try {
            // Reads ApplicationInfo.name for the caller's own package; checkAppName compares it
            // with APP_CLASS_NAME.
            return applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 0).name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断可用内存占最大内存的比例是否高于 percent
     *
     * @param percent
     * @return
     */
    public static boolean isMemoryAbove(double percent) {
        // percent is a fraction, not a percentage. With 256 MB max, 100 MB allocated and 20 MB
        // free, available is 176 MB and the ratio is 0.6875, so isMemoryAbove(0.5) is true.
        long total = ULTool.getMaxMemory();
        long available = ULTool.getAvailableMemory();
        double availableRatio = available / (double) total;
        return availableRatio > percent;
    }

    /**
     * Java虚拟机可用内存（最大内存 - 已分配内存 + 空闲内存），单位：Byte
     *
     * @return
     */
    public static long getAvailableMemory() {
        // Heap the VM can still use: room not yet allocated (max - total) plus free space inside
        // the allocated part (free).
        long maxMemory = Runtime.getRuntime().maxMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long allocateMemory = Runtime.getRuntime().totalMemory();
        return maxMemory - allocateMemory + freeMemory;

    }

    /**
     * Java虚拟机允许使用的最大内存，单位：Byte
     *
     * @return
     */
    public static long getMaxMemory() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        return maxMemory;
    }

    /**
     * 检测是否是模拟器
     *
     * @return
     */
    public static boolean isEmulator() {
        // Once a result is stored, it is returned without probing again.
        if (emulatorChecked) {
            return isEmulatorFlag;
        }
        // 通过 Build.IS_EMULATOR 字段检测
        try {
            // Reads the IS_EMULATOR field of Build through reflection. If it is absent or
            // unreadable, the stack trace is printed and the ABI check below decides.
            Class<?> clazz = Class.forName("android.os.Build");
            Field field = clazz.getDeclaredField("IS_EMULATOR");
            isEmulatorFlag = (boolean) field.get(null);
            if (isEmulatorFlag) {
                emulatorChecked = true;
                return isEmulatorFlag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 检测 abi 是否是模拟器的 abi
        if (android.os.Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS != null) {
            for (String s : Build.SUPPORTED_ABIS) {
                if (s != null && (s.contains("x86") || s.contains("x86_64") || s.contains("x64"))) {
                    isEmulatorFlag = true;
                }
            }
        }
        emulatorChecked = true;
        return isEmulatorFlag;
    }

    /**
     * 将 rawID 对应的图片加载到内存里，并返回宽度为 width 且高度为 height 的图片
     */
    public static Bitmap loadScaledBitmap(Activity activity, int width, int height, String rawID) {
        // The raw resource id comes from ResourceUtil.getRawId for the given name. The full-size
        // image is decoded first, and the stream is closed before scaling.
        Resources resource = activity.getResources();
        int rawDrawable = ResourceUtil.getRawId(activity, rawID);
        InputStream source = resource.openRawResource(rawDrawable);
        Bitmap bitmap = BitmapFactory.decodeStream(source);
        try {
            source.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rawHeight = bitmap.getHeight();
        int rawWidth = bitmap.getWidth();
        Matrix matrix = new Matrix();
        // Width and height scale independently, so the aspect ratio can change: a 200x100 source
        // scaled to 100x100 uses 0.5 across and 1.0 down.
        float scaleWidth = (float) width / rawWidth;
        float scaleHeight = (float) height / rawHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeight, matrix, true);
        return scaledBitmap;
    }

    /**
     * 判断packageName对应的app是否有 opneAppIntent
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean hasLaunchIntent(Context context, String packageName) {
        // True only when the package manager has a launcher intent for packageName.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * 根据字段id获取bool类型的cop值
     *
     * @param idx 字段id
     * @param defaultValue 默认值
     */
    public static boolean getCopBooleanByIdx(int idx, boolean defaultValue) {
        // Boolean.parseBoolean is true only for "true" in any letter case; "1" or "yes" give
        // false. The default is used only when no value exists for idx.
        String value = getCopStringByIdx(idx, null);
        if (value == null) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * 判断传入的参数是否为数字组成
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Optional sign followed by zero or more digits. Because \d* may be empty, "" and a lone
        // "-" or "+" match, "1.5" does not, and a null argument throws.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 获取参数，优先从cop中获取，如果cop中没有，则从config中获取
     *
     * @param key
     * @param defaultValue 默认值
     * @return 支持Json格式的string对象。 *注意：读取上来都要保证是jsonobject对象，否则返回默认值。*
     *
     */
    public static JsonObject getCopOrConfigObject(String key, JsonObject defaultValue) {
        // 从cop中初始化
        JsonObject copObject = CopManager.getCopJsonObject();
        // A cop entry for the key takes priority; config is read only when cop has no such key at
        // all.
        JsonValue config = null;
        if (copObject != null) {
            config = copObject.get(key);
        }
        // 如果没有，从config类获取
        if (config == null) {
            // Config values are used as they are; unlike cop values, a string here is not parsed
            // as JSON, so it falls through to the default below.
            config = ULConfig.getConfigJson().get(key);
        } else if (config.isString()) { // cop中的值为字符串时按json解析
            try {
                // A cop string is parsed as JSON object text. Text that is not valid JSON or not
                // an object throws and returns defaultValue.
                config = JsonObject.readFrom(config.asString());
            } catch (Exception e) {
                Log.e(TAG, "getCopOrConfigObject: cop配置多参数格式异常");
                return defaultValue;
            }
        }

        // A value that is neither absent nor an object, such as a number, also returns
        // defaultValue.
        if (config == null) {
            return defaultValue;
        } else if (config.isObject()) {
            return config.asObject();
        } else {
            Log.e(TAG, "getCopOrConfigString: p Value Is Not Object, Return default!");
            return defaultValue;
        }
    }

    /**
     * 根据手机旋转的方向，判断横屏和竖屏
     *
     * @param activity
     * @return
     */
    public static boolean isLandscape(Activity activity) {
        // Uses the configuration's orientation field, so square or undefined orientations count as
        // not landscape.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 根据字段id获取cop值
     *
     * @param idx 字段id
     * @param defaultValue 默认值
     */
    public static String getCopStringByIdx(int idx, String defaultValue) {
        // A non-null value from CopManager.lookupCopValue wins. Otherwise the config JSON is
        // searched with the alias keys CopManager.configKeyAliases holds for idx.
        String ret = defaultValue;
        JsonValue config = null;
        String copValue = CopManager.lookupCopValue(idx);
        if (copValue == null) {
            JsonObject configMap = ULConfig.getConfigJson();
            // An idx outside the alias table returns defaultValue instead of throwing.
            if (idx >= CopManager.configKeyAliases.length || idx < 0) {
                return defaultValue;
            }
            String[] keyArr = CopManager.configKeyAliases[idx];
            if (keyArr == null) {
                return defaultValue;
            }
            // The first alias present in config wins, even when its value is not a string. With
            // aliases {"a","b"}, if "a" holds 5 the result is defaultValue and "b" is never read.
            for (int i = 0; i < keyArr.length; i++) {
                config = configMap.get(keyArr[i]);
                if (config != null) {
                    break;
                }
            }
            if (config == null) {
                ret = defaultValue;
            } else if (config.isString()) {
                ret = config.asString();
            } else {
                Log.e(TAG, "getCopStringByIdx: Cop Value Is Not String, Return null!");
                ret = defaultValue;
            }
        } else {
            ret = copValue;
        }
        return ret;
    }

    /**
     * 检测网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // Checks only the active network, and requires both isConnected() and state CONNECTED.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * 获取参数，优先从cop中获取，如果cop中没有，则从config中获取
     *
     * @param key
     * @param defaultValue 默认值
     * @return 读取到的值不是字符串时返回默认值
     *
     */
    public static String getCopOrConfigString(String key, String defaultValue) {
        // 从cop中初始化
        JsonObject copObject = CopManager.getCopJsonObject();
        // A cop entry blocks the config lookup even when its value is not a string, in which case
        // defaultValue is returned. String values are returned without any JSON parsing.
        JsonValue config = null;
        if (copObject != null) {
            config = copObject.get(key);
        }
        // 如果没有，从config类获取
        if (config == null) {
            config = ULConfig.getConfigJson().get(key);
        }

        if (config == null) {
            return defaultValue;
        } else if (config.isString()) {
            return config.asString();
        } else {
            Log.e(TAG, "getCopOrConfigString: p Value Is Not String, Return default!");
            return defaultValue;
        }
    }

    /**
     * 检测通知是否打开
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        try {
            // Any exception from the notification manager lookup is reported as false.
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    /**
     * 获取区域信息
     *
     * @param context 上下文
     * @return 区域
     */
    public static String getCountry(Context context) {
        // Uses the first locale in the configuration: LocaleList from API 24, the single locale
        // field before that. The country may be "" when the locale has none.
        Configuration config = context.getResources().getConfiguration();
        Locale cl = null;
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList list = config.getLocales();
            cl = list.get(0);
        } else {
            cl = config.locale;
        }
        if (cl != null) {
            return cl.getCountry();
        }
        return "";
    }

    /**
     * 判断字符串是否为全数字
     *
     * @param str
     * @return
     */
    public static boolean isAllDigits(String str) {
        // Null or empty gives false. Signs and decimal points fail, unlike isNumeric.
        // Character.isDigit also accepts non-ASCII Unicode digits.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char[] chars = str.toCharArray();
        int sz = chars.length;
        for (int i = 0; i < sz; i++) {
            if (!Character.isDigit(chars[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentTimeString() {
        // Millisecond-precision timestamp in the device's default time zone, built through
        // formatTime.
        return formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * 检测被修改的渠道id是否在黑名单中
     */
    public static boolean isChannelAllowed() {
        // Returns false when the configured cop_channel_id is in the exclusion list; an empty list
        // allows every id.
        String modifiedChannelId = getCopString("cop_channel_id", "");
        List<String> channels = getExcludedChannels();
        if (channels == null) {
            return true;
        }
        return !channels.contains(modifiedChannelId);
    }

    /**
     * 从jsonobject 中根据key获取string对象值，如果没有，则为defaultValue
     *
     * @param map
     * @param key
     * @param defaultValue
     */
    public static String getStringOr(JsonObject map, String key, String defaultValue) {
        // A null map or key, or a missing key, returns defaultValue.
        if (map == null || key == null) {
            return defaultValue;
        }
        JsonValue result = map.get(key);
        if (result != null) {
            // Strings are returned without quotes. Other values return their JSON text: 5 gives
            // "5", an object gives "{...}" and JSON null gives "null".
            if (result.isString()) {
                return result.asString();
            }
            return result.toString();
        }
        return defaultValue;

    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * jsonarray 转 string list
     *
     * @param jsonArray
     * @return
     */
    public static List<String> toStringList(JsonArray jsonArray) {
        // Every element becomes a string through toStr, so numbers and nested values keep their
        // JSON text; null input gives null.
        if (jsonArray == null) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (JsonValue item : jsonArray) {
            result.add(toStr(item, ""));
        }
        return result;
    }

    /**
     * 根据json的key获取json的值
     *
     * @param jsonobject jsonobject对象
     * @param key        关键字
     * @param defaultStr key中没有获取到 返回的值
     */
    @Deprecated
    public static String getStringValue(JsonObject jsonobject, String key, String defaultStr) {
        try {
            // Returns the value's JSON text, so a string value keeps its surrounding quotes,
            // unlike getStringOr. A missing key throws a NullPointerException that is caught and
            // turned into defaultStr.
            return jsonobject.get(key).toString();
        } catch (Exception e) {
            return defaultStr;
        }
    }

    /**
     * 获取当前系统版本
     *
     * @return 系统版本
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    // 复制 JsonObject，所有值都转为字符串
    public static JsonObject copyJsonObject(JsonObject source) {
        // Builds a new object with the same keys. Each value is turned into a string through
        // toStr, so {"a":1,"b":"x"} becomes {"a":"1","b":"x"} and nested objects become their JSON
        // text. A null source is returned as is.
        if (source == null) {
            return source;
        }
        JsonObject target = new JsonObject();
        for (JsonObject.Member item : source) {
            target.set(item.getName(), toStr(item.getValue(), ""));
        }
        return target;
    }

    /**
     * 从jsonobject 中根据key 获取 jsonarray 对象值，如果没有，则为defaultValue
     *
     * @param map
     * @param key
     * @param defaultValue
     */
    public static JsonArray getArrayOr(JsonObject map, String key, JsonArray defaultValue) {
        // Accepts a real array or a string holding JSON array text. Any other type, or text that
        // does not parse as an array, gives defaultValue.
        if (map == null || key == null) {
            return defaultValue;
        }
        JsonValue result = map.get(key);
        if (result != null) {
            if (result.isArray()) {
                return result.asArray();
            }
            if (result.isString()) {
                try {
                    return JsonArray.readFrom(result.asString());
                } catch (Exception e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    /**
     * 获取渠道黑名单列表
     *
     * @return 渠道黑名单
     */
    public static List<String> getExcludedChannels() {
        // Always returns a list, empty when the key is missing. Elements are converted with toStr,
        // so numeric ids compare as their text.
        List<String> channels = new ArrayList<String>();
        JsonObject map = getMergedConfig();
        // 获取黑名单列表
        JsonArray blackChannels = getArrayOr(map, "a_sdk_common_invalid_package_manager_exclude_channels", null);
        if (blackChannels != null) {
            for (int i = 0; i < blackChannels.size(); i++) {
                channels.add(toStr(blackChannels.get(i), ""));
            }
        }
        return channels;
    }

    /**
     * 复制备案号并打开备案查询地址
     *
     * @param context
     */
    public static boolean copyFilingsId(Activity context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // When a filings id is configured, it is copied and a toast confirms it. A failure there
        // is only logged and does not stop the page from opening.
        String filingsId = ULTool.getCopString("s_sdk_common_app_filings_id", "");
        if (!TextUtils.isEmpty(filingsId)) {
            try {
                ULTool.copyToClipboard(context, "", filingsId);
                showToast(context, "备案号已复制:" + filingsId);
            } catch (Exception e) {
                Logger.debug(TAG, "复制备案号失败:" + filingsId);
            }
        }
        // The address is taken from merged config with a built-in fallback. A configured empty
        // string returns false without starting anything.
        String url = ULTool.getCopString("s_sdk_common_app_filings_address", "https://beian.miit.gov.cn");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Returns true only when startActivity does not throw, for example when an app can
            // handle the view intent.
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据key获取json的值
     *
     * @param jsonOriginalObj 原始jsonobject对象
     * @param key             关键字
     * @param defaultValue    原始cop给定值
     */
    public static boolean getBooleanOr(JsonObject jsonOriginalObj, String key, boolean defaultValue) {
        if (jsonOriginalObj == null || key == null) {
            return defaultValue;
        }
        // JSON booleans are returned directly. Other values are passed to Boolean.parseBoolean as
        // their JSON text.
        JsonValue value = jsonOriginalObj.get(key);
        if (value != null) {
            if (value.isBoolean()) {
                return value.asBoolean();
            }
            try {
                return Boolean.parseBoolean(value.toString());
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 获取Android系统中外部文件路径(sdcard中)
     */
    public static String getExternalFilesPath(Context context) {
        if (context == null) {
            return "";
        }
        String path = "";
        try {
            // getExternalFilesDir returns null when external storage is unavailable; the
            // NullPointerException that follows is caught and "" is returned.
            path = context.getExternalFilesDir("").getAbsolutePath();
        } catch (Exception e) {

        }
        return path;
    }

    /**
     * 将 json_new 合并到 json_old 中，key 相同时由 isCover 决定是否覆盖，嵌套对象递归合并
     *
     * @param json_new
     * @param json_old
     * @param isCover:  是否覆盖，true 为覆盖
     * @return
     */
    public static JsonObject mergeJson(JsonObject json_new, JsonObject json_old, boolean isCover) {
        // Merges json_new into json_old in place and returns json_old. A fresh empty object is
        // returned only when both inputs are null; if only one is null, the other is returned as
        // is.
        JsonObject jsonNew = new JsonObject();
        if (json_new == null && json_old == null) {
            return jsonNew;
        } else if (json_new == null && json_old != null) {
            return json_old;
        } else if (json_new != null && json_old == null) {
            return json_new;
        }
        // Keys are copied to an array first, so setting entries on json_old never touches the
        // collection being looped over.
        String[] keys = json_new.names().toArray(new String[]{});
        for (String key : keys) {
            JsonValue value = json_new.get(key);
            JsonValue config = json_old.get(key);
            if (config != null) {
                // When both sides hold objects, the nested objects are merged recursively in
                // place, whatever isCover says. With new {"a":1,"n":{"x":2}}, old
                // {"a":0,"n":{"y":3}} and isCover false, old becomes {"a":0,"n":{"y":3,"x":2}};
                // with isCover true, "a" becomes 1.
                if (value instanceof JsonObject && config.isObject()) {
                    mergeJson(value.asObject(), json_old.get(key).asObject(), isCover);
                    continue;
                } else {
                    if (!isCover) {
                        continue;// 不覆盖
                    }
                }
            }
            // Reached for keys missing from json_old, and for conflicting non-object values when
            // isCover is true.
            json_old.set(key, value);
        }
        return json_old;
    }

    /**
     * 从jsonobject 中根据key获取值，如果没有，则为defaultValue
     *
     * @param map
     * @param key
     * @param defaultValue
     */
    public static int getIntOr(JsonObject map, String key, int defaultValue) {
        // Integral numbers return their value; a number asInt cannot read, such as 1.5, falls back
        // to defaultValue. Strings are parsed, so "12" gives 12 and "abc" gives defaultValue.
        if (map == null || key == null) {
            return defaultValue;
        }
        JsonValue result = map.get(key);
        if (result != null) {
            if (result.isNumber()) {
                try {
                    return result.asInt();
                } catch (Exception e) {
                }
            } else if (result.isString()) {
                try {
                    return Integer.parseInt(result.asString());
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;

    }

    /**
     * 获取当前的国家和语言
     *
     * @return
     */
    public static String getLanguageCode(Context context) {
        // The result starts as "zh-cn" and keeps it for Chinese outside the listed regions; for
        // example "zh" with country "cn" stays "zh-cn".
        String languageCode = "zh-cn"; // 中文简体


        JsonObject config = ULTool.getMergedConfig();
        // Used only when the system language is empty; the config key can override the built-in
        // "zh-cn".
        String defaultLanguage = getStringOr(config, "s_sdk_common_game_language", "zh-cn");

        // 手机系统语言的语言
        String systemLanguage = getLanguage(context).toLowerCase();
        Logger.info(TAG, "systemLanguage:" + systemLanguage);

        String country = getCountry(context).toLowerCase();
        Logger.info(TAG, "country:" + country);
        // Examples: zh + tw gives "zh-tw"; vi gives "vi"; in gives "id"; en gives "en-us" whatever
        // the country; ja gives "ja-jp"; pt gives "pt-br".
        switch (systemLanguage) {
            case "zh":
                switch (country) {
                    case "hk": // 中国香港特别行政区
                    case "tw": // 中国台湾
                    case "mo": // 中国澳门特别行政区
                        languageCode = "zh-tw"; // 中文繁体
                        break;
                    default:
                        break;
                }
                break;
            case "vi":
            case "ru":
                languageCode = systemLanguage;
                break;
            case "in":// android 的印尼语语言码为 in，此处转为 id
                languageCode = "id";
                break;
            case "en": // 英文
                languageCode = "en-us";
                break;
            case "ja": // 日本, 日文
                languageCode = "ja-jp";
                break;
            case "ko": // 韩语
                languageCode = "ko-kr";
                break;
            case "pt": // 葡萄牙语
                languageCode = "pt-br";
                break;
            default: // 其它语言
                // Other languages become "language-country", e.g. fr with FR gives "fr-fr", or
                // just the language when the country is empty.
                if (!TextUtils.isEmpty(systemLanguage)) {
                    if (!TextUtils.isEmpty(country)) {
                        languageCode = systemLanguage + '-' + country.toLowerCase();
                    } else {
                        // 取不到国家信息时，只使用系统语言
                        languageCode = systemLanguage;
                    }
                } else {
                    languageCode = defaultLanguage;
                }
                break;
        }
        return languageCode;
    }

    /**
     * 打开url
     *
     * @param context
     * @param url
     * @throws Exception
     */
    public static void openUrl(Context context, String url) throws Exception {
        // 打开新的 网页
        Uri uri = Uri.parse(url);
        // Exceptions from startActivity, such as no app handling the URL, reach the caller through
        // the throws clause.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 从jsonobject 中根据key获取值，如果没有，则为defaultValue
     *
     * @param map
     * @param key
     * @param min
     * @param max
     * @param defaultValue
     * @return 一个在 min ~ max 之间的 int值
     */
    public static int getClampedInt(JsonObject map, String key, int min, int max, int defaultValue) {
        // Numbers and numeric strings replace the default. The result, default included, is always
        // clamped: with min 1 and max 10, "15" gives 10, and a default of 0 comes back as 1.
        int target = defaultValue;
        if (map != null && key != null) {
            JsonValue value = map.get(key);
            if (value != null) {
                if (value.isNumber()) {
                    target = value.asInt();
                } else if (value.isString()) {
                    try {
                        target = Integer.parseInt(value.asString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return target < min ? min : (target > max ? max : target);
    }

    /**
     * 获取系统语言
     *
     * @param context
     * @return
     */
    public static String getLanguage(Context context) {
        // Same locale lookup as getCountry, but returns the language code; Android reports
        // Indonesian as "in", which getLanguageCode maps to "id".
        Configuration config = context.getResources().getConfiguration();
        Locale cl = null;
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList list = config.getLocales();
            cl = list.get(0);
        } else {
            cl = config.locale;
        }
        if (cl != null) {
            return cl.getLanguage();
        }
        return "";
    }

    /**
     * Adds the code as text to the deprecated pending user-data list.
     */
    @Deprecated
    public static void addUserDataCode(int code) {
        addUserData(String.valueOf(code));
    }

    /**
     * 根据key从jsonobject 中获取long 值，如果没有，则为defaultValue
     *
     * @param json         原始cop值
     * @param key          关键字
     * @param defaultValue 未获取到时候给的默认值
     */
    public static long getLongOr(JsonObject json, String key, long defaultValue) {
        // Same rules as getIntOr, widened to long: an integral number or a numeric string,
        // otherwise defaultValue.
        if (json == null || key == null) {
            return defaultValue;
        }
        JsonValue result = json.get(key);
        if (result != null) {
            if (result.isNumber()) {
                try {
                    return result.asLong();
                } catch (Exception e) {
                }
            } else if (result.isString()) {// 兼容字符串的情况
                try {
                    return Long.parseLong(result.asString());
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }

    /**
     * 获取md5加密
     *
     * @param origin
     * @param isUpperCase true为大写，false为小写
     * @return
     */
    public static String md5Hex(String origin, boolean isUpperCase) {
        // Hashes origin's bytes in the platform default charset; returns "" when hashing fails.
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(origin.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < bytes.length; ++i) {
                // Bytes below 0x10 get a leading '0' so every byte gives two hex characters, e.g.
                // 0x0a becomes "0a" rather than "a".
                int temp = bytes[i] & 0xff;
                if (temp < 0x10) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(temp));
            }
            if (isUpperCase) {
                resultString = stringBuffer.toString().toUpperCase();
            } else {
                resultString = stringBuffer.toString().toLowerCase();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultString;
    }

    /**
     * Ignored once data has been sent. The first call creates the list with its two fixed leading
     * entries, and each call appends one code for flushUserData to send.
     */
    @Deprecated
    public static void addUserData(String codeStr) {
        if (userDataSent) {
            return;
        }
        if (null == pendingUserData) {
            pendingUserData = new ArrayList<String>();
            pendingUserData.add(String.valueOf(917));
            pendingUserData.add("userData");
        }
        pendingUserData.add(codeStr);
    }

    /**
     * oppo 是否需要自提下载
     */
    @Deprecated
    public static boolean getOppoForceDownloadFlag() {
        // The configured value is a percentage: num is 0..99, so a rate of 30 gives true about 30%
        // of the time, 0 never and 100 always. A non-numeric value throws NumberFormatException to
        // the caller.
        int oppoDownloadRate = Integer.parseInt(ULTool.getCopOrConfigString("s_sdk_adv_oppo_download_rate", "0"));
        int num = (int) (Math.random() * 100);

        boolean result = (num < oppoDownloadRate);
        Log.d("packaging", "oppoDownloadRate is " + oppoDownloadRate + " return " + result);
        return result;
    }

    /**
     * oppo 是否直接启动oppo包
     */
    @Deprecated
    public static boolean getOppoForceLaunchAppFlag() {
        // Same percentage roll as the previous method, using the launch-rate key.
        int oppoDownloadRate = Integer.parseInt(ULTool.getCopOrConfigString("s_sdk_adv_oppo_launch_rate", "0"));
        int num = (int) (Math.random() * 100);

        boolean result = (num < oppoDownloadRate);
        Log.d("packaging", "oppoLaunchAppRate is " + oppoDownloadRate + " return " + result);
        return result;
    }

    /**
     * 从jsonobject 中根据key 获取 jsonobject 对象值，如果没有，则为defaultValue
     *
     * @param map
     * @param key
     * @param defaultValue
     */
    public static JsonObject getObjectOr(JsonObject map, String key, JsonObject defaultValue) {
        // Accepts an object or a string holding JSON object text, parsed into a new object. Other
        // types and unparsable text give defaultValue.
        if (map == null || key == null) {
            return defaultValue;
        }
        JsonValue result = map.get(key);
        if (result != null) {
            if (result.isObject()) {
                return result.asObject();
            }
            if (result.isString()) {
                try {
                    return JsonObject.readFrom(result.asString());
                } catch (Exception e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    @Deprecated
    public static void sendUserData(String codeStr) {
        // Sends the two fixed entries plus codeStr right away, then marks the data as sent so the
        // buffered list is never flushed.
        if (!userDataSent) {
            String[] datFlows = new String[]{String.valueOf(917), "userData", codeStr};
            ULAccountTask.sendData(datFlows);
            userDataSent = true;
        }
    }

    /**
     * 根据key从jsonobject 中获取浮点型 double 值，如果没有，则为defaultValue
     *
     * @param jsonObject   原始cop值
     * @param key          关键字
     * @param defaultValue 未获取到时候给的默认值
     */
    public static double getDoubleOr(JsonObject jsonObject, String key, double defaultValue) {
        // Numbers and numeric strings are converted. Any failure, including text like "abc", gives
        // defaultValue.
        if (jsonObject == null || key == null) {
            return defaultValue;
        }
        JsonValue result = jsonObject.get(key);
        if (result != null) {
            try {
                if (result.isNumber()) {
                    return result.asDouble();
                }
                if (result.isString()) {
                    return Double.parseDouble(result.asString());
                }
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * 返回 jsonarray 类型的cop值
     *
     * @param path         key
     * @param defaultValue
     * @return
     */
    public static JsonArray getCopArray(String path, JsonArray defaultValue) {
        // Uses getArrayOr on the merged config, so cop entries win and string-encoded arrays are
        // parsed.
        JsonObject map = ULTool.getMergedConfig();
        return getArrayOr(map, path, defaultValue);
    }

    @Deprecated
    public static void flushUserData() {
        // Sends the whole buffer once as one array, then drops it. Calls before any addUserData,
        // or after a send, do nothing.
        if (!userDataSent && pendingUserData != null) {
            String[] args = pendingUserData.toArray(new String[pendingUserData.size()]);
            ULAccountTask.sendData(args);
            userDataSent = true;
            pendingUserData = null;
        }
    }

    /**
     * 根据key从jsonobject 中获取浮点型 float 值，如果没有，则为defaultValue
     *
     * @param json         原始cop值
     * @param key          关键字
     * @param defaultValue 未获取到时候给的默认值
     */
    public static float getFloatOr(JsonObject json, String key, float defaultValue) {
        // Numbers return asFloat; numeric strings are parsed; anything else gives defaultValue.
        if (json == null || key == null) {
            return defaultValue;
        }
        JsonValue result = json.get(key);
        if (result != null) {
            if (result.isNumber()) {
                return result.asFloat();
            }
            if (result.isString()) {
                try {
                    return Float.parseFloat(result.asString());
                } catch (Exception e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    /**
     * 根据key获取cop值，如果没有，则为defaultValue
     *
     * @param path         关键字
     * @param defaultValue cop未获取到时候给的默认值
     */
    public static boolean getCopBooleanOr(String path, boolean defaultValue) {
        // Boolean lookup on merged config through getBooleanOr, so cop values win.
        JsonObject jsonObject = ULTool.getMergedConfig();
        return ULTool.getBooleanOr(jsonObject, path, defaultValue);
    }

    /**
     * px转化为dp
     *
     * @param context
     * @param pxVal
     * @return
     */
    public static int pxToDp(Context context, float pxVal) {
        // Divides by density and adds 0.5 to round: 28 px at density 2.75 gives 10.18 + 0.5,
        // truncated to 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxVal / scale + 0.5f);
    }

    /**
     * Like getArrayOr but for a single value: arrays as they are, strings parsed as JSON array
     * text, otherwise defaultValue.
     */
    public static JsonArray toJsonArray(JsonValue value, JsonArray defaultValue) {
        JsonArray target = defaultValue;
        if (value != null) {
            if (value.isArray()) {
                target = value.asArray();
            } else if (value.isString()) {
                try {
                    target = JsonArray.readFrom(value.asString());
                } catch (Exception e) {
                }
            }
        }
        return target;
    }

    /**
     * 返回int类型的cop值
     *
     * @param path         cop参数关键字
     * @param defaultValue
     * @return
     */
    public static int getCopInt(String path, int defaultValue) {
        // Integer lookup on merged config through getIntOr.
        JsonObject map = ULTool.getMergedConfig();
        return getIntOr(map, path, defaultValue);
    }

    /**
     * px转化为sp
     *
     * @param context
     * @param spValue
     * @return
     */
    public static int pxToSp(Context context, float spValue) {
        // Uses scaledDensity, which includes the user's font scale, so the result differs from
        // pxToDp when the font size is changed.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue / scale + 0.5f);
    }

    public static boolean toBoolean(JsonValue value, boolean defaultValue) {
        // Only a JSON boolean counts; the string "true" gives defaultValue.
        return value != null && value.isBoolean() ? value.asBoolean() : defaultValue;
    }

    /**
     * 返回Long类型的cop值
     *
     * @param path
     * @param defaultValue
     * @return
     */
    public static long getCopLong(String path, long defaultValue) {
        // Long lookup on merged config through getLongOr.
        JsonObject map = ULTool.getMergedConfig();
        return getLongOr(map, path, defaultValue);
    }

    public static void setFitsStatusBar(Activity context, boolean fits) {
        // Applies fitsSystemWindows to the decor view and every descendant.
        setFitsSystemWindowsRecursive((ViewGroup) context.getWindow().getDecorView(), fits);
    }

    public static double toDouble(JsonValue value, double defaultValue) {
        // Numbers and numeric strings are converted. A parse failure prints a stack trace and
        // keeps defaultValue.
        double target = defaultValue;
        if (value != null) {
            if (value.isNumber()) {
                target = value.asDouble();
            } else if (value.isString()) {
                try {
                    target = Double.parseDouble(value.asString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return target;
    }

    /**
     * 返回JsonObject类型的cop值
     *
     * @param path
     * @param defaultValue
     * @return
     */
    public static JsonObject getCopObject(String path, JsonObject defaultValue) {
        // Object lookup on merged config through getObjectOr; string values are parsed as JSON.
        JsonObject map = ULTool.getMergedConfig();
        return getObjectOr(map, path, defaultValue);
    }

    /**
     * 加载logo，按屏幕尺寸等比缩放
     *
     * @param activity
     * @param logoView
     * @param logoName assets/logos 下的文件名
     */
    public static void loadLogo(Activity activity, ImageView logoView, String logoName) {
        try {
            // Reads the image from the assets logos folder. Any failure, including a missing file,
            // is printed and leaves the view unchanged.
            AssetManager assetManager = activity.getAssets();
            InputStream istr = assetManager.open("logos/" + logoName);
            Bitmap logoBitmap = BitmapFactory.decodeStream(istr);
            istr.close();

            Matrix matrix = new Matrix();
            DisplayMetrics metrics = new DisplayMetrics();
            // 获取当前屏幕上下左右可用的的最大尺寸
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mScreenHeight = metrics.heightPixels;
            int mScreenWidth = metrics.widthPixels;
            // 获取bitmap图片的原始高度和宽度
            int mHeight = logoBitmap.getHeight();
            int mWidth = logoBitmap.getWidth();
            float scaleWidth, scaleHeight, scale;
            // 计算宽高缩放率
            scaleWidth = ((float) mScreenWidth) / mWidth;
            scaleHeight = ((float) mScreenHeight) / mHeight;
            // 取较大的缩放率，宽高使用同一缩放率
            if (scaleWidth > scaleHeight) {
                scale = scaleWidth;
            } else {
                scale = scaleHeight;
            }
            // One factor, the larger ratio, is used for both axes, so the image covers the screen
            // and may overflow one side. With a 1080x1920 screen and a 540x1280 logo the ratios
            // are 2.0 and 1.5, giving a 1080x2560 bitmap.
            matrix.postScale(scale, scale);
            // 生成缩放后实际显示的bitmap对象
            Bitmap resizeBmp = Bitmap.createBitmap(logoBitmap, 0, 0, mWidth, mHeight, matrix, true);
            logoView.setImageBitmap(resizeBmp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static float toFloat(JsonValue value, float defaultValue) {
        float target = defaultValue;
        if (value != null) {
            if (value.isNumber()) {
                target = value.asFloat();
            } else if (value.isString()) {
                try {
                    target = Float.parseFloat(value.asString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return target;
    }

    /**
     * 保持屏幕常亮
     *
     * @param activity
     */
    public static void keepScreenOn(Activity activity) {
        // Only the config value 1 adds the flag; other values leave the window flags as they are.
        int keepOn = ULTool.getCopInt("i_sdk_keep_screen_on", 0);
        if (keepOn == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static int toInt(JsonValue value, int defaultValue) {
        // Numbers convert through asInt, and strings are parsed with Integer.parseInt. A parse
        // failure prints a stack trace and keeps defaultValue.
        int target = defaultValue;
        if (value != null) {
            if (value.isNumber()) {
                target = value.asInt();
            } else if (value.isString()) {
                try {
                    target = Integer.parseInt(value.asString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return target;
    }

    /**
     * 将cop配置合并到config中返回，cop优先
     */
    public static JsonObject getMergedConfig() {
        // 从cop中初始化
        JsonObject copObject = CopManager.getCopJsonObject();
        // Copies every cop entry onto the object ULConfig.getConfigJson returns, not onto a copy
        // made here, so cop values replace config values with the same key. Returns null only when
        // both sources are null.
        JsonObject config = ULConfig.getConfigJson();
        if (copObject == null && config == null) {
            return null;
        }
        if (config == null) {
            // With no config object, the cop entries are copied into a new empty object.
            config = new JsonObject();
        }
        if (copObject != null) {
            for (JsonObject.Member member : copObject) {
                String key = member.getName();
                JsonValue value = member.getValue();
                try {
                    config.set(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    /**
     * 递归设置 view 及其子 view 的 fitsSystemWindows
     *
     * @param view
     * @param fits
     */
    public static void setFitsSystemWindowsRecursive(View view, boolean fits) {
        // Depth-first over the whole subtree; view must be non-null.
        view.setFitsSystemWindows(fits);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setFitsSystemWindowsRecursive(((ViewGroup) view).getChildAt(i), fits);
            }
        }
    }

    /**
     * 从JsonValue中获取long值
     *
     * @param value
     * @param defaultValue
     */
    public static long toLong(JsonValue value, long defaultValue) {
        // Numbers convert through asLong, and strings are parsed with Long.parseLong; a failure
        // keeps defaultValue.
        long target = defaultValue;
        if (value != null) {
            if (value.isNumber()) {
                target = value.asLong();
            } else if (value.isString()) {
                try {
                    target = Long.parseLong(value.asString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return target;
    }

    public static String digestHex(byte[] data, String algorithm) {
        // "error!" is returned for null data or an algorithm the platform does not provide.
        String digestResult = "error!";
        if (data != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                if (digest != null) {
                    byte[] bytes = digest.digest(data);
                    StringBuilder sb = new StringBuilder();
                    for (byte item : bytes) {
                        // & binds tighter than |, so this is 0x100 | (item & 0xFF), always three
                        // hex digits; substring(1, 3) keeps the last two. A byte 0x0a gives "10a",
                        // trimmed to "0a".
                        sb.append(Integer.toHexString((0x100 | item & 0x00FF)).substring(1, 3));
                    }
                    digestResult = sb.toString();
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return digestResult;

    }

    /**
     * 显示一个按钮的对话框
     *
     * @param activity
     * @param title            对话框标题
     * @param msg              对话框内容
     * @param positiveTextStr  确定按钮内容
     * @param positiveListener 确定按钮事件
     */
    @Deprecated
    public static void showOneButtonDialog(final Activity activity, final String title, final String msg, final String positiveTextStr, final DialogInterface.OnClickListener positiveListener) {
        // Builds and shows the dialog on the UI thread, so callers on any thread can use it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setTitle(title);
                b.setMessage(msg);

                // Back press and outside touches cannot dismiss the dialog, so the positive button
                // is the only way to close it.
                b.setCancelable(false);
                b.setPositiveButton(positiveTextStr, positiveListener);
                AlertDialog dialog = b.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

    }

    public static JsonObject toJsonObject(JsonValue value, JsonObject defaultValue) {
        // Only a JSON object is returned; every other value gives defaultValue.
        return value != null && value.isObject() ? value.asObject() : defaultValue;
    }

    public static String getOppoAppId() {
        // Reads from the cop object only, not the merged config, so config values for this key are
        // never used.
        return ULTool.getStringOr(CopManager.getCopJsonObject(), "s_sdk_adv_oppo_attaches_appid", "");
    }

    /**
     * 确认对话框
     *
     * @param activity
     * @param title
     * @param msg
     * @param positiveTextStr
     * @param negativeTextStr
     * @param positiveListener
     * @param negativeListener
     */
    @Deprecated
    public static void showTwoButtonDialog(final Activity activity, final String title, final String msg, final String positiveTextStr, final String negativeTextStr,
                                           final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
        // Same UI-thread setup as showOneButtonDialog; both buttons are needed to close it, since
        // cancelling is disabled.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setMessage(msg);
                b.setTitle(title);
                b.setPositiveButton(positiveTextStr, positiveListener);
                b.setNegativeButton(negativeTextStr, negativeListener);
                b.setCancelable(false);

                AlertDialog dialog = b.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

    }

    public static String toStr(JsonValue value, String defaultValue) {
        // Strings come back without quotes; every other value gives its JSON text; a null value
        // gives defaultValue.
        String target = defaultValue;
        if (value != null) {
            if (value.isString()) {
                target = value.asString();
            } else {
                target = value.toString();
            }
        }
        return target;
    }

    public static String getOppoVideoId() {
        // Like getOppoAppId, reads only the cop object.
        return ULTool.getStringOr(CopManager.getCopJsonObject(), "s_sdk_adv_oppo_attaches_videoid", "");
    }

    /**
     * 显示遮罩
     */
    public static void showLoginMask(Activity activity) {
        // Removes any earlier overlay first, so the static field tracks at most one attached
        // overlay.
        removeLoadingOverlay();
        // 创建一个半透明遮罩
        loadingOverlay = new FrameLayout(activity);
        // ARGB with alpha 0x66, about 40% opaque black.
        loadingOverlay.setBackgroundColor(0x66000000); // 半透明黑色

        // 设置点击事件，防止点击穿透
        loadingOverlay.setClickable(true);
        // The overlay is clickable, so taps stop at it and do not reach the views below; each tap
        // shows a toast instead.
        loadingOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击事件
                ULTool.showToast(activity, "登录中，请稍候");
            }
        });
        // 添加遮罩到Activity的根视图
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // Added on top of the activity's content; it stays until removeLoadingOverlay detaches it.
        activity.addContentView(loadingOverlay, params);
    }

    /**
     * 按权重随机选取一个下标
     *
     * @param weights    每个选项的权重（Integer），例如 {20,30,50} 表示三个选项分别有20%、30%、50%的机率被选中
     * @param rangeValue 不为0时，随机范围取权重总和与 rangeValue 中的较小值
     * @return 选中的下标，未选中时返回null
     */
    public static Object pickWeighted(Object[] weights, int rangeValue) {
        // Each element must be an Integer, or the cast throws. Returns the chosen index boxed as
        // an Object.
        int allWeight = 0;
        int weightsSize = weights.length;

        for (int i = 0; i < weightsSize; i++) {
            allWeight += (Integer) weights[i];
        }
        // A non-zero rangeValue can shrink the random range but never widen it. With {20,30,50}
        // and rangeValue 60, rand is 0..59, so index 2 is chosen only for rand 50..59.
        allWeight = rangeValue == 0 ? allWeight : Math.min(allWeight, rangeValue);
        int rand = (int) (Math.random() * allWeight);
        int currentWeight = 0;
        for (int i = 0; i < weightsSize; i++) {
            currentWeight += (Integer) weights[i];
            // Strict comparison over cumulative sums: with {20,30,50} and rand 25, the sum 20 is
            // not greater but 50 is, so index 1 is returned.
            if (currentWeight > rand) {
                return i;
            }
        }
        // Reached for an empty array or all-zero weights, when no cumulative sum can exceed rand.
        return null;
    }

    /**
     * 根据包管理代理类名获取包管理类名
     */
    public static String getPackageManagerClassName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the private mPM field of the context's PackageManager and returns the runtime
            // class name of the object it holds; any failure gives "".
            Field field = pm.getClass().getDeclaredField("mPM");

            field.setAccessible(true);
            Object packageManager = field.get(pm);
            return packageManager.getClass().getName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 原生toast
     *
     * @param activity
     * @param msg
     */
    public static void showToast(final Activity activity, final String msg) {
        // Null or empty messages are skipped. The toast is built on the UI thread and centred on
        // screen.
        if (activity == null || msg == null || msg.isEmpty()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    /**
     * 检测网络是否有连接（移动，wifi）
     *
     * @param context
     * @return
     */
    public static boolean isMobileOrWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Scans every network, not just the active one, and returns true for the first WiFi or
        // mobile network in state CONNECTED.
        NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                    if (networkInfo[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
     * 获取当前包名
     */
    public static String getPackageNameFromApp() {
        // Package name of the application object from NorroVia, resolved through
        // getPackageNameFromInfo.
        return getPackageNameFromInfo(NorroVia.getApplication());

    }

    /**
     * 原生toast
     *
     * @param activity
     * @param key
     * @param value
     */
    public static void showToastKeyValue(final Activity activity, final String key, final String value) {
        // Only the value is checked; a null key shows as "null : value".
        if (activity == null || value == null || value.isEmpty()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, key + " : " + value, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    /**
     * 检测签名、包名、包管理器、application name 等是否符合
     *
     * @return true:符合，false：非法
     */
    public static boolean isAllowed(Context context) {
        if (!allowedChecked) {
            // The checks short-circuit in this order, so the first failure skips the rest,
            // ClipboardUtil.isRiskEnvironment included. The result is stored on the first call and
            // reused for the rest of the process.
            allowed = checkSignature(context) && checkPackageName(context) && checkPackageManager(context) && checkAppName(context) && !ClipboardUtil.isRiskEnvironment();
            allowedChecked = true;
        }
        return allowed;
    }

    /**
     * 获取包名
     *
     * @param context
     * @return
     */
    public static String getPackageNameFromInfo(Context context) {
        try {
            // Returns null when the package lookup fails.
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将sp转化为px
     *
     * @param context
     * @param spVal
     * @return
     */
    public static int spToPx(Context context, float spVal) {

        // Multiplies by scaledDensity and adds 0.5 to round, so the user's font scale changes the
        // result.
        return (int) (spVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 检测application name是否是原始的
     *
     * @param context
     * @return true:符合，false：非法
     */
    public static boolean checkAppName(Context context) {
        // Passes when risk condition 1 is not configured. Otherwise passes only when
        // ApplicationInfo.name equals APP_CLASS_NAME exactly.
        if (!hasRiskCondition(1)) {
            return true;
        }

        if (TextUtils.equals(APP_CLASS_NAME, ULTool.getPackageInfoName(context))) {
            return true;
        }
        return false;
    }

    /**
     * 获取md5值
     *
     * @param userInfo
     * @return
     */
    public static String md5Lower(String userInfo) {
        MessageDigest md5;
        byte[] arr;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes and returns 32 lowercase hex characters, with bytes below
            // 0x10 padded to two digits. Returns null if MD5 or UTF-8 is unavailable.
            arr = md5.digest(userInfo.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder sb = new StringBuilder(arr.length * 2);
        for (byte b : arr) {
            int v = b & 0xFF;
            if (v < 0x10) {
                sb.append('0');
            }

            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * 检测包管理器是否被替换
     *
     * @param context
     * @return true:符合，false：非法
     */
    public static boolean checkPackageManager(Context context) {
        // Passes when risk condition 0 is not configured, and also for channels in the exclusion
        // list; otherwise the mPM class name must equal PACKAGE_MANAGER_PROXY_NAME.
        if (!hasRiskCondition(0)) {
            return true;
        }
        // 黑名单渠道不做检测
        if (!isChannelAllowed()) {
            return true;
        }

        return TextUtils.equals(PACKAGE_MANAGER_PROXY_NAME, getPackageManagerClassName(context));

    }

    /**
     * 按权重从分隔的字符串中选取一个值，权重不合法时随机选取
     *
     * @param pickOption
     * @param weightsOption
     * @param decollator
     * @return
     */
    public static String pickWeightedFromStrings(String pickOption, String weightsOption, String decollator) {
        // decollator is a regular expression, since both strings go through split. A single option
        // returns pickOption whole. A count mismatch, a non-numeric weight, a weight outside
        // 0..100, or a sum other than 100 falls back to a uniform randomPick.
        String[] pick = pickOption.split(decollator);
        String[] weights = weightsOption.split(decollator);
        int pickSize = pick.length;
        int weightsSize = weights.length;
        // 如果只有一个值,按单个值处理
        if (pickSize <= 1) {
            return pickOption;
        }
        // 如果两个数组的长度值不一致，随机返回
        if (pickSize != weightsSize) {
            return randomPick(pickOption, decollator);
        }
        // 判断权重和是否为100
        int sum = 0;
        int weight = 0;
        // Every weight is validated and summed before any pick is made, so a bad entry anywhere
        // changes the result to a uniform pick.
        for (int i = 0; i < weightsSize; i++) {
            try {
                weight = Integer.valueOf(weights[i]);
                if (weight < 0 || weight > 100) {
                    return randomPick(pickOption, decollator);
                }
            } catch (NumberFormatException e) {
                return randomPick(pickOption, decollator);
            }
            sum += weight;
        }
        if (sum != 100) {
            return randomPick(pickOption, decollator);
        } else {
            sum = 0;
            // 概率随机
            int random = new Random().nextInt(100) + 1;
            // random is 1..100, and option i wins when previousSum < random <= sum. With "a,b,c"
            // and weights "20,30,50", random 45 fails 0<45<=20, then meets 20<45<=50 and returns
            // "b".
            for (int i = 0; i < weightsSize; i++) {
                int previousSum = sum;
                weight = Integer.valueOf(weights[i]);
                sum += weight;
                if (previousSum < random && random <= sum) {
                    return pick[i];
                }
            }
        }
        return randomPick(pickOption, decollator);
    }

    /**
     * 将byte[] 转换为 hex string
     */
    public static String bytesToHex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte b : array) {
            // Same three-digit trick as digestHex: 0x100 | (b & 0xFF), keeping the last two hex
            // digits so every byte gives exactly two characters.
            sb.append(Integer.toHexString((0x100 | b & 0x00FF)).substring(1, 3));
        }
        return sb.toString();
    }

    /**
     * 检测包名是否被更改
     *
     * @param context
     * @return true:符合，false：非法
     */
    public static boolean checkPackageName(Context context) {
        // 未开启该检测时直接通过
        if (!hasRiskCondition(4)) {
            return true;
        }
        // Passes when risk condition 4 is not configured. Otherwise an empty configured package
        // name fails, as does any mismatch with the installed package name.
        String projectPackageName = getPackageNameFromInfo(context);
        String configPackageName = getCopPackageName();
        if (TextUtils.isEmpty(configPackageName) || !TextUtils.equals(projectPackageName, configPackageName)) {
            return false;
        }
        return true;
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds the entry whose pid matches this process. Returns null when the list is
        // unavailable or no named entry matches.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am.getRunningAppProcesses();
        if (runningAppProcessInfos == null) return null;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
            if (processInfo.pid == android.os.Process.myPid() && processInfo.processName != null) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 递归转换 JSONArray，其中对象的 key 转为小写
     *
     * @param argArray
     * @return
     */
    private static JSONArray convertArray(JSONArray argArray) {
        // Builds a new array. JSON objects inside are rebuilt with lowercased keys through
        // convertObject, nested arrays are converted recursively, and other values are copied as
        // they are.
        JSONArray dynamicArray = null;
        try {
            dynamicArray = new JSONArray();
            for (int i = 0; i < argArray.length(); i++) {
                Object item = null;
                try {
                    // getJSONObject throws for non-object elements, and the catch then reads the
                    // raw value with get.
                    item = argArray.getJSONObject(i);
                } catch (JSONException e) {// 元素不是JSONObject时直接取值
                    item = argArray.get(i);
                }
                // The type is found by the suffix of getClass().toString(), e.g. "class
                // org.json.JSONObject".
                if (item.getClass().toString().endsWith("JSONObject")) {
                    item = convertObject(item.toString());
                } else if (item.getClass().toString().endsWith("JSONArray")) {
                    item = convertArray((JSONArray) item);
                }
                dynamicArray.put(item);
            }
        } catch (Exception e) {
            // An error part-way through returns the elements converted so far.
            e.printStackTrace();
        }
        return dynamicArray;
    }

    /**
     * 检测签名是否正确
     *
     * @param context
     * @return true:符合，false：非法
     */
    public static boolean checkSignature(Context context) {
        // Passes when risk condition 2 is not configured, or when no expected signature is
        // configured. Otherwise the value from SignatureUtil.getSignature must equal it exactly.
        if (!hasRiskCondition(2)) {
            return true;
        }
        String currentSign = getValidSign();
        String sign = SignatureUtil.getSignature(context, "ad8abd3717a020e9944e1f0234b44d97");
        if (TextUtils.isEmpty(currentSign)) {
            return true;
        }
        if (TextUtils.equals(currentSign, sign)) {
            return true;
        }
        return false;
    }

    /**
     * 从数组中随机获取一个值
     *
     * @param items      数组
     * @param defaultstr 默认值
     * @return
     */
    public static String pickRandomString(JsonArray items, String defaultstr) {
        // Null or empty arrays give defaultstr. The chosen element must be a JSON string, because
        // asString throws for other types.
        if (items == null) {
            return defaultstr;
        }
        int size = items.size();
        if (size < 1) {
            return defaultstr;
        }
        return items.get((int) (Math.random() * size)).asString();
    }

    public static JSONObject convertObject(String argJson) {

        // Parses argJson and rebuilds it with every key lowercased at every depth. Returns null
        // when the text is not a valid JSON object.
        try {
            JSONObject dynamicJson = new JSONObject();
            JSONObject tempJson = new JSONObject(argJson);
            Iterator it = tempJson.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                Object value = tempJson.get(key);
                if (value.getClass().toString().endsWith("JSONObject")) {
                    key = key.toLowerCase();
                    value = convertObject(value.toString());
                } else if (value.getClass().toString().endsWith("JSONArray")) {
                    value = convertArray(tempJson.getJSONArray(key));
                    key = key.toLowerCase();
                } else {
                    key = key.toLowerCase();
                }
                // accumulate merges keys that lowercase the same: {"Name":1,"name":2} becomes
                // {"name":[1,2]}, or the reverse order, depending on key iteration order.
                dynamicJson.accumulate(key, value);
            }
            return dynamicJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 有可选值数组时按权重选取，否则从渠道配置key对应的分隔字符串中随机选取
     *
     * @param items        可选值数组
     * @param weights      对应items的权重数组
     * @param channelKey   渠道配置key
     * @param popularValue 默认值
     * @param decollator   分隔符
     * @return
     */
    public static String pickCopOrConfig(JsonArray items, JsonArray weights, String channelKey, String popularValue, String decollator) {
        // The fallback list is the config value under channelKey, split on decollator. If it is
        // missing, "" comes back, since split("") yields one piece.
        String defaultValue = ULTool.getStringOr(ULConfig.getConfigJson(), channelKey, "");
        // 如果开关没配置，则从渠道参数中获取
        if (items == null || items.size() == 0) {
            // When items is absent or empty, weights and popularValue are ignored and one piece of
            // the config string is chosen uniformly.
            return randomPick(defaultValue, decollator);
        } else {
            return pickWeightedString(items, weights, popularValue);
        }
    }

    /**
     * 按权重从数组中选取一个值，权重不合法时随机选取
     *
     * @param whiteList   可选值数组
     * @param weightsList 对应的权重数组，总和需为100
     * @param popularName 默认值
     * @return
     */
    public static String pickWeightedString(JsonArray whiteList, JsonArray weightsList, String popularName) {
        // A null array gives popularName. Missing weights, a size mismatch, an unreadable weight,
        // a weight outside 0..100, or a total other than 100 all fall back to a uniform
        // pickRandomString.
        if (whiteList == null) {
            return popularName;
        }
        if (weightsList == null) {
            return pickRandomString(whiteList, popularName);
        }
        int size = whiteList.size();
        int weightsSize = weightsList.size();
        if (size < 1) {
            return popularName;
        }
        // 两个数组的长度不一致，随机返回
        if (size != weightsSize) {
            return pickRandomString(whiteList, popularName);
        }
        // 判断权重和是否为100
        int sum = 0;
        int weight = 0;
        for (int i = 0; i < weightsSize; i++) {
            try {
                // asInt throws UnsupportedOperationException for non-number values such as "30"
                // stored as a string, which sends the call to the uniform pick.
                weight = weightsList.get(i).asInt();
            } catch (NumberFormatException | UnsupportedOperationException e) {
                return pickRandomString(whiteList, popularName);
            }
            if (weight < 0 || weight > 100) {
                return pickRandomString(whiteList, popularName);
            }
            sum += weight;
        }
        if (sum != 100) {
            return pickRandomString(whiteList, popularName);
        }
        sum = 0;
        // 概率随机
        int random = new Random().nextInt(100) + 1;
        // random is 1..100 over cumulative ranges: with weights [70,30], values 1..70 pick the
        // first element and 71..100 the second.
        for (int i = 0; i < weightsSize; i++) {
            int previousSum = sum;
            sum += weightsList.get(i).asInt();
            if (previousSum < random && random <= sum) {
                return whiteList.get(i).asString();
            }
        }
        return pickRandomString(whiteList, popularName);
    }

    /**
     * 移除加载弹出窗口
     */
    public static void removeLoadingOverlay() {
        // Detaches the overlay only when it has a parent, and clears the field in that case;
        // calling it with no overlay does nothing.
        if (loadingOverlay != null && loadingOverlay.getParent() != null) {
            ((ViewGroup) loadingOverlay.getParent()).removeView(loadingOverlay);
            loadingOverlay = null;
        }
    }

}
