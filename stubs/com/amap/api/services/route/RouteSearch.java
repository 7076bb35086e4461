package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPois;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AMap's route search (the AMap search SDK needs AMap's servers, not reachable
 * here): a drive route is the straight line from the start through the waypoints (if any) to the
 * end, one step per leg, its distance measured along the earth. The result reaches the listener
 * on the main thread.
 */
public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /** The mode, areas and road to avoid have no effect on a straight route. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints == null ? Collections.<LatLonPoint>emptyList() : passedByPoints;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        LocalPois.post(() -> {
            if (listener == null) {
                return;
            }
            List<LatLonPoint> points = new ArrayList<>();
            points.add(query.fromAndTo.from);
            points.addAll(query.passedByPoints);
            points.add(query.fromAndTo.to);
            List<DriveStep> steps = new ArrayList<>();
            for (int i = 1; i < points.size(); i++) {
                steps.add(new DriveStep(Arrays.asList(points.get(i - 1), points.get(i))));
            }
            List<DrivePath> paths = Collections.singletonList(new DrivePath(steps));
            listener.onDriveRouteSearched(new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to, paths),
                    AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
