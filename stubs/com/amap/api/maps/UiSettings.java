package com.amap.api.maps;

/**
 * Stand-in for AMap's UI settings (AMap's 3D map SDK needs native libraries, a device and AMap's
 * servers, none here). The stand-in's map draws no controls; the setting is kept.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
