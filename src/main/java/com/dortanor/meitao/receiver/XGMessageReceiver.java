/*
 * Handles callbacks from the XG push SDK. Tag, register and unregister results are only logged,
 * with the device token also logged on a successful registration. A text message hands its custom
 * content, or its body when that is empty, to PushPresenter, and push statistics are recorded only
 * when a notification was posted; a clicked notification always records them, and a shown one
 * records just the CuliuStat event.
 */
package com.dortanor.meitao.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.push.PushPresenter;
import com.dortanor.meitao.statistic.Statistic;
import com.dortanor.meitao.statistic.culiustat.CuliuStat;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGMessageReceiver extends XGPushBaseReceiver {

    /**
     * One presenter per receiver instance; each message overwrites the payload it holds.
     */
    PushPresenter mPushPresenter=new PushPresenter();

    @Override
    public void onDeleteTagResult(Context context, int errorCode,
                                  String tagName) {
        // Every callback returns early on a null context, and those that receive a result object
        // also return early when it is null.
        if (context == null) {
            return;
        }

        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        DebugLog.d(text);
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "通知被打开 :" + message;

        DebugLog.d(text);
        DebugLog.i("UmengStat", "Push click");

        // Clicks go through initStat, so Statistic is initialized before the events are sent.
        initStat();

    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        String text = "通知被展示 ，" + "title:" + notifiShowedRlt.getTitle() + ",content:"
                + notifiShowedRlt.getContent() + ",custom_content:"
                + notifiShowedRlt.getCustomContent();
        DebugLog.d(text);

        DebugLog.i("show");

        // Sends the same event string as initStat but without initializing Statistic or sending
        // the Umeng event.
        CuliuStat.getInstance(CuliuApplication.getContext()).onEvent("purchase://notification/get/");

    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult registerMessage) {
        if (context == null || registerMessage == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = registerMessage + "注册成功";

            // The token is only logged here; this code does not store or send it.
            String token = registerMessage.getToken();

            DebugLog.i("token:"+token);

        } else {
            text = registerMessage + "注册失败，错误码：" + errorCode;
        }
        DebugLog.d(text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        DebugLog.d(text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        if (context == null || message == null) {
            return;
        }
        String text = "收到消息:" + message.toString();

        DebugLog.i("进来了..."+text);

        // 没有自定义内容时改用消息正文
        String customContent = message.getCustomContent();
        if (TextUtils.isEmpty(customContent)) {
            customContent = message.getContent();
        }

        DebugLog.i("UmengStat", "进来了...customContent--" + customContent);
        // pareseJson returns true only for a non-silent push inside its time window, so silent,
        // expired or unparsable pushes record no statistics.
        boolean isRight=mPushPresenter.pareseJson(context, customContent);
        if(isRight)initStat();
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = ("反注册成功");
        } else {
            text = ("反注册失败" + errorCode);
        }
        DebugLog.d(text);
    }

    /**
     * Initializes Statistic before sending the CuliuStat and Umeng events, all through the
     * application context rather than the callback's context.
     */
    private void initStat() {
        Statistic.init(CuliuApplication.getContext());
        CuliuStat.getInstance(CuliuApplication.getContext()).onEvent("purchase://notification/get/");

        UmengStat.onEvent(CuliuApplication.getContext(), "push_get_xg");
    }

}
