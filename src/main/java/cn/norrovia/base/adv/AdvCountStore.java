/*
 * Keeps per-key counters in SharedPreferences and resets each counter once its period has passed.
 * One preference table holds the count and another holds the date of the last reset as a yyyyMMdd
 * number, both stored as strings. getCount and addCount both go through currentCount. It reads the
 * period from the key's first letter and, if that period has elapsed, zeros the count and stamps
 * today's date before returning it.
 */
package cn.norrovia.base.adv;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norrovia.base.ULApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdvCountStore {

    /**
     * Created lazily by getInstance, so every caller shares one store and the same two tables.
     */
    private static AdvCountStore instance;

    private static String countTableName = "CountTable";

    private static String countDataTableName = "CountDataTable";

    // 获得当月天数
    private long getMaxDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Uses the month of the current local date, so the monthly window is 28 to 31 days.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // 获得当年天数
    private long getMaxDayOfYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }

    // yyyyMMdd 数字转成天数
    private long toDay(long date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        // Calendar months are zero-based, hence the minus one. clear() and UTC keep time of day
        // and offsets out, so the millis divide into whole days.
        calendar.set((int) (date / 10000), (int) (date / 100 % 100) - 1, (int) (date % 100));
        return calendar.getTimeInMillis() / (24 * 60 * 60 * 1000L);
    }

    public static AdvCountStore getInstance() {
        if (instance == null) {
            instance = new AdvCountStore();
        }
        return instance;
    }


    /**
     * The stored date changes only on a reset, so a period runs from the last reset, not the last
     * add. Example for a weekly key: reset on day 1; on day 8 the difference is 7, not above 7, so
     * the count is kept; on day 9 it resets.
     */
    private long currentCount(String param) {
        long count = readLong(countTableName, param);
        // Dates are kept as yyyyMMdd numbers; the w, m and y periods compare them as day counts.
        long currentDataTime = Long.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())));
        // A missing date reads as 0. For d that differs from today, and for the other periods it
        // lies far in the past, so first use resets and stores today's date.
        long value = readLong(countDataTableName, param);
        // 首字母表示计数周期：d日、m月、w周、y年
        String period = param.substring(0, 1);
        boolean clean = false;
        switch (period) {
            case "d":
                clean = value != currentDataTime;
                break;
            case "y":
                long maxDayOfYear = getMaxDayOfYear();
                // The yearly window is the length of the current year, 365 or 366 days.
                clean = toDay(currentDataTime) - toDay(value) > maxDayOfYear;
                break;
            case "m":
                long maxDayOfMonth = getMaxDayOfMonth();
                clean = toDay(currentDataTime) - toDay(value) > maxDayOfMonth;
                break;
            case "w":
                clean = toDay(currentDataTime) - toDay(value) > 7;
                break;
            // Keys starting with any other letter never reset.
            default:
                clean = false;
        }
        if (clean) {
            count = 0;
            writeLong(countTableName, param, 0);
            writeLong(countDataTableName, param, currentDataTime);
        }
        return count;
    }


    private long readLong(String table, String key) {
        // Values are kept as strings and parsed here; a missing key yields 0.
        return Long.valueOf(readString(table, key));
    }

    private String readString(String table, String key) {
        if (table == null || key == null) {
            return "0";
        }
        Context application = ULApplication.getSdkApplication();
        SharedPreferences preferences = application.getSharedPreferences(table, Context.MODE_PRIVATE);
        if (!preferences.contains(key))
            return "0";
        return preferences.getString(key, null);
    }

    private void writeLong(String table, String key, long value) {
        writeString(table, key, String.valueOf(value));
    }

    private void writeString(String table, String key, String value) {
        if (table == null || key == null) {
            return;
        }
        Context application = ULApplication.getSdkApplication();
        SharedPreferences.Editor editor = application.getSharedPreferences(table, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public long getCount(String str) {
        return currentCount(str);
    }

    /**
     * The reset check runs before the add, so the first add after a period expires starts from
     * zero.
     */
    public void addCount(String str, long count) {
        long total = currentCount(str);
        total = total + count;
        writeLong(countTableName, str, total);
    }


}
