/*
 * Both methods map levelOperator to the operator value and any other level, null included, to the
 * channel value. They read the static fields at call time, so values set by loadPayPriorities
 * apply.
 */
package cn.norrovia.base;

/**
 * 支付和退出事件监听的优先级：运营商级取 operator 值，第三方（渠道）级取 channel 值，
 * 数值由 ULModuleBaseSdk.loadPayPriorities 从配置读取。
 */
public class EventPriority {

    public static int payPriority(ULModuleBaseSdk.PriorityLevel level) {
        if (level == ULModuleBaseSdk.PriorityLevel.levelOperator) {
            return ULModuleBaseSdk.payPriorityOperator;
        }
        return ULModuleBaseSdk.payPriorityChannel;
    }

    public static int exitPriority(ULModuleBaseSdk.PriorityLevel level) {
        if (level == ULModuleBaseSdk.PriorityLevel.levelOperator) {
            return ULModuleBaseSdk.exitPriorityOperator;
        }
        return ULModuleBaseSdk.exitPriorityChannel;
    }
}
