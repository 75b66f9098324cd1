package cn.norrovia.base.adv;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 原生插屏广告视图：交给 ULAdvNativeInterActivity.addPendingView，并以 hashCode 作为 "hash" 参数启动该页面。
 */
public interface NativeInterAdvView {

    /**
     * @return 要展示的广告视图，尚未添加到任何父布局
     */
    ViewGroup getAdView();

    /**
     * 视图已添加到原生插屏页面
     */
    void onAdShow(Activity activity);

    void onAdShowFailed(String msg);

    /**
     * 用户按返回键关闭了原生插屏页面
     */
    void onAdClose();
}
