package com.amap.api.maps.model;

/**
 * Stand-in for AMap's camera position (AMap's 3D map SDK needs native libraries, a device and
 * AMap's servers, none here): the point at the middle of the map and the zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
