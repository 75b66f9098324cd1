package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.StringResUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import sdk.event.bus.EventBus;
import sdk.event.bus.EventData;

/**
 * Stand-in for the SDK's own pay module (policy-2 items, eventOpenULPay), which can't be had here.
 * It answers /c/payResult unpaid (cancelled) unless a test sets it to pay.
 */
public class ULStubPay {
    private static boolean paid = false;

    /**
     * Only tests call this: true makes the next payments succeed.
     */
    public static void setPaid(boolean paid) {
        ULStubPay.paid = paid;
    }

    public ULStubPay() {
        EventBus.getInstance().addListener("eventOpenULPay", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData event) {
                JsonObject payInfo = ULTool.toJsonObject((JsonValue) event.data, new JsonObject());
                Activity activity = NorroViaManager.getActivity();
                JsonObject result = new JsonObject();
                result.add("code", paid ? 1 : 0);
                result.add("msg", paid ? StringResUtil.getString(activity, "ul_pay_common_payment_succeeded", "支付成功")
                        : StringResUtil.getString(activity, "ul_pay_common_payment_cancelled", "支付取消"));
                result.add("payId", ULTool.getStringOr(payInfo, "payId", ""));
                result.add("userData", ULTool.getStringOr(payInfo, "userData", ""));
                String shopId = ULTool.getStringOr(payInfo, "shopId", null);
                if (shopId != null) {
                    result.add("shopId", shopId);
                }
                NorroViaManager.JsonRpcCall("/c/payResult", result);
            }
        });
    }
}
