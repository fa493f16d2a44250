/*
 * Envelope for one order's detail reply, following the same status/info/data pattern as the other
 * replies. data stays null until set, so read it only after status is 0.
 */
package com.dortanor.meitao.microshop.bean;

/**
 * Reply to view_order_detail: one order and the payment types (status 0 = ok).
 */
public class OrderDetailsBean {

    private int status;
    private String info;
    private OrderDetailsDataBean data;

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

    public OrderDetailsDataBean getData() {
        return data;
    }

    public void setData(OrderDetailsDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OrderDetailsBean [status=" + status + ", info=" + info + ", data=" + data + "]";
    }
}
