/*
 * Shows and edits the signed-in user's profile: nickname, avatar, phone row, and entries to
 * password change, delivery addresses, coupons and logout. initLayout fills the views from
 * AccountUtils, the stored sex and the app Settings, then wires the click, touch and resize
 * listeners. Layout resizes post MSG_RESIZE messages to mHandler, which shows or clears the
 * nickname confirm icon. Nickname edits pass isMacth and checkNickNameValid before updateNickName
 * posts them. Logout and nickname update each show the shared progress dialog, queue a Volley POST
 * and dismiss the dialog in both the success and the error listener.
 */
package com.dortanor.meitao.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.core.webview.component.CustomWebView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.address.AddressListActivity;
import com.dortanor.meitao.microshop.coupon.CouponActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.view.MyLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

public class UserInfoActivity extends Activity implements View.OnClickListener {
	private LinearLayout fl_back;
	private TextView tv_title;
	private LinearLayout ll_edit;
	private EditText et_nick;
	private ImageView iv_nick_ok;
	private Context context;
	private TextView tv_logout;
	private Dialog dialog;
	/**
	 * Request code for the password screen; onActivityResult matches it to set back.
	 */
	private static final int REQUEST_FOR_UPDATEPSD = 1;
	private ViewFinder finder;
	private TextView tv_phone;
	private MyLinearLayout root;
	private RelativeLayout rl_fav_topbar;
	/**
	 * BIGGER and SMALLER travel in Message.arg1 to say whether the root layout grew or shrank;
	 * MSG_RESIZE is the only what value mHandler handles.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;
	private RelativeLayout myCouponButton; 
	private RelativeLayout myAddressBtn;
	private ImageView iv_avatar;
	/**
	 * Set when the password screen returns, and cleared in onResume after it forces the confirm
	 * icon's hide path.
	 */
	private boolean back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.setScreenVertical(this);
		ActivityUtils.hideTitleBar(this);
		this.setContentView(R.layout.activity_personal_info);
		finder = new ViewFinder(this);
		this.context = this;
		initLayout();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Posts the same message a growing resize would, so the confirm icon is cleared after
		// coming back from the password screen.
		if (back){
			back = false;
			Message msg = new Message();
			msg.what = MSG_RESIZE;
			msg.arg1 = BIGGER;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Binds every view, so it must run after setContentView, and listener() needs root and et_nick
	 * bound first.
	 */
	private void initLayout(){
		root = (MyLinearLayout) finder.find(R.id.root);
		fl_back = (LinearLayout) finder.find(R.id.fl_back);
		tv_title = (TextView) finder.find(R.id.tv_title);
		ll_edit = (LinearLayout) finder.find(R.id.ll_edit);
		et_nick = (EditText) finder.find(R.id.et_nick);
		iv_avatar = (ImageView) finder.find(R.id.iv_user_avatar);
		tv_phone = (TextView) finder.find(R.id.tv_phone);
		tv_logout = (TextView) finder.find(R.id.tv_logout);
		iv_nick_ok = (ImageView) finder.find(R.id.iv_nick_ok);
		listener();
		RelativeLayout rl_phone = (RelativeLayout) finder.find(R.id.rl_phone);
		RelativeLayout rl_account = (RelativeLayout) finder.find(R.id.rl_account);
		
		hide(ll_edit);
		tv_title.setText(R.string.personal_info);
		iv_nick_ok.setOnClickListener(this);
		fl_back.setOnClickListener(this);
		tv_logout.setOnClickListener(this);		
		rl_account.setOnClickListener(this);		
		// The phone number and account (password) rows only make sense for phone sign-in; any
		// other verify type hides both.
		if(AccountUtils.getVerifyType(getBaseContext()).equals("phone")){
			tv_phone.setText(AccountUtils.getPhoneNumber(getBaseContext()));
		}else{
			hide(rl_account);
			hide(rl_phone);
		}
		et_nick.setText(AccountUtils.getAccountNickName(context));
		// Puts the cursor after the stored nickname; an empty nickname skips the call.
		if ((et_nick.getText().toString().length())>0){
			et_nick.setSelection(et_nick.getText().toString().length());
		}
        
        // 设置导航栏的颜色
 		rl_fav_topbar = (RelativeLayout)finder.find(R.id.rl_fav_topbar);
 		
 		if (CuliuConfiguration.getInstance().getSex(context) == Sex.SEX_GIRL) {
 			rl_fav_topbar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_girl));
 		} else {
 			rl_fav_topbar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_boy));
 		}
 		Sex sex = CuliuConfiguration.getInstance().getSex(context);
 		
 		DisplayImageOptions option;
 		if (sex == Sex.SEX_GIRL) {
	 		option = CuliuImageLoader.getInstance().getRoundedOptions(R.drawable.personal_girl);
		} else {
			option = CuliuImageLoader.getInstance().getRoundedOptions(R.drawable.personal_boy);
		}
 		// Loads the remote head image with a rounded placeholder chosen by sex.
 		CuliuImageLoader.getInstance().display(iv_avatar, AccountUtils.getHeadImageUrl(context),
				R.drawable.personal_girl, 0, 6, 1.0f, option);
 		// For these two verify types the remote image is replaced at once by the local drawable
 		// for the user's sex.
 		if (AccountUtils.getVerifyType(context).equals("phone") || AccountUtils.getVerifyType(context).equals("taobao")){
 			if (sex == Sex.SEX_GIRL) {
 				iv_avatar.setImageResource(R.drawable.personal_girl);
 			} else {
 				iv_avatar.setImageResource(R.drawable.personal_boy);
 			}
 		}
 		
 		myAddressBtn = (RelativeLayout)finder.find(R.id.rl_my_deliver_address);
 		myAddressBtn.setOnClickListener(this);
 		myCouponButton = (RelativeLayout)finder.find(R.id.rl_my_coupon);
 		myCouponButton.setOnClickListener(this);
 		
 		Settings settings = APP.getInstance().getSettings();
 		// Settings value 0 hides a row and 1 shows it; any other value leaves the layout's own
 		// visibility. The coupon row below follows the same rule.
 		if (settings.getShowAddress() == 0) {
 			ViewUtils.setGone(myAddressBtn, true);
 		} else if (settings.getShowAddress() == 1) {
 			ViewUtils.setGone(myAddressBtn, false);
 		}
 		
 		if (settings.getShowCoupon() == 0) {
 			ViewUtils.setGone(myCouponButton, true);
 		} else if (settings.getShowCoupon() == 1) {
 			ViewUtils.setGone(myCouponButton, false);
 		}
		
	}
	
	private void listener(){
		root.setOnResizeListener(new MyLinearLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shorter new height counts as SMALLER (for example oldh 1200 to h 700), and any
				// equal or taller height counts as BIGGER.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = Message.obtain();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
		
		et_nick.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputManager =
						(InputMethodManager)et_nick.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Returning false lets the EditText still handle the touch itself, for example
				// placing the cursor.
				inputManager.showSoftInput(et_nick, 0);
				return false;
			}
		});
	}
	
	/**
	 * Guards Enter-key submits: dispatchKeyEvent sees both the key-down and key-up event of one
	 * press, so without it one press would send two updates. Both response listeners of
	 * updateNickName reset it.
	 */
	boolean isOne;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every Enter event still goes on to super.dispatchKeyEvent whether or not a nickname
		// update was sent.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (!isMacth()) {
				if (checkNickNameValid()) {
					if (!isOne) {
						isOne = true;
						updateNickName();
					}
					
				} else {
					ToastUtils.showShort(this, "昵称只允许输入中文/字母/数字/_/.");
				}
				
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_logout:
			logout();
			break;
		case R.id.iv_nick_ok:
			// The confirm icon runs the same length and character checks as Enter, without the
			// isOne guard.
			if (!isMacth()) {
				if (checkNickNameValid()) {
					updateNickName();
				} else {
					ToastUtils.showShort(this, "昵称只允许输入中文、英文字母、数字，符号只支持_和.");
				}
			}
			break;
		case R.id.rl_account:
			Intent intent = new Intent(context, UpdatePsdActicity.class);
			// onActivityResult sets back for this request code, and onResume then clears the
			// confirm icon.
			startActivityForResult(intent, REQUEST_FOR_UPDATEPSD);
			CuliuUtils.runActivityAnim(this, false);
			UmengStat.onEvent(context, "pc_password_change");
			break;
		case R.id.rl_my_deliver_address:
			goAddressList();
			UmengStat.onEvent(context, "pc_myaddress");
			break;
		case R.id.rl_my_coupon:
			goCouponActivity();
			UmengStat.onEvent(context, "pc_myvoucher");
			break;
		case R.id.fl_back:
			ActivityUtils.hideSoftInput(this);
			finish(true);
			break;
		}
	}
	
	private void goAddressList(){
		Intent intent = new Intent(this, AddressListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit); 
	}
	
	private void goCouponActivity() {
		Intent myCouponIntent = new Intent(this, CouponActivity.class);
		Bundle bundle = new Bundle();
		// CouponActivity gets couponType "1" as a string extra.
		bundle.putString("couponType", "1");
		myCouponIntent.putExtras(bundle);
		startActivity(myCouponIntent);
		CuliuUtils.runActivityAnim(this, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_FOR_UPDATEPSD){
			back = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 注销
	private void logout(){
		// The progress dialog is kept in the dialog field so both Volley listeners can dismiss it
		// and then null it.
		dialog = ProgressDialog.show(this, "", "注销中...");
		StringRequest myReq = new StringRequest(Request.Method.POST,
				URL.URL_MICROSHOP_DOMAIN+"/api.php?s=Account/logout",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if ((dialog != null) && dialog.isShowing()) {
							dialog.cancel();
							dialog = null;
						}
						try {
							// Only status 0 counts as success; a non-zero status or a body that
							// fails to parse both end in the retry toast.
							int status = JSON.parseObject(response).getIntValue("status");
							if (status == 0) {
								AccountUtils.signOut(context);
								// After the local sign-out, two logout pages are loaded in new
								// off-screen web views, then listeners get UPDATE_USER_INFO and
								// the cart count is reset to 0 before the screen closes.
								logoutInTaobao("http://login.m.taobao.com/logout.htm");
								logoutInChuChu(URL.URL_MICROSHOP_DOMAIN+"/account.php?s=/User/ajax_logout");
								EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
								SettingUtils.setEditor(CuliuApplication.getContext(), "goodscartNum", 0L);
								finish(true);
							} else {
								ToastUtils.showShort(UserInfoActivity.this, "注销失败，请重试");
							}
						} catch (Exception e) {
							ToastUtils.showShort(UserInfoActivity.this, "注销失败，请重试");
						}
					}
					
					private void logoutInTaobao(String logoutUrl){
						CustomWebView webview = new CustomWebView(UserInfoActivity.this);
						webview.loadUrl(logoutUrl);
						webview.setWebViewClient(new WebViewClient(){
					    	@Override
					        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
					         // Loading the redirect in the same view and returning true keeps each
					         // redirect inside that web view.
					         view.loadUrl(url);  
					            return true;  
					        }  
					    });
					}

					private void logoutInChuChu(String logoutUrl) {
						CustomWebView webview = new CustomWebView(UserInfoActivity.this);
						webview.loadUrl(logoutUrl);
						webview.setWebViewClient(new WebViewClient(){
					    	@Override
					        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
					         view.loadUrl(url);  
					            return true;  
					        }  
					    });
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetWorkError error) {
						if ((dialog != null) && dialog.isShowing()) {
							dialog.cancel();
							dialog = null;
						}
						ToastUtils.showShort(UserInfoActivity.this, "注销失败，请重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the body, so the token read is the one stored
				// at send time.
				return generateuLogoutParams();
			}
		};
		APP.getInstance().getRequestQueue()
		.add(myReq);
	}
	
	/**
	 * Builds a TreeMap with a single "data" key whose value is a JSON string of client fields plus
	 * the auth token.
	 */
	private Map<String, String> generateuLogoutParams() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		JSONObject json = new JSONObject();
		json.put("client_type", "Android");
		json.put("imei", DeviceUtils.getImei(context));
		json.put("client_version", DeviceUtils.getVersionName(context));
		json.put("api_version", "1.1");
		json.put("package_name", context.getPackageName());
		json.put("token", AccountUtils.getAuthToken(context));
		
		map.put("data", json.toJSONString());
		return map;
	}
	
	/**
	 * Created with the activity on the main thread, so the resize messages are handled there and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {//键盘回收
					
					DebugLog.d("  hide(iv_nick_ok);---11--");
					final Animation animation = AnimationUtils.loadAnimation(
							UserInfoActivity.this, R.anim.activity_close_exit);
					iv_nick_ok.startAnimation(animation);
					// Clearing the drawable hides the icon while the view stays laid out, unlike
					// show(), which changes its visibility.
					iv_nick_ok.setImageDrawable(null);
				} else if (msg.arg1 == SMALLER) {//弹出键盘
					DebugLog.d("  show(iv_nick_ok)-----");
					show(iv_nick_ok);
					
					iv_nick_ok.setImageResource(R.drawable.btn_nick_ok);
					final Animation animation = AnimationUtils.loadAnimation(
							UserInfoActivity.this, R.anim.activity_open_enter);
					iv_nick_ok.startAnimation(animation);
				}
				break;
			}
		};
	};
	/**
	 * Sends the text now in et_nick; the caller must have run isMacth and checkNickNameValid
	 * first.
	 */
	private void updateNickName(){
		dialog = ProgressDialog.show(this, "", "修改昵称，请稍后");
		StringRequest nameReq = new StringRequest(Request.Method.POST,
				URL.URL_MICROSHOP_DOMAIN+"/api.php?s=Account/edit_info",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if ((dialog != null) && dialog.isShowing()) {
							dialog.cancel();
							dialog = null;
						}
						// Reset in both listeners so the next Enter press can send again.
						isOne = false;
						try {
							JSONObject json = JSON.parseObject(response);
							int status = json.getIntValue("status");
							String msg = json.getString("info");
							if (status == 0) {
								// The success body nests data, and inside it token and user_info.
								// A missing level throws, which the catch turns into the failure
								// toast.
								String data = json.getString("data");
								JSONObject data_json = JSON.parseObject(data);
								String token = data_json.getString("token");
								String user_info = data_json.getString("user_info");
								JSONObject user_json = JSON.parseObject(user_info);
								
								String nick_name = user_json.getString("nick_name");
								String head_image_url = user_json.getString("head_image_url");
								String gender = user_json.getString("gender");
								// The returned token, nickname, gender and head image URL replace
								// the stored ones, so later requests use the new token.
								AccountUtils.setAuthToken(context, token);
								AccountUtils.setAccountNickName(context,nick_name);
								AccountUtils.setGender(context, gender);
								AccountUtils.setHeadImageUrl(context, head_image_url);
								final Animation animation = AnimationUtils.loadAnimation(
										UserInfoActivity.this, R.anim.activity_close_exit);
								iv_nick_ok.startAnimation(animation);
								iv_nick_ok.setImageDrawable(null);
								et_nick.clearFocus();
								ActivityUtils.closeSoftInput(UserInfoActivity.this, et_nick);
								ToastUtils.showShort(UserInfoActivity.this, "修改成功");
							}else {
								// On a non-zero status the server's info text is shown as it is.
								ToastUtils.showShort(UserInfoActivity.this, msg);
							}
						} catch (Exception e) {
							ToastUtils.showShort(UserInfoActivity.this, "修改失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetWorkError error) {
						if ((dialog != null) && dialog.isShowing()) {
							dialog.cancel();
							dialog = null;
						}
						isOne = false;
						ToastUtils.showShort(UserInfoActivity.this, "昵称修改失败，请重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return generateUpdateNameParams();
			}
		};
		APP.getInstance().getRequestQueue()
		.add(nameReq);
	}
	
	/**
	 * Same client fields as the logout body, plus a user_info object. Its gender and head image
	 * URL are the stored values, so only the nickname changes.
	 */
	private Map<String, String> generateUpdateNameParams() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		JSONObject json = new JSONObject();
		json.put("client_type", "Android");
		json.put("imei", DeviceUtils.getImei(context));
		json.put("client_version", DeviceUtils.getVersionName(context));
		json.put("api_version", "1.1");
		json.put("package_name", context.getPackageName());
		json.put("token", AccountUtils.getAuthToken(context));
		
		JSONObject jsonInfo = new JSONObject();
		jsonInfo.put("nick_name", et_nick.getText().toString());
		jsonInfo.put("gender", AccountUtils.getGender(context));
		jsonInfo.put("head_image_url", AccountUtils.getHeadImageUrl(context));
		json.put("user_info", jsonInfo);
		
		map.put("data", json.toJSONString());
		DebugLog.i("dd", "user_info:: " + jsonInfo.toJSONString());
		return map;
	}
	
	/**
	 * Returns true when the nickname must be rejected, and shows the length toast itself. Length
	 * is counted in GBK bytes, where each Chinese character takes 2 and each ASCII character 1. So
	 * "abc" (3) fails, three Chinese characters (6) pass, and 21 ASCII letters fail.
	 */
	private boolean isMacth() {
		String s = et_nick.getText().toString();
		try {
			byte[] bs = s.getBytes("GBK");
			if((bs.length < 6 ) || (bs.length > 20)) {
				ToastUtils.showLong(this, "昵称字符需要在在6～20 之间，请重新设置");
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.i(e.getMessage());
		}
		
		return false;
	}
	/**
	 * 支持._
	 */
	private boolean checkNickNameValid(){
		String nickName = et_nick.getText().toString();
		// The name may only use ASCII letters, digits, the CJK range 4E00–9FA5, '.' and '_'. The +
		// means an empty name fails. "ab_c.1" passes; "ab c" fails on the space.
		if (nickName.matches("^[a-zA-Z0-9\u4e00-\u9fa5._]+$")){
			return true;
		}else {
			return false;
		}
	}
	/**
	 * show and hide switch the view between visible and gone through ViewUtils.setGone.
	 */
	protected void show(View view) {
		ViewUtils.setGone(view, false);
	}

	protected void hide(View view) {
		ViewUtils.setGone(view, true);
	}
	
    /**
     * Finishes, then runs the shared transition animation; back and a successful logout pass true.
     */
    public void finish(boolean isEnd) {
		super.finish();
		CuliuUtils.runActivityAnim(this, isEnd);
	}
	
	/**
	 * Finishes without the custom transition animation.
	 */
	public void defaultFinish() {
		super.finish();
	}
	
}
