/*
 * Wraps the Tencent SDK to share to QQ and Qzone and to log in with QQ. The constructor creates
 * one Tencent instance and keeps a share entity. Each public share method checks connectivity,
 * fills a Bundle from the entity and hands it to the SDK with a BaseUiListener whose flag picks
 * the completion branch. Login is a chain: bindQQ clears old state and calls login, flag 3 stores
 * openId and calls onQQLoginComplete, BaseApiListener fetches the simple user info and saves the
 * nickname, and goThirdLogin posts it to the server through Volley and broadcasts LOGIN_BY_QQ on
 * EventBus.
 */
package com.dortanor.meitao.thirdparty;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.CommentUtils;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.QQUserInfo;
import com.dortanor.meitao.app.model.TencentShareEntity;
import com.dortanor.meitao.microshop.util.FastJsonRequest;
import com.dortanor.meitao.microshop.vo.ThirdLogin;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.tencent.open.utils.HttpUtils_2;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 封装QQ分享各种接口
 */
public class TencentShare {

	public static final String TAG = "TencentShare";
	/**
	 * Scope requested at login; BaseApiListener receives the same string as its reAuth scope.
	 */
	public static final String SCOPE = "get_simple_userinfo";
	/**
	 * Never null after construction, because a null entity is replaced by a default built from the
	 * activity.
	 */
	private TencentShareEntity shareEntity;

	private Activity mContext;
	private Tencent tencent;

	/**
	 * mContext must be assigned before initTencent, since createInstance reads it.
	 */
	public TencentShare(Activity context, TencentShareEntity entity) {
		mContext = context;
		initTencent();
		shareEntity = entity;
		if (shareEntity == null) {
			shareEntity = new TencentShareEntity(context);
		}
	}

	private void initTencent() {
		if (tencent == null) {
			// 初始化Tencent类
			tencent = Tencent.createInstance(getAppId(), mContext);
		}
	}

	private String getAppId() {
		return ThirdPartyUtils.getQQAppId();
	}

	public void shareToQQ() {
		shareToQQ(shareEntity);
	}

	/**
	 * When offline, only a long toast is shown and nothing reaches the SDK; the two Qzone paths
	 * show a short toast instead.
	 */
	private void shareToQQ(TencentShareEntity entity) {
		if (NetworkUtils.isConnected(mContext)) {
			doShareToQQ(entity);
		} else {
			CommentUtils.showLong(mContext, "网络无连接");
		}
	}

