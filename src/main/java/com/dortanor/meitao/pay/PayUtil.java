/*
 * Sends a payment order to the Alipay, WeChat Pay or UnionPay integration according to its pay
 * type string. A missing activity, order or pay type is reported with a long toast instead.
 */
package com.dortanor.meitao.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.pay.alipay.AliPay;
import com.dortanor.meitao.pay.unionpay.UnionPay;
import com.dortanor.meitao.pay.wxpay.WXPay;

/**
 * 支付工具类，便于拓展
 */
public class PayUtil {

    /**
     * 按订单的支付方式发起支付
     * @param activity
     * @param callBackPay
     * @param order
     */
    public static void pay(Activity activity, CallBackPay callBackPay, PayOrder order) {

        if (activity == null || order == null) {
            Toast.makeText(CuliuApplication.getContext(), "调用支付失败,请稍后再试或是更换支付方式", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(order.getPay_type())) {
            Toast.makeText(CuliuApplication.getContext(), "调用支付失败,请更换支付方式", Toast.LENGTH_LONG).show();
        } else {
            // Set before construction because each integration's constructor starts paying at
            // once, and the result handlers read the callback from PayInstance.
            PayInstance.getInstance().setCallBackPay(callBackPay);
            // Matching is exact and case-sensitive, e.g. "alipay" picks AliPay but "Alipay" only
            // logs an error, leaving the new callback registered without starting any payment.
            if (order.getPay_type().equals(PayConstant.ALIPAY)) {
                new AliPay(activity, order);
            } else if (order.getPay_type().equals(PayConstant.WXPAY)) {
                new WXPay(activity, order);
            } else if (order.getPay_type().equals(PayConstant.UNIONPAY)) {
                new UnionPay(activity, order);
            } else
                DebugLog.e("暂不支持该支付方式");
        }
    }

}
