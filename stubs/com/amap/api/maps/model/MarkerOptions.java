package com.amap.api.maps.model;

/**
 * Stand-in for AMap's marker options (AMap's 3D map SDK needs native libraries, a device and
 * AMap's servers, none here).
 */
public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;
    boolean visible = true;
    boolean flat;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The point of the image placed on the position, as fractions of its width and height. */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** Lies flat on the map; the stand-in's map has no tilt, so it draws the same. */
    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
