// Stand-in for the AMap location SDK's AMapLocationListener (no registry serves that SDK): implemented by the app.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
