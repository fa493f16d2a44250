/*
 * A mutable ISession implementation with 21 string fields. Its getters and setters only store and
 * return values, and no field is checked or defaulted. encodeSessionEvent writes 12 of the fields
 * into one comma-separated record after the marker, while toString lists all 21. appkey,
 * device_brand, device_model, device_id, imei, mac, resolution, os and sdk_type are not in that
 * record, so they cannot be recovered from a stored event and must be filled again on any bean
 * rebuilt from it.
 */
package com.dortanor.meitao.statistic.culiustat.model;

/**
 * A session's description: what is known of the device, the app and the user when the session
 * began. Stored as the "SessionBegin" event (encodeSessionEvent) and read back by
 * SessionHelper.decodeSessionEvent, and uploaded with the session's events.
 */
public class SessionBean implements ISession {

	/**
	 * Gender is held as free text and written into the record exactly as set.
	 */
	private String sex;
	/**
	 * This is the first value after the marker; if it is unset, the record carries the text "null"
	 * as the session id.
	 */
	private String session_id;
	/**
	 * From appkey through os, and also sdk_type, the fields exist only in memory and in toString;
	 * the encoded record skips them.
	 */
	private String appkey;
	private String device_brand;
	private String device_model;
	private String device_id;
	private String imei;
	private String mac;
	private String resolution;
	/**
	 * The record includes os_version but not os, so a stored session keeps the version without the
	 * system name.
	 */
	private String os;
	private String os_version;
	private String sdk_type;
	private String sdk_version;
	private String package_name;
	private String app_version;
	private String channel;
	private String access;
	private String carrier;
	private String ip;
	private String location;
	private String uid;

	/**
	 * Every field starts null, and the setters fill them one at a time.
	 */
	public SessionBean() {
	}

	@Override
	public String getSex() {
		return sex;
	}

	@Override
	public void setSex(String sex) {
		this.sex = sex;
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
		return appkey;
	}

	@Override
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	@Override
	public String getDevice_brand() {
		return device_brand;
	}

	@Override
	public void setDevice_brand(String device_brand) {
		this.device_brand = device_brand;
	}

	@Override
	public String getDevice_model() {
		return device_model;
	}

	@Override
	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	@Override
	public String getDevice_id() {
		return device_id;
	}

	@Override
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	@Override
	public String getImei() {
		return imei;
	}

	@Override
	public void setImei(String imei) {
		this.imei = imei;
	}

	@Override
	public String getMac() {
		return mac;
	}

	@Override
	public void setMac(String mac) {
		this.mac = mac;
	}

	@Override
	public String getResolution() {
		return resolution;
	}

	@Override
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	@Override
	public String getOs() {
		return os;
	}

	@Override
	public void setOs(String os) {
		this.os = os;
	}

	@Override
	public String getOs_version() {
		return os_version;
	}

	@Override
	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	@Override
	public String getSdk_type() {
		return sdk_type;
	}

	@Override
	public void setSdk_type(String sdk_type) {
		this.sdk_type = sdk_type;
	}

	@Override
	public String getSdk_version() {
		return sdk_version;
	}

	@Override
	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	@Override
	public String getPackage_name() {
		return package_name;
	}

	@Override
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	@Override
	public String getApp_version() {
		return app_version;
	}

	@Override
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	@Override
	public String getChannel() {
		return channel;
	}

	@Override
	public void setChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public String getAccess() {
		return access;
	}

	@Override
	public void setAccess(String access) {
		this.access = access;
	}

	@Override
	public String getCarrier() {
		return carrier;
	}

	@Override
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	@Override
	public String getIp() {
		return ip;
	}

	@Override
	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * The SessionBegin event: the marker and 12 fields in the order decodeSessionEvent reads them.
	 * A null field is written as "null", so the record always splits into 13 parts.
	 */
	public String encodeSessionEvent() {
		// No field may contain a comma: a channel of "x,y" would make 14 parts and move access,
		// carrier and every later value one place along when the record is split. For example,
		// with session_id "s1" and everything else unset, the result is the marker, then s1, then
		// eleven "null" parts.
		return StatisEvent.SESSION_BEGINEVENT + "," + session_id + "," + os_version + "," + sdk_version + "," + package_name + "," + app_version + "," + channel + "," + access + "," + carrier + "," + uid + "," + sex + "," + ip + "," + location;
	}

	@Override
	public String toString() {
		// Lists all 21 fields, including imei and mac, which the encoded record leaves out.
		return "SessionBean [" + "sex=" + sex + ", " + "session_id=" + session_id + ", " + "appkey=" + appkey + ", " + "device_brand=" + device_brand + ", " + "device_model=" + device_model + ", " + "device_id=" + device_id + ", " + "imei=" + imei + ", " + "mac=" + mac + ", " + "resolution=" + resolution + ", " + "os=" + os + ", " + "os_version=" + os_version + ", " + "sdk_type=" + sdk_type + ", " + "sdk_version=" + sdk_version + ", " + "package_name=" + package_name + ", " + "app_version=" + app_version + ", " + "channel=" + channel + ", " + "access=" + access + ", " + "carrier=" + carrier + ", " + "ip=" + ip + ", " + "location=" + location + ", " + "uid=" + uid + "]";
	}
}
