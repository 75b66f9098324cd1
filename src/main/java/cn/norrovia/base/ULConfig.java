/*
 * Holds SDK configuration in static state. loadConfig parses the cConfig.json asset into
 * configJson, which getConfigJson, getModuleList and getSdkVersion read. The other getters fetch
 * backend values through ULTool.getCopString or getCopInt, each with a fixed default.
 * getModuleList and getSdkVersion cache their first result, so calling them before loadConfig
 * leaves defaults cached for the life of the process.
 */
package cn.norrovia.base;

import android.content.Context;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;

public class ULConfig {

    public static final String SDK_PACKAGE = "cn.norrovia.module.sdk.";
    public static final String MODULE_CHECK_PACKAGE = "cn.norrovia.module.modulecheck.";
    public static final String MODULE_CHECK_CODE = "MC";
    public static final String APPLICATION_PACKAGE = "cn.norrovia.module.application.";
    public static final String APPLICATION_CLASS_NAME = "Application";
    /**
     * A comma-separated list that is always appended after the user's modules and split on ",".
     */
    public static final String DEFAULT_MODULES = "ULAccountTask," +
            "ULCdk," +
            "ULDefaultModule," +
            "ULAdvancedSetting," +
            "ULFloatModule,"+
            "NorroViaAdModule," +
            "ULModuleEmail";
    private static final String CONFIG_FILE_NAME = "cConfig.json";
    private static final String TAG = "ULConfig";
    public static final String VERSION_NAME = "v0.0.1_alpha";
    private static String sdkVersion;
    private static String[] moduleList;
    private static JsonObject configJson;
    private static String reserved = "";

    /**
     * On any read or parse failure the error is only logged. configJson keeps its previous value,
     * which is null if nothing has loaded yet.
     */
    public static void loadConfig(Context context) {
        // 读取assets中的cConfig.json
        try (InputStream configFile = context.getResources().getAssets().open(CONFIG_FILE_NAME)) {
            // The asset is decoded as UTF-8, and try-with-resources closes the stream even when
            // parsing throws.
            configJson = JsonObject.readFrom(new InputStreamReader(configFile, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "getConfigInfo: Read File Failed!");
        }
    }

    //后台设置的CopId
    public static String getChannelId() {
        return ULTool.getCopString("cop_channel_id", "-1");
    }

    //SDK的网络请求地址
    public static String getRequestHost() {
        return ULTool.getCopString("s_sys_base_request_host", "http://request-host.example");
    }

    //用户配置的参数json
    public static JsonObject getConfigJson() {
        return configJson;
    }

    //后台配置的渠道version号
    public static String getCopVersion() {
        return ULTool.getCopString("s_sdk_cop_version", "0");
    }

    //后台配置的渠道项目id
    public static String getProjectId() {
        return ULTool.getCopString("s_prj_id", "");
    }

    //项目ID
    public static int getProjectIdInt() {
        return ULTool.getCopInt("s_prj_id", 0);
    }

    //获得模块列表
    public static String[] getModuleList() {
        // Computed once. Later calls return the same array, even if configJson changes afterwards.
        if (moduleList == null) {
            //获得用户配置的模块列表
            String modules = ULTool.getStringOr(configJson, "moduleList", "");
            // The first 7 characters are dropped before the defaults are appended. For example,
            // "common,X,Y" becomes X, Y, ULAccountTask, and so on.
            if (modules.length() > 6) {
                //跳过前7个字符，加上默认模块列表
                String ulModules = modules.substring(7, modules.length()) + "," + DEFAULT_MODULES;
                // split keeps leading empty pieces, so a setting exactly 7 characters long yields
                // an empty first entry before the defaults.
                moduleList = ulModules.split(",");
            } else {
                Logger.error(TAG, "出包列表中只有common模块");
                moduleList = DEFAULT_MODULES.split(",");
            }
        }
        return moduleList;
    }

    //ULSdk的版本号
    public static String getSdkVersion() {
        if (sdkVersion == null) {
            // When the key is missing, the literal string "null" is cached, not a Java null.
            sdkVersion = ULTool.getStringOr(configJson, "sdkVersion", "null");
        }
        return sdkVersion;
    }

}
