/*
 * Singleton that keeps a time-stamped list of ad flow messages in memory and echoes each one to
 * the debug log. record and clear are synchronized on the instance because clearing runs on
 * another thread.
 */
package cn.norrovia.base.adv;

import android.text.TextUtils;

import cn.norrovia.base.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 广告调试日志：按时间记录广告流程的关键步骤，内存不足或退出游戏时清空。
 */
public class StatsLogger {
    private static final String TAG = "StatsLogger";
    private static final StatsLogger instance = new StatsLogger();
    // 内存监测在计时器线程上清空，故读写都加锁
    private final List<String> logs = new ArrayList<>();

    public static StatsLogger getInstance() {
        return instance;
    }

    public synchronized void record(String message) {
        // A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
        // Each entry is the local time to the millisecond, a space, then the message.
        logs.add(new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS").format(new Date()) + " " + message);
        Logger.debug(TAG, message);
    }

    /**
     * 把各部分用 "|" 连成一条日志，如 tag|method|key|value
     */
    public String buildMessage(String... parts) {
        // Example: (AdvSlot, open, seq, 5) becomes AdvSlot|open|seq|5.
        return TextUtils.join("|", parts);
    }

    public void recordDetail(String tag, String method, String key, String value) {
        record(buildMessage(tag, method, key, value));
    }

    public synchronized void clear() {
        logs.clear();
    }
}
