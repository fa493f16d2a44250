/*
 * Converts dp to pixels with the application's display density, rounding to nearest: 10dp at
 * density 1.5 gives 15.
 */
package com.dortanor.meitao.app.utils;

import com.dortanor.meitao.CuliuApplication;

/**
 * dp与px的转换，按应用的屏幕密度计算
 */
public class PixelUtil {

    public static int dip2px(float dp) {
        float density = CuliuApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
