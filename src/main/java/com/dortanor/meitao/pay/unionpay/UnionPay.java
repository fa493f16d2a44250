/*
 * Starts a UnionPay payment by launching the SDK's SplashActivity with the order's XML under the
 * "xml" key. The two-argument constructor launches at once; the hosting activity must pass its
 * result to onPayResult, which extracts the respCode, maps it to a PayStatus, shows it and hands
 * it to the PayInstance callback.
 */
package com.dortanor.meitao.pay.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.pay.PayConstant;
import com.dortanor.meitao.pay.PayInstance;
import com.dortanor.meitao.pay.PayOrder;
import com.dortanor.meitao.pay.PayStatus;
import com.unionpay.upomp.bypay.activity.SplashActivity;

/**
 * 银联支付
 */
public class UnionPay {

	private Activity activity;

	private PayOrder payOrder;

	public UnionPay(Activity activity, PayOrder order) {
		this.payOrder = order;
		this.activity = activity;
		pay();
	}

	/**
	 * Creates an instance that never launches a payment; only onPayResult is useful on it.
	 */
	public UnionPay(Activity activity) {
		this.activity = activity;
	}

	private void pay() {
		if (activity == null || payOrder == null)
			Toast.makeText(CuliuApplication.getContext(), "调用银联支付失败,请稍后再试或是更换支付方式",
					Toast.LENGTH_LONG).show();
		else {
			String payinfo = payOrder.getOrder_info();

			// Empty order info returns silently, with no toast and no callback.
			if (TextUtils.isEmpty(payinfo)) {
				return;
			}
			Intent intent = new Intent(activity, SplashActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("xml", payinfo);
			intent.putExtras(mBundle);
			activity.startActivityForResult(intent, PayConstant.PAY_HANDLE_CODE);
		}
	}

	public void onPayResult(int requestCode, int resultCode, Intent intent) {

		// Only the request code used in pay is handled; any other request code is ignored.
		switch (requestCode) {
		// 处理银联手机支付控件返回的支付结果
		case PayConstant.PAY_HANDLE_CODE:

			PayStatus ps = new PayStatus();
			try {
				// A null intent or null extras throws here and ends as the unknown-error status.
				Bundle bundle = intent.getExtras();
				String xml = bundle.getString("xml");

				String filterSuccess = "<respCode>";
				String filterEnd = "</respCode>";
				// With no xml in the bundle, no status or message is set, yet ps is still toasted
				// and delivered.
				if (xml != null) {
					// lastIndexOf takes the final respCode element, e.g.
					// "<respCode>0000</respCode>" gives code "0000"; a missing tag makes substring
					// throw, which becomes the unknown-error status.
					int start = xml.lastIndexOf(filterSuccess);
					int end = xml.lastIndexOf(filterEnd);
					String code = xml.substring(start + filterSuccess.length(),
							end);
					Log.i("pay", "code:" + code);

					// 支付结果解析
					if (code.equals(PayConstant.UNIONPAY_SUCCESS_DEAL)) {
						ps.setSuccess(true);
						ps.setMsg("银联支付成功");
					} else if (code.equals(PayConstant.UNIONPAY_EXIT_DEAL)) {
						ps.setSuccess(false);
						ps.setMsg("退出银联支付");
					} else {
						ps.setSuccess(false);
						ps.setMsg("银联支付失败");
					}
				}
			} catch (Exception e) {
				ps.setSuccess(false);
				ps.setMsg("未知错误");
			}
			Toast.makeText(CuliuApplication.getContext(), ps.getMsg(),
					Toast.LENGTH_SHORT).show();

			if (PayInstance.getInstance() != null)
				if (PayInstance.getInstance().getCallBackPay() != null)
					PayInstance.getInstance().getCallBackPay()
							.handPayStatus(ps);
			break;
		}
	}
}
