/*
 * Abstract base for a channel module that handles payment requests, exit requests and app-store
 * jumps through the event bus. The constructor builds two callbacks and registers bus listeners;
 * each "eventPrepareOpenPay" or "eventPrepareExitGame" then arms a one-shot "eventOpenPay" or
 * "eventExitGame" listener at a priority taken from getPriorityLevel. An open-pay event gets an
 * order id, is reported through reportAccountTask, and is matched by payId against the table from
 * buildPayInfo before onPayParamsReady hands it to the subclass. Subclasses send outcomes back
 * through reportPayResult, which reports them, re-posts failures as a new open-pay request or
 * answers the game via "/c/payResult". Static helpers cap logins per calendar day in shared
 * preferences, and loadPayMessages must run first so the result messages are not null.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.norrovia.base.PayInterfaces.PayOrderHandler;
import cn.norrovia.utils.DialogHelper;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.SharedPrefs;
import cn.norrovia.utils.StringResUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sdk.event.bus.EventBus;
import sdk.event.bus.EventData;

public abstract class ULModuleBaseSdk extends BaseChannelSdk implements PayOrderHandler {
    /**
     * Defaults equal the fallbacks passed in loadPayPriorities, so these values only change when
     * the config supplies the keys.
     */
    public static int payPriorityOperator = 1000;
    public static int payPriorityChannel = 100;
    public static int exitPriorityOperator = 100;
    public static int exitPriorityChannel = 1000;
    /**
     * Shared by all instances and filled lazily by getBasePayInfo; once non-null it is never
     * reloaded.
     */
    private static JsonObject basePayInfo;
    /**
     * Preference file and keys holding today's login count and the time of the first login on the
     * stored day; isLoginAllowed reads them and recordLoginCount writes them.
     */
    private static final String LOGIN_LIMIT_PREF = "login_limit";
    private static final String LOGIN_COUNT_KEY = "login_count";
    private static final String LAST_DAY_FIRST_LOGIN_TIME_KEY = "last_day_first_login_time";

    /**
     * Reached only through loadPayMessages in this class.
     */
    private static void loadPayPriorities() {
        payPriorityOperator = ULTool.getCopInt("s_sdk_pay_priority_operator", 1000);
        payPriorityChannel = ULTool.getCopInt("s_sdk_pay_priority_channel", 100);
        exitPriorityChannel = ULTool.getCopInt("s_sdk_exit_priority_channel", 1000);
        exitPriorityOperator = ULTool.getCopInt("s_sdk_exit_priority_operator", 100);
    }

    /**
     * Inner, non-static holder, so it needs an enclosing module instance; handlePayOrder fills it
     * from the request and the pay table.
     */
    public class PayParams {
        private String payId;
        private String proName;
        private String price;
        private String shopId;
        private String orderId;
        private String payCode;
        /**
         * Holds the event value exactly as received, so subclasses can read fields that PayParams
         * does not copy.
         */
        private JsonValue rawRequest;

        public String getOrderId() {
            return orderId;
        }

        public String getPayCode() {
            return payCode;
        }

        public String getPrice() {
            return price;
        }

        public JsonValue getRawRequest() {
            return rawRequest;
        }

        public String getPayId() {
            return payId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        public void setRawRequest(JsonValue rawRequest) {
            this.rawRequest = rawRequest;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProName() {
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }
    }

    /**
     * Built once per instance by getPayInfo; later changes to the debug preferences or config do
     * not reach it.
     */
    private JsonObject cachedPayInfo = null;

    /**
     * Hook that does nothing by default; subclasses start the channel payment here and later
     * report via reportPayResult. isStopDispatch comes from the request flag of the same name.
     */
    protected void onPayParamsReady(PayParams payParams, boolean isStopDispatch) {
    }

    /**
     * The "payInfo" key is left out entirely when payInfo is null rather than sent as null.
     */
    protected void reportDynamicPayInfoResult(int code, String msg, JsonObject payInfo) {
        JsonObject data = new JsonObject();
        data.set("code", code);
        data.set("msg", msg);
        if (payInfo != null) {
            data.set("payInfo", payInfo);
        }
        NorroViaManager.JsonRpcCall("/c/getDynamicPayInfoResult", data);
    }

    public enum ReportType {
        requestPay, success, failed, cancel
    }

    /**
     * Returns the product table keyed by payId, from the channel JSON if usable, else from the
     * shared base table, then optionally rewritten for debug pricing; the result may be null when
     * neither source yields a table.
     */
    public static JsonObject buildPayInfo(String payInfoJson) {
        JsonObject baseDataObject = null;
        if (!TextUtils.isEmpty(payInfoJson)) {
            baseDataObject = ULTool.getCopObject(payInfoJson, null);
        }
        //要是存在则读取
        if (baseDataObject == null || baseDataObject.names().size() < 1 || "0".equals(baseDataObject.names().get(0))) {
            // Reached when the channel JSON is empty, did not give an object, has no keys, or its
            // first key is "0", e.g. {"0":{...}} falls back to the base table.
            baseDataObject = null;
            JsonValue baseInfo = getBasePayInfo();
            if (baseInfo != null) {
                // Copied by re-parsing so the removals below do not alter the cached basePayInfo.
                baseDataObject = JsonObject.readFrom(baseInfo.toString());
                // Removal is deferred until after the loop so the object is not modified while it
                // is being iterated.
                List<String> removeKeys = new ArrayList<>();
                for (JsonObject.Member member : baseDataObject) {
                    // asObject throws if an entry is not a JSON object, so every base entry must
                    // be an object.
                    JsonObject itemInfo = member.getValue().asObject();
                    // Entries whose payPolicy is "2" are dropped from the fallback table only; a
                    // usable channel table keeps them.
                    if ("2".equals(ULTool.getStringOr(itemInfo, "payPolicy", ""))) {
                        removeKeys.add(member.getName());
                    }
                }
                for (String key : removeKeys) {
                    baseDataObject.remove(key);
                }
            }
        }
        // Debug pricing is active only while the stored price is above 0 and a table exists.
        final int debugPrice = SharedPrefs.getInstance().getInt(NorroVia.getApplication(), "ul_mc_config", "debugPayPrice", 0);
        final String debugPayCode = SharedPrefs.getInstance().getString(NorroVia.getApplication(), "ul_mc_config", "debugPayCode", "");
        if (debugPrice > 0 && baseDataObject != null) {
            // Each entry is rewritten: price set to the debug price, payCode replaced only when
            // the entry has one and a debug code is set, proName suffixed. Example: debug price 1
            // turns {price:"600", proName:"Gems"} into {price:"1", proName:"Gems(测)"}.
            JsonObject debugBaseDataObject = new JsonObject();
            for (JsonObject.Member child : JsonObject.readFrom(baseDataObject.toString())) {
                String mapKey = child.getName();
                JsonObject itemDetail = ULTool.toJsonObject(child.getValue(), new JsonObject());
                itemDetail.set("price", String.valueOf(debugPrice));
                String payCode = ULTool.getStringOr(itemDetail, "payCode", "");
                if (!TextUtils.isEmpty(payCode) && !TextUtils.isEmpty(debugPayCode)) {
                    itemDetail.set("payCode", debugPayCode);
                }
                String proName = ULTool.getStringOr(itemDetail, "proName", "");
                if (!TextUtils.isEmpty(proName)) {
                    itemDetail.set("proName", proName + "(测)");
                }
                debugBaseDataObject.set(mapKey, itemDetail);
            }
            baseDataObject = debugBaseDataObject;
        }
        return baseDataObject;
    }

    /**
     * If the config has no such object the field stays null and the lookup is repeated on every
     * call.
     */
    public static JsonObject getBasePayInfo() {
        if (basePayInfo == null) {
            basePayInfo = ULTool.getCopObject("o_sdk_common_base_pay_info", null);
        }
        return basePayInfo;
    }

    /**
     * Returns 1 when the key has no entry or the entry has no payPolicy field.
     */
    public static int getPayPolicy(String key) {
        JsonObject payItem = ULTool.getObjectOr(getBasePayInfo(), key, null);
        if (payItem == null) {
            return 1;
        }
        return ULTool.getIntOr(payItem, "payPolicy", 1);
    }

    public abstract String getPayInfoJson();

    public abstract PriorityLevel getPriorityLevel();

    /**
     * If buildPayInfo returns null the cache stays null and the build is retried on the next call.
     */
    public JsonObject getPayInfo() {
        if (cachedPayInfo == null) {
            cachedPayInfo = buildPayInfo(getPayInfoJson());
        }
        return cachedPayInfo;
    }

    /**
     * Must run before any result is reported, since the three message fields are null until set
     * here; each string falls back to the literal passed in when the resource is not found.
     */
    public static void loadPayMessages() {
        loadPayPriorities();
        paymentSucceededMsg = StringResUtil.getString(NorroViaManager.getActivity(), "ul_pay_common_payment_succeeded", "支付成功");
        paymentFailedMsg = StringResUtil.getString(NorroViaManager.getActivity(), "ul_pay_common_payment_failed", "支付失败");
        paymentCancelledMsg = StringResUtil.getString(NorroViaManager.getActivity(), "ul_pay_common_payment_cancelled", "支付取消");
    }

    /**
     * Callbacks are created before registration so payOpenListener and exitGameListener exist
     * before any prepare event can arm them. getPriorityLevel is called during construction,
     * before subclass field initializers run, so it must not depend on subclass instance state.
     */
    public ULModuleBaseSdk() {
        super();
        initPayListeners();
        registerEventListeners();
    }

    /**
     * Package-private so onPrepareOpenPay and onPrepareExitGame can re-arm the same callback
     * object each time.
     */
    EventData.EventCallback payOpenListener = null;
    EventData.EventCallback exitGameListener = null;

    private void initPayListeners() {
        // The runtime subclass's simple name, so each channel reports under its own class name.
        final String channelName = this.getClass().getSimpleName();
        payOpenListener =
                new EventData.EventCallback() {
                    @Override
                    public void onEvent(EventData event) {
                        // Stops propagation so lower-priority modules armed for the same event do
                        // not also start a payment.
                        event.stopPropagation();
                        JsonValue payInfoInput = (JsonValue) event.data;
                        JsonObject data = new JsonObject();
                        data.set("channelName", channelName);
                        data.set("reportType", ReportType.requestPay.name());
                        // A request without orderId gets a generated one written back into
                        // payObject, so the report here, handlePayOrder and any later re-post of
                        // the same object share one id.
                        JsonObject payObject = ULTool.toJsonObject(payInfoInput, null);
                        String sdkOrderId = ULTool.getStringOr(payObject, "orderId", null);
                        if (TextUtils.isEmpty(sdkOrderId)) {
                            sdkOrderId = generateOrderId(payObject);
                            payObject.set("orderId", sdkOrderId);
                        }
                        data.set("sdkOrderId", sdkOrderId);
                        // The requestPay report has no price key, so reportAccountTask sends an
                        // empty price for it.
                        reportAccountTask(payObject, data);
                        handlePayOrder(payObject);
                    }
                };
        exitGameListener =
                new EventData.EventCallback() {
                    @Override
                    public void onEvent(EventData event) {
                        event.stopPropagation();
                        onExitGame((JsonValue) event.data);
                    }
                };
    }

    /**
     * Config value -1 (the default) means unlimited, 0 blocks every login, a positive value caps
     * logins per calendar day. Example: cap 3 and a stored count of 3 dated today gives false; the
     * same count dated an earlier day gives true, because recordLoginCount resets it.
     */
    public static boolean isLoginAllowed() {
        int loginMaxCount = ULTool.getCopInt("i_sdk_common_login_max_count", -1);
        if (loginMaxCount == 0) {
            return false;
        }
        if (loginMaxCount > 0) {//有限制登录次数
            long lastDayFirstLoginTime = SharedPrefs.getInstance().getLong(NorroViaManager.getActivity(), LOGIN_LIMIT_PREF, LAST_DAY_FIRST_LOGIN_TIME_KEY, 0L);
            int loginCount = SharedPrefs.getInstance().getInt(NorroViaManager.getActivity(), LOGIN_LIMIT_PREF, LOGIN_COUNT_KEY, 0);
            // Dates are compared by year, month and day of year; a stored time of 0 lands on the
            // epoch day and so never matches today.
            Calendar cal1 = Calendar.getInstance();
            int day1 = cal1.get(Calendar.DAY_OF_YEAR);
            int month1 = cal1.get(Calendar.MONTH);
            int year1 = cal1.get(Calendar.YEAR);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(lastDayFirstLoginTime);
            int day2 = cal2.get(Calendar.DAY_OF_YEAR);
            int month2 = cal2.get(Calendar.MONTH);
            int year2 = cal2.get(Calendar.YEAR);
            if (year1 == year2 && month1 == month2 && day1 == day2) {
                if (loginCount >= loginMaxCount) {
                    Logger.log(String.format("登录次数已达限制:loginCount=%d,loginMaxCount=%d", loginCount, loginMaxCount));
                    return false;
                }
            }
        }
        return true;
    }

    @Deprecated
    public static boolean isForceLoginRequired() {
        // Force login defaults to on (1) and also requires that a login is still allowed today.
        return ULTool.getCopInt("i_sdk_common_force_login", 1) == 1 && isLoginAllowed();
    }

    /**
     * The prepare listeners do not stop propagation, so every registered module arms its own
     * one-shot listener; the exit-without-third and app-store listeners use priority -1.
     */
    private void registerEventListeners() {
        EventBus.getInstance().addListener(
                "eventPrepareOpenPay", EventPriority.payPriority(getPriorityLevel()),
                new EventData.EventCallback() {
                    @Override
                    public void onEvent(EventData event) {
                        onPrepareOpenPay();
                    }
                });
        EventBus.getInstance().addListener(
                "eventPrepareExitGame", EventPriority.exitPriority(getPriorityLevel()),
                new EventData.EventCallback() {
                    @Override
                    public void onEvent(EventData event) {
                        onPrepareExitGame();
                    }
                });
        EventBus.getInstance().addListener(
                "eventExitGameWithoutThird", -1,
                new EventData.EventCallback() {
                    @Override
                    public void onEvent(EventData event) {
                        event.stopPropagation();
                        // Propagation is stopped so only one module shows the exit confirmation.
                        NorroViaManager.showExitConfirmDialog();
                    }
                });
        EventBus.getInstance().addListener(
                "eventOpenAppStore", -1,
                new EventData.EventCallback() {
                    @Override
                    public void onEvent(EventData event) {
                        // This listener does not stop propagation, so other listeners also receive
                        // the app-store request.
                        openAppStore((JsonValue) event.data);
                    }
                });
    }

    //region 支付相关

    void onPrepareOpenPay() {
        // Armed once per prepare event at the module's pay priority; reportPayResult re-posts
        // "eventOpenPay" on failure or cancel, so an armed listener can also receive such a retry.
        EventBus.getInstance().addListenerOnce(
                "eventOpenPay", EventPriority.payPriority(getPriorityLevel()),
                payOpenListener
        );
    }

    /**
     * SDK 生成的随机订单号
     */
    protected String generateOrderId(JsonObject payInfo) {
        // Format is project id, channel id, current millis and the first 8 hex characters of an
        // MD5 over the request's text plus the user id, e.g. "P_C_<millis>_<8 hex>"; missing
        // config ids become "0".
        return String.format(
                "%s_%s_%s_%s",
                ULTool.getCopString("s_prj_id", "0"),
                ULTool.getCopString("cop_channel_id", "0"),
                String.valueOf(System.currentTimeMillis()),
                ULTool.md5Lower(payInfo + ULUserId.get(NorroVia.getApplication())).substring(0, 8)
        );
    }

    /**
     * 收到准备退出游戏事件后注册退出游戏回调
     */
    void onPrepareExitGame() {
        // Same one-shot pattern as onPrepareOpenPay, at the module's exit priority.
        EventBus.getInstance().addListenerOnce(
                "eventExitGame", EventPriority.exitPriority(getPriorityLevel()),
                exitGameListener
        );
    }

    /**
     * The subclass is told the outcome before anything is posted; a cancel does nothing beyond
     * that notification.
     */
    protected void handleExitAction(ExitAction action, JsonValue params) {
        onExitResult(action);
        if (action == ExitAction.exitConfirm) {
            // post returning false means no listener handled eventExitGame, so the game is
            // closed here directly.
            if (!EventBus.getInstance().post("eventExitGame", params)) {// 发送退出游戏事件
                NorroViaManager.exitGame();// 直接退出
            }
        } else if (action == ExitAction.exitCancel) {
            //DO NOTHING
        }
    }

    /**
     * Set by loadPayMessages and shared by all modules; null until it runs.
     */
    private static String paymentSucceededMsg;
    private static String paymentFailedMsg;
    private static String paymentCancelledMsg;

    /**
     * 通知 SDK 支付状态改变
     */
    public abstract void onPayStatusChanged(PayResult status);

    /**
     * 上报支付结果并回传给游戏
     *
     * @param status         支付状态
     * @param payInfo        支付信息
     * @param userOrderId    渠道订单号（为 null 时不上报）
     * @param sdkOrderId     SDK 订单号（为 null 时不上报）
     * @param skipOpenPay    失败或取消时是否不回传结果
     */
    protected void reportPayResult(final PayResult status, final JsonObject payInfo, String userOrderId, String sdkOrderId, boolean skipOpenPay) {
        // Strips the "pay" prefix, giving "failed" or "cancel" for the other two values; only the
        // failure switch below uses it.
        String result = status.name().substring(3).toLowerCase();// paySuccess -> success

        // The subclass is notified before any report or callback to the game.
        onPayStatusChanged(status);

        String msg = "";
        String payId = ULTool.getStringOr(payInfo, "payId", "");
        String shopId = ULTool.getStringOr(payInfo, "shopId", null);
        String userData = ULTool.getStringOr(payInfo, "userData", "");
        JsonObject data = new JsonObject();
        if (userOrderId != null) {
            data.set("channelOrderId", userOrderId);
        }
        if (sdkOrderId != null) {
            data.set("sdkOrderId", sdkOrderId);
        }
        ReportType reportType;
        switch (status) {
            case paySuccess:
                reportType = ReportType.success;
                data.set("reportType", reportType.name());
                break;
            case payFailed:
                reportType = ReportType.failed;
                data.set("reportType", reportType.name());
                break;
            case payCancel:
                reportType = ReportType.cancel;
                data.set("reportType", reportType.name());
                break;
        }
        data.set("channelName", getClass().getSimpleName());
        // Price comes from this module's table by payId, not from payInfo, and is treated as
        // cents: "600" becomes 6.0 and is sent as "6.0". A missing entry gives "0"; a non-numeric
        // price makes parseFloat throw.
        String priceStr = ULTool.getStringOr(ULTool.getObjectOr(getPayInfo(), payId, null), "price", "0");
        float price = Float.parseFloat(priceStr) / 100;
        data.set("price", String.valueOf(price));
        reportAccountTask(payInfo, data);
        // On success the bus hears "eventPaySuccessfully" first, then the game gets code 1 with
        // the success message.
        if (status == PayResult.paySuccess) {
            EventBus.getInstance().post("eventPaySuccessfully", payInfo);
            JsonObject outParams = new JsonObject();
            outParams.add("code", 1);
            outParams.add("msg", paymentSucceededMsg);
            outParams.add("payId", payId);
            outParams.add("userData", userData);
            if (shopId != null) {
                outParams.add("shopId", shopId);
            }
            NorroViaManager.JsonRpcCall("/c/payResult", outParams);
        }
        if (status == PayResult.payFailed || status == PayResult.payCancel) {
            // With skipOpenPay nothing is sent back to the game for a failure or cancel.
            if(skipOpenPay){
                return;
            }
            // The same payInfo, still carrying its orderId, is offered again as an open-pay
            // request; if a listener takes it, the game gets no result yet.
            if (EventBus.getInstance().post("eventOpenPay", payInfo)) {
                return;
            }
            // Failure is reported to the game as -1, cancel as 0.
            int code = -2;
            switch (result) {
                case "failed":
                    code = -1;
                    msg = paymentFailedMsg;
                    break;
                case "cancel":
                    code = 0;
                    msg = paymentCancelledMsg;
                    break;
            }
            JsonObject outParams = new JsonObject();
            outParams.add("code", code);
            outParams.add("msg", msg);
            outParams.add("payId", payId);
            outParams.add("userData", userData);
            if (shopId != null) {
                outParams.add("shopId", shopId);
            }
            NorroViaManager.JsonRpcCall("/c/payResult", outParams);
        }
    }

    @Deprecated
    protected void reportPayResultSimple(final PayResult status, final JsonObject payInfo, boolean skipOpenPay) {
        // No channel order id is passed, so only the fields in payInfo identify the order.
        reportPayResultByChannelOrder(status, payInfo, null, skipOpenPay);
    }

    @Deprecated
    protected void reportPayResultByChannelOrder(final PayResult status, final JsonObject payInfo, String channelOrderId, boolean skipOpenPay) {
        // sdkOrderId is null here, so reportAccountTask falls back to payInfo's orderId.
        reportPayResult(status, payInfo, channelOrderId, null, skipOpenPay);
    }

    /**
     * 通知渠道退出操作结果
     */
    public abstract void onExitResult(ExitAction action);

    /**
     * 渠道退出游戏流程，结果交给 handleExitAction
     */
    public abstract void onExitGame(JsonValue params);

    //endregion

    //region 内部相关

    public enum PayResult {
        paySuccess, payFailed, payCancel
    }

    //endregion

    /**
     * 优先级等级
     */
    public enum PriorityLevel {
        levelOperator, levelThird
    }

    /**
     * 检查防沉迷
     */
    @Deprecated
    public boolean checkAntiAddiction(final Activity activity) {
        // Blocks start-up when force login applies and there is no network; the only button runs
        // the confirmed-exit path with null params.
        if (ULModuleBaseSdk.isForceLoginRequired() && !ULTool.isNetworkConnected(activity)) {
            DialogHelper.getInstance().showSingleButtonDialog(activity, "应国家防沉迷要求，游戏具有防沉迷功能，为使该功能正常运行，您须在游戏运行过程中保持网络通畅，请退出后打开网络再重启游戏。"
                    , "退出", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    ULModuleBaseSdk.this.handleExitAction(ExitAction.exitConfirm, null);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 登录弹窗提示框
     */
    @Deprecated
    public static void showForceLoginDialog(Activity activity, DialogInterface.OnClickListener
            confirmListener, DialogInterface.OnClickListener cancelListener) {
        // Strings are read from the given activity while the dialog is shown on the manager's
        // current activity.
        String title = activity.getString(ResourceUtil.getStringId(activity, "ul_common_dialog_title"));
        String message = activity.getString(ResourceUtil.getStringId(activity, "ul_channel_force_login_message"));
        String buttonConfirm = activity.getString(ResourceUtil.getStringId(activity, "ul_btn_confirm"));
        String buttonCancel = activity.getString(ResourceUtil.getStringId(activity, "ul_btn_exit"));
        ULTool.showTwoButtonDialog(NorroViaManager.getActivity(), title, message, buttonConfirm, buttonCancel, confirmListener,
                cancelListener);
    }

    public static void showForceLoginPrompt(final Activity activity, DialogHelper.DialogClickListener confirmListener,
                                            DialogHelper.DialogClickListener exitListener) {
        String message = activity.getString(ResourceUtil.getStringId(activity, "ul_channel_force_login_message"));
        String buttonConfirm = activity.getString(ResourceUtil.getStringId(activity, "ul_btn_confirm"));
        String buttonExit = activity.getString(ResourceUtil.getStringId(activity, "ul_btn_exit"));
        // Same message and buttons as showForceLoginDialog but without a title, shown on the given
        // activity.
        DialogHelper.getInstance().showTwoButtonDialog(activity, message, buttonConfirm, buttonExit, confirmListener, exitListener);
    }

    /**
     * 登录的时候记录loginCount
     */
    public static void recordLoginCount() {
        // Resets the count to 0 and stores now as the day's first login when the stored day is not
        // today, then increments and saves. Example: the first login of a day stores count 1; with
        // a cap of 3, isLoginAllowed refuses after the third.
        long lastDayFirstLoginTime = SharedPrefs.getInstance().getLong(NorroViaManager.getActivity(), LOGIN_LIMIT_PREF, LAST_DAY_FIRST_LOGIN_TIME_KEY, 0L);
        int loginCount = SharedPrefs.getInstance().getInt(NorroViaManager.getActivity(), LOGIN_LIMIT_PREF, LOGIN_COUNT_KEY, 0);
        Calendar cal1 = Calendar.getInstance();
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int month1 = cal1.get(Calendar.MONTH);
        int year1 = cal1.get(Calendar.YEAR);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(lastDayFirstLoginTime);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int month2 = cal2.get(Calendar.MONTH);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 == year2 && month1 == month2 && day1 == day2) {
        } else {//记录时间
            SharedPrefs.getInstance().putLong(NorroViaManager.getActivity(), LOGIN_LIMIT_PREF, LAST_DAY_FIRST_LOGIN_TIME_KEY, cal1.getTimeInMillis());
            loginCount = 0;
        }
        loginCount++;
        Logger.log("登录次数loginCount=" + loginCount);
        SharedPrefs.getInstance().putInt(NorroViaManager.getActivity(), LOGIN_LIMIT_PREF, LOGIN_COUNT_KEY, loginCount);
    }

    /**
     * 渠道账号SDK上报接口
     *
     * @param payInfo    商品的json数据信息
     * @param reportInfo 上报信息,
     *                   channelName：渠道名
     *                   price：String 金额
     *                   reportType：String 上报日志类型
     *                   channelOrderId:String 渠道方订单号，可能不一定有，有时也可以没有。
     */
    public void reportAccountTask(JsonObject payInfo, JsonObject reportInfo) {
        // Every field missing from either object becomes an empty string.
        String channelName = ULTool.getStringOr(reportInfo, "channelName", "");
        String price = ULTool.getStringOr(reportInfo, "price", "");
        String reportType = ULTool.getStringOr(reportInfo, "reportType", "");
        String channelOrderId = ULTool.getStringOr(reportInfo, "channelOrderId", "");
        String sdkOrderId = ULTool.getStringOr(reportInfo, "sdkOrderId", "");
        String payType = ULTool.getStringOr(payInfo, "payType", "");
        String payId = ULTool.getStringOr(payInfo, "payId", "");
        String orderId = ULTool.getStringOr(payInfo, "orderId", "");
        // Requests without an explicit SDK order id are reported under the order id carried in
        // payInfo.
        if (TextUtils.isEmpty(sdkOrderId)) {
            sdkOrderId = orderId;
        }
        // Listeners read the values by position, so the order of this array must stay fixed.
        EventBus.getInstance().post("eventULAccountTask",
                ULTool.nonNullArray(String.valueOf(2), channelName, payType, price, reportType, payId, channelOrderId, sdkOrderId)
        );
    }

    @Override
    public void handlePayOrder(JsonValue params) {
        PayParams payParams = new PayParams();
        final JsonObject payInfo = params.asObject();
        boolean isStopDispatch = ULTool.getBooleanOr(payInfo, "isStopDispatch", false);
        String payId = ULTool.getStringOr(payInfo, "payId", "");
        String shopId = ULTool.getStringOr(payInfo, "shopId", "");
        String orderId = ULTool.getStringOr(payInfo, "orderId", "");
        JsonObject dataObject = ULTool.getObjectOr(getPayInfo(), payId, null);
        // An unknown payId is reported as a failure, passing isStopDispatch as skipOpenPay so the
        // failure may be re-offered as an open-pay request, and the user sees a toast.
        if (dataObject == null) {
            reportPayResultSimple(PayResult.payFailed, payInfo, isStopDispatch);
            String errorMsg = NorroViaManager.getActivity().getString(ResourceUtil.getStringId(NorroViaManager.getActivity(), "ul_pay_common_product_info_not_exist"));
            ULTool.showToast(NorroViaManager.getActivity(), errorMsg);
            return;
        }
        // Price, name and code come from the pay table, never from the request.
        String price = ULTool.getStringOr(dataObject, "price", "0");
        String proName = ULTool.getStringOr(dataObject, "proName", "");
        String payCode = ULTool.getStringOr(dataObject, "payCode", "");
        payParams.setPayId(payId);
        payParams.setShopId(shopId);
        payParams.setPrice(price);
        payParams.setProName(proName);
        payParams.setPayCode(payCode);
        payParams.setOrderId(orderId);
        payParams.setRawRequest(params);
        onPayParamsReady(payParams, isStopDispatch);
    }

    public enum ExitAction {
        exitConfirm, exitCancel
    }

    protected void reportOpenAppStoreResult(int code, String msg) {
        JsonObject data = new JsonObject();
        data.set("code", code);
        data.set("msg", msg);
        NorroViaManager.JsonRpcCall("/c/openAppStoreResult", data);
    }

    protected void openAppStore(JsonValue objData) {
        Logger.log(getClass().getSimpleName(), "openAppStore:" + objData);
        // Game-center and app-market package names come from the base channel info and may be
        // absent.
        String gamecenterName = ULTool.getStringOr(NorroViaManager.baseChannelInfo, "game_center", null);
        String appstoreName = ULTool.getStringOr(NorroViaManager.baseChannelInfo, "app_market", null);

        JsonObject materialInfo = ULTool.toJsonObject(objData, null);
        String userData = ULTool.getStringOr(materialInfo, "userData", null);
        String packageId = ULTool.getStringOr(materialInfo, "id", "");
        // With no id in the request the app's own package is opened.
        if (TextUtils.isEmpty(packageId)) {
            packageId = ULTool.getPackageNameFromInfo(NorroVia.getApplication());
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("market://details?id=" + packageId);
        intent.setData(content_url);
        // Required because the activity is started from the application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        JsonObject outData = new JsonObject();
        outData.set("userData", userData);
        String msg = "未安装可用应用市场";

        // Tries the game-center package first, then the app-market package, when either is
        // configured; code 0 means neither resolves.
        if (!TextUtils.isEmpty(gamecenterName) || !TextUtils.isEmpty(appstoreName)) {
            intent.setPackage(gamecenterName);
            if (TextUtils.isEmpty(gamecenterName) || intent.resolveActivity(NorroVia.getApplication().getPackageManager()) == null) {
                intent.setPackage(appstoreName);
                if (TextUtils.isEmpty(appstoreName) || intent.resolveActivity(NorroVia.getApplication().getPackageManager()) == null) {
                    outData.set("code", 0);
                    msg = "打开渠道应用市场应用详情页失败";
                } else {
                    NorroVia.getApplication().startActivity(intent);
                    outData.set("code", 1);
                    msg = "打开应用市场应用详情页";
                }
            } else {
                NorroVia.getApplication().startActivity(intent);
                outData.set("code", 1);
                msg = "打开游戏中心应用详情页";
            }
        } else if (intent.resolveActivity(NorroVia.getApplication().getPackageManager()) != null) {
            NorroVia.getApplication().startActivity(intent);
            outData.set("code", 1);
            msg = "打开自选应用市场应用详情页";
        } else {
            ULTool.showToast(NorroViaManager.getActivity(), msg);
            outData.set("code", 0);
        }
        // The same result goes both to bus listeners and to the "/c/openAppStoreResult" call.
        outData.set("msg", msg);
        EventBus.getInstance().post("eventOpenAppStoreCallback", outData);
        NorroViaManager.JsonRpcCall("/c/openAppStoreResult", outData);
    }
}
