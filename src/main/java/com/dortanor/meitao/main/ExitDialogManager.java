/*
 * Shows and dismisses one exit confirmation dialog held by a lazily created singleton.
 * showExitDialog first closes any dialog already showing, then builds one that back and outside
 * touches cannot dismiss. Cancel only closes it, while commit calls exit, which closes it,
 * finishes the given activity and calls Statistic.destroy. Any Throwable during show or dismiss is
 * logged and swallowed.
 */
package com.dortanor.meitao.main;

import android.app.Activity;
import android.view.View;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.statistic.Statistic;
import com.dortanor.meitao.view.TipsDialog;

/**
 * 退出Dialog相关的管理类
 */
public class ExitDialogManager {

    private static ExitDialogManager sInstance = null;


    private TipsDialog mExitDialog;


    private ExitDialogManager() {
    }


    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized ExitDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExitDialogManager();
        }
        return sInstance;
    }


    public void showExitDialog(final Activity activity) {
        try {
            dismissExitDialog();
            mExitDialog = new TipsDialog(activity);
            mExitDialog.setTitle(APP.getInstance().getString(R.string.dialog_exit_title));
            mExitDialog.setMessage(APP.getInstance().getString(R.string.dialog_exit_message));
            mExitDialog.setSubMessage(APP.getInstance().getString(R.string.dialog_exit_submessage));
            mExitDialog.setCancelable(false);
            mExitDialog.setCancelableOnTouch(false);
            mExitDialog.setOnCommitBtnListener(APP.getInstance().getString(R.string.dialog_exit_button_commit), new TipsDialog.MyOnClickListener() {
                @Override
                public void setOnClickListener(View tipsDialog) {
                    exit(activity);
                }
            });
            mExitDialog.setOnCancelBtnListener(APP.getInstance().getString(R.string.dialog_exit_button_cancel), new TipsDialog.MyOnClickListener() {
                @Override
                public void setOnClickListener(View tipsDialog) {
                    dismissExitDialog();
                }
            });
            mExitDialog.show();
        } catch (Throwable e) {
            // Appending an empty string turns a null message into the text "null".
            DebugLog.e(e.getMessage() + "");
        }
    }


    private void exit(Activity activity) {
        dismissExitDialog();
        activity.finish();
        Statistic.destroy(CuliuApplication.getContext());
    }


    public void dismissExitDialog() {
        try {
            if (null != mExitDialog) {
                if (mExitDialog.isShowing()) {
                    mExitDialog.dismiss();
                    // Cleared only if the dialog was showing; otherwise the reference stays until
                    // the next show replaces it.
                    mExitDialog = null;
                }
            }

        } catch (Throwable e) {
            DebugLog.e(e.getMessage() + "");
        }
    }
}
