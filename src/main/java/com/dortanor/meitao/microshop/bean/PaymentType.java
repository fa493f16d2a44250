/*
 * One payment type with its availability. status is text, so test it with "1".equals(status); that
 * also returns false, without throwing, when status is null.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;

/**
 * A payment type (alipay, wechatpay, unionpay); status "1" means it can be used.
 */
public class PaymentType implements Serializable {

    private static final long serialVersionUID = 1456973567168485004L;

    private String payname;
    private String status;

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PaymentType [payname=" + payname + ", status=" + status + "]";
    }
}
