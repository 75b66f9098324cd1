package cn.norrovia.module.sdk;

import android.app.Activity;
import android.app.Application;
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
    private Activity splashActivity;

    public ULStubAdvSplash(String param) {
        super(param, AdvManager.AdvModuleType.splash.name());
        NorroVia.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof ULSplashActivity) {
                    splashActivity = activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == splashActivity) {
                    splashActivity = null;
                }
            }
        });
    }

    @Override
    protected Activity getHost() {
        return splashActivity;
    }

    @Override
    public void doShow(JsonObject advInfo) {
        if (splashActivity == null) {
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
