package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPois;

import java.util.List;

/**
 * Stand-in for AMap's drive step (the AMap search SDK needs AMap's servers, not reachable here):
 * a line of points and its length in metres.
 */
public class DriveStep {
    private final List<LatLonPoint> polyline;

    DriveStep(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        double distance = 0;
        for (int i = 1; i < polyline.size(); i++) {
            LatLonPoint a = polyline.get(i - 1);
            LatLonPoint b = polyline.get(i);
            distance += LocalPois.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        }
        return (float) distance;
    }
}
