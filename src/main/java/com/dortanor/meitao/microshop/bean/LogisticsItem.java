/*
 * Both fields are the strings as received. time is never parsed here, so sorting steps by time
 * means parsing it first or relying on the order of the list.
 */
package com.dortanor.meitao.microshop.bean;

/**
 * One step of a parcel trace: what happened and when.
 */
public class LogisticsItem {

    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "LogisticsItem [context=" + context + ", time=" + time + "]";
    }
}
