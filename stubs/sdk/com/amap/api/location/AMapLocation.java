// Stand-in for the AMap location SDK's AMapLocation (no registry serves that SDK): a location answer;
// the stand-in only ever makes one without a fix (non-zero error code, no place names).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private final AMapLocException exception;

    AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        this.exception = exception;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    /**
     * Always null here, whereas the real class names the province of a fix.
     */
    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
