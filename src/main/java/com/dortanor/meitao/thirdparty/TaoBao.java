/*
 * Wraps Taobao TOP client authorization and turns a successful authorization into a login on the
 * app's own server. The constructor looks up a client by the Taobao app key, authrize starts
 * authorization for the activity, and getAuthorizeListener supplies the callback that receives the
 * token. On completion the listener reads the user id and nick from the token, preferring
 * sub-account values, and hands them to goThirdLogin, which posts a JSON payload from
 * getWXLoginParams through the shared Volley queue. A successful response stores the token and
 * profile through AccountUtils and posts LOGIN_BY_TAOBAO on the default EventBus.
 */
package com.dortanor.meitao.thirdparty;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.TaobaoUserInfo;
import com.dortanor.meitao.microshop.util.FastJsonRequest;
import com.dortanor.meitao.microshop.vo.ThirdLogin;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.TreeMap;

public class TaoBao {
	private String TAG = TaoBao.class.getSimpleName();

	private TopAndroidClient client = null;
	private Activity activity;

	public TaoBao(Activity activity) {
		this.activity = activity;
		client = TopAndroidClient.getAndroidClientByAppKey(ThirdPartyUtils
				.getTaobaoAppKey());
	}

	/**
	 * ExceptionInInitializerError is an Error, not an Exception, so it needs its own catch. A
	 * failing SDK static initializer is therefore logged instead of crashing the caller.
	 */
	public void authrize() {
		try {

			client.authorize(this.activity);
		} catch (Exception e) {
			DebugLog.i(e.getMessage());
		} catch (ExceptionInInitializerError e) {
			DebugLog.i(e.getMessage());
		}
	}

	/**
	 * Repeats the lookup whenever the field is null, for example when the lookup in the
	 * constructor returned null.
	 */
	public TopAndroidClient getTopAndroidClient() {
		if (client == null) {
			client = TopAndroidClient
					.getAndroidClientByAppKey(ThirdPartyUtils.getTaobaoAppKey());
		}
		return client;
	}

	public AuthorizeListener getAuthorizeListener() {
		return new AuthorizeListener() {

			@Override
			public void onComplete(AccessToken token) {
				Log.d(TAG, "callback" + "---getExpiresIn--"
						+ token.getExpiresIn());

				// The sub-account id wins, and taobao_user_id is the fallback. If both are
				// missing, id stays null and is still forwarded as open_id.
				String id = (String) token.getAdditionalInformation().get(
						"sub_taobao_user_id");

				if (id == null) {
					id = (String) token.getAdditionalInformation().get(
							"taobao_user_id");
				}

				String nick = (String) token.getAdditionalInformation().get(
						"sub_taobao_user_nick");
				// The nickname uses the same fallback order, from sub-account nick to main-account
				// nick.
				if (nick == null) {

					nick = (String) token.getAdditionalInformation().get(
							"taobao_user_nick");

					Log.d(TAG, "---nick--" + nick);
				}

				TaobaoUserInfo userinfo = new TaobaoUserInfo();
				userinfo.setNickName(nick);
				userinfo.setUserId(id);
				goThirdLogin(userinfo);
			}

			@Override
			public void onError(AuthError error) {
				Log.e(TAG, "onError");
				Log.e(TAG, String.valueOf(error.getErrorDescription()));
				// An authorization error closes the host activity, while onAuthException below
				// only logs and leaves it open.
				activity.finish();
			}

			@Override
			public void onAuthException(AuthException exception) {
				Log.e(TAG, "onAuthException");
				Log.e(TAG, String.valueOf(exception.getMessage()));
			}
		};
	}

