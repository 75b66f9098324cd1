/*
 * Base class for a channel's ad object. It tracks a load state (3 idle or failed, 2 loading, 1
 * ready) and preloads with a per-id cooldown and a growing retry delay. It also turns show, click
 * and close callbacks into slot callbacks, EventBus posts, and AdvManager counts and reports. The
 * four-argument constructor subscribes to EventBus events and application activity callbacks; the
 * retry timer runs only while the activity from NorroViaManager is in the foreground. A show runs
 * showAd, then requestBranch, then doShow when the state is 1, and onShow, onClick and onClosed
 * feed results back.
 */
package cn.norrovia.base.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.norrovia.base.BaseChannelSdk;
import cn.norrovia.base.Logger;
import cn.norrovia.base.NorroVia;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.splash.SplashLifecycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;

import sdk.event.bus.EventBus;

/*
 * 所有渠道广告实现的基类
 */
public abstract class ULAdvObjectBase extends BaseChannelSdk implements AdvLifecycle {
    /**
     * 广告状态
     */
    protected int loadState = 3;
    /**
     * Reason for the last load problem. Set by preLoad's checks and by onLoadFailed, and passed to
     * onShowFailed when showAd finds state 3.
     */
    public String failReason = "";
    /**
     * 激活渠道
     */
    protected boolean active;
    /**
     * 广告Id
     */
    protected String advId;
    /**
     * 广告类型
     */
    protected String advType;
    /**
     * 广告初始化状态
     */
    protected boolean initialized;
    /**
     * 广告显示状态
     */
    protected boolean showing;
    /**
     * 渠道
     */
    protected String channelNameOverride = "";
    /**
     * 广告类型
     */
    protected String typeNameOverride = "";
    /**
     * Set by the first onClick of a show so that later clicks in that show are ignored;
     * requestBranch clears it.
     */
    protected boolean clicked = false;
    /**
     * Read in onClosed: for video it decides between a show-success report and a show-failure
     * report. Cleared by requestBranch.
     */
    protected boolean rewarded = false;//奖励广告，用户是否获得奖励
    /**
     * Set in onShow for banners; while it stays 0, reportBannerHide sends nothing.
     */
    private long bannerShowTime;//横幅广告展示时间
    /**
     * 预加载失败间隔
     */
    private int reloadDelay = AdvManager.reloadTimeMs;
    /**
     * The single reload task; null means none is held. It can stay non-null but unposted while the
     * main activity is stopped, so that onMainResume can run it. Its wait, reloadDelay, starts at
     * AdvManager.reloadTimeMs.
     */
    private Runnable reloadTask;
    /**
     * Counts consecutive scheduled reloads since the last success; resetReloadDelay uses it to
     * stretch the delay.
     */
    private int retryCount = 0;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates this object.
     */
    protected Handler handler = new Handler();
    protected String advParam;
    /**
     * Optional receiver for notifyAdvError messages.
     */
    private ULAdvBase advBase;
    /**
     * Show parameters given to showAd. Reports and slot lookups read its advId and type keys.
     */
    private JsonObject advInfo;
    /***
     * 记录渠道广告加载时间，用于限制冷却时间内的重复加载
     */
    private HashMap<String, Number> lastLoadTimes = new HashMap<String, Number>();
    /**
     * 渠道加载成功标记
     */
    private boolean loaded = false;
    /**
     * 游戏主界面是否在前台
     */
    private boolean mainActive = false;
    /**
     * When onShow saw a video start. reportShowSuccess measures the view length from it; 0 means
     * no video has started.
     */
    private long videoStartTime = 0;
    /**
     * Registers, in order, splash forwarding (only for SplashLifecycle subclasses), the SDK-init
     * and version listeners, then activity callbacks. Each construction adds new listeners, and
     * this class never removes them.
     */
    public ULAdvObjectBase(String advParam, String advType, String advId) {
        this.advParam = advParam;
        this.advType = advType;
        this.advId = advId;
        bindSplashIfNeeded();
        listenInitSdk();
        listenSetVersion();
        registerActivityCallbacks(NorroVia.getApplication());
    }

