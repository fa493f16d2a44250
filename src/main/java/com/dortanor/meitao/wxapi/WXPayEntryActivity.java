/*
 * Receives WeChat SDK pay results and turns each error code into a message. It shows the message
 * as a toast and wraps it with a success flag in a PayStatus. That status goes to the callback
 * registered in PayInstance, if any, and then the activity finishes with the app's exit animation.
 */
package com.dortanor.meitao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.pay.PayInstance;
import com.dortanor.meitao.pay.PayStatus;
import com.dortanor.meitao.thirdparty.ThirdPartyUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {
    
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
        
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        Log.i(TAG, "onCreate ");

        // No registerApp call is made here; the API is only used to parse intents.
        api = WXAPIFactory.createWXAPI(this, ThirdPartyUtils.getWXAppId());
        api.handleIntent(getIntent(), this);    
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.i(TAG, "onDestroy ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        // setIntent makes later getIntent() calls return the newest pay response.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {		
    }

    @Override
    public void onResp(BaseResp resp) {
    	Log.i(TAG, "onPayFinish, errCode = " + resp.errCode +"------>"+resp.getType());
    	// Responses of any other type are ignored, and the activity then stays open.
    	if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			switch (resp.errCode) {
				// Only 0 is success; -2 gets the cancel text, -1 and -3 to -5 share the failure
				// text, and any other code gets the unknown-error text, e.g. -6 gives
				// handResponse(false, "微信支付发生未知错误").
				case 0:
	    			handResponse(true,"微信支付成功");
					break;
				case -1:
					handResponse(false,"微信支付失败");
					break;
				case -2:
					handResponse(false,"用户取消微信支付");
					break;
				case -3:
					handResponse(false,"微信支付失败");
					break;
				case -4:
					handResponse(false,"微信支付失败");
					break;
				case -5:
					handResponse(false,"微信支付失败");
					break;
				default:
					handResponse(false,"微信支付发生未知错误");
					break;
			}
		}
    }
    
    public void handResponse(boolean isSuccess,String msg){
    	ToastUtils.showShort(this, msg);
		PayStatus ps = new PayStatus();
		ps.setSuccess(isSuccess);
		ps.setMsg(msg);
		// Without a registered callback the result is only shown as a toast.
		if(PayInstance.getInstance() != null && PayInstance.getInstance().getCallBackPay() != null)
			PayInstance.getInstance().getCallBackPay().handPayStatus(ps);
		finish();
		// The exit animation is applied right after finish() so the close uses the app's
		// transition.
		CuliuUtils.runActivityAnim(this, true);
	}
}
