/*
 * Answers connectivity questions from the system's currently active network. Every method asks
 * ConnectivityManager again through activeNetwork, so nothing is cached and each answer reflects
 * the moment of the call. A missing manager, no active network, or a network that is known but not
 * connected all count as offline.
 */
package com.dortanor.core.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Returns null when the connectivity service is unavailable, so every caller treats null as no
     * network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static NetType getConnectedType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Null info and a disconnected network both map to NET_NONE, so the switch below only ever
        // sees connected networks.
        if (info == null || !info.isConnected()) {
            return NetType.NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.NET_MOBILE;
            default:
                return NetType.NET_OTHER;
        }
    }
}