    /**
     * Registers nothing: no EventBus listeners and no activity callbacks. mainActive therefore
     * stays false and scheduleReload never posts its task.
     */
    public ULAdvObjectBase() {
    }

    /**
     * The slot lookup tries advInfo's type before its advId. If no slot is found, nothing is
     * posted, counted or reported.
     */
    private void reportShowSuccess(JsonObject viewInfo) {
        String slotKey = ULTool.getStringOr(getAdvInfo(), "advId", "");
        String typeKey = ULTool.getStringOr(getAdvInfo(), "type", "");
        AdvSlot slot = AdvManager.slotMap.get(typeKey);
        if(slot==null){
            slot = AdvManager.slotMap.get(slotKey);
        }
        if(slot==null){
            return;
        }
        EventBus.getInstance().post("eventOnAdvReward", getAdvInfo());
        slot.onShowSuccess("展示广告成功",getAdvInfo());
        /**
         * 广告展示上报
         */
        String nativeTitle = ULTool.getStringOr(viewInfo, "title", "");
        // Titles are cut to their first six characters for the report.
        if (nativeTitle.length() > 6) {
            nativeTitle = nativeTitle.substring(0, 6);
        }
        JsonObject showReportData = new JsonObject();
        showReportData.set("channelName", getChannelName());
        showReportData.set("advType", getTypeName());
        showReportData.set("reportType", AdvManager.AdvReportType.success.name());
        showReportData.set("advParam", getAdvParam());
        showReportData.set("nativeTitle", nativeTitle);
        String type = getAdvType();
        if (AdvManager.AdvModuleType.video.name().equals(type)) {
            if (videoStartTime > 0) {
                long videoEndTime = System.currentTimeMillis();
                long showTime = (videoEndTime - videoStartTime) / 1000;
                // Only durations above 0 and below 43200 seconds (12 hours) are reported.
                if (showTime > 0 && showTime < 43200) {
                    showReportData.set("showTime", String.valueOf(showTime));
                }
                //判断用户是否风控
                if(!AdvManager.isRiskUser()){
                    int duration = ULTool.getCopInt("i_sdk_adv_video_adv_risk_action_duration",0);
                    int maxCount = ULTool.getCopInt("i_sdk_adv_video_adv_risk_action_max_count",0);
                    // Both config values default to 0, which turns the check off; the duration is
                    // compared in milliseconds. Example: duration 5000 and maxCount 3 mean that
                    // three videos closed within 5 s raise the shared AdvManager.riskCount to 3
                    // and save the risk status, after which preLoad refuses to load.
                    if(duration>0&&maxCount>0&&(videoEndTime-videoStartTime)<duration){
                        ++AdvManager.riskCount;
                        if(AdvManager.riskCount>=maxCount){
                            StatsLogger.getInstance().record(StatsLogger.getInstance().buildMessage(getTag(), "onAdvObjectLifeCycleSuccess", "hit risk"));
                            AdvManager.saveRiskStatus(true);
                        }
                    }
                }
            }
        }

        AdvManager.reportAccountAdv(getAdvInfo(),showReportData);
    }

    private void bindSplashIfNeeded() {
        if (!(this instanceof SplashLifecycle)) {
            return;
        }
        bindSplashEvents();
    }
    /**
     * 监听ULSdk及子渠道初始化
     */
    private void listenInitSdk() {
        EventBus.getInstance().addListener("eventOnInitSdkInMainActivity", -1, event -> onInitSdk());
    }

