/*
 * Hosts a WebView page whose URL and options come from WebViewParams. These are read either from a
 * serialized intent extra or, when the template is "WEB", from JSON in the "query" extra; without
 * a URL the activity finishes at once. It wraps its presenter in a JavaScriptObject that is
 * installed as the page bridge, and it relays JSParams events from EventBus into that object's
 * callBack. It listens for download broadcasts while resumed, runs configured scripts after each
 * page load, and on destroy tears down the WebView after a delay.
 */
package com.dortanor.meitao.webview;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.webview.BaseWebViewActivity;
import com.dortanor.core.webview.component.CustomWebView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.download.receiver.DownLoadBroadcastReceiver;
import com.dortanor.meitao.pay.unionpay.UnionPay;
import com.dortanor.meitao.statistic.Statistic;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.webview.component.TopBar;
import com.dortanor.meitao.webview.component.WebViewParams;
import com.dortanor.meitao.webview.presenter.MyWebViewPresenter;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyWebViewActivity extends BaseWebViewActivity<MyWebViewPresenter> {

	/**
	 * Intent extra key that holds a serialized WebViewParams.
	 */
	public final static String WEBVIEW_PARAM = "params";
	private WebViewParams params;
	private JavaScriptObject javaScriptObject;

	private DownLoadBroadcastReceiver mDownloadsReceiver;
	private String template;
	private String mQuery;
	private ProgressBar pb_top;
	private TopBar topbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		ActivityUtils.hideTitleBar(this);
		// 设置竖向屏幕
		ActivityUtils.setScreenVertical(this);
		super.onCreate(savedInstanceState);
		// Must exist before init runs, because init hands it to the base init as the bridge
		// object.
		javaScriptObject = new JavaScriptObject(getPresenter());
		// 很多需要getPresenter()的操作需要在父类的onCreate()之后进行
		init();

		// 注册receiver接收下载完毕后的广播，点击后打开一个Intent
		mDownloadsReceiver = new DownLoadBroadcastReceiver(true);

		// Starts the service named by the provider_action string, limited to this package.
		startService(new Intent(getResources().getString(
				R.string.provider_action)).setPackage(getPackageName()));

		// Registering lets onEventMainThread receive JSParams. onDestroy undoes it.
		EventBus.getDefault().register(this);

		// A null savedInstanceState means a fresh launch, so the push event is counted once and
		// not again after the activity is recreated.
		if (getIntent() != null && savedInstanceState == null) {
			// 注意:此Activity由多种跳转而来需添加处理
			Statistic.pushEvent(getIntent().getExtras());
		}
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mQuery = bundle.getString("query");
			template = bundle.getString("template");
			// Only the "WEB" template reads params from the query JSON, and an empty query falls
			// back to the serialized extra. A parse failure sets params to null, which then
			// finishes the activity below.
			if (template != null && "WEB".equals(template)) {
				if (TextUtils.isEmpty(mQuery)) {
					params = (WebViewParams) getIntent().getSerializableExtra(
							WEBVIEW_PARAM);
				} else {
					// 封装参数
					try {
						DebugLog.d("mQuery---" + mQuery);
						params = JSON.parseObject(mQuery, WebViewParams.class);
					} catch (Exception e) {
						params = null;
						DebugLog.i(e.getMessage());
					}
				}

			} else {
				params = (WebViewParams) getIntent().getSerializableExtra(
						WEBVIEW_PARAM);
			}
		} else {
			params = (WebViewParams) getIntent().getSerializableExtra(
					WEBVIEW_PARAM);
		}
		// Null params or a null URL shows a toast and finishes the activity, leaving pb_top and
		// topbar unset.
		if (params == null || params.getUrl() == null) {
			ToastUtils.showShort(this, "传递的参数有误");
			this.finish();
		} else {
			pb_top = (ProgressBar) mViewFinder.find(R.id.pb_top);
			setProgressBarStyle();

			topbar = new TopBar(MyWebViewActivity.this);
			init(params.getUrl(), javaScriptObject,
					JavaScriptObject.WEBVIEW_INTERFACE_NAME);
		}
	}

	private void setProgressBarStyle() {
		// 根据不同的性别设置不同的进度条样式
		Sex sex = CuliuConfiguration.getInstance().getSex(this);
		// Sex.SEX_GIRL picks the girl drawable; any other value, null included, picks the boy
		// drawable.
		if (sex == Sex.SEX_GIRL) {
			pb_top.setProgressDrawable(getResources().getDrawable(
					R.drawable.webview_progressbar_bg_girl));
		} else {
			pb_top.setProgressDrawable(getResources().getDrawable(
					R.drawable.webview_progressbar_bg_boy));
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_webview;
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is not called, so the default finish never happens here; back
		// handling belongs entirely to the presenter.
		getPresenter().onKeyBack();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is registered only while the
		// activity is resumed.
		unregisterReceiver(mDownloadsReceiver);
		// 友盟统计
		UmengStat.onPagerEnd(this.getClass().getSimpleName());
		UmengStat.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		// 注册广播接收download完成信息
		registerReceiver(mDownloadsReceiver, filter);

		// 友盟统计
		UmengStat.onPagerStart(this.getClass().getSimpleName());
		// 友盟统计
		UmengStat.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			destroyWebview();
		} catch (Exception e) {
			DebugLog.e(e.getMessage());
		}
		EventBus.getDefault().unregister(this);
	}

	private void destroyWebview() {
		// Clears the cache and form data, detaches the view from its parent and removes its
		// children. Only then is destroy scheduled, after the zoom-controls timeout.
		if (mCurrentWebView != null) {
			mCurrentWebView.getSettings().setBuiltInZoomControls(true);
			mCurrentWebView.clearCache(true);
			// 清除自动完成填充的表单数据
			WebViewDatabase.getInstance(this).clearFormData();
			ViewGroup parentView = ((ViewGroup) mCurrentWebView.getParent());
			if (parentView != null) {
				parentView.removeView(mCurrentWebView);
			}
			// 重用webvview 不能调用此方法
			mCurrentWebView.removeAllViews();
			long delayMillis = ViewConfiguration.getZoomControlsTimeout();
			// 缩放控制面板消失后destory Webview,否则会有异常
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					// Timer tasks run on the Timer's own thread, so destroy and the field reset
					// are posted back to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								mCurrentWebView.destroy();
								mCurrentWebView = null;
							} catch (Exception e) {
								DebugLog.e(e.getMessage());
							}
						}
					});
				}
			}, delayMillis);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		DebugLog.d("url--" + url);
		// Reset to 0 and shown at each page start. onProgressChanged advances it, and
		// onPageFinished sets it to 100 and hides it.
		pb_top.setProgress(0);
		show(pb_top);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		DebugLog.d("url--" + url);
		pb_top.setProgress(100);
		hide(pb_top);
		// After each load, runJs from params is loaded as a raw URL. Then jsCode is loaded once
		// for every configured domain contained in the url, so two matching entries run it twice.
		if (params.getRunJs() != null) {
			getPresenter().loadRawUrl(params.getRunJs(), true);
		}
		if (APP.getInstance().getSettings() != null) {
			List<String> jsDomains = APP.getInstance().getSettings()
					.getJsDomain();
			String jsCode = APP.getInstance().getSettings().getJsCode();
			for (String jsDomain : jsDomains) {
				if (url.contains(jsDomain)) {
					getPresenter().loadRawUrl(jsCode, true);
				}
			}
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		DebugLog.d("newProgress--" + newProgress);
		pb_top.setProgress(newProgress);

	}

	@Override
	protected MyWebViewPresenter createPresenter() {

		return new MyWebViewPresenter(this);
	}

	public WebViewParams getWebViewParams() {
		return params;
	}

	public void setCurrentWebView(CustomWebView webView) {
		// Replaces the WebView that destroyWebview later tears down.
		mCurrentWebView = webView;
	}

	/**
	 * EventBus calls this on the main thread for each posted JSParams, and its method, code and
	 * value become a page callback.
	 */
	public void onEventMainThread(JSParams jsParams) {
		javaScriptObject.callBack(jsParams.getMethod(), jsParams.getCode(),
				jsParams.getValue());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联多了一层回调
		new UnionPay(this).onPayResult(requestCode,resultCode,data);
	}
}
