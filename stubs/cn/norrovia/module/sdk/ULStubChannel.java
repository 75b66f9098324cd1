/*
 * No channel is reached: getPayInfoJson is a fixed empty string, onPayParamsReady reports at once,
 * and the exit dialog's cancel and exit buttons map to exitCancel and exitConfirm.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;

import cn.norrovia.base.Logger;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.utils.DialogHelper;
import cn.norrovia.utils.StringResUtil;

import com.eclipsesource.json.JsonValue;

/**
 * Stand-in for a channel's pay and exit SDK, which can't be had here. Pay answers unpaid
 * (cancelled) unless a test sets it to pay; exit shows the SDK's own exit confirm.
 */
public class ULStubChannel extends ULModuleBaseSdk {
    private static final String TAG = "ULStubChannel";
    private static boolean paid = false;

    /**
     * Only tests call this: true makes the next payments succeed.
     */
    public static void setPaid(boolean paid) {
        ULStubChannel.paid = paid;
    }

    @Override
    protected void onPayParamsReady(PayParams payParams, boolean isStopDispatch) {
        PayResult result = paid ? PayResult.paySuccess : PayResult.payCancel;
        reportPayResult(result, payParams.getRawRequest().asObject(), null, payParams.getOrderId(), isStopDispatch);
    }

    @Override
    public void onExitGame(final JsonValue params) {
        Activity activity = NorroViaManager.getActivity();
        String message = StringResUtil.getString(activity, "ul_text_exit_game", "是否退出游戏?");
        String exitText = StringResUtil.getString(activity, "ul_btn_exit", "退出");
        String cancelText = StringResUtil.getString(activity, "ul_btn_cancel", "取消");
        DialogHelper.getInstance().showTwoButtonDialog(activity, message, cancelText, exitText, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(View view) {
                handleExitAction(ExitAction.exitCancel, params);
            }
        }, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(View view) {
                handleExitAction(ExitAction.exitConfirm, params);
            }
        });
    }

    @Override
    public String getPayInfoJson() {
        return "";
    }

    @Override
    public PriorityLevel getPriorityLevel() {
        return PriorityLevel.levelThird;
    }

    @Override
    public void onPayStatusChanged(PayResult status) {
        Logger.log(TAG, "onPayStatusChanged:" + status);
    }

    @Override
    public void onExitResult(ExitAction action) {
        Logger.log(TAG, "onExitResult:" + action);
    }
}
