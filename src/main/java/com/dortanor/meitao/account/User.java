/*
 * Holds the phone number, password and SMS code a user typed, checks them locally, and sends them
 * to the account endpoints that request an SMS code, check it, log in, register and reset a
 * password. Each request method queues a Volley POST on the app-wide queue and forwards the raw
 * response string or the NetWorkError to a listener, which may be null. The matching generate
 * method runs only when Volley asks for params, so it reads the fields at send time. Every payload
 * shares the same client and device fields, wrapped as one JSON string under the form key data.
 */
package com.dortanor.meitao.account;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.common.CommonRegex;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.encrypt.MD5Utils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.http.URL;

import java.util.Map;
import java.util.TreeMap;

/**
 * 用户的基本信息
 */
public class User {
	private String phone; // 手机号
	private String password; // 密码
	private String smsCode;
	/**
	 * Used for the messages and for the device details in every payload, so it must be set before
	 * any request is sent.
	 */
	private Context context;

	public User(Context context, String phone, String password, String smsCode) {
		this.context = context;
		this.phone = phone;
		this.password = password;
		this.smsCode = smsCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	// 判断手机号码和验证码是否有效
	public boolean isPhoneAndSmsCodeValid() {
		boolean b = false;
		if (TextUtils.isEmpty(this.getPhone()))
			CommentUtils.showLong(context, "手机号不能为空");
		else if (TextUtils.isEmpty(this.getSmsCode()))
			CommentUtils.showLong(context, "验证码不能为空");
		else
			b = true;
		return b;
	}

	// 判断手机号码和密码是否有效
	public boolean isPhoneAndPasswordValid() {
		boolean b = false;
		if (TextUtils.isEmpty(this.getPhone()))
			CommentUtils.showLong(context, "手机号不能为空");
		else if (TextUtils.isEmpty(this.getPassword()))
			CommentUtils.showLong(context, "密码不能为空");
		else
			b = true;
		return b;
	}

	// 验证手机号码是否有效
	public boolean isPhoneNumberValid() {
		// Delegates wholly to CommonRegex; neither of the two checks above calls it.
		return CommonRegex.matchCNMobileNumber(getPhone());
	}

	/** 获取验证码 1为注册；4为忘记密码 */
	public void getIdentify(final int registerOrFind,
			final OnGetIdentifyListener identifyListener) {
		StringRequest myReq = new StringRequest(
				Request.Method.POST,
				URL.URL_MICROSHOP_DOMAIN
						+ "/api.php?s=Account/send_sms_code_for_reg",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A null listener makes the request fire-and-forget.
						if (identifyListener != null)
							identifyListener.onGetIdentifySucceed(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetWorkError error) {
						if (identifyListener != null)
							identifyListener.onGetIdentifyFailed(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Maps the caller's mode to the server's verify_status: 1 (register) sends 1 and 4
				// (forgotten password) sends 0; any other mode returns no params.
				if (registerOrFind == 1) {
					return generateGetCodeParams(1);
				} else if (registerOrFind == 4) {
					return generateGetCodeParams(0);
				}
				return null;
			}
		};
		APP.getInstance().getRequestQueue().add(myReq);
	}

	/**
	 * Callbacks receive the raw response text; parsing it is left to the caller.
	 */
	public static interface OnGetIdentifyListener {
		void onGetIdentifySucceed(String response);

		void onGetIdentifyFailed(NetWorkError error);
	}

	/** 获取验证码参数 */
	private Map<String, String> generateGetCodeParams(int verify_status) {

		Map<String, String> params = new TreeMap<String, String>();
		JSONObject data = new JSONObject();
		data.put("client_type", "Android");
		data.put("imei", DeviceUtils.getImei(context));
		data.put("client_version", DeviceUtils.getVersionName(context));
		data.put("api_version", "1.1");
		data.put("package_name", context.getPackageName());
		data.put("phone_number", getPhone());
		// verify_status is put as a number, so it serializes without quotes.
		data.put("verify_status", verify_status);
		params.put("data", data.toJSONString());
		DebugLog.i("ID", data.toJSONString());
		return params;
	}

	/** 验证 */
	public void Identify(final OnIdentifyListener listener) {
		StringRequest myReq = new StringRequest(Request.Method.POST,
				URL.URL_MICROSHOP_DOMAIN + "/api.php?s=Account/verify_sms_code",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (listener != null)
							listener.onIdentifySucceed(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetWorkError error) {
						if (listener != null)
							listener.onIdentifyFailed(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return generateYanzhengParams();
			}
		};
		APP.getInstance().getRequestQueue().add(myReq);
	}

	public static interface OnIdentifyListener {
		void onIdentifySucceed(String response);

		void onIdentifyFailed(NetWorkError error);
	}

	/** 验证参数 */
	private Map<String, String> generateYanzhengParams() {
		Map<String, String> params = new TreeMap<String, String>();

		JSONObject data = new JSONObject();
		data.put("client_type", "Android");
		data.put("imei", DeviceUtils.getImei(context));
		data.put("client_version", DeviceUtils.getVersionName(context));
		data.put("api_version", "1.1");
		data.put("package_name", context.getPackageName());
		data.put("phone_number", getPhone());
		// Sends the phone and code exactly as stored, without trimming and without the local
		// validity checks.
		data.put("sms_code", getSmsCode());

		params.put("data", data.toJSONString());
		return params;
	}

	/** 登录 */
	public void login(final OnLoginListener loginListener) {

		StringRequest myReq = new StringRequest(
				Request.Method.POST,
				URL.URL_MICROSHOP_DOMAIN + "/api.php?s=Account/login_by_phone",
				new Response.Listener<String>() {
					public void onResponse(String response) {
						if (loginListener != null)
							loginListener.onLoginSucceed(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetWorkError error) {
						if (loginListener != null)
							loginListener.onLoginFailed(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return generateLoginParams();
			}
		};
		APP.getInstance().getRequestQueue().add(myReq);
	}

	public static interface OnLoginListener {
		void onLoginSucceed(String response);

		void onLoginFailed(NetWorkError error);
	}

	/** 登陆参数 */
	private Map<String, String> generateLoginParams() {

		Map<String, String> params = new TreeMap<String, String>();

		JSONObject data = new JSONObject();
		data.put("client_type", "Android");
		data.put("imei", DeviceUtils.getImei(context));
		data.put("client_version", DeviceUtils.getVersionName(context));
		data.put("api_version", "1.1");
		data.put("package_name", context.getPackageName());
		data.put("phone_number", getPhone());
		// verify is added only when the GravatarUtils hash of the password differs from its MD5,
		// while password always carries the MD5. The password is hashed untrimmed here, unlike the
		// trimmed values on the change-password screen.
		String old_verify = GravatarUtils.getHash(getPassword());
		String new_verify = MD5Utils.getMD5(getPassword());
		if (!old_verify.equals(new_verify)) {
			data.put("verify", old_verify);
			DebugLog.i("psd", "equals_");
		}
		DebugLog.i("psd", "equals_in。。。。");
		data.put("password", new_verify);

		params.put("data", data.toJSONString());
		return params;
	}
	
	/**
	 * Registers the account: the endpoint receives the phone, the SMS code and the password
	 * together.
	 */
	public void setUserPassword(final OnSetPasswordListener listener){
		StringRequest myReq = new StringRequest(
				Request.Method.POST,
				URL.URL_MICROSHOP_DOMAIN + "/api.php?s=Account/reg_user_by_phone",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (listener != null)
							listener.onSetPasswordSucceed(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetWorkError error) {
						if (listener != null)
							listener.onSetPasswordFailed(error);
					}
				}
				) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						return generateRegParams();
					}
		};
		APP.getInstance().getRequestQueue().add(myReq);
	}
	
	public static interface OnSetPasswordListener{
		void onSetPasswordSucceed(String response);
		void onSetPasswordFailed(NetWorkError error);
	}
	
	/*** Reg参数 ***/
	private Map<String, String> generateRegParams() {
		
		Map<String, String> params = new TreeMap<String, String>();
		
		JSONObject data = new JSONObject();
		data.put("client_type", "Android");
		data.put("imei", DeviceUtils.getImei(context));
		data.put("client_version", DeviceUtils.getVersionName(context));
		data.put("api_version", "1.1");
		data.put("package_name", context.getPackageName());
		data.put("phone_number", getPhone());
		data.put("sms_code", getSmsCode());
		// The same MD5 goes both at the top level and inside user_info, which also sends an empty
		// nick name, an empty head image and gender 0.
		data.put("password", MD5Utils.getMD5(getPassword()));
		
		JSONObject user_info = new JSONObject();
		user_info.put("password", MD5Utils.getMD5(getPassword()));
		user_info.put("nick_name", "");
		user_info.put("head_image_url", "");
		user_info.put("gender", 0);
		data.put("user_info", user_info);
		params.put("data", data.toJSONString());
		return params;
	}

	/** 找回密码 */
	public void findPassword(final OnFindPasswordListener listener) {
		StringRequest myReq = new StringRequest(
				Request.Method.POST,
				URL.URL_MICROSHOP_DOMAIN + "/api.php?s=Account/reset_password",
				new Response.Listener<String>() {
					public void onResponse(String response) {
						if (listener != null)
							listener.onFindPasswordSucceed(response);
					}
				}, new Response.ErrorListener() {	
					@Override
					public void onErrorResponse(NetWorkError error) {
						if (listener != null)
							listener.onFindPasswordFailed(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return generateResetPsdParams();
			}
		};
		APP.getInstance().getRequestQueue().add(myReq);
	}

	public static interface OnFindPasswordListener {
		void onFindPasswordSucceed(String response);
		void onFindPasswordFailed(NetWorkError error);
	}

	/*** 找回密码参数 ***/
	private Map<String, String> generateResetPsdParams() {

		Map<String, String> params = new TreeMap<String, String>();

		JSONObject data = new JSONObject();
		data.put("client_type", "Android");
		data.put("imei", DeviceUtils.getImei(context));
		data.put("client_version", DeviceUtils.getVersionName(context));
		data.put("api_version", "1.1");
		data.put("phone_number", getPhone());
		data.put("package_name", context.getPackageName());
		data.put("sms_code", getSmsCode() );
		data.put("password", MD5Utils.getMD5(getPassword()));

		params.put("data", data.toJSONString());
		return params;
	}
}
