package com.amap.api.location;

/**
 * Stand-in for AMap's location options (AMap's location SDK needs native libraries, a device and
 * AMap's servers, none here). The stand-in's client has one source of fixes, so the mode changes
 * nothing; "once" decides between one fix and a fix every two seconds.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean onceLocation;
    private boolean onceLocationLatest;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    /** Waits for the freshest fix; the stand-in's single fix is always the freshest. */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation || onceLocationLatest;
    }
}
