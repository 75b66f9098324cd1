/*
 * Launch activity that forwards its lifecycle steps, activity results and touch events on the
 * EventBus, and opens the built-in splash slot in onCreate. It moves on to the game activity named
 * by s_sdk_game_activity through closeSplash. This happens right away when no splash ad started,
 * or later when closeSplash is called again. The static splashActivity reference makes sure that
 * hand-off happens only once.
 */
package cn.norrovia.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.base.Logger;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.AdvManager;
import cn.norrovia.base.adv.AdvSlot;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import sdk.event.bus.EventBus;

/**
 * 启动页：把自身生命周期以 eventOnSplash* 事件分发给开屏广告对象，打开内置开屏广告位，
 * 广告结束（或无广告可展示）时 closeSplash 进入配置 s_sdk_game_activity 指定的游戏页面。
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";
    /**
     * 内置开屏广告位id，AdvManager 不为它回调结果；广告位不存在时 AdvManager 直接 closeSplash
     */
    public static final String SPLASH_ADV_ID = "splash";
    /**
     * 当前的启动页，closeSplash 后为空，所以只有第一次调用生效
     */
    private static Activity splashActivity;

    /**
     * 关闭启动页并打开游戏页面
     */
    public static void closeSplash() {
        // Read and cleared before the game page is started, so a second call, whether from
        // AdvManager or onCreate, returns early.
        Activity activity = splashActivity;
        if (activity == null) {
            return;
        }
        splashActivity = null;
        String gameActivity = ULTool.getStringOr(ULConfig.getConfigJson(), "s_sdk_game_activity", "");
        Logger.debug(TAG, "closeSplash:" + gameActivity);
        Intent intent = new Intent();
        intent.setClassName(activity, gameActivity);
        activity.startActivity(intent);
        // finish runs after startActivity, so the splash page closes only once the game page has
        // been launched.
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before openAdv because AdvManager may call closeSplash during that call when the
        // slot is missing, and closeSplash needs this reference.
        splashActivity = this;
        EventBus.getInstance().post("eventOnSplashCreate", savedInstanceState);
        JsonObject data = new JsonObject();
        data.set("advId", SPLASH_ADV_ID);
        AdvManager.openAdv(data);
        // 开屏广告位的失败结果不回调，广告位没有保留请求即表示没有广告在展示
        AdvSlot slot = AdvManager.slotMap.get(SPLASH_ADV_ID);
        // A null slot or no stored request means no splash ad started. Failures for this slot are
        // not reported back, so this check is how the page moves on without waiting.
        if (slot == null || slot.getCurrentRequest() == null) {
            closeSplash();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getInstance().post("eventOnSplashStart", null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EventBus.getInstance().post("eventOnSplashRestart", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().post("eventOnSplashResume", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().post("eventOnSplashPause", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getInstance().post("eventOnSplashStop", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, so a newer splash page is not
        // forgotten.
        if (splashActivity == this) {
            splashActivity = null;
        }
        // releaseSplash is called on every destroy, whether or not an ad was shown.
        AdvManager.releaseSplash(SPLASH_ADV_ID);
        EventBus.getInstance().post("eventOnSplashDestroy", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Packs the three result values into one Bundle under requestCode, resultCode and intent,
        // because the event carries a single data object.
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        bundle.putParcelable("intent", data);
        EventBus.getInstance().post("eventOnSplashActivityResult", bundle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Posted before normal dispatch, and super's result is returned unchanged, so listeners
        // see touches but cannot consume them.
        EventBus.getInstance().post("eventOnSplashDispatchTouchEvent", ev);
        return super.dispatchTouchEvent(ev);
    }
}