    private void bindSplashEvents() {
        // Each splash event goes to the matching SplashLifecycle method. Activity results arrive
        // as a Bundle with requestCode, resultCode and intent entries.
        final SplashLifecycle self = (SplashLifecycle) this;
        EventBus.getInstance().addListener("eventOnSplashCreate", -1, event -> self.onSplashCreate((Bundle) event.data));
        EventBus.getInstance().addListener("eventOnSplashStart", -1, event -> self.onSplashStart());
        EventBus.getInstance().addListener("eventOnSplashResume", -1, event -> self.onSplashResume());
        EventBus.getInstance().addListener("eventOnSplashPause", -1, event -> self.onSplashPause());
        EventBus.getInstance().addListener("eventOnSplashStop", -1, event -> self.onSplashStop());
        EventBus.getInstance().addListener("eventOnSplashRestart", -1, event -> self.onSplashRestart());
        EventBus.getInstance().addListener("eventOnSplashDestroy", -1, event -> self.onSplashDestroy());
        EventBus.getInstance().addListener("eventOnSplashActivityResult", -1, event -> {
            Bundle bundle = (Bundle) event.data;
            int requestCode = bundle.getInt("requestCode");
            int resultCode = bundle.getInt("resultCode");
            Intent data = bundle.getParcelable("intent");
            self.onSplashActivityResult(requestCode, resultCode, data);
        });
        EventBus.getInstance().addListener("eventOnSplashDispatchTouchEvent", -1, event -> self.onSplashTouchEvent((MotionEvent) event.data));
    }

    @Deprecated
    public void dispatchEvent(String event, String data) {
        EventBus.getInstance().post(event, data);
    }

    /**
     * 激活渠道广告回调
     */
    protected abstract void onActivate();

    /**
     * 监听版本设置事件
     */
    private void listenSetVersion() {
        EventBus.getInstance().addListener("eventSetVersion", -1, event -> onSetVersion());
    }

    /**
     * A success resets the delay to the base. Each other call makes it base times (retryCount +
     * 1), then increments retryCount. Example with a 10000 ms base: successive calls give 10 s, 20
     * s, 30 s until a load succeeds.
     */
    protected void resetReloadDelay(boolean reset) {
        if (reset) {
            retryCount = 0;
            reloadDelay = AdvManager.reloadTimeMs;
        } else {
            reloadDelay = AdvManager.reloadTimeMs + retryCount * AdvManager.reloadTimeMs;
            retryCount++;
        }
    }

    /**
     * Hook run on eventOnInitSdkInMainActivity; it does nothing by default.
     */
    protected void onInitSdk() {

    }

    public void setForeground(boolean enabled) {
        // Goes through setActive, so enabling also runs onActivate.
        setActive(enabled);
    }

    @Override
    public String getAdvConfig(String key) {
        return null;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onReset() {

    }

    protected void onSetVersion() {
        // Runs onActivate on every version event, whatever the active flag holds.
        onActivate();
    }

    @Override
    public String getAdvCache(String key) {
        return null;
    }

    @Override
    public void setActive(boolean active) {
        // Clearing the flag calls nothing; only true triggers onActivate.
        this.active = active;
        if (active) {
            onActivate();
        }
    }

    @Override
    public JsonObject handleResponse(JsonObject jsonObject) {
        return null;
    }

    public String getAdvId() {
        return advId == null ? "" : advId;
    }

    public void setAdvId(String id) {
        this.advId = id;
    }

    public String getAdvType() {
        return advType == null ? "" : advType;
    }

    public void setAdvType(String type) {
        this.advType = type;
    }

    /**
     * @return 类名
     */
    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * 渠道名称
     *
     * @return 渠道名称
     */
    public String getAdvName() {
        return getChannelSdkName();
    }

    /**
     * 广告加载状态
     *
     * @return 加载状态
     */
    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        // The retry delay resets on every success, even when the state is already 1. The slot
        // event goes out only when the state actually changes; direct writes to loadState, as in
        // preLoad's early returns, skip it.
        if (loadState == 1) {
            //广告加载成功，重置定时器时间
            resetReloadDelay(true);
        }
        if (this.loadState == loadState) {
            return;
        }
        this.loadState = loadState;
        AdvManager.dispatchSlotEvent(getAdvId());
    }

    public JsonObject getAdvInfo() {
        return advInfo;
    }

    public void setAdvInfo(JsonObject advInfo) {
        this.advInfo = advInfo;
    }

    /**
     * 广告是否已加载
     *
     * @return 是否已加载
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getChannelName() {
        // An override is used only when it is non-empty; otherwise the SDK's channel name is
        // returned.
        if (!"".equals(channelNameOverride) && this.channelNameOverride != null)
            return this.channelNameOverride;
        return getChannelSdkName();
    }

    public void setChannelName(String name) {
        channelNameOverride = name;
    }

    public String getTypeName() {
        // Falls back to advType, so reports carry the override only when one has been set.
        if (!"".equals(typeNameOverride) && this.typeNameOverride != null) {
            return this.typeNameOverride;
        }
        return getAdvType();
    }

    public void setTypeName(String name) {
        this.typeNameOverride = name;
    }

    /**
     * 广告是否正在展示
     */
    public boolean isShowing() {
        return this.showing;
    }

