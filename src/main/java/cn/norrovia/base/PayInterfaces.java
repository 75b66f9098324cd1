/*
 * Declares one callback type, through which a pay module receives an order's parameters.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonValue;

/**
 * 支付相关接口
 */
public interface PayInterfaces {

    /**
     * 处理支付订单：收到 eventOpenPay 的订单后由支付模块执行
     */
    interface PayOrderHandler {
        void handlePayOrder(JsonValue params);
    }
}
