package cn.norrovia.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import sdk.event.bus.EventBus;

/**
 * Watches the network while the game activity runs: each connectivity change is dispatched as
 * eventOnNetworkChanged. Android delivers the current state once at attach, so the check also runs
 * at start.
 */
public class ActivityWatcher {
    private static final String TAG = "ActivityWatcher";
    private static BroadcastReceiver networkReceiver;

    public static void attach(Activity activity) {
        // 重复attach时先注销旧的监听
        detach(activity);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug(TAG, "网络状态变化");
                EventBus.getInstance().post("eventOnNetworkChanged", null);
            }
        };
        activity.getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void detach(Activity activity) {
        if (networkReceiver == null) {
            return;
        }
        activity.getApplicationContext().unregisterReceiver(networkReceiver);
        networkReceiver = null;
    }
}