    public void setShowing(boolean status) {
        this.showing = status;
    }
    /******************** 广告上报 start ************************/
    /**
     * 广告事件上报
     *
     * @param type
     */
    @Deprecated
    public void dispatchAdvEvent(JsonObject adv, String type) {
        // A true isStopDispatch flag in the given JSON suppresses the report.
        if(ULTool.getBooleanOr(adv,"isStopDispatch",false)){
            return;
        }
        AdvManager.reportAdvFailedOnObject(getAdvId(), type, adv);
    }

    /**
     * 广告加载
     */
    protected abstract void doLoad();

    public String getAdvParam() {
        return this.advParam == null ? "" : advParam;
    }

    public void setAdvParam(String advParam) {
        this.advParam = advParam;
    }

    /**
     * 广告加载请求上报
     */
    public void reportLoadRequest() {
        String type = getAdvType();
        String parms = getAdvParam();
        String channelName = getChannelName();
        String channelTypeName = getTypeName();
        if (channelTypeName != null && !"".equals(channelTypeName)) {
            type = channelTypeName;
        }
        JsonObject showReportData = new JsonObject();
        showReportData.set("channelName", channelName);
        showReportData.set("advType", type);
        showReportData.set("reportType", AdvManager.AdvReportType.loadAdvRequest.name());
        showReportData.set("advParam", parms);
        // Load reports carry no advInfo, only the channel fields.
        AdvManager.reportAccountAdv(null, showReportData);
    }

    /**
     * 广告加载成功上报
     */
    public void onLoadSuccess() {
        String type = getAdvType();
        String parms = getAdvParam();
        String channelName = getChannelName();
        String channelTypeName = getTypeName();
        if (channelTypeName != null && !"".equals(channelTypeName)) {
            type = channelTypeName;
        }
        JsonObject successReportData = new JsonObject();
        successReportData.set("channelName", channelName);
        successReportData.set("advType", type);
        successReportData.set("reportType", AdvManager.AdvReportType.loadAdvSuccess.name());
        successReportData.set("advParam", parms);
        AdvManager.reportAccountAdv(null, successReportData);
    }

    /**
     * 广告加载失败上报
     *
     * @param reason
     */
    public void onLoadFailed(String reason) {
        // Stores the reason for showAd's state-3 path and counts a failure for this id. It changes
        // neither loadState nor the reload timer.
        this.failReason = reason;
        AdvManager.countFailure(getAdvId());
        String type = getAdvType();
        String parms = getAdvParam();
        String channelName = getChannelName();
        String channelTypeName = getTypeName();
        if (channelTypeName != null && !"".equals(channelTypeName)) {
            type = channelTypeName;
        }
        JsonObject failReportData = new JsonObject();
        failReportData.set("channelName", channelName);
        failReportData.set("advType", type);
        failReportData.set("reportType", AdvManager.AdvReportType.loadAdvFailed.name());
        failReportData.set("advParam", parms);
        failReportData.set("failReason", reason);
        AdvManager.reportAccountAdv(null, failReportData);
    }

    /**
     * 广告触发失败上报
     *
     * @param failReason
     */
    public void onShowFailed(String failReason) {
        // Order: notify advBase, clear the showing flag, resume sound, then report unless advInfo
        // sets isStopDispatch.
        notifyAdvError(failReason);
        setShowing(false);
        AdvManager.resumeSound();
        if(ULTool.getBooleanOr(getAdvInfo(),"isStopDispatch",false)){
            return;
        }
        /** 展示广告失败上报 */
        reportShowFail(failReason);
    }

