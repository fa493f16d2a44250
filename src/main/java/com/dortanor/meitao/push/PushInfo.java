/*
 * Being Serializable lets a payload be put into an Intent or stored with a download. The class
 * only holds values; the silent flag, ad type and time window take effect only in the code that
 * reads them. Each getter returns exactly what was set, and an unset field keeps its Java default.
 */
package com.dortanor.meitao.push;

import java.io.Serializable;

/**
 * A push message's payload (JSON): the notification's texts, the template it opens and the one Back
 * returns to, or an ad image to download (adType 0 launch ad, 1 dialog ad), valid from startTime to
 * endTime (ms, both included). Stored as the description of an ad's download.
 */
public class PushInfo implements Serializable {

    /**
     * A fixed id keeps earlier serialized payloads readable when fields are only added; removing a
     * field or changing its type would still break them.
     */
    private static final long serialVersionUID = 3906617042290155211L;

    private String title;
    private String text;
    private String ticker;
    private String template;
    private String query;
    private String backTemplate;
    private String backQuery;
    private String adImgUrl;
    /**
     * An int flag that defaults to 0 when absent; this class gives no meaning to any of its
     * values.
     */
    private int silent;
    /**
     * This defaults to 0 when the payload omits it, which reads as a launch ad.
     */
    private int adType;
    /**
     * Both ends of the window are inclusive: with startTime 1000 and endTime 2000, times 1000 and
     * 2000 are inside and 2001 is not. Unset, both are 0, so the window holds only time 0.
     */
    private long startTime;
    private long endTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getBackTemplate() {
        return backTemplate;
    }

    public void setBackTemplate(String backTemplate) {
        this.backTemplate = backTemplate;
    }

    public String getBackQuery() {
        return backQuery;
    }

    public void setBackQuery(String backQuery) {
        this.backQuery = backQuery;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
