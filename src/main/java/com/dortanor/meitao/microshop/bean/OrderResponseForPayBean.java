/*
 * Envelope for the pay reply. data holds the payment number and one entry per payment type; it
 * stays null until set, so read it only when status is 0.
 */
package com.dortanor.meitao.microshop.bean;

/**
 * Reply to the pay requests: the payment number and what each payment type needs (status 0 = ok).
 */
public class OrderResponseForPayBean {

    private int status;
    private String info;
    private OrderResponsePayInfoBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public OrderResponsePayInfoBean getData() {
        return data;
    }

    public void setData(OrderResponsePayInfoBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OrderResponseForPayBean [status=" + status + ", info=" + info + ", data=" + data + "]";
    }
}
