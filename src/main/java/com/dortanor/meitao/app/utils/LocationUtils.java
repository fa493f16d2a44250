/*
 * Reports whether the network location provider is enabled in system settings; GPS is not checked.
 */
package com.dortanor.meitao.app.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位相关的检查
 */
public class LocationUtils {

    /**
     * 网络定位是否可用（系统设置里打开了位置服务）
     */
    public static boolean checkNetLocatonState(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
