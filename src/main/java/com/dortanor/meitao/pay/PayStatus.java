/*
 * A mutable result bean. success and msg can be read back, while payType and result have setters
 * only, so code outside the class can write them but not read them.
 */
package com.dortanor.meitao.pay;

/**
 * 支付结果的封装类，由各支付方式交给 CallBackPay
 */
public class PayStatus {

    /**
     * This defaults to false, so a status that is never explicitly set reports failure.
     */
    private boolean success;

    private String msg;

    private String payType;

    private String result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
