/*
 * open reads userData from the request and the URL from the merged config, and launches
 * ULWebActivity when the URL is non-empty. It always sends exactly one reply holding code, msg and
 * the echoed userData.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.norrovia.utils.StringResUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 打开配置中的更多游戏页面（s_sdk_adv_ul_more_game_url），结果通过 /c/openULMoreGameResult 返回游戏
 */
public class MoreGameHelper {
    private static final String TAG = "MoreGameHelper";

    public static void open(JsonValue data) {
        Activity activity = NorroViaManager.getActivity();
        String userData = ULTool.getStringOr(ULTool.toJsonObject(data, null), "userData", "");
        String url = ULTool.getStringOr(ULTool.getMergedConfig(), "s_sdk_adv_ul_more_game_url", "");
        JsonObject response = new JsonObject();
        // An empty or missing URL gives code 0, and no page is started.
        if (TextUtils.isEmpty(url)) {
            response.set("code", 0);
            response.set("msg", "未配置更多游戏地址");
        } else {
            // A failure to start the activity is caught, so the game still gets a code 0 reply
            // carrying the exception message.
            try {
                Intent intent = new Intent(activity, ULWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("name", StringResUtil.getString(activity, "ul_more_game_title", "更多游戏"));
                activity.startActivity(intent);
                response.set("code", 1);
                response.set("msg", "打开成功");
            } catch (Exception e) {
                Logger.error(TAG, "打开更多游戏失败:" + e);
                response.set("code", 0);
                response.set("msg", "打开失败:" + e.getMessage());
            }
        }
        response.set("userData", userData);
        NorroViaManager.JsonRpcCall("/c/openULMoreGameResult", response);
    }
}
