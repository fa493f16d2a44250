/*
 * Shows login prompts and starts the login screen. Each showLogin variant builds a TipsDialog with
 * a title, a message and two buttons. Every button handler posts PersonalEvent.UPDATE_USER_INFO on
 * the default EventBus so that subscribers refresh user info. The handlers then either call back
 * through OnAuthListener or, in the one-argument variant, sign out and open the login screen
 * through gotoLogin. The variants that check AccountUtils.isAuthenticated pick a session-expired
 * message for a user who still holds a session and a login-required message otherwise.
 */
package com.dortanor.meitao.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortanor.meitao.view.TipsDialog;

import de.greenrobot.event.EventBus;

public class AuthHelper {

	/**
	 * Callback for the listener-taking showLogin variants. onGoToAuth runs after the commit button
	 * and onCancelAuth after the cancel button. Those variants never open the login screen
	 * themselves, so the caller must do it in onGoToAuth.
	 */
	public interface OnAuthListener {
		public void onGoToAuth();
		public void onCancelAuth();
	}
	
	/**
	 * Starts CuliuAuthActivity for a result with request code 0, so the caller's onActivityResult
	 * sees 0.
	 */
	public static void gotoLogin(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CuliuAuthActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("auth_type", 2);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 0);
	}
	
	/**
	 * Same auth_type extra as the overload above; only the request code differs, letting callers
	 * tell several login sources apart in onActivityResult.
	 */
	public static void gotoLogin(Activity activity, int sourceCode) {
		Intent intent = new Intent();
		intent.setClass(activity, CuliuAuthActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("auth_type", 2);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, sourceCode);
	}
	
	/**
	 * Always shows the session-expired text, whatever the login state. Both buttons sign out and
	 * post the update event first; only the commit button then opens the login screen through
	 * gotoLogin with request code 0.
	 */
	public static void showLogin(Activity activity) {
		final Activity contexxt = activity;
		TipsDialog dialog = new TipsDialog(activity);
		String msg = "您的示例商城登录已经失效:(";
		String okStr = "重新登录";

		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setOnCancelBtnListener("暂不登录", new TipsDialog.MyOnClickListener() {
			@Override
			public void setOnClickListener(View view) {
				AccountUtils.signOut(contexxt);
				EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
			}
		});
		dialog.setOnCommitBtnListener(okStr, new TipsDialog.MyOnClickListener() {
			@Override
			public void setOnClickListener(View view) {
				AccountUtils.signOut(contexxt);
				EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
				// Sign-out runs before this, so the login screen starts from a signed-out state.
				gotoLogin(contexxt);
			}
		});
		dialog.show();
	}
	
	/**
	 * Accepts any Context because it never starts an activity itself. Unlike the Activity-only
	 * variant it does not sign out. With a null listener the buttons only post the event.
	 */
	public static void showLogin(final Context context, final OnAuthListener listener) {
		TipsDialog dialog = new TipsDialog(context);
		String msg;
		String okStr;

		if (AccountUtils.isAuthenticated(context)) {
			msg = "您的示例商城登录已经失效:(";
			okStr = "重新登录";
		} else {
			msg = "登录后才可以进行操作:(";
			okStr = "登录";
		}

		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setOnCancelBtnListener("暂不登录", new TipsDialog.MyOnClickListener() {
			@Override
			public void setOnClickListener(View view) {
				EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
				if (null != listener) {
					listener.onCancelAuth();
				}
			}
		});
		dialog.setOnCommitBtnListener(okStr, new TipsDialog.MyOnClickListener() {
			@Override
			public void setOnClickListener(View view) {
				EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
				if (null != listener) {
					listener.onGoToAuth();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Adds two flags to the Context variant: cancelable goes to the dialog's setCancelable, and
	 * isFinish goes with the activity to the dialog's key listener. Each handler dismisses the
	 * dialog after its callback.
	 */
	public static void showLogin(Activity activity, boolean cancelable, boolean isFinish, final OnAuthListener listener) {
		final TipsDialog dialog = new TipsDialog(activity);
		String msg = null;
		String okStr = null;
		
		if (AccountUtils.isAuthenticated(activity)) {
			msg = "您的示例商城登录已经失效:(";
			okStr = "重新登录";
		} else {
			msg = "登录后才可以进行操作:(";
			okStr = "登录";
		}
		
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.setOnKeyListener(activity, isFinish);
		dialog.setOnCancelBtnListener("暂不登录",  new TipsDialog.MyOnClickListener() {
			@Override
			public void setOnClickListener(View view) {
				EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
				if (null != listener) {
					listener.onCancelAuth();
				}
				// Dismissal comes after the listener call, so anything the listener starts runs
				// while the dialog is still shown.
				dialog.dismiss();
			}
		});
		dialog.setOnCommitBtnListener(okStr, new TipsDialog.MyOnClickListener() {
			@Override
			public void setOnClickListener(View view) {
				EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
				if (null != listener) {
					listener.onGoToAuth();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Same as the four-argument variant but installs no key listener.
	 */
	public static void showLogin(Activity activity, boolean cancelable, final OnAuthListener listener) {
		final TipsDialog dialog = new TipsDialog(activity);
		String msg = null;
		String okStr = null;

		if (AccountUtils.isAuthenticated(activity)) {
			msg = "您的示例商城登录已经失效:(";
			okStr = "重新登录";
		} else {
			msg = "登录后才可以进行操作:(";
			okStr = "登录";
		}

		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelBtnListener("暂不登录", new TipsDialog.MyOnClickListener() {
			@Override
			public void setOnClickListener(View view) {
				EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
				if (null != listener) {
					listener.onCancelAuth();
				}
				dialog.dismiss();
			}
		});
		dialog.setOnCommitBtnListener(okStr, new TipsDialog.MyOnClickListener() {
			@Override
			public void setOnClickListener(View view) {
				EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
				if (null != listener) {
					listener.onGoToAuth();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
