/*
 * Implements ISession for a session known only by its id and uid. Every other getter returns null
 * and every other setter discards its argument, so values set through the interface are silently
 * lost except for these two. toString joins the id and uid with a comma, which gives a two-part
 * text. SessionHelper.decodeSessionEvent needs thirteen parts, so it rejects this format.
 */
package com.dortanor.meitao.statistic.culiustat.model;

/**
 * 只有SessonId的bean
 */
public class SessionIdBean implements ISession {

	/**
	 * Set by the constructor and replaced only by setSession_id.
	 */
	private String session_id = null;

	/**
	 * Stays null until setUid is called.
	 */
	private String uid = null;

    
    /**
     * uid is left null here, so toString gives "s1,null" for new SessionIdBean("s1") until setUid
     * is called.
     */
    public SessionIdBean(String sessionId){
    	session_id = sessionId;
    	
    }

	@Override
	public String getSex() {
		return null;
	}

	/**
	 * This and the other empty setters drop their values. Later getter calls still return null.
	 */
	@Override
	public void setSex(String sex) {
		
	}

	@Override
	public String getSession_id() {
		return session_id;
	}

	@Override
	public void setSession_id(String session_id) {
		
		this.session_id = session_id;
	}

	@Override
	public String getAppkey() {
		return null;
	}

	@Override
	public void setAppkey(String appkey) {

	}

	@Override
	public String getDevice_brand() {
		return null;
	}

	@Override
	public void setDevice_brand(String device_brand) {

	}

	@Override
	public String getDevice_model() {
		return null;
	}

	@Override
	public void setDevice_model(String device_model) {

	}

	@Override
	public String getDevice_id() {
		return null;
	}

	@Override
	public void setDevice_id(String device_id) {
		
	}

	@Override
	public String getImei() {
		return null;
	}

	@Override
	public void setImei(String imei) {
		
	}

	@Override
	public String getMac() {
		return null;
	}

	@Override
	public void setMac(String mac) {
		
	}

	@Override
	public String getResolution() {
		return null;
	}

	@Override
	public void setResolution(String resolution) {
		
	}

	@Override
	public String getOs() {
		return null;
	}

	@Override
	public void setOs(String os) {
		
	}

	@Override
	public String getOs_version() {
		return null;
	}

	@Override
	public void setOs_version(String os_version) {
		
	}

	@Override
	public String getSdk_type() {
		return null;
	}

	@Override
	public void setSdk_type(String sdk_type) {
		
	}

	@Override
	public String getSdk_version() {
		return null;
	}

	@Override
	public void setSdk_version(String sdk_version) {
		
	}

	@Override
	public String getPackage_name() {
		return null;
	}

	@Override
	public void setPackage_name(String package_name) {
		
	}

	@Override
	public String getApp_version() {
		return null;
	}

	@Override
	public void setApp_version(String app_version) {

	}

	@Override
	public String getChannel() {
		return null;
	}

	@Override
	public void setChannel(String channel) {
		
	}

	@Override
	public String getAccess() {
		return null;
	}

	@Override
	public void setAccess(String access) {
		
	}

	@Override
	public String getCarrier() {
		return null;
	}

	@Override
	public void setCarrier(String carrier) {
		
	}
	@Override
	public String getUid() {
		return uid;
	}
	@Override
	public void setUid(String uid) {
		this.uid = uid;
		
	}
	@Override
	public String getIp() {
		return null;
	}
	@Override
	public void setIp(String ip) {
		
	}
	@Override
	public String getLocation() {
		return null;
	}
	@Override
	public void setLocation(String location) {
		
	}
	
	/**
	 * For id "s1" and uid "u9" this returns "s1,u9". Null fields print as "null".
	 */
	@Override
	public String toString() {
		
		return session_id+"," + uid;
	}
}
