/*
 * Wraps a Dialog that shows a spinning image above a tip line and relays its cancel and dismiss
 * callbacks to optional listeners. The tip is picked at random from a string array on the first
 * show in the process and kept in a static field, so later dialogs show the same text. show and
 * dismiss do nothing when the dialog is already in the wanted state, and they log exceptions
 * instead of throwing them.
 */
package com.dortanor.meitao.app.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;

import java.util.Random;

public class LoadingProgressDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	private Dialog dialog = null;
	private ImageView imageView = null;
	private TextView tipsTextView = null;
	private Context mContext;
	private String[] mTipsArray;
	private Random mRandom;
	/**
	 * Shared by all instances; it is set once and reused while non-empty.
	 */
	private static String sTipString = null;

	private DialogInterface.OnCancelListener mOnCancelListener;
	private DialogInterface.OnDismissListener mOnDismissListener;

	public LoadingProgressDialog(Context context) {
		mContext = context;
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		dialog = new Dialog(context, R.style.loading_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.progress_dialog, null);
		imageView = (ImageView) view.findViewById(R.id.progressDialogImage);
		tipsTextView = (TextView) view.findViewById(R.id.progressDialogTips);
		mTipsArray = context.getResources().getStringArray(R.array.loading_progress_tips_array);
		mRandom = new Random();
		// The wrapper registers itself once, so outer listeners can be set or replaced later
		// without touching the dialog.
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		dialog.setContentView(view);

		// The back key cancels the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.mOnCancelListener = onCancelListener;
	}

	public void setOnDismisslListener(DialogInterface.OnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}

	public void setCancelable(boolean cancelable) {
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}
	
	public void show() {
		try {
			if (dialog != null && !dialog.isShowing() && mContext != null) {
				if (imageView != null) {
					// The rotation is loaded and started again on every show.
					Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
					imageView.startAnimation(operatingAnim);
				}
				setTipsText();
				dialog.show();
			}
		} catch (Exception e) {
			DebugLog.e(String.valueOf(e.getMessage()));
		}
	}

	private void setTipsText() {
		try {
			if (tipsTextView != null && mTipsArray != null) {
				// A random index is drawn only while no tip is stored; an array of 4 gives an
				// index from 0 to 3, and an empty array makes nextInt throw, which the catch below
				// absorbs.
				if (TextUtils.isEmpty(sTipString)) {
					int position = mRandom.nextInt(mTipsArray.length);
					sTipString = mTipsArray[position];
				}
				tipsTextView.setText(sTipString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void dismiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			DebugLog.e(String.valueOf(e.getMessage()));
		}
	}

	/**
	 * The callback passes on the inner Dialog, not this wrapper.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel(dialog);
		}
	}

}
