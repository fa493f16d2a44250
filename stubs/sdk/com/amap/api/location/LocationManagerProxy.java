// Stand-in for the AMap location SDK's LocationManagerProxy (no registry serves that SDK). There is no
// device to locate: each request answers once, on the main thread, with a location that has no fix
// (error code ERROR_NO_FIX), unless the listener was removed first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {

    private static final int ERROR_NO_FIX = 1;

    private final Set<AMapLocationListener> listeners = new HashSet<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /**
     * Ignores minTime and minDistance and answers once; the real proxy keeps sending updates every
     * minTime until removeUpdates.
     */
    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(new AMapLocation(provider,
                            new AMapLocException(ERROR_NO_FIX, "no location fix")));
                }
            }
        });
    }

    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }
}
