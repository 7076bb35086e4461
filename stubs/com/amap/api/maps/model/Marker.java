package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

/**
 * Stand-in for AMap's marker (AMap's 3D map SDK needs native libraries, a device and AMap's
 * servers, none here): a point of the map, or a fixed pixel of the map view after
 * setPositionByPixels, drawn with its image and, while its info window is shown, its title.
 */
public final class Marker {
    private final AMap map;
    private LatLng position;
    private Point pixel;
    private String title;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private boolean visible;
    private boolean infoWindowShown;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixel = null;
        map.redraw();
    }

    /** Pins the marker to this pixel of the map view, whatever the camera does. */
    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
        map.redraw();
    }

    /** The pixel the marker is pinned to, or null when it sits on a map point. */
    public Point getPixelPosition() {
        return pixel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        map.redraw();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.redraw();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.redraw();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        map.redraw();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
