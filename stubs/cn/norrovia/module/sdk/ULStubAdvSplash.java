package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.base.NorroVia;
import cn.norrovia.base.adv.AdvManager;
import cn.norrovia.base.splash.SplashLifecycle;
import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for an ad network's splash ad (see ULStubAdv and ULStubAdvObject): it shows over the
 * launcher ULSplashActivity while one lives, and ends the splash when it closes.
 */
public class ULStubAdvSplash extends ULStubAdvObject implements SplashLifecycle {
    public ULStubAdvSplash(String param) {
        super(param, AdvManager.AdvModuleType.splash.name());
    }

    /** The live launcher, tracked by NorroVia as the current activity, or null. */
    @Override
    protected Activity getHost() {
        Activity current = NorroVia.getCurrentActivity();
        return current instanceof ULSplashActivity && !current.isDestroyed() ? current : null;
    }

    @Override
    public void doShow(JsonObject advInfo) {
        if (getHost() == null) {
            onShowFailed(AdvManager.splashReleasedMsg);
            return;
        }
        super.doShow(advInfo);
    }

    @Override
    public void onClosed(JsonObject viewInfo) {
        super.onClosed(viewInfo);
        ULSplashActivity.closeSplash();
    }

    @Override
    public void onSplashCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSplashStart() {
    }

    @Override
    public void onSplashResume() {
    }

    @Override
    public void onSplashPause() {
    }

    @Override
    public void onSplashStop() {
    }

    @Override
    public void onSplashRestart() {
    }

    @Override
    public void onSplashDestroy() {
    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSplashTouchEvent(MotionEvent event) {
    }
}
