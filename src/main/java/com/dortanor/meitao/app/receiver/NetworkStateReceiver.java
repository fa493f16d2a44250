/*
 * Shows a long toast about being on mobile data when a connectivity-change broadcast arrives while
 * the app is in the foreground and the device is connected but not on Wi-Fi. The time of the last
 * toast is read from and written back to CuliuConfiguration, so each new receiver instance shares
 * the throttle. Any exception inside is logged and swallowed.
 */
package com.dortanor.meitao.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;

public class  NetworkStateReceiver extends BroadcastReceiver {
    private final static long SHOW_TIPS_MIN_INTERVAL = 5000;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        try {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    && CuliuUtils.isAppInForeground(context)) {
                long savedTime = CuliuConfiguration.getInstance().getPreNetworkTipsTime(context);
                long currentTime = System.currentTimeMillis();
                // Shows only when more than 5000 ms have passed: saved 10000 and now 15000 gives
                // 5000, so no toast; at 15001 it shows. A saved time in the future also blocks it.
                boolean okToShow = (currentTime - savedTime <= SHOW_TIPS_MIN_INTERVAL ? false : true);
                if (NetworkUtils.isConnected(context) && !NetworkUtils.isWifiConnected(context)
                        && okToShow) {
                    Toast.makeText(context, R.string.toast_mobile_network, Toast.LENGTH_LONG)
                            .show();
                    // Storing the time only after a toast lets suppressed broadcasts leave the
                    // throttle window unchanged.
                    CuliuConfiguration.getInstance().setPreNetworkTipsTime(context, System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            DebugLog.e(e.getMessage() + "");
        }

    }

}
