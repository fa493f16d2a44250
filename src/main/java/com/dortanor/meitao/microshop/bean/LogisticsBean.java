/*
 * Envelope for the parcel-trace reply. status and info always arrive together; data stays null
 * until it is set, so callers check status before reading data.
 */
package com.dortanor.meitao.microshop.bean;

/**
 * Reply to view_order_shipping_info: the parcel trace of one order (status 0 = ok).
 */
public class LogisticsBean {

    private int status;
    private String info;
    private LogisticsInfo data;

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

    public LogisticsInfo getData() {
        return data;
    }

    public void setData(LogisticsInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LogisticsBean [status=" + status + ", info=" + info + ", data=" + data + "]";
    }
}
