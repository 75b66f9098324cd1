/*
 * Application subclass that exposes NorroVia's application and current activity through static
 * getters. Android calls the constructor, then attachBaseContext, then onCreate. The constructor
 * starts statistics before any context exists, attachBaseContext gives the base context to
 * initSdk, and onCreate passes the application to NorroVia.init.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Forwards each application lifecycle callback to NorroVia.
 */
public final class ULApplication extends ULBaseApplication {

    private static final String TAG = "ULApplication";

    public static Application getSdkApplication() {
        return NorroVia.getApplication();
    }

    public static Activity getCurrentActivity() {
        return NorroVia.getCurrentActivity();
    }

    public ULApplication() {
        // Runs before attachBaseContext, so statistics setup here cannot rely on a Context.
        NorroVia.initStatistics();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Logger.info(TAG, "attachBaseContext");
        // initSdk runs in attachBaseContext, before onCreate, so NorroVia.init already has it in
        // place.
        NorroVia.initSdk(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NorroVia.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NorroVia.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NorroVia.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // A low-memory signal is passed on as dispatchStop, not as a separate low-memory call.
        NorroVia.dispatchStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        NorroVia.onTrimMemory(level);
    }

}
