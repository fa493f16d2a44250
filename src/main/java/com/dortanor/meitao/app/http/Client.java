/*
 * Plain bean of eleven string properties with unchecked getters and setters and no defaults, so
 * any value never set stays null.
 */
package com.dortanor.meitao.app.http;

/**
 * 每个请求都带上的客户端信息，由Params转成JSON放在client参数里
 */
public class Client {

    /**
     * Values about the app and identifiers of the device and user sit side by side; none is
     * validated or derived from another.
     */
    private String platform;

    private String packageName;

    private String version;

    private String gender;

    private String channel;

    private String imei;

    private String xingeToken;

    private String deviceId;

    /**
     * shopToken, userId and sessionId are independent strings; setting one leaves the others
     * unchanged.
     */
    private String shopToken;

    private String userId;

    private String sessionId;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getXingeToken() {
        return xingeToken;
    }

    public void setXingeToken(String xingeToken) {
        this.xingeToken = xingeToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getShopToken() {
        return shopToken;
    }

    public void setShopToken(String shopToken) {
        this.shopToken = shopToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
