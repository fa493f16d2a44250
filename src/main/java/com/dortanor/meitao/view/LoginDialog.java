/*
 * Shows a third-party sign-in dialog with a close button and three sign-in options. The dialog and
 * its views are built once in the constructor, and this object is the click listener for all four
 * buttons. A sign-in click creates the matching helper with the activity, starts its flow, logs a
 * UmengStat event, and then the dialog is closed. Because the dialog keeps its content after
 * dismissal, show can be called again to reopen it unchanged.
 */
package com.dortanor.meitao.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.thirdparty.TaoBao;
import com.dortanor.meitao.thirdparty.TencentShare;
import com.dortanor.meitao.thirdparty.WeChat;

/**
 * 第三方登录dialog
 */
public class LoginDialog implements View.OnClickListener {
    private Dialog dialog;
    private ImageView closeDialog;
    private TextView wechatLogin;
    private TextView qqLogin;
    private TextView taobaoLogin;
    /**
     * Kept for the whole life of this object and handed to each sign-in helper and to UmengStat on
     * every click.
     */
    private Activity activity;

    public LoginDialog(Activity context) {
        activity = context;
        dialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
        dialog.setContentView(contentView);

        closeDialog = (ImageView) contentView.findViewById(R.id.dialog_login_close);
        wechatLogin = (TextView) contentView.findViewById(R.id.login_wechat);
        qqLogin = (TextView) contentView.findViewById(R.id.login_qq);
        taobaoLogin = (TextView) contentView.findViewById(R.id.login_taobao);
        closeDialog.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        taobaoLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The switch runs on view ids, and every id here belongs to this dialog's layout, so an
        // unknown id just falls through to the close below.
        switch (v.getId()) {
            case R.id.dialog_login_close:
                closeDialog();
                break;
            case R.id.login_wechat:
                // A new helper is made on each click and not kept, so repeated clicks start
                // independent flows.
                WeChat weChat = new WeChat(activity);
                weChat.login();
                UmengStat.onEvent(activity, "pc_denglu_wx");
                break;
            case R.id.login_qq:
                TencentShare shareQQ = new TencentShare(activity, null);
                shareQQ.bindQQ();
                UmengStat.onEvent(activity, "pc_denglu_qq");
                break;
            case R.id.login_taobao:
                TaoBao taoBao = new TaoBao(activity);
                taoBao.authrize();
                UmengStat.onEvent(activity, "pc_denglu_taobao");
                break;
            default:
                break;
        }
        // Every click ends here, the close button included. After the close button this second
        // closeDialog does nothing, because the dialog is no longer showing.
        closeDialog();
    }

    /**
     * Reopens the dialog built in the constructor, with the same content and listeners as before.
     */
    public void show() {
        if (dialog == null)
            dialog = new Dialog(activity, R.style.dialog);

        dialog.show();
    }

    public void closeDialog() {
        // Only a showing dialog is dismissed; it is kept with its content for the next show.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
