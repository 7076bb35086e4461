package com.amap.api.location;

/**
 * Stand-in for AMap's location listener (AMap's location SDK needs native libraries, a device and
 * AMap's servers, none here).
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
