package cn.norrovia.module.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.Logger;
import cn.norrovia.base.o.ModuleLifecycle;

/**
 * Stand-in for the application part of a channel's SDK, which can't be had here: a channel hooks
 * the game's Application through this class to set itself up before any activity runs. The
 * stand-in has nothing to set up; it logs each hook it gets.
 */
public class ApplicationULStubChannel implements ModuleLifecycle {
    private static final String TAG = "ApplicationULStubChannel";

    @Override
    public void init(Context context) {
        Logger.info(TAG, "init:" + context.getPackageName());
    }

    @Override
    public void onStart() {
        Logger.info(TAG, "onStart");
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info(TAG, "onConfigurationChanged:" + newConfig.orientation);
    }

    @Override
    public void onTerminate() {
        Logger.info(TAG, "onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.info(TAG, "onTrimMemory:" + level);
    }
}
