/*
 * Provides a cancel-reason dialog whose layout holds a title, a radio group of reasons, a
 * container for extra views and two buttons. init runs from the constructor, so every view is
 * bound before any setter can be called. Both buttons pass the radio group's checked id to the
 * OnButtonClick callback. The right button then always dismisses the dialog, but the left one
 * never does, so a caller handling the left button must close the dialog itself. isConfirm is only
 * stored for callers; nothing in this class reads it.
 */
package com.dortanor.meitao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;

public class OrderCancelReasonDialog extends Dialog {

    private Context context;

    private TextView titleTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private RadioGroup selectGroup;
    private RelativeLayout contentView;
    private OnButtonClick onButtonClick;
    private String notice = "请选择原因";
    private boolean isConfirm = false;

    public OrderCancelReasonDialog(Context context) {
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
        if (titleTextView != null)
            titleTextView.setText(text);
    }

    /**
     * Views go into a RelativeLayout, where children added without positioning rules all sit at
     * its top-left corner, so callers place them through their own layout params.
     */
    public void addSelectedView(View view) {
        contentView.addView(view);
    }

    /**
     * Removes everything added through addSelectedView, so the container can be filled again
     * before the next show.
     */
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
        rightTextView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onButtonClick != null) {
                    // getCheckedRadioButtonId returns -1 when no reason is checked, so the
                    // callback gets -1 instead of an id.
                    int checkId = selectGroup.getCheckedRadioButtonId();
                    onButtonClick.OnRightButtonClick(checkId);
                }
                // Dismisses even when no callback is set, so the right button always closes the
                // dialog.
                dismiss();
            }
        });
        leftTextView = (TextView) view.findViewById(R.id.tv_dialog_commit);
        leftTextView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onButtonClick != null) {
                    int checkId = selectGroup.getCheckedRadioButtonId();
                    onButtonClick.OnLeftButtonClick(checkId);
                }

            }
        });
    }

    /**
     * Both methods receive the checked radio button id, or -1 when none is checked, and differ
     * only in which button was pressed.
     */
    public interface OnButtonClick {
        void OnLeftButtonClick(int checkedId);

        void OnRightButtonClick(int checkId);
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    public void setConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }
}
