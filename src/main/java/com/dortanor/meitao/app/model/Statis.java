/*
 * Carries statistics settings as a serializable object: three int switches, a URL, two intervals,
 * an effective time and a package length. The switches count as on only when they equal 1, and the
 * three boolean helpers perform that check. Every int defaults to 0 and the URL to null, so a
 * fresh Statis reports all switches off.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

public class Statis implements Serializable {

    /**
     * Java serialization checks this value when reading a Statis back, including one nested inside
     * a serialized Settings.
     */
    private static final long serialVersionUID = 4732492181675935118L;

    private static final int NATIVE_OPEN = 1;
    private static final int UPLOAD_OPEN = 1;

    private int nativeLog = 0;
    private int umengStat = 0;
    private int upload = 0;
    private String url = null;
    private int mobileTimeInterval = 0;
    private int wifiTimeInterval = 0;
    private int effectiveTime = 0;
    private int packageLength = 0;

    public boolean isNativeLogOpen(){
        return NATIVE_OPEN == this.nativeLog;
    }

    /**
     * Checks umengStat against NATIVE_OPEN rather than a constant of its own; both constants equal
     * 1, so umengStat 1 reads as on.
     */
    public boolean isUmengStatOpen(){
        return NATIVE_OPEN == this.umengStat;
    }

    /**
     * True only for upload equal to 1; the default 0 leaves upload reported as off.
     */
    public boolean isUploadOpen(){
        return UPLOAD_OPEN == this.upload;
    }

    public int getNativeLog() {
        return nativeLog;
    }
    public void setNativeLog(int nativeLog) {
        this.nativeLog = nativeLog;
    }
    public int getUmengStat() {
        return umengStat;
    }
    public void setUmengStat(int umengStat) {
        this.umengStat = umengStat;
    }
    public int getUpload() {
        return upload;
    }
    public void setUpload(int upload) {
        this.upload = upload;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public int getMobileTimeInterval() {
        return mobileTimeInterval;
    }
    public void setMobileTimeInterval(int mobileTimeInterval) {
        this.mobileTimeInterval = mobileTimeInterval;
    }
    public int getWifiTimeInterval() {
        return wifiTimeInterval;
    }
    public void setWifiTimeInterval(int wifiTimeInterval) {
        this.wifiTimeInterval = wifiTimeInterval;
    }
    public int getEffectiveTime() {
        return effectiveTime;
    }
    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }
    public int getPackageLength(){
        return packageLength;
    }
    public void setPackageLength(int length){
        packageLength = length;
    }
    @Override
    public String toString() {
        // Prints every field, including packageLength, so the whole state can be read from one log
        // line.
        return "Statis [nativeLog=" + nativeLog + ", umengStat=" + umengStat
                + ", upload=" + upload + ", url=" + url
                + ", mobileTimeInterval=" + mobileTimeInterval
                + ", wifiTimeInterval=" + wifiTimeInterval + ", effectiveTime="
                + effectiveTime + ", packageLength=" + packageLength +"]";
    }

}
