/*
 * Settings screen that toggles push messages, opens the help page, checks for app updates, clears
 * the image cache and handles back navigation. onCreate inflates the layout, fills the view fields
 * in initView and then wires each row to onClick in setListener. This order matters because
 * setListener dereferences the fields that initView fills. A template extra equal to CHECKUPDATE
 * starts an update check as soon as the screen opens. The push switch lives in CuliuConfiguration:
 * it is read at start to pick the yes/no image and read again on each tap to flip it.
 */
package com.dortanor.meitao.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseActivity;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.session.NetUpload;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置页
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tapping this row flips the push setting; mYesNoBtn shows the current value.
	 */
	private RelativeLayout mXiaoBianMsgSwitch;

	private RelativeLayout mCommonQusBtn;

	private RelativeLayout mCheckAppUpdateBtn;

	private RelativeLayout mClearCacheBtn;

	private ImageView mYesNoBtn;

	private LinearLayout mBackBtn;

	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must be set before initView, which reads the stored sex and push switch through it.
		mContext = getApplicationContext();
		initView();
		setListener();
		// Any exception while reading the extras is logged and ignored, so the screen still opens.
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String template = bundle.getString("template");
				if (!TextUtils.isEmpty(template) && template.equals("CHECKUPDATE")) {
					checkUpdateApp();
				}
			}
		} catch (Exception e) {
			DebugLog.i(e.getMessage());
		}
	}

	/**
	 * 初始化ui组件
	 */
	private void initView() {
		mXiaoBianMsgSwitch = (RelativeLayout) mViewFinder.find(R.id.rl_set_tuisong);

		mCommonQusBtn = (RelativeLayout) mViewFinder.find(R.id.rl_help);

		mCheckAppUpdateBtn = (RelativeLayout) mViewFinder.find(R.id.rl_check_app_update);

		mClearCacheBtn = (RelativeLayout) mViewFinder.find(R.id.rl_clear_cache);

		mYesNoBtn = (ImageView) mViewFinder.find(R.id.iv_tuisong);

		RelativeLayout mTitlebar = (RelativeLayout) mViewFinder.find(R.id.rl_fav_topbar);
		// A stored girl value selects the girl title color; every other value falls back to the
		// boy color.
		Sex sex = CuliuConfiguration.getInstance().getSex(mContext);
		if (sex == Sex.SEX_GIRL) {
			mTitlebar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_girl));
		} else {
			mTitlebar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_boy));
		}

		mBackBtn = (LinearLayout) mViewFinder.find(R.id.fl_back);
		TextView mTitleText = (TextView) mViewFinder.find(R.id.tv_title);
		mTitleText.setText(getResources().getString(R.string.set));
		mViewFinder.find(R.id.ll_edit).setVisibility(View.GONE);

		boolean tuiSongSwitch = CuliuConfiguration.getInstance().getTuiSongSwitch(mContext);
		if (tuiSongSwitch) {
			mYesNoBtn.setImageResource(R.drawable.yes);
		} else {
			mYesNoBtn.setImageResource(R.drawable.no);
		}
	}

	/**
	 * 注册监听
	 */
	private void setListener() {
		mXiaoBianMsgSwitch.setOnClickListener(this);

		mCommonQusBtn.setOnClickListener(this);

		mCheckAppUpdateBtn.setOnClickListener(this);

		mBackBtn.setOnClickListener(this);

		mClearCacheBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows not matched here fall through to default and do nothing.
		switch (v.getId()) {

		case R.id.rl_check_app_update:
			checkUpdateApp();
			UmengStat.onEvent(mContext, "pc_sets_new");
			break;
		case R.id.rl_set_tuisong:
			onPushSwitchChange();
			break;

		case R.id.rl_help:
			goFaqWebPage();
			UmengStat.onEvent(mContext, "pc_sets_help");
			break;

		case R.id.rl_clear_cache:
			clearCache();
			// 清掉垃圾
			UmengStat.onEvent(mContext, "pc_sets_clear");
			break;
		case R.id.fl_back:
			// TemplateUtils.onKeyBack may consume the back action first; only when it returns
			// false does the activity close with the closing animation.
			if (!TemplateUtils.onKeyBack(this)) {
				finish();
				overridePendingTransition(
						R.anim.activity_close_enter,
						R.anim.activity_close_exit);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the opposite of the stored switch and updates the icon to match. It also unregisters
	 * from the push service or registers with it. On a successful register, the returned token is
	 * saved and passed to NetUpload.startAction with action_request_settings.
	 */
	private void onPushSwitchChange() {
		boolean tuiSongSwitch = CuliuConfiguration.getInstance().getTuiSongSwitch(mContext);
		if (tuiSongSwitch) {
			CuliuConfiguration.getInstance().setTuiSongSwitch(mContext, false);
			mYesNoBtn.setImageResource(R.drawable.no);
			XGPushManager.unregisterPush(mContext);
		} else {
			CuliuConfiguration.getInstance().setTuiSongSwitch(mContext, true);
			mYesNoBtn.setImageResource(R.drawable.yes);
			XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					DebugLog.e("TPush", "xingetoken" + data);
					CuliuConfiguration.getInstance().setXinGeToken(mContext, data.toString());
					NetUpload.startAction(getApplicationContext(), "action_request_settings", data.toString());
				}

				@Override
				public void onFail(Object data, int flag, String msg) {
				}
			});
			// Sent right after the register call is made, not after it succeeds.
			UmengStat.onEvent(mContext, "pc_sets_accept_push");
		}
	}

	private void clearCache() {
		// If ImageLoader was never initialized, nothing is cleared and no toast appears.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			ToastUtils.showShort(this, R.string.clear_cache_success);
		}
	}

	/**
	 * 进入帮助页
	 */
	private void goFaqWebPage() {
		// The help URL comes from the remote config parameter faqUrl, with a built-in default when
		// the parameter is null or empty.
		String faqUrl = MobclickAgent.getConfigParams(mContext, "faqUrl");
		if (null == faqUrl || "".equals(faqUrl)) {
			// default faq url
			faqUrl = "http://www.shop.example/help/help_page.html";
		}
		// For boy users a gender parameter is appended with the right separator: page.html becomes
		// page.html?gender=boy, and page.html?a=1 becomes page.html?a=1&gender=boy.
		if (CuliuConfiguration.getInstance().getSex(mContext) == Sex.SEX_BOY && faqUrl != null) {
			if (faqUrl.contains("?")) {
				faqUrl += "&gender=boy";
			} else {
				faqUrl += "?gender=boy";
			}
		}
		Intent intent = new Intent(mContext, MyWebViewActivity.class);
		WebViewParams params = new WebViewParams();
		params.setTitle("帮助中心");
		params.setUrl(faqUrl);
		// MyWebViewActivity receives the title and URL together as the params extra.
		intent.putExtra("params", params);
		startActivity(intent);
	}

	/**
	 * 检查更新
	 */
	public void checkUpdateApp() {
		// With this flag off, the check also runs without wifi; results arrive in the listener
		// below as a dialog or a toast.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(mContext);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1: // has no update
					ToastUtils.showShort(SettingsActivity.this, R.string.update_app_noupdate);
					break;
				case 2: // none wifi
					ToastUtils.showShort(SettingsActivity.this, R.string.update_app_nowifi);
					break;
				case 3: // time out
					ToastUtils.showShort(SettingsActivity.this, R.string.time_out);
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Same back handling as the title-bar back button, but the closing animation is left to
		// the default.
		if (!TemplateUtils.onKeyBack(this)) {
			super.onBackPressed();
		}
	}
}