    public void reportShowFail(String failReason) {
        // Same slot lookup as the success path. Without a slot there is no slot callback, no fc
        // count and no report.
        String slotKey = ULTool.getStringOr(getAdvInfo(), "advId", "");
        String typeKey = ULTool.getStringOr(getAdvInfo(), "type", "");
        AdvSlot slot = AdvManager.slotMap.get(typeKey);
        if (slot == null) {
            slot = AdvManager.slotMap.get(slotKey);
        }
        if (slot == null) {
            return;
        }
        slot.onShowError(getAdvInfo());
        AdvManager.countAdvEvent(this.advId, AdvManager.AdvActionType.fc.name());
        String type = getAdvType();
        String channelTypeName = getTypeName();
        if (channelTypeName != null && !"".equals(channelTypeName)) {
            type = channelTypeName;
        }
        String channelName = getChannelName();
        String parms = getAdvParam();
        JsonObject failReportData = new JsonObject();
        failReportData.set("channelName", channelName);
        failReportData.set("advType", type);
        failReportData.set("reportType", AdvManager.AdvReportType.failed.name());
        failReportData.set("failReason", failReason);
        failReportData.set("advParam", parms);
        AdvManager.reportAccountAdv(getAdvInfo(), failReportData);
    }

    /**
     * 标记用户获得奖励
     */
    public void markRewarded() {
        this.rewarded = true;
    }

    /**
     * Has the same effect as markRewarded.
     */
    public void markRewardedByVideo() {
        this.rewarded = true;
    }

    /**
     * 视频广告播放完成上报
     */
    public void reportPlayCompletion() {
        String type = getAdvType();

        // Only video ads report playback. getAdvType never returns null, so calling equals on it
        // is safe from null.
        if (!type.equals(AdvManager.AdvModuleType.video.name())) {
            return;
        }
        String parms = getAdvParam();
        String channelName = getChannelName();
        JsonObject playReportData = new JsonObject();
        playReportData.set("channelName", channelName);
        // advType here is the raw type, not the type-name override used by the other reports.
        playReportData.set("advType", getAdvType());
        playReportData.set("reportType", AdvManager.AdvReportType.playCompletion.name());
        playReportData.set("advParam", parms);
        AdvManager.reportAccountAdv(getAdvInfo(), playReportData);
    }

    /**
     * 视频广告开始播放上报
     */
    public void reportPlayStart() {
        String type = getAdvType();

        if (!type.equals(AdvManager.AdvModuleType.video.name())) {
            return;
        }
        String parms = getAdvParam();
        String channelName = getChannelName();
        JsonObject playReportData = new JsonObject();
        playReportData.set("channelName", channelName);
        playReportData.set("advType", getAdvType());
        playReportData.set("reportType", AdvManager.AdvReportType.playStart.name());
        playReportData.set("advParam", parms);
        AdvManager.reportAccountAdv(getAdvInfo(), playReportData);
    }

    public void setAdvBase(ULAdvBase advBase) {
        this.advBase = advBase;
    }

    public void notifyAdvError(String message) {
        // Without an advBase the message is dropped.
        if (advBase != null) {
            advBase.onAdvLoaded(message);
        }
    }

