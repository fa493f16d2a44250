/*
 * Process-wide holder for one payment result callback. PayUtil stores the caller's callback before
 * launching a payment, and AliPay and UnionPay read it back to deliver their PayStatus.
 */
package com.dortanor.meitao.pay;

public class PayInstance {
    private static PayInstance mInstance;

    /**
     * 统一设置支付结果回调接口
     */
    private CallBackPay callBackPay;

    private PayInstance() {
    }

    public static PayInstance getInstance() {
        if (mInstance == null) {
            synchronized (PayInstance.class) {
                if (mInstance == null)
                    mInstance = new PayInstance();
            }
        }
        return mInstance;
    }

    public CallBackPay getCallBackPay() {
        return callBackPay;
    }

    /**
     * Each call replaces the previous callback, so only the most recent caller of PayUtil.pay is
     * notified.
     */
    public void setCallBackPay(CallBackPay callBackPay) {
        this.callBackPay = callBackPay;
    }

}
