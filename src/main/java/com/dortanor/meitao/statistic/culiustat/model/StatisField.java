/*
 * Lists the names shared with storage and upload code: the tab_session and tab_event table names,
 * the column names and the timestamp, data and sign keys. Column names mostly match the ISession
 * fields one for one. ST_APPKEY is the value that SessionHelper.decodeSessionEvent copies into
 * every decoded session.
 */
package com.dortanor.meitao.statistic.culiustat.model;

/**
 * 和数据表的表名，字段名一致，
 * 
 * 这里描述的是和event相关字段
 * 
 */
public interface StatisField {

	public static final String TAG = "statistics";
	// 签名算法中secret_key
	public static final String ST_SECRET_KEY = "YOUR_SECRET_KEY";
	/**
	 * Copied into SessionBean by decodeSessionEvent, whatever the decoded text holds.
	 */
	public static final String ST_APPKEY = "1000001";

	/**
	 * These three names are plain keys, separate from the table columns below.
	 */
	public static final String TIMESTAMP = "timestamp";
	public static final String DATA = "data";
	public static final String SIGN = "sign";

	// 不变的域
	public static final String _ID = "_id";
	/**
	 * seq, time and uri correspond to StatisEvent's three fields.
	 */
	public static final String SEQ = "seq";
	public static final String TIME = "time";
	public static final String URI = "uri";
	/**
	 * Names the column linking a row to a session id.
	 */
	public static final String SESSION_ID = "session_id";
	public static final String TAB_SESSION = "tab_session";
	public static final String TAB_EVENT = "tab_event";

	public static final String APPKEY = "appkey";
	public static final String DEVICE_BRAND = "device_brand";
	public static final String DEVICE_MODEL = "device_model";
	// 设备id
	public static final String DEVICE_ID = "device_id";
	// 手机IMEI号
	public static final String IMEI = "imei";
	// 设备MAC
	public static final String MAC = "mac";
	// 应用分辨率
	public static final String RESOLUTION = "resolution";
	// 操作系统类型 andriod or ios
	public static final String OS = "os";
	// 操作系统版本
	public static final String OS_VERSION = "os_version";
	// SDK类型
	public static final String SDK_TYPE = "sdk_type";
	// SDK版本
	public static final String SDK_VERSION = "sdk_version";
	// 应用包名
	public static final String PACKAGE_NAME = "package_name";
	// 应用版本
	public static final String APP_VERSION = "app_version";
	// 应用渠道
	public static final String CHANNEL = "channel";
	// 接入方式
	public static final String ACCESS = "access";
	// 运营商信息
	public static final String CARRIER = "carrier";

	/**
	 * These last four names match ISession's uid, sex, ip and location fields.
	 */
	public static final String UID = "uid";

	public static final String SEX = "sex";

	public static final String IP = "ip";

	public static final String LOCATION = "location";

}
