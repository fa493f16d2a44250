/*
 * Wraps the Tencent MTA statistics SDK in static calls made at app start and in activity
 * lifecycle: init creates the Tencent instance and records two startup events, while onResume and
 * onPause forward session timing to StatService. Each of these is gated by isSwitchOpen, which
 * returns true, so every call reaches the SDK.
 */
package com.dortanor.meitao.statistic.mtastat;

import android.content.Context;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.thirdparty.ThirdPartyUtils;
import com.tencent.stat.StatService;
import com.tencent.tauth.Tencent;

public class MtaStat {
    public static void init(Context context) {
        if (isSwitchOpen()) {
            Tencent.createInstance(getAppId(context), context);
            StatService.trackCustomEvent(context, "onCreate", "");
            StatService.trackCustomEvent(context, "onLaunch", "");
            DebugLog.i("MtaSDK", "====nooo===mtaStatInit");
        }
    }

    /**
     * The context argument is not used; the id always comes from ThirdPartyUtils.
     */
    private static String getAppId(Context mContext) {
       return ThirdPartyUtils.getQQAppId();
    }

    public static void destroy(Context context) {
    }

    public static void onResume(Context context) {
        if (isSwitchOpen()) {
            StatService.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (isSwitchOpen()) {
            StatService.onPause(context);
        }
    }

    private static boolean isSwitchOpen() {
        return true;
    }
}