    public void preLoad() {
        // A load already in progress (state 2) is not restarted.
        if (getLoadState() == 2) {
            return;
        }
        // The early exits set state 3 directly, so no slot event fires and no reload is scheduled.
        if (TextUtils.isEmpty(getAdvParam())) {
            Logger.debug(getTag(), "preLoadAdv:arg is empty");
            this.failReason = "arg is empty";
            this.loadState = 3;
            return;
        }
        boolean signOK = ULTool.isAllowed(NorroVia.getApplication());
        boolean advBlackListUser = AdvManager.isBlackListed();
        boolean advRiskUser = AdvManager.isRiskUser();
        //签名、黑名单或风控用户直接置为加载失败
        if (!signOK || advBlackListUser || advRiskUser) {
            failReason = String.format("invalid sign or ad risk user:validSign=%s,advBlackListUser=%s,advRiskUser=%s",
            signOK,advBlackListUser,advRiskUser);
            Logger.debug(getTag(), "preLoadAdv:check error");
            this.loadState = 3;
            return;
        }

        String moduleName = this.getClass().getSimpleName();
        failReason = "";
        // State 2 is set and the request is reported before the cooldown check, so a load blocked
        // by the cooldown still counts as a request.
        setLoadState(2);
        reportLoadRequest();
        StatsLogger.getInstance().record(StatsLogger.getInstance().buildMessage(moduleName, "preLoadAdv", getAdvParam()));

        //检查广告是否频繁加载
        if (AdvManager.rcdMap.get(getAdvId()) != null) {
            Number rcd = AdvManager.rcdMap.get(getAdvId());
            Number lastLoadAt = lastLoadTimes.get(getAdvId());
            long currentLoadTime = System.currentTimeMillis();
            // rcdMap holds a cooldown in milliseconds per ad id, and lastLoadTimes keeps this
            // object's last real load per id. Example: a 30000 cooldown and a load 10 s ago mean
            // the call is in cooldown, so the state returns to 3 and a reload is scheduled. The
            // time is stored only when a load passes the check, and only for ids that have a
            // cooldown.
            if (lastLoadAt != null && currentLoadTime - lastLoadAt.longValue() < rcd.longValue()) {
                Logger.debug(moduleName, "模块[" + moduleName + "]in cd");
                //在cd中,广告重置成初始状态
                setLoadState(3);
                //加载失败定时重新加载广告
                scheduleReload();
                return;
            }
            //将此次触发广告时间，存入表
            lastLoadTimes.put(getAdvId(), currentLoadTime);
        }
        // Reached only when every check has passed and the state is 2.
        doLoad();
    }

    public void scheduleReload() {
        // The delay grows on every call, even when the task ends up not being posted.
        resetReloadDelay(false);
        // One task is reused. It clears the field before loading, so a later call builds a fresh
        // one.
        if (reloadTask == null) {
            reloadTask = new Runnable() {
                @Override
                public void run() {
                    ULAdvObjectBase.this.reloadTask = null;
                    preLoad();
                }
            };
        }
        // While the main activity is in the background, the task is kept but not posted;
        // onMainResume runs it at once.
        if (!mainActive) {
            Logger.debug(getTag(), "reLoadAdv:主界面不在前台，暂停加载");
            return;
        }
        handler.postDelayed(reloadTask, reloadDelay);
    }
    /******************** 广告上报 end ************************/

    /**
     * 某个广告展示广告
     *
     * @param extendObj 广告自定义参数
     */
    public void showAd(JsonObject extendObj) {
        StatsLogger.getInstance().record(StatsLogger.getInstance().buildMessage(getTag(), "showAd", getAdvParam()));
        // Stored before requestBranch so that the branch report and any failure path see this
        // show's parameters.
        this.advInfo = extendObj;
        //基类统一上报展示广告
        requestBranch();
        //广告是否初始化
        if (!initialized) {
            Logger.debug(getTag(), "广告对象还未创建，初始化还未完成,无法展示广告");
            //防止请求不响应
            onShowFailed("adv not init");
            return;
        }
        // requestBranch has already set showing, so the failure paths rely on onShowFailed to
        // clear it. States other than 1, 2 and 3 do nothing here.
        switch (getLoadState()) {
            // With nothing loaded, the stored failReason is reported and a new load starts right
            // after.
            case 3: {
                Logger.debug(getTag(), "广告未加载就绪,直接跳过当前广告展示");
                //防止请求不响应
                onShowFailed(failReason);
                //保证当前广告可用
                preLoad();
                break;
            }
            case 2: {
                Logger.debug(getTag(), "广告加载中,直接跳过当前广告展示");
                //防止请求不响应
                onShowFailed("adv is loading");
                break;
            }
            case 1: {
                // doShow receives the advInfo stored above.
                doShow(getAdvInfo());
            }
        }
    }

    public void requestBranch() {
        // Each show starts with clean click and reward flags and is counted as rc for this id,
        // whether or not it later succeeds.
        clicked = false;
        rewarded = false;
        setShowing(true);
        //普通上报更新次数
        AdvManager.countAdvEvent(getAdvId(), AdvManager.AdvActionType.rc.name());
        String parms = getAdvParam();
        String channelName = getChannelName();
        String channelTypeName = getTypeName();
        JsonObject requestReportData = new JsonObject();
        requestReportData.set("channelName", channelName);
        // The request report uses the type name directly, with its fallback to advType.
        requestReportData.set("advType", channelTypeName);
        requestReportData.set("reportType", AdvManager.AdvReportType.branchAdvRequest.name());
        requestReportData.set("advParam", parms);
        AdvManager.reportAccountAdv(getAdvInfo(), requestReportData);
    }

