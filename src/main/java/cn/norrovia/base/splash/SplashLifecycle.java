/*
 * Callback contract for ad objects that follow the splash page. Each method matches one splash
 * lifecycle step, touch event or activity result that ULSplashActivity posts as an eventOnSplash*
 * bus event.
 */
package cn.norrovia.base.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 开屏页生命周期：实现此接口的广告对象收到开屏页的各生命周期事件（eventOnSplash*）。
 */
public interface SplashLifecycle {

    void onSplashCreate(Bundle savedInstanceState);

    void onSplashStart();

    void onSplashResume();

    void onSplashPause();

    void onSplashStop();

    void onSplashRestart();

    void onSplashDestroy();

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);

    void onSplashTouchEvent(MotionEvent event);
}
