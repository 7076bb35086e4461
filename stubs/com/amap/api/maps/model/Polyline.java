/*
 * Copies the options' points, width and color once at construction; setVisible redraws the owning
 * map, and remove passes the line to the map to drop.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's line (AMap's 3D map SDK needs native libraries, a device and AMap's servers,
 * none here).
 */
public final class Polyline {
    private final AMap map;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private boolean visible = true;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.redraw();
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
