/*
 * startCop fetches the cop config on a background thread and publishes it through copJsonObject,
 * with copLoadStarted and copInited marking the start and end of the load. Readers use
 * getCopJsonObject, getCopJsonString or lookupCopValue; lookupCopValue maps a field id through
 * configKeyAliases to cop keys. After the load, a task posted through NorroVia starts ads if the
 * login callback has already been seen.
 */
package cn.norrovia.base;

import android.app.Application;

import cn.norrovia.base.adv.AdvManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * 后台(cop)配置: 按项目id、渠道id和cop版本号从 ULConfig.getRequestHost() 拉取，
 * ULTool.getMergedConfig 将其覆盖在 cConfig.json 之上。加载失败时 cConfig.json 照常生效。
 */
public class CopManager {

    private static final String TAG = "CopManager";
    // 已开始加载
    public static volatile boolean copLoadStarted = false;
    // 加载已结束(成功或失败)
    public static volatile boolean copInited = false;
    // 本次运行已收到登录回调(eventOnUserLoginCallback)
    public static volatile boolean userLoginCallbackSeen = false;
    // 字段id -> cConfig.json 中该字段的候选key
    public static String[][] configKeyAliases = new String[0][];
    private static volatile JsonObject copJsonObject;

    public static void startCop(Application application) {
        copLoadStarted = true;
        final String url = ULConfig.getRequestHost() + "/cop?projectId=" + ULConfig.getProjectId()
                + "&channelId=" + ULConfig.getChannelId() + "&version=" + ULConfig.getCopVersion();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject cop = null;
                try {
                    cop = JsonObject.readFrom(ULTool.sendGet(url));
                    Logger.info(TAG, "cop加载成功:" + cop);
                } catch (Exception e) {
                    Logger.warn(TAG, "cop加载失败,使用cConfig.json:" + e.getMessage());
                }
                // copJsonObject is written before copInited, so a thread that sees copInited true
                // also sees the loaded object, or null after a failure; both fields are volatile.
                copJsonObject = cop;
                copInited = true;
                // 登录回调先于cop到达时，广告在此启动(主线程)
                NorroVia.post(new Runnable() {
                    @Override
                    public void run() {
                        // The advInitialized check keeps this from starting ads a second time.
                        if (userLoginCallbackSeen && !AdvManager.advInitialized) {
                            AdvManager.initAdv();
                        }
                    }
                });
            }
        }).start();
    }

    // 未加载时为null
    public static JsonObject getCopJsonObject() {
        return copJsonObject;
    }

    public static String getCopJsonString() {
        JsonObject cop = copJsonObject;
        return cop == null ? "" : cop.toString();
    }

    /**
     * 按字段id从cop中取值，cop中没有时返回null
     */
    public static String lookupCopValue(int idx) {
        // An out-of-range id or a missing alias row returns null; with the default empty
        // configKeyAliases, every id does.
        if (idx < 0 || idx >= configKeyAliases.length || configKeyAliases[idx] == null) {
            return null;
        }
        // Aliases are tried in order and the first non-null value wins; for example, a row
        // {"a","b"} with a cop holding only "b" returns the value of "b".
        for (String key : configKeyAliases[idx]) {
            String value = ULTool.getStringOr(copJsonObject, key, null);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