    public void onClick(JsonObject viewInfo) {
        if (clicked) {
            return;
        }
        // Set before the slot lookup, so later clicks in this show are ignored even when no slot
        // is found.
        clicked = true;
        String slotKey = ULTool.getStringOr(getAdvInfo(), "advId", "");
        String typeKey = ULTool.getStringOr(getAdvInfo(), "type", "");
        AdvSlot slot = AdvManager.slotMap.get(typeKey);
        if(slot==null){
            slot = AdvManager.slotMap.get(slotKey);
        }
        if(slot==null){
            return;
        }
        EventBus.getInstance().post("eventOnAdvClick", getAdvInfo());
        slot.onClick("点击广告",getAdvInfo());
        AdvManager.countAdvEvent(getAdvId(), AdvManager.AdvActionType.cc.name());
        /**
         * 广告点击上报
         */
        String title = ULTool.getStringOr(viewInfo, "title", "");
        if (title.length() > 6) {
            title = title.substring(0, 6);
        }
        JsonObject clickReportData = new JsonObject();
        clickReportData.set("channelName", getChannelName());
        clickReportData.set("advType", getTypeName());
        clickReportData.set("reportType", AdvManager.AdvReportType.clicked.name());
        clickReportData.set("advParam", getAdvParam());
        clickReportData.set("nativeTitle", title);
        AdvManager.reportAccountAdv(getAdvInfo(), clickReportData);
    }

    private void onMainResume() {
        // A pending or held-back reload is cancelled and run at once instead of waiting out its
        // delay.
        mainActive = true;
        if (reloadTask != null) {
            handler.removeCallbacks(reloadTask);
            reloadTask = null;
            preLoad();
        }
    }

    private void onMainStop() {
        mainActive = false;
        // reloadTask stays set; that is how onMainResume knows a reload is owed.
        if (reloadTask != null) {
            Logger.info(getTag(), "onMainSleep:removeCallbacks");
            handler.removeCallbacks(reloadTask);
        }
    }

