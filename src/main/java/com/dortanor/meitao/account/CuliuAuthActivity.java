/*
 * Runs phone-number login, registration and password recovery on one screen, driven by the mode
 * held in auth_type. initLayout reads that mode to choose which views show, their hints, input
 * types and texts. The main button sends each tap, by mode, to login, SMS code checking or
 * password setting. Each of these builds a User, sends a request, and in its listener parses the
 * JSON reply and stores the token and profile through AccountUtils. A Timer posts ticks to the
 * main-thread handler for the resend countdown. A successful login is posted as
 * ThirdParty.LOGIN_BY_PHONE on EventBus, and this activity also receives those events and closes
 * itself.
 */
package com.dortanor.meitao.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.Constant;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.thirdparty.TaoBao;
import com.dortanor.meitao.thirdparty.ThirdParty;
import com.dortanor.meitao.view.LoginDialog;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AuthActivity;
import com.taobao.top.android.auth.AuthorizeListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends the Top SDK's AuthActivity, so it must supply a TopAndroidClient and an
 * AuthorizeListener, which the last two methods do. It is also the one click listener for every
 * button.
 */
public class CuliuAuthActivity extends AuthActivity implements View.OnClickListener,Constant{

	public static final String TAG = "CuliuAuthActivity";

	private ViewFinder finder;

	private LinearLayout ll_auth,ll_edit,ll_tip,tips_content;
	private ScrollView sv_auth;
	private LinearLayout fl_back;
	private TextView tv_title,tv_confirm,tv_edit,tv_forget_1,tv_register_tip,tv_forget,tv_register,tv_send,tv_retry_send,tv_tip,tv_logout,tv_login_third,tv_account;
	private TextView login_tips_content;
	private EditText et_phone, et_psd;
	private RelativeLayout rl_send,rl_fav_topbar;
	/** 1 注册，2 登录，3 注册后设置密码，4 忘记密码验证，5 已注册登录，6 找回后设置密码 */
	private int auth_type=2;
	/**
	 * Replaced on each action. setUserPassword and forgetPassword read the phone number from the
	 * instance left by identifySmsCode, because by then et_phone holds a password.
	 */
	private User user;
	private Dialog dialog;
	private Context context;
	private TaoBao taobao;
	/**
	 * Set only when tv_edit switches between modes 1 and 2. While true, the back key returns to
	 * the other mode instead of closing the screen.
	 */
	private boolean back;
	/**
	 * Holds the number the server reported as already registered, so mode 5 can prefill it.
	 */
	private String userPhone;
	private String phone;
	/**更新view*/
	private static final  int UPDATE_VIEW = 1;
	/**隐藏view*/
	private static final int DISMISS_VIEW =2;
	/**关闭页面*/
	private static final int FINISH_ACTIVITY =3;
	/** 验证码倒计时*/
	private int count =60;
	/**
	 * Holds the code the server accepted in identifySmsCode, so it can be sent again with the new
	 * password in modes 3 and 6.
	 */
	private String sms_code;
	/**
	 * The timer and task are created fresh for each code request and cancelled through the handler
	 * when the countdown ends or is stopped.
	 */
	private Timer timer;
	private TimerTask task;
	private LoginDialog loginDialog;

