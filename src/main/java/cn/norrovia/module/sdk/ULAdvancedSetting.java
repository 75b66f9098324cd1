/*
 * Registers three EventBus listeners that open the settings page, open the app's system permission
 * page, or start the account wipe. Each listener expects an Activity as its event data. Every
 * outcome goes back to the game through reply as a code and message pair: 1 for success and 0 for
 * a cancelled wipe.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.norrovia.base.Logger;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.SdkEventPaths;
import cn.norrovia.base.ULAdvancedSettingActivity;
import cn.norrovia.utils.ClipboardUtil;
import cn.norrovia.utils.DialogHelper;
import cn.norrovia.utils.StringResUtil;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonObject;

import sdk.event.bus.EventBus;
import sdk.event.bus.EventData;

/**
 * 设置模块: 打开设置页、打开权限设置页、注销本机账号。
 */
public class ULAdvancedSetting {

    private static final String TAG = "ULAdvancedSetting";

    public ULAdvancedSetting() {
        EventBus.getInstance().addListener("eventOpenAdvancedSetting", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData eventData) {
                Activity activity = (Activity) eventData.data;
                activity.startActivity(new Intent(activity, ULAdvancedSettingActivity.class));
                // Success is reported right after startActivity, not when the page actually
                // appears.
                reply(SdkEventPaths.openAdvancedSettingResult, 1, "打开成功");
            }
        });
        EventBus.getInstance().addListener("eventOpenPermissionSetting", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData eventData) {
                ClipboardUtil.openPermissionManagement((Activity) eventData.data);
                reply(SdkEventPaths.openPermissionSettingResult, 1, "打开成功");
            }
        });
        EventBus.getInstance().addListener("eventWipeAccount", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData eventData) {
                wipeAccount((Activity) eventData.data);
            }
        });
    }

    /**
     * 确认后清除本机的用户id和渠道用户id，结果以 /c/wipeAccountResult 返回
     */
    public static void wipeAccount(final Activity activity) {
        String message = StringResUtil.getString(activity, "ul_advanced_setting_wipe_account_message", "注销后本机的账号数据将被清除，是否继续?");
        String cancelText = StringResUtil.getString(activity, "ul_btn_cancel", "取消");
        String okText = StringResUtil.getString(activity, "ul_btn_confirm", "确定");
        // The first button is cancel (left, negative) and the second is confirm (right, positive).
        // The dialog is not cancelable, so the game gets a reply only when one of the buttons is
        // pressed.
        DialogHelper.getInstance().showTwoButtonDialog(activity, message, cancelText, okText, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(View view) {
                reply(SdkEventPaths.wipeAccountResult, 0, "取消注销");
            }
        }, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG, "wipeAccount");
                // The stored user id is cleared and the channel user id set to empty before
                // replying, so the success reply comes after the wipe.
                ULUserId.clear(activity);
                NorroViaManager.setChannelUserId("");
                reply(SdkEventPaths.wipeAccountResult, 1, "注销成功");
            }
        });
    }

    private static void reply(String cmd, int code, String msg) {
        // The body is {code, msg}, sent to the given result command through JsonRpcCall.
        JsonObject response = new JsonObject();
        response.set("code", code);
        response.set("msg", msg);
        NorroViaManager.JsonRpcCall(cmd, response);
    }
}
