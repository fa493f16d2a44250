/*
 * Runs an Alipay payment for an order: the constructor stores the activity and order and calls pay
 * at once, which runs the blocking PayTask on a new thread. That thread posts the raw result
 * string to a Handler, which maps it into an AliPayResult, builds a PayStatus, shows its message
 * and passes it to the callback held by PayInstance.
 */
package com.dortanor.meitao.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.lib.Result;
import com.alipay.sdk.app.PayTask;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.pay.PayConstant;
import com.dortanor.meitao.pay.PayInstance;
import com.dortanor.meitao.pay.PayOrder;
import com.dortanor.meitao.pay.PayStatus;

/**
 * 支付宝支付集成
 */
public class AliPay {

	private Activity activity;

	private PayOrder payOrder;

	public AliPay(Activity activity, PayOrder payOrder) {
		this.payOrder = payOrder;
		this.activity = activity;
		pay();
	}

	/**
	 * 在后台线程发起支付宝支付
	 */
	public void pay() {

		// A missing activity or order shows a toast and returns without reaching the callback.
		if (activity == null || payOrder == null) {
			Toast.makeText(CuliuApplication.getContext(), "调用支付宝支付失败,请稍后再试或是更换支付方式",
					Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// prepare order
			final String orderInfo = payOrder.getOrder_info();
			// start pay for this order.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(activity);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(orderInfo);

					DebugLog.i("result = " + result);

					// The result goes through the Handler so that parsing, the toast and the
					// callback run on the Handler's thread rather than the worker thread.
					Message msg = new Message();
					msg.what = PayConstant.PAY_HANDLE_CODE;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Field initialisers run before the constructor body calls pay, so the Handler exists when the
	 * worker thread sends; the no-argument Handler binds to the Looper of the thread that creates
	 * AliPay.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Built for every message, only to call its string2JSON helper below with ";" and
			// PayConstant.ALIPAY.
			com.alipay.android.app.lib.Result result = new Result((String) msg.obj);

			// 最终返回结果的封装类
			PayStatus ps = new PayStatus();

			switch (msg.what) {
			case PayConstant.PAY_HANDLE_CODE: {// 支付结果的后续处理
				try {
					AliPayResult aliPayResult = JSON
							.parseObject(
									result.string2JSON((String) msg.obj, ";",
											PayConstant.ALIPAY).toString(),
									AliPayResult.class);
					ps.setPayType(aliPayResult.getPaytype());
					ps.setResult(aliPayResult.getResult());
					// Only status 9000 counts as success; 6001 gets a fixed cancel message, and
					// every other status, including 8000, fails with Alipay's memo as the message.
					if (PayConstant.ALIPAY_SUCCESS_DEAL.equals(aliPayResult
							.getResultStatus())) {
						ps.setMsg(aliPayResult.getMemo());
						ps.setSuccess(true);
					} else {
						ps.setSuccess(false);
						if (PayConstant.ALIPAY_CANCEL_DEAL.equals(aliPayResult
								.getResultStatus()))
							ps.setMsg("取消支付");
						else
							ps.setMsg(aliPayResult.getMemo());
					}
				} catch (Exception e) {
					// Any exception while converting or mapping the result becomes a failure with
					// a generic retry message.
					ps.setSuccess(false);
					ps.setMsg("支付宝支付发生未知错误，请重试");
				}
				// The toast appears for every outcome; the callback, if one is registered, runs
				// after it.
				ToastUtils.showShort(activity, ps.getMsg());

				if (PayInstance.getInstance() != null)
					if (PayInstance.getInstance().getCallBackPay() != null)
						PayInstance.getInstance().getCallBackPay()
								.handPayStatus(ps);

				break;
			}
			default:
				break;
			}

		}
	};
}