    private void registerActivityCallbacks(Application app) {
        // With no application, no callbacks are registered and reloads stay paused.
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    // Only the main activity, compared by identity with
                    // NorroViaManager.getActivity(), drives the reload timer.
                    if (activity == NorroViaManager.getActivity()) {
                        onMainResume();
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    if (activity == NorroViaManager.getActivity()) {
                        onMainStop();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            });
        }
    }

    public void reportBannerHide(JsonObject viewInfo) {
        String type = getAdvType();
        if (AdvManager.AdvModuleType.banner.name().equals(type)) {
            // 0 means onShow has never recorded a banner show.
            if (bannerShowTime == 0) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            long showTime = (currentTime - bannerShowTime) / 1000;
            // Durations are reported in seconds, above 0 and at most 43200.
            if (showTime > 0 && showTime <= 43200) {
                String nativeTitle = ULTool.getStringOr(viewInfo, "title", "");
                if (nativeTitle.length() > 6) {
                    nativeTitle = nativeTitle.substring(0, 6);
                }
                JsonObject hideReportData = new JsonObject();
                hideReportData.set("channelName", getChannelName());
                hideReportData.set("advType", getTypeName());
                hideReportData.set("reportType", AdvManager.AdvReportType.hide.name());
                hideReportData.set("advParam", getAdvParam());
                hideReportData.set("nativeTitle", nativeTitle);
                hideReportData.set("showTime", String.valueOf(showTime));
                AdvManager.reportAccountAdv(getAdvInfo(), hideReportData);
            }
        }
    }

    /**
     * 广告关闭回调
     * @param viewInfo
     */
    public void onClosed(final JsonObject viewInfo) {
        setShowing(false);
        AdvManager.resumeSound();
        // For video, rewarded picks the outcome: show success plus play completion, or a failure
        // with AdvManager.openFailMsg as both the reason and the report text.
        if (AdvManager.AdvModuleType.video.name().equals(getAdvType())){
            /**
             * 已获得奖励则上报展示成功与播放完成，否则上报展示失败
             */
            if (rewarded){
                reportShowSuccess(viewInfo);
                reportPlayCompletion();
            } else {
                String msg = AdvManager.openFailMsg;
                reportShowFailWithReason(msg,msg);
            }
        }
        String type = getAdvType();
        // lastCloseTime is stored per ad type and the hot-splash lock set in onShow is released,
        // both before the slot lookup and whatever it finds.
        AdvManager.lastCloseTime.put(type, System.currentTimeMillis());
        JsonObject hotObj = new JsonObject();
        hotObj.set("type", type);
        hotObj.set("locked", false);
        EventBus.getInstance().post("eventChangeHotSplashLock", hotObj);
        String slotKey = ULTool.getStringOr(getAdvInfo(), "advId", "");
        String typeKey = ULTool.getStringOr(getAdvInfo(), "type", "");
        AdvSlot slot = AdvManager.slotMap.get(typeKey);
        if(slot==null){
            slot = AdvManager.slotMap.get(slotKey);
        }
        if(slot==null){
            return;
        }
        // The banner hide report and the slot's onClose both need a slot; without one they are
        // skipped.
        reportBannerHide(viewInfo);
        slot.onClose(getAdvInfo());
    }

    public void onShow(JsonObject viewInfo) {
        setShowing(true);
        EventBus.getInstance().post("eventOnAdvShow", getAdvInfo());
        //普通上报更新次数
        AdvManager.countAdvEvent(getAdvId(), AdvManager.AdvActionType.sc.name());
        // The start times let reportBannerHide and reportShowSuccess work out how long the ad was
        // on screen.
        String type = getAdvType();
        if (AdvManager.AdvModuleType.banner.name().equals(type)) {
            bannerShowTime = System.currentTimeMillis();
        }
        if (AdvManager.AdvModuleType.video.name().equals(type)) {
            videoStartTime = System.currentTimeMillis();
        }
        JsonObject hotObj = new JsonObject();
        hotObj.set("type", type);
        hotObj.set("locked", true);
        EventBus.getInstance().post("eventChangeHotSplashLock", hotObj);
        // The video, inter and interVideo types pause sound; onClosed and onShowFailed resume it.
        if (AdvManager.AdvModuleType.video.name().equals(getAdvType())||
                AdvManager.AdvModuleType.inter.name().equals(getAdvType())||
                AdvManager.AdvModuleType.interVideo.name().equals(getAdvType())) {
            AdvManager.pauseSound();
        }
        // Video success waits for onClosed, where the reward decides it; other types succeed as
        // soon as they show.
        if(!AdvManager.AdvModuleType.video.name().equals(getAdvType())){
            reportShowSuccess(viewInfo);
        }
        reportPlayStart();
    }

    /**
     * Works like reportShowFail, except that the slot gets onShowFailed with reason while the
     * report carries failReason.
     */
    public void reportShowFailWithReason(String reason, String failReason) {
        String slotKey = ULTool.getStringOr(getAdvInfo(), "advId", "");
        String typeKey = ULTool.getStringOr(getAdvInfo(), "type", "");
        AdvSlot slot = AdvManager.slotMap.get(typeKey);
        if (slot == null) {
            slot = AdvManager.slotMap.get(slotKey);
        }
        if (slot == null) {
            return;
        }
        slot.onShowFailed(reason,getAdvInfo());
        AdvManager.countAdvEvent(this.advId, AdvManager.AdvActionType.fc.name());
        String type = getAdvType();
        String channelTypeName = getTypeName();
        if (channelTypeName != null && !"".equals(channelTypeName)) {
            type = channelTypeName;
        }
        String channelName = getChannelName();
        String parms = getAdvParam();
        JsonObject failReportData = new JsonObject();
        failReportData.set("channelName", channelName);
        failReportData.set("advType", type);
        failReportData.set("reportType", AdvManager.AdvReportType.failed.name());
        failReportData.set("failReason", failReason);
        failReportData.set("advParam", parms);
        AdvManager.reportAccountAdv(getAdvInfo(), failReportData);
    }
}