	/**
	 * The toast is shown before the request is queued, so it appears even if the request later
	 * fails.
	 */
	private void goThirdLogin(final TaobaoUserInfo userinfo) {
		ToastUtils.showShort(activity, "\u6b63\u5728\u4f7f\u7528\u6dd8\u5b9d\u767b\u5f55\uff0c\u8bf7\u7a0d\u5019");
		FastJsonRequest<ThirdLogin> myReq = new FastJsonRequest<ThirdLogin>(
				Request.Method.POST, URL.URL_MICROSHOP_DOMAIN
						+ URL.THIRD_LOGIN_PATH,
				ThirdLogin.class, getWXLoginParams(userinfo),
				new Response.Listener<ThirdLogin>() {
					@Override
					public void onResponse(ThirdLogin response) {
						DebugLog.i("TB", "TBLogin success:" + response.toString());
						// A response without data is treated as a failure and shows the same toast
						// as a network error. The early return leaves every stored account value
						// unchanged.
						if (response.getData() == null) {
							ToastUtils.showLong(
									activity, "\u767b\u5f55\u5931\u8d25~\u8bf7\u68c0\u67e5\u7f51\u7edc");
							return;
						}
						AccountUtils.setAuthToken(CuliuApplication
								.getContext(), response.getData().getToken());
						AccountUtils.setAccountNickName(
								CuliuApplication.getContext(), response
										.getData().getUser_info()
										.getNick_name());
						AccountUtils.setGender(CuliuApplication
								.getContext(), response
								.getData().getUser_info()
								.getGender());
						// A null head image URL is replaced with an empty string before it is
						// stored.
						if (response.getData()
								.getUser_info().getHead_image_url() != null) {
							AccountUtils.setHeadImageUrl(
									CuliuApplication.getContext(),
									response.getData().getUser_info()
											.getHead_image_url());
						} else {
							AccountUtils.setHeadImageUrl(
									CuliuApplication.getContext(), "");
						}
						AccountUtils.setVerifyType(
								CuliuApplication.getContext(), "taobao");
						ToastUtils
								.showLong(activity, "\u767b\u5f55\u6210\u529f");
						// Posted only after every account value is written, so subscribers that
						// read AccountUtils see the new login.
						EventBus.getDefault().post(ThirdParty.LOGIN_BY_TAOBAO);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetWorkError error) {
						DebugLog.i("TB", error.getMessage());
						ToastUtils.showLong(
								activity, "\u767b\u5f55\u5931\u8d25~\u8bf7\u68c0\u67e5\u7f51\u7edc");
					}

				});

		// 设置Tag标签
		myReq.setTag("get_user_info");
		// 5000 ms timeout, 2 retries and a backoff multiplier of 1.0, so each retry keeps the 5000
		// ms timeout, for at most three attempts.
		myReq.setRetryPolicy(new DefaultRetryPolicy(
				5000,
				2,
				1.0F));
		// 访问放入队列
		APP.getInstance().getRequestQueue().add(myReq);
	}

	/**
	 * Sends everything as a single form field, "data", whose value is a JSON string. The secret
	 * field carries the Taobao app key. The token gives no photo or gender, so head_image_url is
	 * sent empty and gender is fixed at "0".
	 */
	private Map<String, String> getWXLoginParams(TaobaoUserInfo userinfo) {
		Map<String, String> postParams = new TreeMap<String, String>();// 加参数
		JSONObject temp = new JSONObject();
		temp.put("client_type", "Android");
		temp.put("client_version", DeviceUtils
				.getVersionName(CuliuApplication.getContext()));
		temp.put("package_name", CuliuApplication.getContext()
				.getPackageName());
		temp.put("imei",
				DeviceUtils.getImei(CuliuApplication.getContext()));
		temp.put("3rd_type", "TAOBAO");
		temp.put("open_id", userinfo.getUserId());
		temp.put("secret", ThirdPartyUtils.getTaobaoAppKey());
		JSONObject user_info = new JSONObject();
		user_info.put("nick_name", userinfo.getNickName());
		user_info.put("head_image_url", "");
		user_info.put("gender", "0");
		temp.put("user_info", user_info);
		// Serialized only after user_info is nested, so the nested object is part of the JSON
		// string.
		postParams.put("data", temp.toJSONString());
		return postParams;
	}

}
