package cn.norrovia.statistics;

import cn.norrovia.base.Logger;

/**
 * Statistics of the SDK. The events themselves are sent by ULAccountTask once the config is
 * loaded; initBase runs from the Application's constructor, before any context or config exists,
 * so it has nothing to set up yet but the log line.
 */
public class ULStatisticsManager {
    private static final String TAG = "ULStatisticsManager";

    public static void initBase() {
        Logger.info(TAG, "initBase");
    }
}
