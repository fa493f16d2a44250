/*
 * Four strings are filled by name from the parsed JSON. resultStatus is kept as text, so any check
 * against a status code is a string comparison that the caller makes.
 */
package com.dortanor.meitao.pay.alipay;

/**
 * 支付宝返回结果，由 Result.string2JSON 得到的 JSON 读入
 */
public class AliPayResult {

    private String resultStatus;

    private String memo;

    /**
     * result is stored as a raw string and is not parsed further here.
     */
    private String result;

    /**
     * paytype is a separate field in this class, unrelated to PayStatus's payType setter.
     */
    private String paytype;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
