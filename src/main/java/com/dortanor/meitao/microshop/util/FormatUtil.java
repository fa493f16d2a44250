/*
 * Formats prices to two decimal places, returning an empty string for null, empty or unparseable
 * input and logging any exception.
 */
package com.dortanor.meitao.microshop.util;

import android.text.TextUtils;

import com.dortanor.core.utils.debug.DebugLog;

/**
 * @description 格式化有关工具类
 */
public class FormatUtil {

    public static final String TAG = "FormatUtil";

    /**
     * 保留两位小数
     *
     * @param f_price 价格字符串
     * @return 最终显示价格
     */
    public static String formatDouble(String f_price) {
        String finalPrice = "";
        try {
            if (!TextUtils.isEmpty(f_price)) {
                // Example: "3.1" becomes "3.10". String.format uses the default locale, so the
                // decimal separator follows the device locale.
                finalPrice = String.format("%.2f", Double.parseDouble(f_price));
            }
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
        }
        return finalPrice;
    }

    /**
     * 保留两位小数
     *
     * @param d_Price 价格
     * @return 最终显示价格
     */
    public static String formatDouble(Double d_Price) {
        String finalPrice = "";
        if (d_Price != null) {
            try {
                finalPrice = String.format("%.2f", d_Price);
            } catch (Exception e) {
                DebugLog.i(e.getMessage());
            }
        }
        return finalPrice;
    }
}
