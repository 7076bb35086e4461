/*
 * Draws a driving route on an AMap. drawRoute joins the start, every step's polyline points and
 * the end into one polyline, then adds start, end and through-point markers. routePoints, markers
 * and polyline track what is on the map, so removeFromMap can clear it and drawRoute can run again
 * without stacking copies. zoomToFit frames the drawn points; called before drawRoute, it frames
 * only the start, end and through points. The marker flag is stored, so setMarkersVisible works
 * before or after drawing.
 */
package com.talnonia.dealer.utils.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.talnonia.dealer.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：在地图上画出一条驾车路径的折线、起终点和途经点标记，并可缩放到整条路线。
 */
public class DriveRouteOverlay {

    private Context context;
    private AMap aMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;
    private List<LatLonPoint> throughPoints;
    private boolean markersVisible = true;
    private List<LatLng> routePoints = new ArrayList<>();
    private List<Marker> markers = new ArrayList<>();
    private Polyline polyline;

    public DriveRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                             LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.context = context;
        this.aMap = aMap;
        this.drivePath = path;
        // toLatLng reads the points directly, so start and end must not be null.
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPoints = throughPoints;
    }

    /** 是否显示起点、终点和途经点标记 */
    public void setMarkersVisible(boolean visible) {
        markersVisible = visible;
        for (Marker marker : markers) {
            marker.setVisible(visible);
        }
    }

    /** 画出路线：先清掉本图层之前画的内容 */
    public void drawRoute() {
        removeFromMap();
        routePoints.add(startPoint);
        // With no path or no steps, the line runs straight from start to end; steps without a
        // polyline are skipped.
        if (drivePath != null && drivePath.getSteps() != null) {
            for (DriveStep step : drivePath.getSteps()) {
                if (step.getPolyline() == null) {
                    continue;
                }
                for (LatLonPoint point : step.getPolyline()) {
                    routePoints.add(toLatLng(point));
                }
            }
        }
        routePoints.add(endPoint);
        // The width is 6 dp converted to pixels for this screen.
        polyline = aMap.addPolyline(new PolylineOptions().addAll(routePoints)
                .width(ScreenUtils.dp2px(context, 6)).color(Color.parseColor("#537EDC")));

        // New markers take the stored flag, so markers hidden before drawing stay hidden.
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint).title("Start")
                .visible(markersVisible)));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint).title("End")
                .visible(markersVisible)));
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                // Through-point markers get no title.
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(point))
                        .visible(markersVisible)));
            }
        }
    }

    /** 移动镜头使整条路线可见 */
    public void zoomToFit() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Start and end are added even when routePoints is empty, so the camera still has bounds
        // before drawRoute runs.
        builder.include(startPoint);
        builder.include(endPoint);
        for (LatLng point : routePoints) {
            builder.include(point);
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                builder.include(toLatLng(point));
            }
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                ScreenUtils.dp2px(context, 50)));
    }

    private void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (polyline != null) {
            polyline.remove();
            // Nulling the field lets a later call skip the line that was already removed.
            polyline = null;
        }
        routePoints.clear();
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
