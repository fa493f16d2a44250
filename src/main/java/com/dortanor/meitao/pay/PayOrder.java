/*
 * An immutable pair of pay type and order info fixed at construction. There are no setters, and
 * the constructor checks nothing, so either value may be null.
 */
package com.dortanor.meitao.pay;

/**
 * 待支付的订单：支付方式（PayConstant 中的值）和服务器给出的该方式的支付信息
 */
public class PayOrder {

    private String pay_type;

    /**
     * How this field is read depends on pay_type; for wechatpay its contents become a WXPayReq.
     */
    private String order_info;

    public PayOrder(String pay_type, String order_info) {
        this.pay_type = pay_type;
        this.order_info = order_info;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getOrder_info() {
        return order_info;
    }
}