	/**
	 * Completion arrives on flag 0, which calls onShareToQQComplete and records the share_success
	 * event.
	 */
	private void doShareToQQ(TencentShareEntity entity) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", entity.getTitle());
		params.putString("summary", entity.getSummary());
		params.putString("targetUrl", entity.getTargetUrl());
		params.putString("imageUrl", entity.getImgUrl());
		params.putString("appName", mContext.getResources().getString(R.string.app_name));
		tencent.shareToQQ(mContext, params, new BaseUiListener(0));
	}
	
	public void shareToQZone(){
		shareToQZone(shareEntity);
	}
	
	private void shareToQZone(TencentShareEntity entity){
		if (NetworkUtils.isConnected(mContext)) {
			doShareToQZone(entity);
		} else {
			ToastUtils.showShort(mContext, "网络无连接");
		}
	}
	
	/**
	 * imageUrl goes as a one-element list here, unlike the plain string in the QQ share, and cflag
	 * is also set; completion arrives on flag 2, which only logs.
	 */
	private void doShareToQZone(TencentShareEntity entity){
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", entity.getTitle());
		params.putString("summary", entity.getSummary());
		params.putString("targetUrl", entity.getTargetUrl());
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(entity.getImgUrl());
		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("cflag", 1);
		tencent.shareToQzone(mContext, params, new BaseUiListener(2));
	}

	/**
	 * 开放平台分享应用给QZone人群
	 */
	public void shareAppToQzone() {
		shareAppToQzone(shareEntity);
	}

	private void shareAppToQzone(TencentShareEntity entity) {
		if (NetworkUtils.isConnected(mContext)) {
			doShareAppToQzone(entity);
		} else {
			ToastUtils.showShort(mContext, "网络无连接");
		}
	}

	/**
	 * Sent through shareToQQ with req_type 6; completion arrives on flag 1, which shows the
	 * three-shares-a-day toast and calls onShareToQZoneComplete.
	 */
	private void doShareAppToQzone(TencentShareEntity entity) {
		Bundle params = new Bundle();
		params.putInt("req_type", 6);
		params.putString("title", entity.getTitle());
		params.putString("summary", entity.getSummary());
		params.putString("targetUrl", entity.getTargetUrl());
		params.putString("imageUrl", entity.getImgUrl());
		params.putString("appName", mContext.getResources().getString(R.string.app_name));
		params.putInt("cflag", 1);
		tencent.shareToQQ(mContext, params, new BaseUiListener(1));
	}

	/**
	 * unBindQQ runs first so the stored nick and SDK session are cleared before a fresh login,
	 * whose success comes back as flag 3.
	 */
	public void bindQQ() {
		unBindQQ();
		// SCOPE表示请求的权限
		tencent.login(mContext, SCOPE, new BaseUiListener(3));
	}

	public void unBindQQ() {
		// 删除
		SettingUtils.remove(mContext, "nick");
		// 清理信息
		loginOut();
	}

	/**
	 * 注销登录
	 */
	private void loginOut() {
		tencent.logout(mContext);
	}

	/**
	 * True once doComplete has saved a non-empty nickname; unBindQQ removes it again.
	 */
	public boolean isBindQQ() {
		// 获取
		return !SettingUtils.getSharedPreferences(mContext, "nick", "").equals("");
	}

	/**
	 * Gate for the user-info request: the SDK must hold a valid session and an openId.
	 */
	private boolean ready() {
		return tencent.isSessionValid() && tencent.getOpenId() != null;
	}

	/**
	 * description is sent empty and act is fixed; completion arrives on flag 1, the same branch as
	 * the app share.
	 */
	private void sendStoryToQZone(TencentShareEntity entity) {
		final Bundle params = new Bundle();
		params.putString("title", entity.getTitle());
		params.putString("pics", entity.getImgUrl());
		params.putString("summary", entity.getSummary());
		params.putString("targetUrl", entity.getTargetUrl());
		params.putString("description", "");
		params.putString("act", "进入应用");
		tencent.story(mContext, params, new BaseUiListener(1));
	}

	/**
	 * Flag values: 0 from doShareToQQ, 1 from doShareAppToQzone and sendStoryToQZone, 2 from
	 * doShareToQZone, 3 from bindQQ, and -1 from reAuth, which falls to default and does nothing.
	 */
	private class BaseUiListener implements IUiListener {

		private int flag = -1;

		public BaseUiListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onComplete(Object response) {
			DebugLog.i(TAG, response.toString());
			switch (flag) {
			case 0:
				DebugLog.i(TAG, "share to qq complete!");
				onShareToQQComplete();
				UmengStat.onEvent(CuliuApplication.getContext(), "share_success");
				break;
			case 1:
				ToastUtils.showShort(mContext,"温馨提示，每天只能分享应用三次哦。");
				DebugLog.i(TAG, "share to qzone complete!");
				onShareToQZoneComplete();
				UmengStat.onEvent(CuliuApplication.getContext(), "share_success");
				break;
			case 2:
				DebugLog.i(TAG, "login complete and begin to story!");
				break;
			case 3:
				// openid must be stored before onQQLoginComplete, because doComplete later copies
				// openId into QQUserInfo.
				com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				openId = json.getString("openid");
				onQQLoginComplete();
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(UiError e) {
			DebugLog.i("QQ", "onError----code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Shared between the two listeners: written by flag 3 of BaseUiListener, read by
	 * BaseApiListener; empty until a login completes.
	 */
	private String openId = "";

	/**
	 * Does nothing unless ready(); the request runs asynchronously and its result comes back
	 * through BaseApiListener.
	 */
	public void onQQLoginComplete() {
		if (ready()) {
			IRequestListener requestListener = new BaseApiListener("get_simple_userinfo", false);
			Bundle params = new Bundle();
			if (null != tencent && tencent.isSessionValid()) {
				params.putString("access_token", tencent.getAccessToken());
				params.putString("oauth_consumer_key", tencent.getAppId());
				params.putString("openid", tencent.getOpenId());
				params.putString("format", "json");
			}
			if (null != tencent)
				tencent.requestAsync("user/get_simple_userinfo", params, "GET", requestListener, null);
		}
	}

	/**
	 * mScope and mNeedReAuth only matter when the server answers ret 100030; the only caller here
	 * passes false, so that answer is ignored.
	 */
	private class BaseApiListener implements IRequestListener {

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		@Override
		public void onComplete(JSONObject response) {
			DebugLog.i("onComplete:", response.toString());
			doComplete(response);
		}

		protected void doComplete(JSONObject response) {
			try {
				// Any ret other than 0 or 100030 falls through with no action and no message.
				int ret = response.getInt("ret");
				if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								tencent.reAuth(mContext, mScope, new BaseUiListener(-1));
							}
						};
						// reAuth opens SDK UI, so it is posted to the activity's UI thread.
						mContext.runOnUiThread(r);
					}
				} else if (ret == 0) {
					// The toast is posted to the UI thread because this callback comes from
					// requestAsync.
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							ToastUtils.showShort(mContext, "正在使用qq登录");
						}
					});
					// A missing key throws and is caught below; the nick is saved before gender
					// and figureurl are read, so a later missing field still leaves isBindQQ true
					// but skips goThirdLogin.
					String nick = response.getString("nickname");
					SettingUtils.setEditor(mContext, "nick", nick);
					String gender = response.getString("gender");
					String headurl = response.getString("figureurl_qq_1");
					QQUserInfo info = new QQUserInfo();
					info.setGender(gender);
					info.setNickname(nick);
					info.setFigureurl_2(headurl);
					info.setOpenid(openId);
					goThirdLogin(info);
				}
			} catch (JSONException e) {
				DebugLog.i(e.getMessage());
				Log.e("qqtest", response.toString());
			}
		}

		@Override
		public void onIOException(IOException e) {
			DebugLog.i("IRequestListener.onIOException:", e.getMessage());
		}

		@Override
		public void onMalformedURLException(MalformedURLException e) {
			DebugLog.i("IRequestListener.onMalformedURLException", e.toString());
		}

		@Override
		public void onJSONException(JSONException e) {
			DebugLog.i("IRequestListener.onJSONException:", e.getMessage());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0) {
			DebugLog.i("IRequestListener.onConnectTimeoutException:", arg0.getMessage());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0) {
			DebugLog.i("IRequestListener.SocketTimeoutException:", arg0.getMessage());
		}

		@Override
		public void onUnknowException(Exception arg0) {
			DebugLog.i("IRequestListener.onUnknowException:", arg0.getMessage());
		}

		/**
		 * HTTP status and network-unavailable failures end silently, with no log and no toast.
		 */
		@Override
		public void onHttpStatusException(HttpUtils_2.HttpStatusException arg0) {

		}

		@Override
		public void onNetworkUnavailableException(HttpUtils_2.NetworkUnavailableException arg0) {

		}

	}

	/**
	 * 分享QQ空间时候的默认回调
	 */
	public void onShareToQZoneComplete() {

	}

	/**
	 * 分享到QQ以后的默认回调
	 */
	public void onShareToQQComplete() {

	}

	/**
	 * Server login: the response token, nickname, gender and head image are stored through
	 * AccountUtils, and verify type is set to qq.
	 */
	private void goThirdLogin(QQUserInfo userinfo) {
		FastJsonRequest<ThirdLogin> myReq = new FastJsonRequest<ThirdLogin>(Request.Method.POST, URL.URL_MICROSHOP_DOMAIN
				+ URL.THIRD_LOGIN_PATH, ThirdLogin.class, getWXLoginParams(userinfo),
				new Response.Listener<ThirdLogin>() {
					@Override
					public void onResponse(ThirdLogin response) {
						// Without data nothing is stored, yet the success toast and the
						// LOGIN_BY_QQ event below are still posted.
						if (response != null && response.getData() != null) {
							AccountUtils.setAuthToken(mContext, response.getData().getToken());
							AccountUtils.setAccountNickName(mContext, response.getData().getUser_info().getNick_name());
							AccountUtils.setGender(mContext, response.getData().getUser_info().getGender());
							if (response.getData().getUser_info().getHead_image_url() != null) {
								AccountUtils.setHeadImageUrl(mContext, response.getData().getUser_info().getHead_image_url());
							} else {
								AccountUtils.setHeadImageUrl(mContext, "");
							}
							AccountUtils.setVerifyType(mContext, "qq");
						}
						ToastUtils.showShort(mContext, "登录成功");
						EventBus.getDefault().post(ThirdParty.LOGIN_BY_QQ);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetWorkError error) {
						DebugLog.i("QQ",error.getMessage());
						ToastUtils.showShort(mContext, "登录失败~请检查网络");
					}
				});
		myReq.setTag("get_user_info");
		// 设置超时信息
		myReq.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
		APP.getInstance().getRequestQueue().add(myReq);
	}

	/**
	 * Returns a single-entry map whose data key holds the whole request as a JSON string.
	 */
	private Map<String, String> getWXLoginParams(QQUserInfo info) {
		Map<String, String> map = new TreeMap<String, String>();
		JSONObject json = new JSONObject();
		try {
			json.put("client_type", "Android");
			json.put("client_version", DeviceUtils.getVersionName(mContext));
			json.put("package_name", mContext.getPackageName());
			json.put("imei", DeviceUtils.getImei(mContext));
			json.put("3rd_type", "QQ");
			json.put("open_id", info.getOpenid());
			json.put("secret", ThirdPartyUtils.getQQAppKey());
			JSONObject userInfo = new JSONObject();
			userInfo.put("nick_name", info.getNickname());
			userInfo.put("head_image_url", TextUtils.isEmpty(info.getFigureurl_2()) ? "" : info.getFigureurl_2());
			// Only the exact string 男 maps to 1; any other gender value becomes 0.
			userInfo.put("gender", info.getGender().equals("男") ? "1" : "0");
			json.put("user_info", userInfo);
		} catch (JSONException e) {
			DebugLog.i(e.getMessage());
		}
		// If a put throws, the map still carries the JSON built up to that point.
		map.put("data", json.toString());
		return map;
	}

}
