/*
 * Sends a WeChat Pay request: the constructor stores the activity and order and calls pay at once.
 * pay registers the app with WeChat, checks that WeChat is installed, parses the order info JSON
 * into a WXPayReq and copies its fields into the SDK's PayReq before sending it. No payment
 * outcome is read here, and nothing in this class uses PayInstance.
 */
package com.dortanor.meitao.pay.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.microshop.vo.WXPayReq;
import com.dortanor.meitao.pay.PayOrder;
import com.dortanor.meitao.thirdparty.ThirdPartyUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付集成，支付前先将App注册到微信
 */
public class WXPay {

	private Activity activity;

	private PayOrder payOrder;

	public WXPay(Activity activity,PayOrder order){
		this.payOrder = order;
		this.activity = activity;
		pay();
	}

	private void pay() {
		if (activity == null || payOrder == null) {
			Toast.makeText(CuliuApplication.getContext(), "调用微信支付失败,请稍后再试或是更换支付方式",
					Toast.LENGTH_LONG).show();
		}else{
			// The same app id is used to create the API and to register it, so both come from
			// ThirdPartyUtils.
			IWXAPI api = WXAPIFactory.createWXAPI(activity,ThirdPartyUtils.getWXAppId());
			
			// 将该app注册到微信
			api.registerApp(ThirdPartyUtils.getWXAppId());
			if (api.isWXAppInstalled()) {
				String payinfo = payOrder.getOrder_info();
	
				// Null order info ends here with no message and no request sent.
				if (payinfo != null) {
					// The order info must be JSON whose fields map onto WXPayReq; each PayReq
					// field below is copied from it unchanged.
					WXPayReq mWxPayReq =  JSON
					.parseObject(payinfo,WXPayReq.class);
					
					DebugLog.i("wxpay","payinfo:" + mWxPayReq.toString());
					
					PayReq req = new PayReq();
					req.appId = mWxPayReq.getAppId();
					req.partnerId = mWxPayReq.getPartnerId();
					req.prepayId = mWxPayReq.getPrepayId();
					req.nonceStr = mWxPayReq.getNonceStr();
					req.timeStamp = mWxPayReq.getTimeStamp();
					req.packageValue = mWxPayReq.getPackageValue();
					req.sign = mWxPayReq.getSign();
					api.sendReq(req);
				}
			} else {
				Toast.makeText(CuliuApplication.getContext(), "你还没有安装微信",
					Toast.LENGTH_SHORT).show();

			}
		}
	}

}
