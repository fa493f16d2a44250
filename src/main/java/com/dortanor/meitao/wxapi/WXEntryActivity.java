/*
 * Handles WeChat SDK callbacks for both login authorization and sharing. A share result becomes a
 * JSParams event with method "shareToWeixin" and code 0, 301 or 401. That event is posted on
 * EventBus, and then the activity finishes. A successful auth code starts a chain of three Volley
 * requests on the app-wide queue: exchange the code for an access token and openid, fetch the
 * WeChat profile with them, then register that profile with the shop server. Each request is
 * started from the previous one's success listener, and the loading label shows either progress or
 * the failure text.
 */
package com.dortanor.meitao.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.util.FastJsonRequest;
import com.dortanor.meitao.microshop.vo.AccessToken;
import com.dortanor.meitao.microshop.vo.ThirdLogin;
import com.dortanor.meitao.microshop.vo.WXUserInfo;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.thirdparty.ThirdParty;
import com.dortanor.meitao.thirdparty.ThirdPartyUtils;
import com.dortanor.meitao.webview.JSParams;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
		View.OnClickListener {

	private ViewFinder finder;
	private RelativeLayout actionBar;
	private TextView title;
	private RelativeLayout backForward;
	private TextView optionMenu;
	/**
	 * Both are assigned in onCreate and used later from the Volley listeners; mContext is the
	 * account store's context.
	 */
	Context mContext;
	RequestQueue mQueue;

	// 等待页
	private LinearLayout loading;
	private ProgressBar loading_progress;
	private TextView loading_text;

	SendAuth.Resp resp;

	// 微信登录相关
	public final static String GET_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	public final static String GET_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";

	public static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_loading);
		finder = new ViewFinder(this);
		actionBar = finder.find(R.id.rl_fav_topbar);
		title = finder.find(R.id.tv_title);
		backForward = finder.find(R.id.rl_back);
		optionMenu = finder.find(R.id.tv_edit);
		loading = finder.find(R.id.loading_layout);
		loading_progress = finder.find(R.id.progressBar);
		loading_text = finder.find(R.id.loading_tips);
		setListener();
		// Both calls need the views found above, so they must stay after the finder lookups.
		process();

		// mContext and mQueue are set before handleIntent below, because onResp can run the login
		// path, which adds requests to mQueue.
		mContext = this;
		mQueue = APP.getInstance().getRequestQueue();

		// The same app id is used to create the API object (with signature checking on) and to
		// register it.
		api = WXAPIFactory.createWXAPI(this, ThirdPartyUtils.getWXAppId(), true);
		api.registerApp(ThirdPartyUtils.getWXAppId());

		// The launching intent carries the SDK response; a reused instance gets later ones through
		// onNewIntent.
		api.handleIntent(getIntent(), this);
	}

	/**
	 * 监听处理
	 * 
	 */
	private void setListener() {
		backForward.setOnClickListener(this);
		title.setOnClickListener(this);
		optionMenu.setOnClickListener(this);
	}

	/**
	 * 显示UI
	 * 
	 */
	private void process() {

		Sex theme = CuliuConfiguration.getInstance().getSex(
				CuliuApplication.getContext());
		if (theme == Sex.SEX_GIRL) {
			actionBar.setBackgroundColor(getResources().getColor(
					R.color.topbar_bgcolor_girl));
		} else {
			actionBar.setBackgroundColor(getResources().getColor(
					R.color.topbar_bgcolor_boy));
		}

		title.setText("第三方登录");
		optionMenu.setVisibility(View.GONE);
	}

	private IWXAPI api;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the new intent is handed to the SDK; getIntent() keeps returning the first one
		// because setIntent is not called.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("WXTest", "resp.errCode:" + resp.errCode);
		// The outer switch picks the outcome by errCode and the inner ones pick the flow by type:
		// COMMAND_SENDAUTH means login, and every other type is treated as a share.
		switch (resp.errCode) {
		// A denied authorization finishes without posting a JSParams event, whatever the request
		// type.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			showLoading(View.VISIBLE, "您已取消微信授权。");
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				showLoading(View.VISIBLE, "您已取消微信登录。");
				Log.i("BBB", "您已取消微信登录");
				finish();
				break;
			default:
				Log.i("BBB", "您已取消微信登录");
				showLoading(View.VISIBLE, "您已取消微信分享。");
				JSParams param_cancle = new JSParams();
				param_cancle.setMethod("shareToWeixin");
				param_cancle.setCode(301);
				param_cancle.setValue("分享取消");
				EventBus.getDefault().post(param_cancle);
				finish();
				break;
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			// If checkArgs fails, nothing is shown and the activity does not finish.
			if (resp.checkArgs()) {
				switch (resp.getType()) {
				case ConstantsAPI.COMMAND_SENDAUTH:
					SendAuth.Resp authResp = (SendAuth.Resp) resp;
					Log.i("WXTest", "state:" + authResp.state + "code:"
							+ authResp.code + "url:" + authResp.url + "openId:"
							+ authResp.openId);
					// An empty code cannot be exchanged for a token, so the login fails here
					// before any request.
					if (!TextUtils.isEmpty(authResp.code)) {
						showLoading(View.VISIBLE, "正在使用微信进行登录");
						getAccessToken(authResp.code);
					} else {
						showLoading(View.VISIBLE, "登录失败");
						ToastUtils.showShort(this, "登录失败");
						finish();
					}
					break;
				default:
					ToastUtils.showShort(this, "分享成功。");
					JSParams param = new JSParams();
					param.setMethod("shareToWeixin");
					param.setCode(0);
					param.setValue("分享成功。");
					EventBus.getDefault().post(param);
					// finish() only schedules the close, so the stat event below is still sent.
					finish();
					UmengStat.onEvent(CuliuApplication.getContext(),
							"share_success");
					break;
				}
			}
			break;
		// Any other errCode counts as failure; shares report code 401 to EventBus listeners.
		default:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				showLoading(View.VISIBLE, "登录失败。");
				finish();
				break;
			default:
				showLoading(View.VISIBLE, "分享失败。");
				JSParams param_failed = new JSParams();
				param_failed.setMethod("shareToWeixin");
				param_failed.setCode(401);
				param_failed.setValue("分享失败");
				EventBus.getDefault().post(param_failed);
				finish();
				break;
			}
			break;
		}
	}

	/**
	 * 获取AccessToken
	 * 
	 * 
	 */
	private void getAccessToken(String code) {
		// A null params map fits a GET, whose values all travel in the query string.
		FastJsonRequest<AccessToken> myReq = new FastJsonRequest<AccessToken>(
				Method.GET, getAccessTokenUrl(code), AccessToken.class, null,
				createSuccessAccessTokenListener(),
				createMyReqErrorListener_AccessToken());

		myReq.setTag("get_access_token");
		// With a 5000 ms start and multiplier 1.0, Volley doubles the timeout on each retry: 5000,
		// 10000, then 20000 ms across at most three attempts.
		myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 2, 1.0f));
		mQueue.add(myReq);

	}

	private Map<String, String> getAccessTokenParams(String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", ThirdPartyUtils.getWXAppId());
		map.put("secret", ThirdPartyUtils.getWxAppKey());
		map.put("code", code);
		map.put("grant_type", "authorization_code");
		return map;
	}

	/**
	 * @Description: AccessToken请求成功的监听回调函数
	 * 
	 */
	private Response.Listener<AccessToken> createSuccessAccessTokenListener() {
		return new Response.Listener<AccessToken>() {

			@Override
			public void onResponse(AccessToken response) {
				DebugLog.i(TAG, response.toString());
				// Both values are needed to build the user-info URL; otherwise the spinner stops
				// on "登录失败" and the activity stays open.
				if (!TextUtils.isEmpty(response.getAccess_token())
						&& !TextUtils.isEmpty(response.getOpenid())) {
					showLoading(View.VISIBLE, "正在获取登录信息");
					getUserInfo(response.getAccess_token(), response
							.getOpenid());
				} else {
					showLoading(View.GONE, "登录失败");
				}
			}
		};
	}

	/**
	 * @Description: 请求错误的回调 AccessToken
	 * 
	 */
	private Response.ErrorListener createMyReqErrorListener_AccessToken() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(NetWorkError error) {
				DebugLog.i(TAG, error.getMessage());
				// The activity is not finished, so the user leaves with the back control.
				showLoading(View.GONE, "登录失败~请检查网络");
			}
		};
	}

	/**
	 * 获取AccessToken请求地址
	 * 
	 * 
	 */
	private String getAccessTokenUrl(String code) {
		// Example: code "abc" gives GET_ACCESS_TOKEN_URL +
		// "?appid=<id>&secret=<key>&code=abc&grant_type=authorization_code".
		return GET_ACCESS_TOKEN_URL + "?appid=" + ThirdPartyUtils.getWXAppId()
				+ "&secret=" + ThirdPartyUtils.getWxAppKey() + "&code=" + code
				+ "&grant_type=" + "authorization_code";
	}

	/**
	 * This is the second request, reached only after a token and openid are present.
	 */
	private void getUserInfo(String access_token, String open_id) {
		FastJsonRequest<WXUserInfo> myReq = new FastJsonRequest<WXUserInfo>(
				Method.GET, getWXUserInfoUrl(access_token, open_id),
				WXUserInfo.class, null, createSuccessUserInfoListener(),
				createMyReqErrorListener_UserInfo());

		myReq.setTag("get_user_info");
		myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 2, 1.0f));
		mQueue.add(myReq);
	}

	/**
	 * @Description: 获取userinfo请求成功的监听回调函数
	 * 
	 */
	private Response.Listener<WXUserInfo> createSuccessUserInfoListener() {
		return new Response.Listener<WXUserInfo>() {

			@Override
			public void onResponse(WXUserInfo response) {
				DebugLog.i(TAG, response.toString());
				// The profile is passed to the shop registration without checking any of its
				// fields.
				goThirdLogin(response);
			}
		};
	}

	/**
	 * @Description: 请求错误的回调 UserInfo
	 * 
	 */
	private Response.ErrorListener createMyReqErrorListener_UserInfo() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(NetWorkError error) {
				DebugLog.i(TAG, error.getMessage());
				showLoading(View.GONE, "登录失败~请检查网络");
			}
		};
	}

	public static final String THIRD_LOGIN_HOST = "http://wx.shop.example";
	public static final String THIRD_LOGIN_PATH = "/api.php?s=Account/reg_user_by_3rd";

	private void goThirdLogin(WXUserInfo userInfo) {
		// A POST whose body comes from getWXLoginParams, sent to URL.URL_MICROSHOP_DOMAIN plus the
		// registration path.
		FastJsonRequest<ThirdLogin> myReq = new FastJsonRequest<ThirdLogin>(
				Method.POST,
				URL.URL_MICROSHOP_DOMAIN + THIRD_LOGIN_PATH, ThirdLogin.class,
				getWXLoginParams(userInfo),
				createSuccessThirdLoginListener(),
				createMyReqErrorThirdLoginListener());

		// This tag is the same one getUserInfo uses, so cancelling by "get_user_info" hits both
		// requests.
		myReq.setTag("get_user_info");
		myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 2, 1.0f));
		mQueue.add(myReq);
	}

	/**
	 * @Description: 第三方登录请求成功的监听回调函数
	 * 
	 */
	private Response.Listener<ThirdLogin> createSuccessThirdLoginListener() {
		return new Response.Listener<ThirdLogin>() {

			@Override
			public void onResponse(ThirdLogin response) {
				// The spinner is hidden before the check, so it stops in both branches; the
				// failure branch then replaces the label.
				showLoading(View.GONE, "登录成功");
				if (response != null && response.getData() != null) {
					DebugLog.i(TAG, response.toString());
					AccountUtils
							.setAuthToken(mContext, response.getData().getToken());
					AccountUtils.setAccountNickName(mContext, response
							.getData().getUser_info().getNick_name());
					AccountUtils.setGender(mContext, response.getData()
							.getUser_info().getGender());
					// A missing head image URL is stored as an empty string, so the stored value
					// is never null.
					if (response.getData().getUser_info().getHead_image_url() != null) {
						AccountUtils.setHeadImageUrl(mContext, response
								.getData().getUser_info().getHead_image_url());
					} else {
						AccountUtils.setHeadImageUrl(mContext, "");
					}
					AccountUtils.setVerifyType(mContext, "weixin");
					ToastUtils.showShort(WXEntryActivity.this, "登录成功");
					// Subscribers learn of the WeChat login before this activity closes.
					EventBus.getDefault().post(ThirdParty.LOGIN_BY_WECHAT);
					finish();
				} else {
					showLoading(View.GONE, "登录失败");
					// Both failure paths of this last step clear the app-wide WeChat-login flag;
					// the earlier steps leave it unchanged.
					APP.getInstance().setFromWXLogin(false);
				}
			}
		};
	}

	/**
	 * @Description: 请求错误的回调 第三方登录
	 * 
	 */
	private Response.ErrorListener createMyReqErrorThirdLoginListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(NetWorkError error) {
				DebugLog.i(TAG, error.getMessage());
				showLoading(View.GONE, "登录失败~请检查网络");
				APP.getInstance().setFromWXLogin(false);
			}
		};
	}

	/**
	 * The TreeMap holds a single key, "data", whose value is the whole JSON object as a string.
	 */
	private Map<String, String> getWXLoginParams(WXUserInfo userInfo) {
		Map<String, String> map = new TreeMap<String, String>();

		JSONObject object = new JSONObject();
		object.put("client_type", "Android");
		object.put("client_version", DeviceUtils.getVersionName(getApplicationContext()));
		object.put("package_name", getPackageName());
		object.put("imei", DeviceUtils.getImei(getApplicationContext()));
		object.put("3rd_type", "WEIXIN");
		object.put("open_id", userInfo.getOpenid());
		object.put("secret", ThirdPartyUtils.getWxAppKey());
		JSONObject inner = new JSONObject();
		inner.put("nick_name", userInfo.getNickname());
		inner.put("head_image_url",
				TextUtils.isEmpty(userInfo.getHeadimgurl()) ? ""
						: userInfo.getHeadimgurl());
		// Only sex 1 maps to "1"; any other value, for example 2 or 0, maps to "0".
		inner.put("gender", userInfo.getSex() == 1 ? "1" : "0");

		object.put("user_info", inner);
		map.put("data", object.toJSONString());
		// the app secret is left out of the log
		Log.i("VolleyResponse", "params-->" + inner.toJSONString());
		return map;
	}

	private String getWXUserInfoUrl(String access_token, String openid) {
		// Values are appended as given, for example "...userinfo?access_token=T&openid=O".
		return GET_USER_INFO + "?access_token=" + access_token + "&openid="
				+ openid;
	}

	@Override
	public void onClick(View v) {
		// Title and option-menu clicks reach this method too but fall to the default branch; only
		// back closes, with the exit animation.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			CuliuUtils.runActivityAnim(this, true);
			break;
		default:
			break;
		}

	}

	/**
	 * code is a View visibility constant applied only to the progress bar; the text is always set,
	 * so the label keeps showing.
	 */
	private void showLoading(int code, String text) {
		loading_progress.setVisibility(code);
		loading_text.setText(text);
	}
}
