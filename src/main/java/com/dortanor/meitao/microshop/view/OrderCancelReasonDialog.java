/*
 * Dialog that asks the user to pick a cancel reason from a RadioGroup and reports the checked
 * radio button id through an OnButtonClick callback. The constructor inflates the layout and wires
 * both buttons, and without a callback both buttons do nothing. The right button always reports
 * the checked id after a toast when nothing is checked. The left button reports only when a reason
 * is checked. Neither handler dismisses the dialog.
 */
package com.dortanor.meitao.microshop.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.R;

/**
 * 订单取消原因弹出框
 */
public class OrderCancelReasonDialog extends Dialog {

	private TextView titleTextView;
	private RadioGroup selectGroup;
	private RelativeLayout contentView;
	private TextView leftTextView;
	private TextView rightTextView;
	private OnButtonClick onButtonClick;

	private Activity context;
	/**
	 * Toast text the right button shows when no reason is checked; setNotice replaces it.
	 */
	private String notice = "请选择原因";

	public OrderCancelReasonDialog(Activity context) {
		super(context, R.style.dialog);
		this.context = context;
		init();
	}

	public void setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	public void setLeftButtonText(String text) {
		if (leftTextView != null)
			leftTextView.setText(text);
	}

	public void setRightButtonText(String text) {
		if (rightTextView != null)
			rightTextView.setText(text);
	}

	public void setTitleText(String text) {
		if (titleTextView != null) {
			titleTextView.setText(text);
		}
	}

	/**
	 * Appends to the RelativeLayout content area. clearContentViews removes every added view, so
	 * call it before adding again to avoid duplicates.
	 */
	public void addSelectedView(View view) {
		contentView.addView(view);
	}

	public void clearContentViews() {
		contentView.removeAllViews();
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	private void init() {
		View view = View.inflate(context, R.layout.cancel_reason_dialog, null);
		setContentView(view);
		titleTextView = (TextView) view.findViewById(R.id.tv_dialog_title);
		selectGroup = (RadioGroup) view.findViewById(R.id.reason_select);
		contentView = (RelativeLayout) view.findViewById(R.id.tv_dialog_content);
		rightTextView = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onButtonClick != null) {
					int id = selectGroup.getCheckedRadioButtonId();
					// getCheckedRadioButtonId returns -1 when no button in the group is checked.
					// Here the notice is shown and the callback still receives -1.
					if (id == -1) {
						ToastUtils.showShort(context, notice);
					}
					onButtonClick.OnRightButtonClick(id);
				}
			}
		});
		leftTextView = (TextView) view.findViewById(R.id.tv_dialog_commit);
		leftTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onButtonClick != null) {
					int id = selectGroup.getCheckedRadioButtonId();
					// The callback is skipped when nothing is checked, so OnLeftButtonClick only
					// ever receives the id of a checked radio button.
					if (id == -1) {
						ToastUtils.showShort(context, "请选择原因");
					} else {
						onButtonClick.OnLeftButtonClick(id);
					}
				}
			}
		});
	}

	public interface OnButtonClick {

		public void OnLeftButtonClick(int id);

		public void OnRightButtonClick(int id);

	}
}
