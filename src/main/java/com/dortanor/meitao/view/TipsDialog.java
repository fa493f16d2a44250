/*
 * Wraps a Dialog that has a title, a message, an optional sub-message, and commit and cancel
 * buttons. setTitle, setMessage and setSubMessage only store strings and return this for chaining.
 * show copies those strings into the views, so changes made while the dialog is showing appear
 * only on the next show. Each button click calls its MyOnClickListener and then closes the dialog.
 * The Activity is taken by casting the constructor's context, and show, dismiss and onClick act on
 * the dialog only while that Activity exists and is not finishing.
 */
package com.dortanor.meitao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;

public class TipsDialog implements View.OnClickListener {
    private TextView title;
    private TextView msg;
    private TextView submsg;
    private TextView commit;
    private TextView cancel;
    /**
     * Public, so callers can use the Dialog directly, bypassing the Activity checks in show and
     * dismiss.
     */
    public Dialog dialog;

    private Context mContext;
    /**
     * Stays null when the context is not an Activity. In that case show never displays the dialog,
     * and dismiss and onClick never close it.
     */
    private Activity mActivity;

    private String titleString = "";
    private String msgString = "";
    private String submsgString = "";
    private boolean isConfirm = false;

    public TipsDialog(Context context) {
        mContext = context;
        dialog = new Dialog(context, R.style.dialog);
        View contentView = View.inflate(context.getApplicationContext(), R.layout.dialog_custom, null);
        title = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        msg = (TextView) contentView.findViewById(R.id.tv_dialog_msg);
        submsg = (TextView) contentView.findViewById(R.id.tv_dialog_submsg);
        commit = (TextView) contentView.findViewById(R.id.tv_dialog_commit);
        cancel = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
        dialog.setContentView(contentView);
        commit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // A failed cast is caught and logged here, so the constructor still finishes with every
        // view bound.
        try {
            mActivity = (Activity) mContext;
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
    }

    /**
     * 重写dialog的回退键事件
     *
     * @param activity
     * @param isFinsish true finish掉activity，反之
     */
    public void setOnKeyListener(final Activity activity, final boolean isFinsish) {
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key is consumed. It dismisses the dialog and, when isFinsish
                    // is true, also finishes the given activity; every other key returns false and
                    // gets the dialog's default handling.
                    boolean isConsume = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if (isFinsish) {
                            activity.finish();
                        }
                        isConsume = true;
                    }

                    return isConsume;
                }
            });
        }
    }

    /**
     * dialog是否可以取消
     *
     * @param cancelable
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null)
            dialog.setCancelable(cancelable);
    }

    /**
     * dialog消失与否，在触摸屏幕的时候
     *
     * @param canceledOnTouchOutside
     */
    public void setCancelableOnTouch(boolean canceledOnTouchOutside) {
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * setOnDismissListener
     *
     * @param listener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null)
            dialog.setOnDismissListener(listener);
    }


    /**
     * show dialog
     */
    public void show() {
        title.setText(titleString);
        msg.setText(msgString);
        // An empty or null sub-message leaves the view's visibility and text as they were, and
        // nothing in this method hides the view again.
        if (!TextUtils.isEmpty(submsgString)) {
            submsg.setVisibility(View.VISIBLE);
            submsg.setText(submsgString);
        }
        // Showing is skipped for a finishing Activity, because it has no window left to attach the
        // dialog to.
        if (mActivity != null && !mActivity.isFinishing())
            dialog.show();
    }

    /**
     * dismiss the dialog
     */
    public void dismiss() {
        // Any exception is logged, with + "" turning a null message into the text "null".
        try {
            if (mActivity != null && !mActivity.isFinishing() && dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            DebugLog.e(e.getMessage() + "");
        }
    }

    /**
     * 判断是不是在显示
     *
     * @return
     */
    public boolean isShowing() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    /**
     * 设置内容标题，在show之前，调用有效
     *
     * @param titleString
     */
    public TipsDialog setTitle(String titleString) {
        this.titleString = titleString;

        return this;
    }

    /**
     * 设置dialog显示的内容,在show之前，调用有效
     *
     * @param msgString
     */
    public TipsDialog setMessage(String msgString) {
        this.msgString = msgString;
        return this;
    }

    /**
     * 设置显示的内容,在show之前，调用有效
     *
     * @param submsgString
     */
    public TipsDialog setSubMessage(String submsgString) {
        this.submsgString = submsgString;
        return this;
    }

    /**
     * Unlike the text setters, the four button visibility methods change the views at once, so
     * they also affect a dialog that is already showing.
     */
    public void hideCancelBtn() {
        cancel.setVisibility(View.GONE);
    }

    public void showCancelBtn() {
        cancel.setVisibility(View.VISIBLE);
    }

    public void hideCommitBtn() {
        commit.setVisibility(View.GONE);
    }

    public void showcommitBtn() {
        commit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_commit:
                if (commitBtnOnClickListener != null)
                    commitBtnOnClickListener.setOnClickListener(v);
                break;

            case R.id.tv_dialog_cancel:
                if (cancelBtnOnClickListener != null)
                    cancelBtnOnClickListener.setOnClickListener(v);
                break;
            default:
                break;
        }
        // Runs after the button's listener, so the listener sees the dialog still open, and both
        // buttons close it even without a listener.
        if (mActivity != null && !mActivity.isFinishing())
            dialog.dismiss();
    }


    public MyOnClickListener commitBtnOnClickListener;

    /**
     * The button text is set immediately, but the listener is only called on click.
     */
    public void setOnCommitBtnListener(String btnText, MyOnClickListener commitBtnOnClickListener) {
        commit.setText(btnText);
        this.commitBtnOnClickListener = commitBtnOnClickListener;
    }

    public MyOnClickListener cancelBtnOnClickListener;

    public void setOnCancelBtnListener(String btnText, MyOnClickListener cancelBtnOnClickListener) {
        cancel.setText(btnText);
        this.cancelBtnOnClickListener = cancelBtnOnClickListener;
    }


    /**
     * Despite its name, setOnClickListener is the click callback, and it receives the button view
     * that was clicked.
     */
    public interface MyOnClickListener {
        public void setOnClickListener(View v);
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    public void setConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }
}
