/*
 * Declares the session record as getter and setter pairs of strings, grouped into app, device,
 * network and user fields. SessionIdBean implements it and keeps only the session id and uid,
 * while its other getters return null. SessionHelper fills a SessionBean through setters with the
 * same names, either from live device and app values or from a comma-separated session string. No
 * method here checks or converts values, so any string, including null, may be set.
 */
package com.dortanor.meitao.statistic.culiustat.model;

public interface ISession {
	// ------------------------------------------getters &
	// setters------------------------------
	/**
	 * 性别
	 */
	public String getSex();

	/**
	 * SessionHelper sets "M" only for Sex.SEX_BOY and "F" for every other configured value.
	 */
	public void setSex(String sex);

	/**
	 * session的id值，由统计器生成
	 */
	public String getSession_id();

	/**
	 * In SessionHelper.genSession this comes from the caller's sessionId argument, which must be
	 * non-null or no session is built.
	 */
	public void setSession_id(String session_id);

	// 生成session信息
	// ---------------------- 应用相关 start ----------------------
	/**
	 * 服务端分配的应用参数
	 */
	public String getAppkey();

	/**
	 * SessionHelper.decodeSessionEvent always fills this from StatisField.ST_APPKEY rather than
	 * from the decoded string.
	 */
	public void setAppkey(String appkey);

	/**
	 * 用户设备上的手机品牌
	 */
	public String getDevice_brand();

	public void setDevice_brand(String device_brand);

	/**
	 * 用户设备上的手机型号
	 */
	public String getDevice_model();

	public void setDevice_model(String device_model);

	/**
	 * 设备id
	 */
	public String getDevice_id();

	public void setDevice_id(String device_id);

	/**
	 * IMEI或者AndroidId或者mac地址
	 */
	public String getImei();

	/**
	 * decodeSessionEvent takes this from DeviceUtils.getImei at decode time, not from the stored
	 * session string.
	 */
	public void setImei(String imei);

	/**
	 * 用户设备上的MAC地址
	 */
	public String getMac();

	public void setMac(String mac);

	/**
	 * 用户设备的分辨率，如480*800
	 */
	public String getResolution();

	/**
	 * SessionHelper writes the first two screen-size values joined by "*", e.g. {480, 800} gives
	 * "480*800".
	 */
	public void setResolution(String resolution);

	/**
	 * 操作系统信息，如Android，ios
	 */
	public String getOs();

	/**
	 * decodeSessionEvent always stores the literal "android".
	 */
	public void setOs(String os);

	/**
	 * 设备操作系统的version，如2.3
	 */
	public String getOs_version();

	public void setOs_version(String os_version);

	/**
	 * 统计SDK的类型
	 */
	public String getSdk_type();

	public void setSdk_type(String sdk_type);

	/**
	 * SDK的version
	 */
	public String getSdk_version();

	public void setSdk_version(String sdk_version);

	/**
	 * 应用包名
	 */
	public String getPackage_name();

	public void setPackage_name(String package_name);

	/**
	 * 应用的version 如：2.6,5.0
	 */
	public String getApp_version();

	public void setApp_version(String app_version);

	/**
	 * 渠道名
	 */
	public String getChannel();

	public void setChannel(String channel);

	// 生成session信息
	// ---------------------- 应用相关 end ----------------------

	// ---------------------- 网络相关 start ----------------------
	/**
	 * 接入方式 none/mobile/wifi/others
	 */
	public String getAccess();

	/**
	 * SessionHelper writes "none", "mobile", "wifi" or "others", or "unknow" when the network type
	 * matches no case.
	 */
	public void setAccess(String access);

	/**
	 * 运营商信息 中国移动/联通/电信
	 */
	public String getCarrier();

	/**
	 * SessionHelper appends "" to the operator name, so a null name becomes the text "null".
	 */
	public void setCarrier(String carrier);

	/**
	 * 用户的ip地址
	 */
	public String getIp();

	public void setIp(String ip);

	/**
	 * 用户所在地区信息
	 */
	public String getLocation();

	public void setLocation(String location);

	// 生成session信息
	// ---------------------- 网络相关 end ----------------------

	public String getUid();

	/**
	 * SessionIdBean keeps this field and the session id, and no others.
	 */
	public void setUid(String uid);
}
