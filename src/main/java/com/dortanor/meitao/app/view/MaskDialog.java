/*
 * Shows a full-screen PopupWindow over a translucent black background with one image, and closes
 * it when the root layout is tapped. The window is anchored at the top centre of an optional
 * parent view, or of the activity's decor view when none is set. setPadding moves the image area,
 * and a -1 side keeps its current padding. On platforms below API 14, fixPopupWindow uses
 * reflection to wrap the window's private scroll listener so it runs only while an anchor view is
 * still held. Dismissal is passed to an optional listener.
 */
package com.dortanor.meitao.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class MaskDialog implements PopupWindow.OnDismissListener {

	private PopupWindow.OnDismissListener mOnDismissListener;
	private ImageView imageView = null;
	private PopupWindow popupWindow;
	private LinearLayout rootView;
	private Activity mActivity;
	private View mParentView = null;
	
	
	/**
	 * A sentinel for setPadding meaning keep this side, so -1 can never be set as real padding.
	 */
	public static final int DEFAULT_PADDING = -1;

	public MaskDialog(Activity activity) {

		mActivity = activity;
		init(activity);
	}

	@SuppressLint("InflateParams")
	private void init(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_mask, null);
		imageView = (ImageView) view.findViewById(R.id.dialogMaskImageView);
		rootView = (LinearLayout) view.findViewById(R.id.dialogMaskRootView);
		// A tap anywhere on the root layout closes the mask.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				dismiss();
			}
		});

		// Sized to the full screen and focusable; 0x7F000000 is black at about half opacity.
		popupWindow = new PopupWindow(view, CuliuUtils.getScreenWidth(), CuliuUtils.getScreenHeight(), true);
		fixPopupWindow(popupWindow);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7F000000));
		popupWindow.setOnDismissListener(this);
	}

	public void setOnDismisslListener(PopupWindow.OnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}
	
	public void setParentView(View parentView) {
		mParentView = parentView;
	}
	
	
	public void show() {
		try {
			if (popupWindow != null && !popupWindow.isShowing() && mActivity != null) {
				if (mParentView == null) {
					// With no parent view set, the decor view supplies the window token.
					popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					popupWindow.showAtLocation(mParentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		} catch (Throwable e) {
			DebugLog.e(String.valueOf(e.getMessage()));
		}
	}

	public void dismiss() {
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			DebugLog.e(String.valueOf(e.getMessage()));
		}
	}

	public void setImageResource(int resId) {
		if (imageView != null) {
			imageView.setImageResource(resId);
		}
	}
	
	public void setPadding(int left, int top, int right, int bottom) {

		if (rootView == null) {
			return;
		}

		// setPadding(-1, 40, -1, -1) changes only the top padding, to 40.
		if (left == DEFAULT_PADDING) {
			left = rootView.getPaddingLeft();
		}

		if (top == DEFAULT_PADDING) {
			top = rootView.getPaddingTop();
		}

		if (right == DEFAULT_PADDING) {
			right = rootView.getPaddingRight();
		}

		if (bottom == DEFAULT_PADDING) {
			bottom = rootView.getPaddingBottom();
		}

		rootView.setPadding(left, top, right, bottom);

	}


	@Override
	public void onDismiss() {
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss();
		}
	}

	/**
	 * Works only below API 14 and relies on PopupWindow's private field names; if reflection
	 * fails, the stack trace is printed and the window is left as it was.
	 */
	public void fixPopupWindow(final PopupWindow popupWindow) {
		if (Build.VERSION.SDK_INT < 14) {

			try {
				final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
				fAnchor.setAccessible(true);

				Field fListener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				fListener.setAccessible(true);

				// The original listener is captured before the field is replaced, so the wrapper
				// can delegate to it.
				final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) fListener.get(popupWindow);

				ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						try {
							@SuppressWarnings("unchecked")
							WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(popupWindow);
							// Delegates only while the weak anchor reference exists and still
							// holds a view.
							if (mAnchor != null && mAnchor.get() != null) {
								originalListener.onScrollChanged();
							}

						} catch (IllegalAccessException ex) {
							ex.printStackTrace();
						}
					}
				};

				fListener.set(popupWindow, listener);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
