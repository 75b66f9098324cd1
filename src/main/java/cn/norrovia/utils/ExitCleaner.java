package cn.norrovia.utils;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.StatsLogger;

import com.eclipsesource.json.JsonArray;

/**
 * At exit empties what the SDK has gathered while the game ran: the command log between game and
 * SDK and the ad debug log.
 */
public class ExitCleaner {

    public static void clean() {
        JsonArray logs = NorroViaManager.getCommunicationLogs();
        synchronized (logs) {
            while (!logs.isEmpty()) {
                logs.remove(0);
            }
        }
        StatsLogger.getInstance().clear();
    }
}
