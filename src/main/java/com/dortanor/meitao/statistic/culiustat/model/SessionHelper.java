/*
 * Builds SessionBean objects that describe the device, the app, the network and the user.
 * genSession reads live values for a new session id. decodeSessionEvent rebuilds a bean from a
 * comma-separated text that contains the SessionBegin marker: it takes twelve fields from the text
 * and reads the remaining device fields live. isSessionEvent applies the same marker test. The
 * private helpers turn system values into the strings stored in the bean.
 */
package com.dortanor.meitao.statistic.culiustat.model;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetType;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;

public class SessionHelper {

	/**
	 * 生成session 对象
	 * 
	 * @param context
	 * @param sessionId
	 * @return
	 */
	public static SessionBean genSession(Context context, String sessionId) {
		// Stays null when either argument is null, so callers must handle a null result.
		SessionBean sessionBean = null;

		if (context != null && sessionId != null) {
			sessionBean = new SessionBean();

			sessionBean.setSession_id(sessionId);
			// genSession never sets ip, location, appkey or the device fields. Only
			// decodeSessionEvent fills those.
			sessionBean.setOs_version(DeviceUtils.getOSversion());
			sessionBean.setSdk_version(String.valueOf(Build.VERSION.SDK_INT));
			sessionBean.setPackage_name(CuliuUtils.getPackageName());
			sessionBean.setApp_version(DeviceUtils.getVersionName(context));
			sessionBean.setChannel(getChannel(context));
			sessionBean.setAccess(getAccess(context));
			sessionBean.setCarrier(getCarrier(context));
			sessionBean.setUid(APP.getInstance().getUid());
			sessionBean.setSex(getSex(context));
		} else {
			DebugLog.e("NULL Context or sessionId!!!");
		}

		return sessionBean;
	}

	public static SessionBean decodeSessionEvent(Context context, String uri) {
		SessionBean sessionBean = new SessionBean();
		// uri must be non-null. Text before the marker is dropped, so for "x,SessionBegin,s1,..."
		// parsing starts at "SessionBegin".
		int index = uri.indexOf(StatisEvent.SESSION_BEGINEVENT);
		if (index < 0) {
			return null;
		}
		// 获取session信息
		uri = uri.substring(index);
		// 切割
		String[] result = uri.split(",");
		// result[0] is the marker part, and indexes 1 to 12 hold the fields in this order. Java's
		// split drops trailing empty strings, so a text whose ip and location are both empty
		// yields fewer than 13 parts and returns null.
		if (result != null && result.length == 13) {
			sessionBean.setSession_id(result[1]);
			sessionBean.setOs_version(result[2]);
			sessionBean.setSdk_version(result[3]);
			sessionBean.setPackage_name(result[4]);
			sessionBean.setApp_version(result[5]);
			sessionBean.setChannel(result[6]);
			sessionBean.setAccess(result[7]);
			sessionBean.setCarrier(result[8]);
			sessionBean.setUid(result[9]);
			sessionBean.setSex(result[10]);
			sessionBean.setIp(result[11]);
			sessionBean.setLocation(result[12]);

			// These values come from the current device at decode time, not from the decoded text.
			sessionBean.setAppkey(StatisField.ST_APPKEY);
			sessionBean.setDevice_brand(DeviceUtils.getBrand());
			sessionBean.setDevice_model(DeviceUtils.getModel());
			sessionBean.setDevice_id(DeviceUtils.getAndroidId(context));
			sessionBean.setImei(DeviceUtils.getImei(context));
			sessionBean.setMac(DeviceUtils.getMac(context));
			sessionBean.setResolution(getResolution(context));
			sessionBean.setOs("android");
			sessionBean.setSdk_type(Build.HOST + "");
		} else {
			return null;
		}
		return sessionBean;
	}
	
	
	// 判断是否是 sessionevent
	public static boolean isSessionEvent(String uri) {
		// Matches the marker anywhere in the text. A null uri gives false.
		if(uri != null && uri.contains(StatisEvent.SESSION_BEGINEVENT)){
			return true;
		}
		return false;
	}

	/**
	 * 打印session
	 * 
	 * @param sessionBean
	 */
	public static void printSession(SessionBean sessionBean) {
		// sessionBean must be non-null. Only the session id is logged.
		DebugLog.v("session_id-->" + sessionBean.getSession_id());
	}

	// ---------------------------- 获取不方便获取的session 信息 ----------------------------
	private static String getResolution(Context context) {
		int[] size = ActivityUtils.getScreenSize(context);
		// For {480, 800} this gives "480*800".
		return size[0] + "*" + size[1];
	}

	private static String getAccess(Context context) {
		// This value is kept when the type matches none of the four cases.
		String result = "unknow";// 默认错误的值
		NetType type = NetworkUtils.getConnectedType(context);
		switch (type) {
		case NET_NONE:
			result = "none";
			break;
		case NET_MOBILE:
			result = "mobile";
			break;
		case NET_OTHER:
			result = "others";
			break;
		case NET_WIFI:
			result = "wifi";
			break;

		}
		return result;
	}

	private static String getCarrier(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Appending "" turns a null operator name into the text "null".
		return telephonyManager.getNetworkOperatorName() + "";
	}

	private static String getChannel(Context context) {
		return CuliuUtils.getAppChannel();
	}

	private static String getSex(Context context) {
		// Any value other than SEX_BOY, including an unset one, gives "F".
		return (Sex.SEX_BOY == CuliuConfiguration.getInstance().getSex(context)) ? "M"
				: "F";
	}

}
