/*
 * Shared constants for payment dispatch: the pay type strings PayUtil matches, the request code,
 * and the result codes each SDK returns that the integrations compare against.
 */
package com.dortanor.meitao.pay;

public interface PayConstant {
    /**
     * Used both as the Handler message code in AliPay and as the startActivityForResult request
     * code in UnionPay, so changing it affects both flows.
     */
    public static final int PAY_HANDLE_CODE = 100;

    public static final String ALIPAY = "alipay";// 支付宝
    public static final String UNIONPAY = "unionpay";// 银联
    public static final String WXPAY = "wechatpay";// 微信支付

    public static final String WXPAY_BROADCAST = "wxpay_broadcast";// 微信支付,注册的广播名

    // 支付宝返回结果代码
    public static final String ALIPAY_SUCCESS_DEAL = "9000";
    public static final String ALIPAY_ING_DEAL = "8000";
    public static final String ALIPAY_ERROR_DEAL = "4000";
    public static final String ALIPAY_CANCEL_DEAL = "6001";
    public static final String ALIPAY_NETWORK_ERROR = "6002";
    // 银联支付返回结果代码
    public static final String UNIONPAY_SUCCESS_DEAL = "0000";
    public static final String UNIONPAY_EXIT_DEAL = "9001";

}
