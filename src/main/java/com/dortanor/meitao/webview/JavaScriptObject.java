/*
 * Exposes native actions to page script in a WebView: sharing, statistics logging, hidden page
 * loads, cookie reading and writing, payment, login sync, template screens and client info. Most
 * bridge methods log their arguments and then post their work to the UI thread of the presenter's
 * current activity, because bridge calls arrive on a background thread and UI and WebView objects
 * belong to the main thread. Results go back through callBack, which wraps a code and an optional
 * value as JSON and runs a page function named "callback_" plus the method name through the
 * presenter. Payment outcomes arrive later through the CallBackPay interface in handPayStatus,
 * which reports along the same callBack path.
 */
package com.dortanor.meitao.webview;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.file.AppDataCleanManager;
import com.dortanor.core.utils.net.WebViewUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.webview.WebViewPresenter;
import com.dortanor.core.webview.component.CustomWebView;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.PersonalEvent;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.microshop.bean.OrderResponsePayInfosBean;
import com.dortanor.meitao.pay.CallBackPay;
import com.dortanor.meitao.pay.PayOrder;
import com.dortanor.meitao.pay.PayStatus;
import com.dortanor.meitao.pay.PayUtil;
import com.dortanor.meitao.statistic.culiustat.CuliuStat;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.thirdparty.ShareData;
import com.dortanor.meitao.thirdparty.WXShare;
import com.dortanor.meitao.thirdparty.WeChat;
import com.dortanor.meitao.webview.presenter.MyWebViewPresenter;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class JavaScriptObject implements CallBackPay {

	public static final String WEBVIEW_INTERFACE_NAME = "CcjJSBridgeInstance";

	/**
	 * These method-name constants are matched in callBack to pick the page function suffix, so a
	 * page must define, for example, callback_getCookie to receive getCookie results.
	 */
	public static final String SHARETOWEIXIN = "shareToWeixin";

	public static final String WEBLOG = "webLog";

	public static final String BACKGROUNDOPENURL = "backgroundOpenUrl";

	public static final String CLEARCOOKIES = "clearCookies";

	public static final String GETCOOKIE = "getCookie";

	public static final String SETCOOKIE = "setCookie";

	public static final String PAY = "pay";

	public static final String SYNCLOGIN = "syncLogin";

	/**
	 * Sent as the callback code; of these two, only 419 is used in this class, when the wxpay
	 * platform is requested without the client installed.
	 */
	public static final int WX_CLIENT_INSTALLED = 416;

	public static final int WX_CLIENT_UNINSTALLED = 419;

	public static final String GET_CLIENT_INFO = "getClientInfo";

	public static final String SHOP_LOGIN = "shopLogin";

	/**
	 * All bridge work reaches the activity and WebView through this presenter, read again inside
	 * each Runnable, so a method acts on whichever activity is current when its Runnable runs.
	 */
	private WebViewPresenter mPresenter;

	public JavaScriptObject(WebViewPresenter webViewPresenter) {
		mPresenter = webViewPresenter;
	}

	@JavascriptInterface
	public void shareToWeixin(final String title, final String imgUrl,
			final String url, final String desc) {

		DebugLog.d("title==" + title + " imgUrl==" + imgUrl + " url==" + url
				+ " desc==" + desc);
		// Share failures are only logged, and no callback is sent on any outcome of this path.
		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					ShareData data = new ShareData();
					data.setTitle(title);

					data.setImgUrl(imgUrl);

					data.setUrl(url);

					data.setDes(desc);
					WXShare mWXShare = new WXShare(
							mPresenter.getCurrentActivity());
					mWXShare.shareToWechatMoment(data);
					UmengStat.onEvent(CuliuApplication.getContext(),
							"bottombar_share_wap");
				} catch (Exception e) {
					DebugLog.i(e.getMessage());
				}
			}

		});

	}

	@JavascriptInterface
	public void webLog(final String uri) {
		DebugLog.d("uri==" + uri);
		// The same URI goes to both statistics collectors, and no callback is sent.
		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CuliuStat.getInstance(CuliuApplication.getContext())
						.onWebEvent(uri);
				UmengStat.onWebEvent(CuliuApplication.getContext(), uri);
			}
		});

	}

	@JavascriptInterface
	public void backgroundOpenUrl(final String url) {
		DebugLog.d("url==" + url);
		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The callback fires right after loadUrl starts, not when the hidden page finishes
				// loading, so code 0 only means the load was begun.
				CustomWebView webView = new CustomWebView(mPresenter
						.getCurrentActivity());
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(url);
				webView.setVisibility(View.GONE);
				callBack(BACKGROUNDOPENURL, 0, null);
			}
		});

	}

	@JavascriptInterface
	public void clearCookies() {
		DebugLog.i("cleanCookies---");
		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean clearCookies = AppDataCleanManager
						.cleanCookie(mPresenter.getCurrentActivity());
				// Code 0 when the cleanup reports success and 404 otherwise, with no value.
				callBack(CLEARCOOKIES, clearCookies ? 0 : 404, null);
			}
		});

	}

	@JavascriptInterface
	public void getCookie(final String key, final String domain) {
		DebugLog.d("key==" + key + "  domain==" + domain);
		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DebugLog.i("getCookieValue start");
				String url = CustomWebView.checkUrl(domain);
				// A page gets the cookies of its own host or of a domain above it, no others.
				String host = Uri.parse(url).getHost();
				// If the WebView has no URL, String.valueOf yields "null", whose parsed host is
				// null, so the request is refused with 406.
				String page = Uri.parse(String.valueOf(mPresenter.getCurrentWebView().getUrl())).getHost();
				// A leading dot is added to both sides so only whole labels match: page m.shop.com
				// with domain shop.com gives .m.shop.com, which ends in .shop.com and passes,
				// while page othershop.com gives .othershop.com and is refused; a domain already
				// starting with a dot is used as is.
				if (host == null || page == null || !("." + page).endsWith(host.startsWith(".") ? host : "." + host)) {
					callBack(GETCOOKIE, 406, null);
					return;
				}
				Map<String, String> cookieValue = WebViewUtils.synCookies(
						mPresenter.getCurrentActivity(), url);
				// Code 0 carries the cookie value; a missing key gives 406 with a null value,
				// which callBack leaves out of the JSON.
				if (!cookieValue.isEmpty() && cookieValue.containsKey(key)) {
					callBack(GETCOOKIE, 0, cookieValue.get(key));
				} else {
					callBack(GETCOOKIE, 406, cookieValue.get(key));
				}

			}
		});

	}

	@JavascriptInterface
	public void setCookie(final String key, final String value,
			final String expire, final String domain, final String path) {
		DebugLog.d("key==" + key + "value==" + value + "  expire==" + expire
				+ "  domain==" + domain + "  path==" + path);
		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The pieces are joined unchanged into one cookie string, and the callback code is
				// 0 whatever setCookies does.
				String str = key + "=" + value + "; path=" + path
						+ "; expires=" + expire;
				WebViewUtils.setCookies(mPresenter.getCurrentActivity(),
						domain, str);
				callBack(SETCOOKIE, 0, null);
			}
		});
	}

	@JavascriptInterface
	public void getClientInfo() {
		DebugLog.d("Pay", "getClientInfo");
		// If the client info is empty, only the code reaches the page.
		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 客户端信息
				callBack(GET_CLIENT_INFO, 0, Params.getClientInfo());
			}
		});

	}

	@JavascriptInterface
	public void pay(String platform, String orderInfo) {
		DebugLog.d("Pay", "platform==" + platform + "orderInfo==" + orderInfo);
		final OrderResponsePayInfosBean bean = new OrderResponsePayInfosBean();
		// Platform names match ignoring case; "wxpay" maps to the pay type "wechatpay", and the
		// other two keep their names. Any other platform leaves the bean's fields unset and it
		// still goes to PayUtil.
		if (platform.equalsIgnoreCase("alipay")) {
			bean.setPay_type("alipay");
			bean.setOrder_info(orderInfo);

		} else if (platform.equalsIgnoreCase("wxpay")) {
			bean.setPay_type("wechatpay");
			bean.setOrder_info(orderInfo);
			WeChat weChat = new WeChat(mPresenter.getCurrentActivity());
			// The install check runs on the bridge thread. When it fails, the page gets code 419
			// with a message and a toast is shown, and the early return skips PayUtil, so no
			// handPayStatus follows.
			if (!weChat.isWXAppInstalled()) {
				mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack(PAY,
								WX_CLIENT_UNINSTALLED,
								"没有安装微信客户端,请先安装微信客户端");
						ToastUtils.showLong(mPresenter.getCurrentActivity(),
								R.string.wx_not_install);
					}
				});
				// 当前没有安装微信客户端,直接return
				return;
			}

		} else if (platform.equalsIgnoreCase("unionpay")) {
			bean.setPay_type("unionpay");
			bean.setOrder_info(orderInfo);
		}

		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (bean != null) {
					// This object is passed as the CallBackPay, so the payment result arrives
					// later in handPayStatus.
					PayUtil.pay(mPresenter.getCurrentActivity(),
							JavaScriptObject.this, new PayOrder(bean
									.getPay_type(), bean.getOrder_info()));
				}
			}
		});

	}

	@JavascriptInterface
	public void syncLogin(final String token) {

		// A null or empty token signs out and posts UPDATE_USER_INFO directly on the calling
		// thread; only token login goes through the UI thread.
		if (TextUtils.isEmpty(token)) {
			AccountUtils.signOut(mPresenter.getCurrentActivity());
			EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
		} else {
			DebugLog.d("token---" + token);
			mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Token login happens only with a MyWebViewPresenter, so with any other
						// presenter a non-empty token does nothing. Neither branch sends
						// callback_syncLogin.
						if (!TextUtils.isEmpty(token)&&mPresenter instanceof MyWebViewPresenter) {
							((MyWebViewPresenter) mPresenter).loginByToken(token);
						}
					} catch (Exception e) {
						DebugLog.i(e.getMessage());
					}
				}

			});
		}
	}

	@JavascriptInterface
	public void callTemplate(final String template, final String query) {
		DebugLog.d("js", "template---" + template + "--query--" + query);
		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle args = new Bundle();
				// An empty template starts nothing; the query is passed as given, even when empty.
				if (!TextUtils.isEmpty(template)) {
					args.putString("template", template);
					args.putString("query", query);
					TemplateUtils.startTemplate(mPresenter.getCurrentActivity(),
							-1, args);
				}
			}
		});
	}

	/**
	 * 启动店铺入驻登录界面
	 */
	@JavascriptInterface
	public void shopLogin() {
		// No callback is sent here, even though callBack has a SHOP_LOGIN suffix.
		mPresenter.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle args = new Bundle();
				args.putString("template", "SHOPLOGIN");
				args.putString("query", "");
				args.putInt("auth_type", 2);
				TemplateUtils.startTemplate(mPresenter.getCurrentActivity(),
						-1, args);
			}
		});
	}

	@JavascriptInterface
	public void resize(float height) {
		// Only logs the height; nothing is resized.
		DebugLog.d("height---" + height);
	}

	public void callBack(String method, int code, String value) {
		DebugLog.d("js", "method--" + method + "--code::" + code + "--value::"
				+ value);
		Log.d("js", "method--" + method + "--code::" + code + "--value::"
				+ value);
		String json;
		JSONObject obj = new JSONObject();
		// The value key is added only for a non-empty value, so "" and null both give just the
		// code field; code 0 with value "abc" gives both code and value.
		if (!TextUtils.isEmpty(value)) {
			obj.put("code", code);
			obj.put("value", value);
			json = obj.toJSONString();
		} else {
			obj.put("code", code);
			json = obj.toJSONString();
		}
		String function = "callback_";
		if (SHARETOWEIXIN.equals(method)) {
			function = function + SHARETOWEIXIN;
		}

		// The webLog suffix is written in lower case, giving callback_weblog; a method matching no
		// constant leaves the name as plain callback_.
		if (WEBLOG.equals(method)) {
			function = function + "weblog";
		}

		if (BACKGROUNDOPENURL.equals(method)) {
			function = function + BACKGROUNDOPENURL;
		}

		if (CLEARCOOKIES.equals(method)) {
			function = function + CLEARCOOKIES;
		}

		if (SETCOOKIE.equals(method)) {
			function = function + SETCOOKIE;
		}

		if (GETCOOKIE.equals(method)) {
			function = function + GETCOOKIE;
		}

		if (PAY.equals(method)) {
			function = function + PAY;
		}

		if (SYNCLOGIN.equals(method)) {
			function = function + SYNCLOGIN;
		}

		if (GET_CLIENT_INFO.equals(method)) {
			function = function + GET_CLIENT_INFO;
		}

		if (SHOP_LOGIN.equals(method)) {
			function = function + SHOP_LOGIN;
		}

		DebugLog.d("javascript:" + function + "(" + json + ")");
		// Runs the page function with the JSON object literal as its argument, for example
		// javascript:callback_pay({"code":318}) after a failed payment.
		mPresenter.loadRawUrl("javascript:" + function + "(" + json + ")", true);
	}

	@Override
	public void handPayStatus(PayStatus payStatus) {
		// Both outcomes pass an empty value, so the page gets only the code, 0 on success or 318
		// on failure, along with a toast.
		if (payStatus.isSuccess()) {
			ToastUtils.showLong(mPresenter.getCurrentActivity(), "支付成功");
			callBack("pay", 0, "");
		} else {
			ToastUtils.showLong(mPresenter.getCurrentActivity(), "支付失败");
			callBack("pay", 318, "");
		}
	}
}
