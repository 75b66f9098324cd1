/*
 * Bridges a game client and native SDK modules through one host Activity and static state. The
 * game sends JSON commands into JsonAPI, which runs them on the UI thread and either answers
 * itself or forwards them to modules as EventBus events. Replies leave through JsonRpcCall or
 * sendJsonRpc, which post to the main looper and hand the serialized message to the registered
 * listener. init must run first: it stores the Activity and listener, builds baseChannelInfo,
 * loads module classes and wires login, network and memory monitoring. Non-direct replies wait in
 * a queue until the game sends /c/setVersion, and Activity lifecycle callbacks are relayed both as
 * events and as /c/lifeCycle messages.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.norrovia.base.adv.AdvManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.StatsLogger;
import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.reflecter.NorroViaListener;
import cn.norrovia.reflecter.NorroViaReflecter;
import cn.norrovia.utils.DialogHelper;
import cn.norrovia.utils.ExitCleaner;
import cn.norrovia.utils.ExitReleaser;
import cn.norrovia.utils.NotchUtil;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;
import cn.norrovia.utils.SharedPrefs;
import cn.norrovia.utils.StringResUtil;
import cn.norrovia.utils.ClipboardUtil;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import sdk.core.data.RoleInfo;
import sdk.event.bus.EventBus;
import sdk.event.bus.EventData;

/**
 * All members are static, so one host Activity, one listener and one reply queue are shared by the
 * whole process; a later init call replaces the stored Activity and listener.
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static final String SDK_CONFIG_PREF = "sdk_config";
    /**
     * Set only by init and read by most methods here, so init must run before any of them;
     * sendJsonRpc drops messages once this Activity is finishing.
     */
    private static Activity activity;

    public static boolean debugMode = false;
    /**
     * Keyed by the short module name from the config list; filled by initModuleClassByClass
     * together with moduleInstances, which holds the object built with each class's no-argument
     * constructor.
     */
    public static Map<String, Class<?>> moduleClasses = new HashMap<>();
    public static Map<String, Object> moduleInstances = new HashMap<>();
    /**
     * Built by buildInitInfo during init, extended with config flags by /c/setVersion and returned
     * to the game as /c/channelInfoResult; /c/setVersion dereferences it, so it must already be
     * set by then.
     */
    public static JsonObject baseChannelInfo = null;
    /**
     * False until the game sends /c/setVersion; while false, non-direct replies are held in
     * pendingResponses instead of reaching the listener.
     */
    public static boolean isVersionSet = false;
    /**
     * Serialized reply strings in arrival order; sendJsonRpc's main-thread runnable appends them
     * and flushPendingResponses delivers and empties them.
     */
    private static ArrayList<String> pendingResponses = new ArrayList<>();
    /**
     * Timestamped record of inbound commands and outbound replies; it is appended on the main
     * thread and emptied by the memory monitor's timer thread, so both sides lock on the array
     * itself.
     */
    private static JsonArray communicationLogs = new JsonArray();

    /**
     * The timer and task drive the memory monitor every five seconds; onDestroy cancels both and
     * sets them back to null.
     */
    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * Empty means no logged-in user is known; getChannelUserId refills it lazily from the
     * sdk_config preference.
     */
    private static String channelUserId = "";
    /**
     * When true, /c/exitGame shows the built-in confirm dialog instead of posting exit events to
     * modules; /c/setVersion is the only place that sets it.
     */
    private static boolean thirdExitEnabled = false;
    /**
     * One shared holder, overwritten field by field on each /c/reportGameRoleInfo and exposed
     * through getRoleReporter.
     */
    private static RoleInfo roleReporter = new RoleInfo();

    /**
     * Receives outbound JSON strings on the main thread; init must set it before any reply is
     * delivered or flushed.
     */
    public static NorroViaListener listener;

    /**
     * Keeps three copies in step: the in-memory field, the sdk_config preference that
     * getChannelUserId reads back after a restart, and the account task's copy.
     */
    public static void setChannelUserId(String channelUserId) {
        NorroViaManager.channelUserId = channelUserId;
        SharedPrefs.getInstance().putString(NorroVia.getApplication(), SDK_CONFIG_PREF, "channelUserId", channelUserId);
        ULAccountTask.updateChannelUserId(channelUserId);
    }

    /**
     * The work is posted to the UI thread, so the returned string is always empty; any answer
     * reaches the game later through JsonRpcCall. Many commands become EventBus posts whose
     * payload is the raw data value.
     */
    public static String JsonAPI(final String json) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "JsonAPI:" + json);

                // Each parsed command is logged before dispatch, including unknown ones, which the
                // default branch then forwards as the original string.
                JsonObject jsonObject = JsonObject.readFrom(json);
                recordCommunication(jsonObject);
                String cmd = ULTool.getStringOr(jsonObject, "cmd", "");
                JsonValue data = jsonObject.get("data");
                switch (cmd) {
                    // Reads the in-memory field rather than getChannelUserId, so a value held only
                    // in preferences is not consulted here; an empty id answers code 0 with an
                    // empty channelUserId.
                    case "/c/userIsLogin": {
                        JsonObject object = new JsonObject();
                        if (!TextUtils.isEmpty(channelUserId)) {
                            object.set("code", 1);
                            object.set("channelUserId", channelUserId);
                        } else {
                            object.set("code", 0);
                            object.set("channelUserId", "");
                        }
                        JsonRpcCall("/c/userIsLoginResult", object);
                    }
                    break;
                    case "/c/userLogin": {
                        // When toJsonObject yields null an empty object is used instead, so the
                        // fromGame flag is always set; the same object goes to login listeners and
                        // is then echoed on eventOnJsonAPI wrapped with the command.
                        JsonObject userLoginData = ULTool.toJsonObject(data, null);
                        if (userLoginData == null) {
                            userLoginData = new JsonObject();
                        }
                        userLoginData.set("fromGame", true);
                        EventBus.getInstance().post("eventOnUserLogin", userLoginData);
                        JsonObject jsonCallback = new JsonObject();
                        jsonCallback.set("cmd", cmd);
                        jsonCallback.set("data", userLoginData);
                        EventBus.getInstance().post("eventOnJsonAPI", jsonCallback.toString());
                    }
                    break;
                    case "/c/wipeAccount": {
                        EventBus.getInstance().post("eventWipeAccount", getActivity());
                    }
                    break;
                    case "/c/openPay": {
                        openPay(data);
                    }
                    break;
                    case "/c/openShare": {
                        EventBus.getInstance().post("eventOpenShare", data);
                    }
                    break;
                    case "/c/setVersion": {
                        // Handshake: config flags and the cop JSON are merged into
                        // baseChannelInfo, the channel is marked as versioned, and queued replies
                        // are delivered synchronously before /c/channelInfoResult is posted, so
                        // the queued messages reach the listener first.
                        Logger.info(TAG, "baseChannelInfo:" + baseChannelInfo);
                        boolean b_sdk_more_game = ULTool.getCopBooleanOr("b_sdk_more_game", false);
                        baseChannelInfo.add("isMoreGame", b_sdk_more_game);
                        String s_sdk_adv_h5_url = ULTool.getStringOr(ULTool.getMergedConfig(), "s_sdk_adv_h5_url", "");
                        // isShowUrlAdIcon and isULMoreGame are true exactly when their URL keys
                        // are non-empty in the merged config; for example, an absent
                        // s_sdk_adv_h5_url gives the default empty string and therefore false.
                        if (s_sdk_adv_h5_url.isEmpty()) {
                            baseChannelInfo.set("isShowUrlAdIcon", false);
                        } else {
                            baseChannelInfo.set("isShowUrlAdIcon", true);
                        }
                        String s_sdk_adv_ul_more_game_url = ULTool.getStringOr(ULTool.getMergedConfig(), "s_sdk_adv_ul_more_game_url", "");
                        if (s_sdk_adv_ul_more_game_url.isEmpty()) {
                            baseChannelInfo.set("isULMoreGame", false);
                        } else {
                            baseChannelInfo.set("isULMoreGame", true);
                        }
                        String copJsonString = CopManager.getCopJsonString();
                        baseChannelInfo.set("copInfo", copJsonString);
                        boolean isThirdExit = ULTool.getBooleanOr(baseChannelInfo, "isThirdExit", false);
                        if (!isThirdExit) {
                            thirdExitEnabled = true;
                            baseChannelInfo.set("isThirdExit", true);
                        }
                        // Set before the flush and the result call, so /c/channelInfoResult and
                        // every later non-direct reply go straight to the listener instead of the
                        // queue.
                        isVersionSet = true;
                        flushPendingResponses();
                        JsonRpcCall("/c/channelInfoResult", baseChannelInfo);
                        EventBus.getInstance().post("eventSetVersion", data);
                    }
                    break;
                    case "/c/getBaseChannelInfo": {
                        // Sent with isDirect true, so this answer bypasses the setVersion queue
                        // and is delivered even before the handshake.
                        JsonObject channelInfo = buildBaseChannelInfo();
                        sendJsonRpc("/c/getBaseChannelInfoResult", channelInfo, true);
                    }
                    break;
                    case "/c/exitGame": {
                        handleExitRequest(data);
                    }
                    break;
                    case "/c/showPrivacy": {
                        ModuleManager.getInstance().showPrivacy(getActivity(), data, true);
                    }
                    break;
                    case "/c/reportGameRoleInfo": {
                        // The shared roleReporter is updated before eventReportGameRoleInfo is
                        // posted, so by the time the event goes out getRoleReporter already holds
                        // the new values.
                        reportGameRoleInfo(data);
                        EventBus.getInstance().post("eventReportGameRoleInfo", data);
                    }
                    break;
                    case "/c/openAdvancedSetting": {
                        EventBus.getInstance().post("eventOpenAdvancedSetting", getActivity());
                    }
                    break;
                    case "/c/setClipboardData": {
                        JsonObject dataObj = ULTool.toJsonObject(data, null);
                        String clipboardData = ULTool.getStringOr(dataObj, "clipboardData", null);
                        String userData = ULTool.getStringOr(dataObj, "userData", null);

                        JsonObject response = new JsonObject();
                        // userData is echoed only when the caller supplied it, so the game can
                        // match a reply to its request.
                        if (userData != null) {
                            response.set("userData", userData);
                        }
                        // Success needs the read-back clipboard text to equal the requested text;
                        // the return leaves run after the success reply, and every other path,
                        // whether empty input, a mismatch or a thrown exception, falls through to
                        // a single code 0 reply.
                        if (!TextUtils.isEmpty(clipboardData)) {
                            try {
                                ULTool.copyToClipboard(activity, "", clipboardData);
                                String current = ClipboardUtil.getText(activity);
                                if (TextUtils.equals(clipboardData, current)) {
                                    response.set("code", 1);
                                    response.set("msg", "设置成功");
                                    response.set("clipboardData", clipboardData);
                                    JsonRpcCall("/c/setClipboardDataResult", response);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        response.set("code", 0);
                        response.set("msg", "设置失败");
                        response.set("clipboardData", clipboardData);
                        JsonRpcCall("/c/setClipboardDataResult", response);
                    }
                    break;
                    case "/c/getClipboardData": {
                        String userData = ULTool.getStringOr(ULTool.toJsonObject(data, null), "userData", null);
                        JsonObject response = new JsonObject();
                        if (userData != null) {
                            response.set("userData", userData);
                        }
                        // Any non-empty clipboard text counts as success; empty or absent text
                        // gives code 0, and the value read is placed in the reply either way.
                        String clipboardData = ClipboardUtil.getText(activity);
                        if (!TextUtils.isEmpty(clipboardData)) {
                            response.set("code", 1);
                            response.set("msg", "获取成功");
                        } else {
                            response.set("code", 0);
                            response.set("msg", "获取失败");
                        }
                        response.set("clipboardData", clipboardData);
                        JsonRpcCall("/c/getClipboardDataResult", response);
                    }
                    break;
                    case "/c/openPermissionSetting": {
                        EventBus.getInstance().post("eventOpenPermissionSetting", getActivity());
                    }
                    break;
                    case "/c/openUlMoreGame": {
                        MoreGameHelper.open(data);
                    }
                    break;
                    case "/c/jumpToAppFillingsPage": {
                        JsonObject response = new JsonObject();
                        // The reply reports only whether copyFilingsId returned true; nothing from
                        // the request data is used.
                        if (ULTool.copyFilingsId(activity)) {
                            response.set("code", 1);
                            response.set("msg", "跳转成功");
                        } else {
                            response.set("code", 0);
                            response.set("msg", "跳转失败");
                        }
                        JsonRpcCall("/c/jumpToAppFillingsPageResult", response);
                    }
                    break;
                    case "/c/openUrlWithBrowser": {
                        final JsonObject dataObj = ULTool.toJsonObject(data, null);
                        String url = ULTool.getStringOr(dataObj, "url", "");
                        String userData = ULTool.getStringOr(dataObj, "userData", "");
                        JsonObject response = new JsonObject();
                        // An empty url is rejected without calling openUrl; otherwise an exception
                        // from openUrl becomes a code 0 reply carrying its message, so exactly one
                        // result is sent on either path.
                        if (TextUtils.isEmpty(url)) {
                            response.set("code", 0);
                            response.set("msg", "url为空");
                            response.set("url", url);
                            response.set("userData", userData);
                            JsonRpcCall("/c/openUrlWithBrowserResult", response);
                        } else {
                            try {
                                ULTool.openUrl(activity, url);
                                response.set("code", 1);
                                response.set("msg", "链接打开成功");
                                response.set("url", url);
                                response.set("userData", userData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                response.set("code", 0);
                                response.set("msg", "链接打开失败:" + e.getMessage());
                                response.set("url", url);
                                response.set("userData", userData);
                            }
                            JsonRpcCall("/c/openUrlWithBrowserResult", response);
                        }
                    }
                    break;
                    case "/c/openAdv": {
                        AdvManager.openAdv(data);
                    }
                    break;
                    case "/c/closeAdv": {
                        AdvManager.closeAdv(data);
                    }
                    break;
                    case "/c/openAppStore": {
                        // A false result from post leads to a code 0 reply from here; when post
                        // returns true, this branch sends no reply.
                        if (!EventBus.getInstance().post("eventOpenAppStore", data)) {
                            JsonObject response = new JsonObject();
                            response.set("code", 0);
                            response.set("msg", "不支持跳转应用商店详情页");
                            JsonRpcCall("/c/openAppStoreResult", response);
                        }
                    }
                    break;
                    case "/c/closeAllAdvByType": {
                        AdvManager.closeAllByType(data);
                    }
                    break;
                    case "/c/getUserInfoMsg": {
                        // Same pattern as /c/openAppStore: a false post result produces the
                        // fallback reply, carrying the caller's userData or an empty string.
                        if (!EventBus.getInstance().post("eventGetUserInfoMsg", data)) {
                            JsonObject dataObj = ULTool.toJsonObject(data, null);
                            String userData = ULTool.getStringOr(dataObj, "userData", "");
                            JsonObject response = new JsonObject();
                            response.set("code", 0);
                            response.set("msg", "没有可提供用户信息的模块");
                            response.set("userData", userData);
                            JsonRpcCall("/c/getUserInfoMsgResult", response);
                        }
                    }
                    break;
                    case "/c/getAdvState": {
                        AdvManager.getAdvStates(data);
                    }
                    break;
                    case "/c/clickNativeAdv": {
                        AdvManager.onNativeClick(data);
                    }
                    break;
                    case "/c/closeNativeAdv": {
                        AdvManager.onNativeClose(data);
                    }
                    break;
                    case "/c/ulWebView": {
                        // Both callbacks read userData through data.asObject(), so this command
                        // needs an object payload; each load outcome sends one /c/ulWebViewResult
                        // with code 1 or 0.
                        ULWebViewClient.showWebView(data, new ULWebViewClient.WebViewCallback() {
                            @Override
                            public void onLoadFinished() {
                                String userData = ULTool.getStringOr(data.asObject(), "userData", "");
                                JsonObject response = new JsonObject();
                                response.set("code", 1);
                                response.set("msg", "success");
                                response.set("userData", userData);
                                JsonRpcCall("/c/ulWebViewResult", response);
                            }

                            @Override
                            public void onLoadFailed() {
                                String userData = ULTool.getStringOr(data.asObject(), "userData", "");
                                JsonObject response = new JsonObject();
                                response.set("code", 0);
                                response.set("msg", "failed");
                                response.set("userData", userData);
                                JsonRpcCall("/c/ulWebViewResult", response);
                            }
                        });
                    }
                    break;
                    default: {
                        EventBus.getInstance().post("eventOnJsonAPI", json);
                    }
                    break;
                }
            }
        });
        return "";
    }

    /**
     * The normal reply path, and so subject to the setVersion queue.
     */
    public static void JsonRpcCall(String cmd, JsonValue data) {
        sendJsonRpc(cmd, data, false);
    }

    /**
     * Returns at once when the stored Activity is finishing, so such replies are neither logged
     * nor queued; the rest runs later on the main looper whatever thread called it.
     */
    public static void sendJsonRpc(final String cmd, final JsonValue data, final boolean isDirect) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final JsonObject json = new JsonObject();
                json.add("cmd", cmd);
                json.add("data", data);
                // jsonMsg is serialized here, before the /c/openAdvResult cleanup, so the listener
                // and the queue get the message with requestSerialNum, while the
                // eventOnJsonRpcCall copy is serialized after its removal.
                String jsonMsg = json.toString();
                Logger.info(TAG, "JsonRpcCall:" + jsonMsg);
                recordCommunication(json);

                if ("/c/openAdvResult".equals(cmd)) {
                    JsonObject cleanData = data.asObject();
                    cleanData.remove("requestSerialNum");
                    json.set("data", cleanData);
                }

                EventBus.getInstance().post("eventOnJsonRpcCall", json.toString());
                // Direct messages skip the queue; the others wait until isVersionSet. For example,
                // a /c/lifeCycle onResume sent before /c/setVersion is delivered only when
                // flushPendingResponses runs.
                if (isDirect) {
                    listener.onResponse(jsonMsg);
                } else {
                    // 未设置setVersion前先缓存消息
                    if (!isVersionSet) {
                        pendingResponses.add(jsonMsg);
                        Logger.debug(TAG, "JsonRpcCall----warning:!!!!!未设置setVersion,当前消息无法返回给客户端!!!!!!!");
                        return;
                    }
                    listener.onResponse(jsonMsg);
                }
            }
        });
    }

    /**
     * Delivers queued strings in their original order on the calling thread, then empties the
     * queue; an empty queue returns without touching the listener.
     */
    public static void flushPendingResponses() {
        if (pendingResponses.size() == 0) {
            return;
        }
        for (String jsonResponse : pendingResponses) {
            Logger.debug(TAG, "JsonRpcCallQueue:" + jsonResponse);
            listener.onResponse(jsonResponse);
        }
        pendingResponses.clear();
    }

    static void onNetworkChanged() {
        showNoNetworkDialog();
    }

    /**
     * Only a key-up of volume up or volume down passes. The key code is sent as its decimal
     * string, so KEYCODE_VOLUME_UP becomes "24", to a module reached by reflection, and any
     * failure, including that module being absent, is only logged.
     */
    public static void dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        if (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return;
        }
        try {
            NorroViaReflecter.invokeMethod("cn.norrovia.module.modulecheck.MCULManager", "onBackPressed", null, new Class[]{String.class}, new Object[]{String.valueOf(event.getKeyCode())});
        } catch (Exception e) {
            Logger.debug(TAG, "测试模块未添加!");
        }
    }

    /**
     * Order matters: the Activity and listener are stored first because the network dialog,
     * buildInitInfo and module setup all read them, and baseChannelInfo must exist before the
     * game's /c/setVersion arrives.
     */
    public static void init(Activity context, NorroViaListener listener) {
        activity = context;
        NorroViaManager.listener = listener;

        // 监听网络变化
        registerNetworkListener();
        // 开启内存监测
        startMemoryMonitor();

        ActivityWatcher.attach(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        activity.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        ULTool.setFitsStatusBar(activity, false);
        activity.setTheme(ResourceUtil.getStyleId(activity, "@android:style/Theme.Black.NoTitleBar.Fullscreen"));
        NotchUtil.init(activity, 1);
        ULTool.hideSystemBars(activity);
        ULTool.hideSystemBars(activity);
        // Passes the current wall-clock time in milliseconds to AdvManager as the pre-cooldown
        // start.
        AdvManager.setPreCoolDownStart(System.currentTimeMillis());
        //初始化构建渠道信息
        baseChannelInfo = buildInitInfo();
        ULModuleBaseSdk.loadPayMessages();
        //初始化模块集合
        initModuleClasses();
        EventBus.getInstance().post("eventOnInitSdkInMainActivity", activity);

        // When module initialization succeeds, cop loading starts unless copLoadStarted shows it
        // has already begun, so a second start is avoided.
        ModuleManager.getInstance().init(activity, new SdkCallbacks.ModuleCallback() {
            @Override
            public void onSuccess() {
                // 还未执行过通用初始化
                if (!CopManager.copLoadStarted) {
                    AdvManager.advDebug = true;
                    CopManager.startCop(NorroVia.getApplication());
                }
            }

            @Override
            public void onFailure() {

            }
        });

        // 登录回调
        EventBus.getInstance().addListener("eventOnUserLoginCallback", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData eventData) {
                CopManager.userLoginCallbackSeen = true;
                AdvManager.advDebug = true;
                // Ads start from the login callback only once cop has finished and ads are not yet
                // initialized; a cop load that ends after this callback starts them (CopManager).
                if (CopManager.copInited && !AdvManager.advInitialized) {
                    AdvManager.initAdv();
                }
            }
        });
    }

    /**
     * Each argument must be a View whose layout params are null or MarginLayoutParams, or the cast
     * throws; the four notch sizes become the top, left, bottom and right margins. The switch
     * defaults to "1", so only an explicit other value turns the adjustment off.
     */
    public static void initView(Object... view) {
        String s = ULTool.getStringOr(ULConfig.getConfigJson(), "s_sdk_common_adapt_notch_switch", "1");
        if (!s.equals("1")) {
            return;
        }
        int[] notchSize = NotchUtil.getNotchSize(activity);
        // The four values are joined without separators, so sizes 80, 0, 0 and 0 log as "80000".
        Logger.info(TAG, "notch size:" + notchSize[0] + notchSize[1] + notchSize[2] + notchSize[3]);
        for (int i = 0; i < view.length; i++) {
            View view1 = (View) view[i];
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view1.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            }
            layoutParams.topMargin = notchSize[0];
            layoutParams.leftMargin = notchSize[1];
            layoutParams.bottomMargin = notchSize[2];
            layoutParams.rightMargin = notchSize[3];
            view1.setLayoutParams(layoutParams);
        }
    }


    /**
     * Each network change goes through onNetworkChanged, which shows a dialog only when offline
     * and when the cop mode enables it.
     */
    private static void registerNetworkListener() {
        EventBus.getInstance().addListener("eventOnNetworkChanged", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData eventData) {
                NorroViaManager.onNetworkChanged();
            }
        });
    }

    private static void showNoNetworkDialog() {
        // Nothing is shown while connected, or unless the cop value is exactly 1 (default 0); the
        // button runs the check again, so while still offline the dialog is shown again.
        int mode = ULTool.getCopInt("i_sdk_common_show_dialog_while_no_network", 0);
        if (ULTool.isNetworkConnected(activity)) {
            return;
        }
        if (mode != 1) {
            return;
        }
        String message = activity.getString(ResourceUtil.getStringId(activity, "ul_network_not_available"));
        String title = activity.getString(ResourceUtil.getStringId(activity, "ul_btn_reconnect"));
        DialogHelper.getInstance().showSingleButtonDialog(activity, message, title, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(View view) {
                onNetworkChanged();
            }
        });
    }

    /**
     * The exit reply is posted first, while the Activity is not yet finishing, so sendJsonRpc's
     * finishing check does not drop it; resources, the watcher and modules are released before
     * finish() is called.
     */
    public static void exitGame() {
        JsonObject returnData = new JsonObject();
        returnData.add("code", 1);
        JsonRpcCall("/c/exitGame", returnData);
        ExitReleaser.release();
        ExitCleaner.clean();
        ActivityWatcher.detach(activity);
        EventBus.getInstance().post("eventDisposeModule", null);
        getActivity().finish();
    }

    /**
     * With thirdExitEnabled the request goes through the confirm dialog and exitGame; otherwise
     * modules get eventPrepareExitGame and then eventExitGame with the request data, and this
     * method does not exit by itself.
     */
    public static void handleExitRequest(JsonValue data) {
        if (thirdExitEnabled) {
            showExitConfirmDialog();
        } else {
            EventBus.getInstance().post("eventPrepareExitGame", data);
            EventBus.getInstance().post("eventExitGame", data);
        }
    }

    /**
     * Each string has a built-in default passed alongside its resource name; the listener given
     * last calls exitGame, while the argument before it is null.
     */
    public static void showExitConfirmDialog() {
        String message = StringResUtil.getString(activity, "ul_text_exit_game", "是否退出游戏?");
        String exitText = StringResUtil.getString(activity, "ul_btn_exit", "退出");
        String cancelText = StringResUtil.getString(activity, "ul_btn_cancel", "取消");
        DialogHelper.getInstance().showTwoButtonDialog(activity, message, cancelText, exitText, null, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(View view) {
                exitGame();
            }
        });
    }

    /**
     * Reloads lazily from the sdk_config preference when the field is empty; the result is null
     * when nothing was stored, and an empty or null field repeats the lookup on the next call.
     */
    public static String getChannelUserId() {
        if (TextUtils.isEmpty(channelUserId)) {
            channelUserId = SharedPrefs.getInstance().getString(NorroVia.getApplication(), SDK_CONFIG_PREF, "channelUserId", null);
        }
        return channelUserId;
    }

    /**
     * Modules receive the three values packed into an Object array in the order requestCode,
     * resultCode, data; the dispatcher runs after the game message has been posted.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] result = new Object[]{requestCode, resultCode, data};
        EventBus.getInstance().post("eventOnActivityResult", result);

        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onActivityResult");
        JsonRpcCall("/c/lifeCycle", lifeCycle);

        ActivityResultDispatcher.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Each lifecycle relay posts its EventBus event first and then a /c/lifeCycle reply naming the
     * callback; like other non-direct replies, these wait in the queue until /c/setVersion.
     */
    public static void onAttachedToWindow() {
        EventBus.getInstance().post("eventOnAttachedToWindow", null);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onAttachedToWindow");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
    }

    public static void onBackPressed() {
        EventBus.getInstance().post("eventOnBackPressed", null);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onBackPressed");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        EventBus.getInstance().post("eventOnConfigurationChanged", newConfig);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onConfigurationChanged");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
    }

    /**
     * Stops the memory monitor and detaches the watcher before notifying modules; System.exit then
     * ends the whole process.
     */
    public static void onDestroy() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ActivityWatcher.detach(activity);
        EventBus.getInstance().post("eventOnDestroy", null);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onDestroy");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
        System.exit(0);
    }

    public static void onNewIntent(Intent intent) {
        EventBus.getInstance().post("eventOnNewIntent", intent);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onNewIntent");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
    }

    /**
     * Ads are paused after modules and the game have been told; onResume likewise resumes ads
     * last.
     */
    public static void onPause() {
        EventBus.getInstance().post("eventOnPause", null);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onPause");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
        AdvManager.onPause();
    }

    public static void onRestart() {
        EventBus.getInstance().post("eventOnRestart", null);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onRestart");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
    }

    public static void onResume() {
        // System bars are hidden again before the resume events go out.
        ULTool.hideSystemBars(activity);
        EventBus.getInstance().post("eventOnResume", null);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onResume");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
        AdvManager.onResume();
    }

    public static void onStart() {
        EventBus.getInstance().post("eventOnStart", null);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onStart");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
    }

    public static void onStop() {
        EventBus.getInstance().post("eventOnStop", null);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onStop");
        JsonRpcCall("/c/lifeCycle", lifeCycle);
    }

    /**
     * The hasFocus flag is added to the game message, and bars are hidden again only when focus is
     * gained.
     */
    public static void onWindowFocusChanged(Boolean hasFocus) {
        EventBus.getInstance().post("onWindowFocusChanged", hasFocus);
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.add("lifeCycle", "onWindowFocusChanged");
        lifeCycle.add("hasFocus", hasFocus);
        JsonRpcCall("/c/lifeCycle", lifeCycle);
        if (hasFocus) {
            ULTool.hideSystemBars(activity);
        }
    }

    public static JsonArray getCommunicationLogs() {
        // Recreates the array if it was set to null, so callers always get a non-null array.
        if (communicationLogs == null) {
            communicationLogs = new JsonArray();
        }
        return communicationLogs;
    }

    /**
     * Each entry pairs a millisecond timestamp in yyyy/MM/dd-HH:mm:ss:SSS form with the message
     * object. The add is locked on the array because the memory monitor empties it from a timer
     * thread, and the whole array is posted after each add.
     */
    public static void recordCommunication(JsonObject message) {
        if (communicationLogs == null) communicationLogs = new JsonArray();
        JsonObject log = new JsonObject();
        log.add("time", new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS").format(new Date()));
        log.add("log", message);
        synchronized (communicationLogs) {
            communicationLogs.add(log);
        }
        EventBus.getInstance().post("eventShowGameSdkCommunications", communicationLogs);
    }

    public static Activity getActivity() {
        return activity;
    }

    public static RoleInfo getRoleReporter() {
        return roleReporter;
    }

    /**
     * Built fresh on each /c/getBaseChannelInfo, with fallbacks: an empty app_name string resource
     * uses the merged config's app_name, and an empty cop_game_id uses s_prj_id.
     */
    public static JsonObject buildBaseChannelInfo() {
        JsonObject channelInfo = new JsonObject();
        // 游戏名称
        String gameName = getActivity().getString(ResourceUtil.getStringId(getActivity(), "app_name"));
        if (TextUtils.isEmpty(gameName)) gameName = ULTool.getStringOr(ULTool.getMergedConfig(), "app_name", "");
        channelInfo.add("gameName", gameName);
        // 游戏ID
        String gameId = ULTool.getCopString("cop_game_id", "");
        if (TextUtils.isEmpty(gameId)) gameId = ULTool.getCopString("s_prj_id", "");
        channelInfo.add("gameId", gameId);
        // 游戏语言
        channelInfo.set("gameLanguage", ULTool.getLanguageCode(getActivity()));
        // 渠道名称
        channelInfo.set("channelName", ULTool.getStringOr(ULTool.getMergedConfig(), "channel_name", ""));
        // 是否显示版号信息
        channelInfo.set("isShowLicenceInfo", (ULTool.getCopInt("i_sdk_licence_info_mode", 1) == 1));
        String licenceInfo = ULTool.getCopString("s_sdk_licence_info", "");
        if (!TextUtils.isEmpty(licenceInfo)) channelInfo.set("licenceInfo", licenceInfo);
        // 是否显示适龄提示
        channelInfo.set("isShowAgeLevelInfo", (ULTool.getCopInt("i_sdk_age_level_info_mode", 0) == 1));
        String ageLevelInfo = ULTool.getCopString("s_sdk_age_level_info", "");
        if (!TextUtils.isEmpty(ageLevelInfo)) channelInfo.set("ageLevelInfo", ageLevelInfo);
        // 是否需要点击游戏画面开始
        channelInfo.set("isStartGameByTouch", (ULTool.getCopInt("i_sdk_start_game_by_touch", 1) == 1));
        // 是否支持用户云存储
        channelInfo.set("isSupportUserCloudStorage", ULTool.getBooleanOr(baseChannelInfo, "isSupportUserCloudStorage", false));
        return channelInfo;
    }


    // 设置是否为调试模式
    public static void setDebug(Boolean debug) {
        // Logger output is switched along with debugMode, so the two match after this call.
        debugMode = debug;
        Logger.setEnabled(debugMode);
    }

    /**
     * Runs once immediately and then every 5000 ms on the Timer's background thread; the timer and
     * the task are created only when null.
     */
    private static void startMemoryMonitor() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    double totalMemory = ULTool.getMaxMemory();
                    double freeMemory = ULTool.getAvailableMemory();
                    // ratio is only logged. The cleanup decision uses the 0.10 threshold passed to
                    // isMemoryAbove.
                    double ratio = freeMemory / totalMemory;
                    // When memory is not above the threshold, the communication log is emptied and
                    // the ad stats log cleared; for example, 80 free out of 1000 logs
                    // availableRatio 0.08.
                    if (!ULTool.isMemoryAbove(0.10)) {
                        Logger.debug(TAG, "内存不足,执行cmd消息和广告日志清理");
                        Logger.info(TAG, "availableRatio:" + ratio);
                        synchronized (communicationLogs) {
                            int count = communicationLogs.size();
                            // Removes the head count times inside the lock, emptying the same
                            // array instance that getCommunicationLogs returns rather than
                            // replacing it.
                            for (int i = 0; i < count; i++) {
                                communicationLogs.remove(0);
                            }
                        }
                        EventBus.getInstance().post("eventShowGameSdkCommunications", communicationLogs);
                        StatsLogger.getInstance().clear();
                    }
                }
            };
        }
        timer.schedule(timerTask, 0, 5 * 1000);
    }

    // android 动态加载sdk模块
    public static void initModuleClasses() {
        try {
            // Any exception that escapes the pass is only logged; modules registered before it
            // stay registered.
            String[] moduleList = ULConfig.getModuleList();
            // A null assignedClass lets any class pass the base-type check.
            initModuleClassByClass(moduleList, null);
        } catch (Exception e) {
            Log.e(TAG, "initModuleClass: initModuleClassByClass error");
            e.printStackTrace();
        }
    }

    public static void doNothing() {
    }

    /**
     * 初始化模块
     *
     * @param moduleList    要初始化的模块名称列表
     * @param assignedClass 指定父类
     * @throws NoSuchMethodException     枚举模块构造方法异常
     * @throws IllegalAccessException    模块构造方法无法调用异常
     * @throws InvocationTargetException 调用枚举模块构造函数异常
     * @throws InstantiationException    调用枚举模块构造函数异常
     */
    public static void initModuleClassByClass(String[] moduleList, Class<?> assignedClass) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, InstantiationException {
        for (String moduleName : moduleList) {
            // Module names are short class names under cn.norrovia.module.sdk. Classes that are
            // missing, already registered, not of assignedClass, or ad modules are all skipped.
            String className = "cn.norrovia.module.sdk." + moduleName;
            Class<?> moduleClass;
            try {
                moduleClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "initModuleClassByClass: class " + className + " not found ,continue");
                continue;
            }
            if (!moduleClasses.containsKey(moduleName)) {
                // 检查模块父类是否符合要求
                if (assignedClass != null && !assignedClass.isAssignableFrom(moduleClass)) {
                    continue;
                }
                // 检查模块是否是广告类
                if (ULAdvBase.class.isAssignableFrom(moduleClass)) {
                    continue;
                }

                try {
                    // Registration comes before construction, so a constructor that throws leaves
                    // the name in moduleClasses with no entry in moduleInstances, and later calls
                    // skip it because the key already exists. Each module needs a public
                    // no-argument constructor.
                    moduleClasses.put(moduleName, moduleClass);
                    Object o = moduleClass.getConstructor().newInstance();
                    moduleInstances.put(moduleName, o);
                } catch (Exception e) {
                    Log.e(TAG, "initModuleClassByClass: class " + className + " init module error ,continue");
                }
            }
        }
    }

    public static void openPay(JsonValue data) {
        Logger.debug(TAG, "openPay");
        // data must be an object holding a string payId, or this lookup throws. Policy 2 goes to
        // eventOpenULPay with no preparation event; any other policy first posts
        // eventPrepareOpenPay and then eventOpenPay, both with the same data.
        String payId = data.asObject().get("payId").asString();
        String eventName;
        if (ULModuleBaseSdk.getPayPolicy(payId) == 2) {
            eventName = "eventOpenULPay";
        } else {
            EventBus.getInstance().post("eventPrepareOpenPay", data);
            eventName = "eventOpenPay";
        }
        EventBus.getInstance().post(eventName, data);
    }

    private static void reportGameRoleInfo(JsonValue data) {
        JsonObject ret = new JsonObject();
        // Any exception while reading, such as data that is not an object, yields code 0. Missing
        // fields default to empty strings and level 0, so partial data still reports success and
        // overwrites earlier values with those defaults.
        try {
            JsonObject roleData = data.asObject();
            String roleId = ULTool.getStringOr(roleData, "roleId", "");
            String roleName = ULTool.getStringOr(roleData, "roleName", "");
            int level = ULTool.getIntOr(roleData, "level", 0);
            String serverId = ULTool.getStringOr(roleData, "serverId", "");
            String serverName = ULTool.getStringOr(roleData, "serverName", "");
            roleReporter.setRoleId(roleId);
            roleReporter.setRoleName(roleName);
            roleReporter.setLevel(level);
            roleReporter.setServerId(serverId);
            roleReporter.setServerName(serverName);

            ret.set("code", 1);
            ret.set("msg", "上报成功");
        } catch (Exception e) {
            ret.set("code", 0);
            ret.set("msg", "上报失败:json异常");
        }
        JsonRpcCall("/c/reportGameRoleInfoResult", ret);
    }

    /**
     * Called from init; when config keys are absent, the defaults are copChannelId "-1",
     * cdkChannelId "0", gameLanguage "zh-cn" and an empty customer service array, and isPayEnabled
     * stays true unless the cop int is 0.
     */
    public static JsonObject buildInitInfo() {
        JsonObject initObject = new JsonObject();
        initObject.add("cardType", 0);
        // 获取唯一用户标识
        initObject.add("uuid", ULUserId.get(getActivity()));
        // 获取SDCARD路径
        initObject.add("sdcardPath", ULTool.getExternalFilesPath(getActivity()));
        // 获取包版本名
        initObject.add("packageVersion", ULTool.getVersionName(getActivity()));
        // 获取包版本号
        initObject.add("packageVersionCode", ULTool.getVersionCode(getActivity()));
        // 获取渠道号
        initObject.add("copChannelId", ULTool.getStringOr(ULTool.getMergedConfig(), "cop_channel_id", "-1"));
        // 获取cdk渠道号
        initObject.add("cdkChannelId", ULTool.getStringOr(ULTool.getMergedConfig(), "s_sdk_common_cdk_channel_id", "0"));
        // 获取SDK版本
        initObject.set("norroviaVersion", ULConfig.getSdkVersion());
        // 是否允许支付
        initObject.set("isPayEnabled", ULTool.getCopInt("i_sdk_common_pay_enabled", 1) != 0);
        // 获取默认语言
        initObject.set("gameLanguage", ULTool.getStringOr(ULTool.getMergedConfig(), "s_sdk_common_game_language", "zh-cn"));
        // 获取客服信息
        initObject.set("customerServiceInfo", ULTool.getArrayOr(ULTool.getMergedConfig(), "a_sdk_customer_service_info", new JsonArray()));
        // 数据复制能力
        initObject.set("isSupportClipboardData", true);
        return initObject;
    }
}
