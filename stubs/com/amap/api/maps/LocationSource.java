package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for AMap's location source (AMap's 3D map SDK needs native libraries, a device and
 * AMap's servers, none here): the map activates it while its my-location layer is on, and the
 * source reports fixes to the listener it was given.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
