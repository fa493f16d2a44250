// Stand-in for the WeChat open SDK's IWXAPI implementation (no registry serves that SDK). It plays a WeChat
// in which the user cancels: every request sent is answered ERR_USER_CANCEL by starting the app's own
// <package>.wxapi.WXEntryActivity (sign-in, share) or .wxapi.WXPayEntryActivity (payment), whose
// handleIntent then calls onResp with that answer. Nothing is ever signed in or paid; only a test's
// own call to answerNextPay (package-visible) may set the code of the next payment answer.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

class WXApiStandIn implements IWXAPI {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    /** The type of every other request (shares). */
    private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private static Integer nextPayErrCode;

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    /** For tests only: the next payment is answered with this code (0 = paid) instead of a cancel. */
    static void answerNextPay(int errCode) {
        nextPayErrCode = errCode;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true here, unlike the WeChat SDK, which reports whether WeChat is really
        // installed on the device.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Only null is refused here; the WeChat SDK also returns false when the request's
        // checkArgs fails, and this stub never calls checkArgs.
        if (req == null) {
            return false;
        }
        String entry = ".wxapi.WXEntryActivity";
        int type = COMMAND_SENDMESSAGE_TO_WX;
        int errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        final Intent answer = new Intent();
        if (req instanceof SendAuth.Req) {
            type = ConstantsAPI.COMMAND_SENDAUTH;
            answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof PayReq) {
            entry = ".wxapi.WXPayEntryActivity";
            type = ConstantsAPI.COMMAND_PAY_BY_WX;
            if (nextPayErrCode != null) {
                errCode = nextPayErrCode;
                nextPayErrCode = null;
            }
        }
        String pkg = context.getPackageName();
        answer.setComponent(new ComponentName(pkg, pkg + entry));
        answer.putExtra(EXTRA_TYPE, type);
        answer.putExtra(EXTRA_ERR_CODE, errCode);
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(answer);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Every intent that carries the type becomes an onResp call; the WeChat SDK also passes
        // requests coming from WeChat to onReq, which this stub never calls.
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        final int type = intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else {
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        handler.onResp(resp);
        return true;
    }
}