	/**
	 * TimerTask.run executes on the timer's own thread, so every countdown change to the views is
	 * posted here to run on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				// The first tick arrives one second after sending and shows 59. On the 60th tick
				// count reaches 0, the timer stops, count returns to 60 and the send button comes
				// back.
				count --;
				tv_retry_send.setText("重新发送("+ count+")");
				if(count == 0 && timer!= null){
					timer.cancel();
					task.cancel();
					count = 60;
					show(tv_send);
					hide(tv_retry_send);
					tv_retry_send.setText("重新发送("+ count+")");
				}
				break;

			case DISMISS_VIEW:
				// The null check lets DISMISS_VIEW be sent when no countdown is running, as
				// backKey and the failure paths do.
				if(timer!= null){
					timer.cancel();
					task.cancel();
					timer = null;
					count = 60;
					show(tv_send);
					hide(tv_retry_send);
					tv_retry_send.setText("重新发送("+ count+")");
				}
				break;
			case FINISH_ACTIVITY:
				finish();
				DebugLog.i("TB", "receiveed finish.");
				break;
			}
		}
	};

	/**
	 * Reads the mode from the "auth_type" extra, defaulting to 2 (login). Views must be looked up
	 * before initLayout and setListener use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.setScreenVertical(this);
		ActivityUtils.hideTitleBar(this);
		finder = new ViewFinder(this);
		context = this;
		taobao = new TaoBao(this);

		setContentView(R.layout.activity_login);
		if(getIntent() == null)finish();
		if(getIntent().getExtras() == null)finish();
		back = false;
		findViewById();
		if(getIntent() != null && getIntent().getExtras() != null){
			auth_type = getIntent().getExtras().getInt("auth_type",2);
		}
		initLayout();
		setListener();
		// Needed for onEventMainThread. It is unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * Rebuilds the screen for the current auth_type. Chained show/hide calls apply left to right,
	 * so when a view appears twice the last call wins: mode 4 hides rl_send and then shows it. The
	 * text watchers are removed first so that they stay only in modes 3 and 6, and repeated calls
	 * do not stack copies.
	 */
	private void initLayout() {
		et_phone.removeTextChangedListener(mTextWatcher);
		et_psd.removeTextChangedListener(mTextWatcher);
		// Mode 1 (register) asks for a phone number and an SMS code, with the send button visible.
		if(auth_type == 1){
			hide(tv_forget_1).hide(tv_register_tip).hide(tv_forget).hide(tv_account).hide(ll_tip).hide(tv_retry_send).show(rl_send).show(tv_send).hide(tips_content).show(ll_edit);
			tv_edit.setText("登录");
			tv_logout.setText("确定");
			et_phone.setHint("手机号");
			et_psd.setHint("验证码");
			tv_title.setText("注册");
			et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			et_psd.setInputType(InputType.TYPE_CLASS_PHONE);
			et_phone.setText("");
			et_psd.setText("");
			show(login_tips_content);
			login_tips_content.setText(R.string.register_chuchujie_account);
		}else if(auth_type == 2){
			// Entering login mode clears any stored session before the form is shown.
			AccountUtils.signOut(context);
			show(tv_forget_1).hide(tv_register_tip).hide(tv_forget).hide(tv_account).hide(ll_tip).hide(rl_send).show(tips_content).show(ll_edit);
			tv_edit.setText("注册");
			tv_logout.setText("登录");
			et_phone.setHint("手机号");
			et_psd.setHint("密码");
			et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			et_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			tv_title.setText("登录");
			et_phone.setText("");
			et_psd.setText("");
			show(login_tips_content);
			login_tips_content.setText(R.string.login_chuchujie_account);
		}else if(auth_type == 3|| auth_type ==6){
			show(tv_forget_1).hide(tv_register_tip).hide(tv_forget).show(tv_account).hide(ll_tip).hide(rl_send).hide(tv_forget_1).hide(ll_edit).hide(tips_content);
			phone = et_phone.getText().toString().trim();
			tv_account.setText("帐号："+et_phone.getText().toString().trim());
			tv_logout.setText("确定");
			et_phone.setHint("设置密码");
			et_psd.setHint("确定密码");
			et_phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// The watcher that rejects multibyte characters is attached only while passwords are
			// being set.
			et_phone.addTextChangedListener(mTextWatcher);
			et_psd.addTextChangedListener(mTextWatcher);
			tv_title.setText("设置密码");
			et_phone.setText("");
			et_psd.setText("");
			show(login_tips_content);
			login_tips_content.setText(R.string.set_chuchujie_password);
		}else if(auth_type == 4){
			show(tv_forget_1).hide(tv_register_tip).hide(tv_forget).show(tv_account).hide(ll_tip).hide(rl_send).hide(tv_forget_1).hide(tv_account).hide(tv_retry_send).show(rl_send).show(tv_send).hide(ll_edit).hide(tips_content);
			tv_logout.setText("确定");
			et_phone.setHint("手机号");
			et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			et_psd.setInputType(InputType.TYPE_CLASS_PHONE);
			et_psd.setHint("验证码");
			tv_title.setText("身份验证");
			et_psd.setText("");
			show(login_tips_content);
			login_tips_content.setText(R.string.identify_chuchujie_password);
		}else if(auth_type == 5){
			show(tv_forget_1).show(tv_register_tip).show(tv_forget).hide(tv_account).hide(ll_tip).hide(rl_send).hide(tv_forget_1).hide(tips_content).hide(ll_edit);
			tv_logout.setText("登录");
			et_phone.setHint("手机号");
			et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			et_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_psd.setHint("密码");
			tv_title.setText("登录");
			et_phone.setText(userPhone);
			et_psd.setText("");
			show(login_tips_content);
			login_tips_content.setText(R.string.login_chuchujie_account);
		}
	}
	/**
	 * EventBus calls this on the main thread because of the method name. Any login event,
	 * including LOGIN_BY_PHONE posted by this activity, asks for a profile refresh and closes the
	 * screen.
	 */
	public  void onEventMainThread(ThirdParty type){
		switch (type) {
		case LOGIN_BY_WECHAT:
		case LOGIN_BY_TAOBAO:
		case LOGIN_BY_QQ:
		case LOGIN_BY_PHONE:
			EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Looks up every view once. The form scroll view starts visible and ll_auth hidden, and
	 * ll_edit starts hidden until initLayout decides.
	 */
	private void findViewById() {
		ll_auth = finder.find(R.id.ll_auth);
		sv_auth = finder.find(R.id.sv_auth);
		fl_back = finder.find(R.id.fl_back);
		tv_title =  finder.find(R.id.tv_title);
		tv_confirm = finder.find(R.id.tv_confirm);
		ll_edit = finder.find(R.id.ll_edit);
		hide(ll_edit);
		tv_edit = finder.find(R.id.tv_edit);
		tips_content = finder.find(R.id.tips_content);
		tv_login_third = finder.find(R.id.tv_login_third);
		tv_register_tip  = finder.find(R.id.tv_register_tip );
		tv_forget = finder.find(R.id.tv_forget);
		tv_account = finder.find(R.id.tv_account);

		et_phone = finder.find(R.id.et_phone);
		et_psd = finder.find(R.id.et_psd);

		rl_send = finder.find(R.id.rl_send);
		tv_send = finder.find(R.id.tv_send);
		tv_retry_send = finder.find(R.id.tv_retry_send);

		ll_tip = finder.find(R.id.ll_tip);
		tv_tip = finder.find(R.id.tv_tip);
		tv_forget_1 = finder.find(R.id.tv_forget_1);
		tv_logout = finder.find(R.id.tv_logout);
		tv_register = finder.find(R.id.tv_register);

		rl_fav_topbar= finder.find(R.id.rl_fav_topbar);
		// The top bar colour follows the sex stored in CuliuConfiguration.
		if(CuliuConfiguration.getInstance().getSex(context) ==Sex.SEX_GIRL){
			rl_fav_topbar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_girl));
		}else{
			rl_fav_topbar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_boy));
		}


		et_phone.clearFocus();
		et_psd.clearFocus();
		hide(ll_auth).show(sv_auth);
		ActivityUtils.hideSoftInput(this);

		login_tips_content = finder.find(R.id.login_tips_content);
	}

	/**
	 * All listeners point to onClick, which switches on the view id.
	 */
	private void setListener() {
		fl_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_login_third.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_forget_1.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	/**
	 * tv_logout is the main action button, and its meaning depends on the mode: 1 or 4 checks the
	 * SMS code, 2 or 5 logs in, 3 sets the password after registration, and 6 resets it. tv_edit
	 * toggles between modes 1 and 2 and sets back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			finish(true);
			break;
		case R.id.tv_forget:
		case R.id.tv_forget_1:
			auth_type = 4;
			initLayout();
			UmengStat.onEvent(this,"pc_denglu_password_forget");
			break;
		case R.id.tv_send:
			getIdentifyCode();
			UmengStat.onEvent(this,"pc_zhuce_number");
			break;
		case R.id.tv_logout:
			if(auth_type == 1|| auth_type == 4){
				identifySmsCode();
			}else if(auth_type == 5 || auth_type == 2){
				login();
				UmengStat.onEvent(this,"pc_denglu_shouji");
			}else if(auth_type == 3){
				setUserPassword();
			}else if(auth_type ==6 ){
				forgetPassword();
				UmengStat.onEvent(this,"pc_denglu_password_forget");
			}
			break;
		case R.id.tv_login_third:
			showLoginDialog();
			UmengStat.onEvent(this,"pc_denglu_other");
			break;
		case R.id.tv_register:
			auth_type = 1;
			initLayout();
			UmengStat.onEvent(this,"pc_zhuce_shouji");
			break;
		case R.id.tv_edit:
			if(auth_type == 2){
				auth_type = 1;
				back = true;
				initLayout();
				UmengStat.onEvent(this,"pc_zhuce");
			}else if(auth_type == 1){
				auth_type = 2;
				back = true;
				initLayout();
				UmengStat.onEvent(this,"pc_denglu");
			}
			break;
		case R.id.fl_back:
			backKey();
			break;
		default:
			break;
		}
	}

	/**
	 * Mode 6. After verifyPsd passes, sends the phone number, new password and stored SMS code.
	 * The reply goes to parserJson, and the catch also covers exceptions thrown inside parserJson.
	 */
	private void forgetPassword() {
		if(verifyPsd()){
			// The phone number comes from the previous User, because et_phone now holds the first
			// password entry.
			user = new User(this, user.getPhone(), et_psd.getText().toString().trim(), sms_code);
			dialog = ProgressDialog.show(this, "", "设置中...");
			user.findPassword(new User.OnFindPasswordListener() {
				@Override
				public void onFindPasswordSucceed(String response) {
					if(dialog!= null && dialog.isShowing()){
						dialog.cancel();
						dialog = null;
					}
					try {
						JSONObject json = JSON.parseObject(response);
						parserJson(json);
					} catch (Exception e) {
						DebugLog.i(e.getMessage());
						if(dialog!= null && dialog.isShowing()){
							dialog.cancel();
							dialog = null;
						}
						ToastUtils.showShort(CuliuAuthActivity.this, "设置密码失败，请重试");
					}
				}

				@Override
				public void onFindPasswordFailed(NetWorkError error) {
					if(dialog!= null && dialog.isShowing()){
						dialog.cancel();
						dialog = null;
					}
					ToastUtils.showShort(CuliuAuthActivity.this, "设置密码失败，请重试");
				}
			});
		}
	}

	/**
	 * Mode 3. Sends the same fields as forgetPassword, then handles the reply inline with the
	 * registration messages.
	 */
	private void setUserPassword() {
		if(verifyPsd()){
			dialog = ProgressDialog.show(this, "", "设置中...");
			user = new User(this, user.getPhone(), et_psd.getText().toString().trim(), sms_code);
			DebugLog.i("account", user.toString());
			DebugLog.i("account",user.getPhone());
			user.setUserPassword(new User.OnSetPasswordListener() {

				@Override
				public void onSetPasswordSucceed(String response) {
					if(dialog!= null && dialog.isShowing()){
						dialog.cancel();
						dialog = null;
					}
					JSONObject json;
					try {
						// Only this top-level parse is inside the try. The nested data and
						// user_info strings are parsed again further down, outside it.
						json = JSON.parseObject(response);
					} catch (Exception e) {
						DebugLog.i(e.getMessage());
						if(dialog!= null && dialog.isShowing()){
							dialog.cancel();
							dialog = null;
						}
						ToastUtils.showShort(CuliuAuthActivity.this, "设置密码失败，请重试");
						return;
					}
				    // Status 0 means success. The payload carries token and user_info as nested
				    // JSON strings, each parsed again.
				    int status =json.getIntValue("status");
				    if(status == 0){
				    	String data = json.getString("data");
				    	JSONObject data_json = JSON.parseObject(data);
				    	String token =data_json.getString("token");
				    	String user_info = data_json.getString("user_info");
				    	JSONObject user_json = JSON.parseObject(user_info);
				    	String nick_name = user_json.getString("nick_name");
				    	String head_image_url = user_json.getString("head_image_url");
				    	String phone_number = user_json.getString("phone_number");
				    	String gender = user_json.getString("gender");
						AccountUtils.setAuthToken(context, token);
						AccountUtils.setAccountNickName(context, nick_name);
						AccountUtils.setGender(context, gender);
						AccountUtils.setHeadImageUrl(context, head_image_url);
						AccountUtils.setPhoneNumber(context, phone_number);
						AccountUtils.setVerifyType(context, "phone");
						ToastUtils.showShort(CuliuAuthActivity.this, "注册成功");
						// Shows ll_auth in place of the form before handing back the result.
						show(ll_auth).hide(sv_auth);
						Bundle bundle = new Bundle();
						// The caller receives RESULT_OK with auth_type set to -1.
						bundle.putInt("auth_type", -1);
						setResult(RESULT_OK, getIntent().putExtras(bundle));
						EventBus.getDefault().post(ThirdParty.LOGIN_BY_PHONE);
						finish(true);
				    }else{
						ToastUtils.showShort(CuliuAuthActivity.this, "注册失败");
				    }
				}
				@Override
				public void onSetPasswordFailed(NetWorkError error) {
					if(dialog!= null && dialog.isShowing()){
						dialog.cancel();
						dialog = null;
					}
					ToastUtils.showShort(CuliuAuthActivity.this, "设置密码失败，请重试");
				}
			});
		}

	}
    //登录时输入的密码
    String psd="";

	/**
	 * Builds a User from the two fields. Only the second check, isPhoneNumberValid, shows a toast
	 * here. On success the screen closes through onEventMainThread, because this method does not
	 * finish the activity itself.
	 */
	private void login() {
		user = new User(this, et_phone.getText().toString().trim(), et_psd.getText().toString().trim(), null);
		if(user.isPhoneAndPasswordValid()){
			// Kept in a field so the status 6 branch can inspect the typed password.
			psd = et_psd.getText().toString().trim();
			if(user.isPhoneNumberValid()){
				dialog = ProgressDialog.show(this, "", "登录中...");
				user.login(new User.OnLoginListener() {
					@Override
					public void onLoginSucceed(String response) {
						if(dialog != null && dialog.isShowing()){
							dialog.cancel();
							dialog = null;
						}
						JSONObject json;
						try {
							json = JSON.parseObject(response);
						} catch (Exception e) {
							DebugLog.i(e.getMessage());
							if(dialog != null && dialog.isShowing()){
								dialog.cancel();
								dialog = null;
							}
							ToastUtils.showShort(CuliuAuthActivity.this, "登录失败");
							return;
						}
					    int status =json.getIntValue("status");
					    if(status == 0){
					    	String data = json.getString("data");
					    	JSONObject data_json = JSON.parseObject(data);
					    	String token =data_json.getString("token");
					    	String user_info = data_json.getString("user_info");
					    	JSONObject user_json = JSON.parseObject(user_info);
					    	String nick_name = user_json.getString("nick_name");
					    	String head_image_url = user_json.getString("head_image_url");
					    	String phone_number = user_json.getString("phone_number");
					    	String gender = user_json.getString("gender");
							AccountUtils.setAuthToken(context, token);
							AccountUtils.setAccountNickName(context, nick_name);
							AccountUtils.setGender(context, gender);
							AccountUtils.setHeadImageUrl(context, head_image_url);
							AccountUtils.setPhoneNumber(context, phone_number);
							AccountUtils.setVerifyType(context, "phone");
							ToastUtils.showShort(CuliuAuthActivity.this, "登录成功");
							EventBus.getDefault().post(ThirdParty.LOGIN_BY_PHONE);
					    }else if(status == 5){
					    	ToastUtils.showShort(CuliuAuthActivity.this, "帐号不存在");
					    	hide(login_tips_content);
					    }else if(status == 6){
							ToastUtils.showShort(CuliuAuthActivity.this, "密码不正确");
							// The analytics event is sent only when the wrong password has an
							// uppercase letter: "Abc123" sends it, "abc123" does not.
							if(!(psd == null) && HasUpLowerChar(psd)){
								MobclickAgent.onEvent(context, "a_denglufail");
							}
					    }
					    else{
							ToastUtils.showShort(CuliuAuthActivity.this, "登陆失败");
					    }
					}

					@Override
					public void onLoginFailed(NetWorkError error) {
						if(dialog != null && dialog.isShowing()){
							dialog.cancel();
							dialog = null;
						}
						ToastUtils.showShort(CuliuAuthActivity.this, "登录失败");
					}
				});
			}else{
				ToastUtils.showShort(this, "请输入正确的手机号");
			}
		}
	}


	/**
	 * Used in modes 1 and 4, with et_psd holding the SMS code. On status 0 the code is saved and
	 * the mode moves from 1 to 3 or from 4 to 6. initLayout then turns both fields into password
	 * inputs and focuses the first one. Any failure stops the countdown so a new code can be
	 * requested at once.
	 */
	private void identifySmsCode() {
		if(auth_type == 1){
			UmengStat.onEvent(this,"pc_zhuce_confirm");
		}
		user = new User(this, et_phone.getText().toString().trim(), null, et_psd.getText().toString().trim());
		if(user.isPhoneAndSmsCodeValid()){
			dialog = ProgressDialog.show(this, "", "验证中...");
			user.Identify(new User.OnIdentifyListener() {

				@Override
				public void onIdentifySucceed(String response) {
					if(dialog != null && dialog.isShowing()){
						dialog.cancel();
						dialog = null;
					}
					JSONObject object;
					try {
						object = JSON.parseObject(response);
					} catch (Exception e) {
						DebugLog.i(e.getMessage());
						if(dialog != null && dialog.isShowing()){
							dialog.cancel();
							dialog = null;
						}
						ToastUtils.showShort(CuliuAuthActivity.this, "验证失败，请重新获取验证码");
						handler.sendEmptyMessage(DISMISS_VIEW);
						return;
					}
					int status =object.getIntValue("status");
					if(status == 0){
						sms_code = et_psd.getText().toString().trim();
						if(auth_type == 1){
							ToastUtils.showShort(CuliuAuthActivity.this, "验证成功，请设置密码");
							auth_type = 3;
						}else if(auth_type == 4){
							ToastUtils.showShort(CuliuAuthActivity.this, "验证成功，请设置密码");
							auth_type = 6;
						}
						initLayout();
						et_phone.requestFocus();
						et_phone.requestFocusFromTouch();
					}else{
						handler.sendEmptyMessage(DISMISS_VIEW);
						ToastUtils.showShort(CuliuAuthActivity.this, "验证码错误，请输入正确验证码");
					}
				}

				@Override
				public void onIdentifyFailed(NetWorkError error) {
					if(dialog != null && dialog.isShowing()){
						dialog.cancel();
						dialog = null;
					}
					ToastUtils.showShort(CuliuAuthActivity.this, "验证失败，请重新获取验证码");
					handler.sendEmptyMessage(DISMISS_VIEW);
				}
			});
		}

	}

	/**
	 * Checks the number, then starts the countdown before the request is sent. Any earlier timer
	 * is cancelled first so that two tasks never tick the same count. The schedule is a 1000 ms
	 * delay, then every 1000 ms.
	 */
	private void getIdentifyCode() {
		user = new User(this, et_phone.getText().toString().trim(), null, null);
		if(user.isPhoneNumberValid()){
			if(timer != null){
				timer.cancel();
				task.cancel();
				timer = null;
			}
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(UPDATE_VIEW);
				}
			};
			timer.schedule(task, 1000, 1000);
			hide(tv_send).show(tv_retry_send);

			// The mode goes to the server so it can tell registration apart from recovery. Status
			// 0 leaves the countdown running, and every other handled status stops it.
			user.getIdentify(auth_type, new User.OnGetIdentifyListener() {
				@Override
				public void onGetIdentifySucceed(String response) {
					JSONObject object;
					try {
						 object = JSON.parseObject(response);
					} catch (Exception e) {
						DebugLog.i(e.getMessage());
						handler.sendEmptyMessage(DISMISS_VIEW);
						ToastUtils.showShort(CuliuAuthActivity.this, "获取验证码失败，请重新获取");
						DebugLog.i("ID", "parse exception:" + response);
						return;
					}
				    int status =object.getIntValue("status");
				    // Status 2 (already registered) is ignored in mode 4 and falls to the general
				    // branch below. Outside mode 4 it switches to mode 5 with the number
				    // prefilled. In the same way, status 5 in mode 1 gets the general message, not
				    // "not registered".
				    if(status == 2 && auth_type != 4){
						handler.sendEmptyMessage(DISMISS_VIEW);
				    	ToastUtils.showShort(CuliuAuthActivity.this, "用户已存在");
				    	userPhone = et_phone.getText().toString().trim();
						auth_type = 5;
						initLayout();
				    }else if(status == 3){
						handler.sendEmptyMessage(DISMISS_VIEW);
				    	ToastUtils.showShort(CuliuAuthActivity.this, "短时间内发送次数太多");
				    }else if(status == 5 && auth_type != 1){
						handler.sendEmptyMessage(DISMISS_VIEW);
				    	ToastUtils.showShort(CuliuAuthActivity.this, "该手机号没有注册");
				    }else if(status !=0){
						handler.sendEmptyMessage(DISMISS_VIEW);
						ToastUtils.showShort(CuliuAuthActivity.this, "获取验证码失败，请重新获取");
						DebugLog.i("ID", "status not 0:" + response);
				    }
				}

				@Override
				public void onGetIdentifyFailed(NetWorkError error) {
					handler.sendEmptyMessage(DISMISS_VIEW);
					ToastUtils.showShort(CuliuAuthActivity.this, "获取验证码失败，请重新获取");
				}
			});
		}else{
			ToastUtils.showShort(this, "请输入正确的手机号");
		}
	}

	/**
	 * Kept in a field so onDestroy can close it.
	 */
	private void showLoginDialog() {
		loginDialog =new LoginDialog(this);
		loginDialog.show();
	}
	/**
	 * Used only by forgetPassword. On status 0 it stores token and profile as the registration
	 * path does, returns RESULT_OK with auth_type -1, posts LOGIN_BY_PHONE and finishes. Any other
	 * status shows a failure toast.
	 */
	private void parserJson(JSONObject json) {
		int status =json.getIntValue("status");
		if(status == 0){
	    	String data = json.getString("data");
	    	JSONObject data_json = JSON.parseObject(data);
	    	String token =data_json.getString("token");
	    	String user_info = data_json.getString("user_info");
	    	JSONObject user_json = JSON.parseObject(user_info);
	    	String nick_name = user_json.getString("nick_name");
	    	String head_image_url = user_json.getString("head_image_url");
	    	String phone_number = user_json.getString("phone_number");
	    	String gender = user_json.getString("gender");
			AccountUtils.setAuthToken(context, token);
			AccountUtils.setAccountNickName(context, nick_name);
			AccountUtils.setGender(context, gender);
			AccountUtils.setHeadImageUrl(context, head_image_url);
			AccountUtils.setPhoneNumber(context, phone_number);
			AccountUtils.setVerifyType(context, "phone");
			ToastUtils.showShort(CuliuAuthActivity.this, "设置新密码成功");
			Bundle bundle = new Bundle();
			bundle.putInt("auth_type", -1);
			setResult(RESULT_OK, getIntent().putExtras(bundle));
			EventBus.getDefault().post(ThirdParty.LOGIN_BY_PHONE);
			finish(true);
	    }else{
			ToastUtils.showShort(CuliuAuthActivity.this, "设置新密码失败，请重试");
	    }
	}
	/** 密码中是否含有大写字母 */
	public boolean HasUpLowerChar(String pwd){
		// Returns at the first character in 'A'..'Z'. "abC1" returns true at index 2, and an empty
		// string returns false.
		char[] ch = pwd.toCharArray();
		for(int i=0;i < ch.length;i++){
			if('A'<=ch[i] && ch[i]<='Z'){
				return true;
			}
		}
		return false;
	}

	/**
	 * Attached only in modes 3 and 6. It compares the default-charset byte count with the
	 * character count, so "ab中" (three characters but more bytes) trips it. The deletion fires
	 * afterTextChanged again, which then finds "ab" with equal counts and stops.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		// A warning is shown only if more than 2000 ms have passed since the last one, so fast
		// typing gives at most one toast every two seconds.
		long showTime = 0;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable edt)
		{
			 String temp = edt.toString();
			 // 含有多字节字符时删掉最后输入的字符
		     if (edt.toString().getBytes().length != edt.length())
		     {
		        edt.delete(temp.length() - 1, temp.length());
		        if (System.currentTimeMillis() - showTime > 2 * 1000)
		        {
		            showTime = System.currentTimeMillis();
		            ToastUtils.showShort(CuliuAuthActivity.this, "输入字符不能包含中文");
		        }
		     }
		}
	};
	/**
	 * Checks, in this order: neither field empty, both equal, then length from 6 to 20 inclusive.
	 * "abc12" twice fails as too short. The first failure shows its message in ll_tip and returns
	 * false.
	 */
	private boolean verifyPsd() {
		if(TextUtils.isEmpty(et_phone.getText().toString().trim())||TextUtils.isEmpty(et_psd.getText().toString().trim())){
			show(ll_tip);
			tv_tip.setText("密码不能为空");
			return false;
		}else if(!et_phone.getText().toString().trim().equals(et_psd.getText().toString().trim())){
			show(ll_tip);
			tv_tip.setText("两次输入的密码不一致，请重新设置");
			return false;
		}else if(et_phone.getText().toString().trim().length()<6){
			show(ll_tip);
			tv_tip.setText("您输入的密码过短，请输入超过6位数以上的密码，建议字母与数字结合");
			return false;
		}else if(et_phone.getText().toString().trim().length()>20){
			show(ll_tip);
			tv_tip.setText("您输入的密码过长，请输入小于20位数以上的密码，建议字母与数字结合");
			return false;
		}else
		return true;
	}
	/**
	 * A back key-down is consumed and sent to backKey. Every other key returns false without
	 * calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			b= true;
			backKey();
		}

		return b;
	}

	/**
	 * Steps back one mode. Mode 1 or 2 with back set goes to the other of the two and clears back,
	 * and without it closes the screen. Mode 3 closes, 4 goes to 2, 5 goes to 1, 6 goes to 4, and
	 * any other value closes.
	 */
	private void backKey() {
		if(auth_type == 1){
			if(back){
				// Stops a running countdown so it does not keep ticking on the login form.
				handler.sendEmptyMessage(DISMISS_VIEW);
				back = false;
				auth_type = 2;
				initLayout();
			}else{
				finish(true);
			}
		}else if(auth_type == 2){
			if(back){
					back = false;
					show(tips_content);
					auth_type = 1;
					initLayout();
			}else{
				finish(true);
			}
		}else if(auth_type == 3){
			finish(true);
		}else if(auth_type == 4){
			// Leaving identity checking also stops its countdown.
			handler.sendEmptyMessage(DISMISS_VIEW);
			auth_type=2;
			initLayout();
		}else if(auth_type == 5){
			auth_type =1;
			initLayout();
		}else if(auth_type == 6){
			auth_type = 4;
			initLayout();
		}else{
			finish(true);
		}
	}
	/**
	 * Cancels a progress dialog still showing so it does not outlive the window. It also closes
	 * the third-party dialog and ends the EventBus registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null && dialog.isShowing()){
			dialog.cancel();
			dialog =null;
		}
		if (loginDialog != null) {
			loginDialog.closeDialog();
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Both helpers return this so visibility changes can be chained. Passing false to setGone
	 * makes the view visible, and true hides it.
	 */
	protected CuliuAuthActivity show(View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	protected CuliuAuthActivity hide(View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Finishes, then applies the exit or enter transition that CuliuUtils chooses by isEnd.
	 */
	public void finish(boolean isEnd) {
		super.finish();
		CuliuUtils.runActivityAnim(this, isEnd);
	}
	/**
	 * Creates the TaoBao helper on demand if onCreate has not set it yet, then returns its client
	 * to the base class.
	 */
	@Override
	protected TopAndroidClient getTopAndroidClient() {
		if (taobao == null) {
			taobao = new TaoBao(this);
		}
		return taobao.getTopAndroidClient();
	}
	/**
	 * Returns the listener from the same helper, so taobao must already be set when this is
	 * called.
	 */
	@Override
	protected AuthorizeListener getAuthorizeListener() {
		return taobao.getAuthorizeListener();
	}
}
