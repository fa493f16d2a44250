/*
 * Starts and stops the CuliuStat, Umeng and MTA analytics back ends together with the given
 * context. pushEvent checks the "push" flag of a launch bundle and, when it is set, logs a
 * notification-click event to both CuliuStat and Umeng.
 */
package com.dortanor.meitao.statistic;

import android.content.Context;
import android.os.Bundle;

import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.statistic.culiustat.CuliuStat;
import com.dortanor.meitao.statistic.mtastat.MtaStat;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class Statistic {

    public static void init(final Context context) {
        CuliuStat.getInstance(context).init();
        UmengStat.init();
        MtaStat.init(context);
    }

    public static void destroy(final Context context) {
        CuliuStat.getInstance(context).destroy();
        UmengStat.destroy(context);
        MtaStat.destroy(context);
    }

    public static void pushEvent(final Bundle bundle) {
        if (null != bundle) {
            // A missing key reads as false, so a bundle without the flag logs nothing.
            boolean isFromPush = bundle.getBoolean("push");
            if (isFromPush) {
                CuliuStat.getInstance(CuliuApplication.getContext())
                        .onEvent("purchase://notification/click/");
                UmengStat.onEvent(CuliuApplication.getContext(), "push_click_xg");
            }
        }
    }
}
