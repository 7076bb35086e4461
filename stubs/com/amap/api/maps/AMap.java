/*
 * Holds one MapView's camera, overlays and my-location state, and draws them on a Canvas: lines
 * first, then the location dot, then markers with the titles of any open info windows. Screen
 * positions come from a Web Mercator projection whose world is 256 dp wide at zoom 0 and doubles
 * with each zoom step, and zoom is clamped to 3–19. Before the view is laid out, the display's
 * pixel size is used in place of the view's size. Drags from MapView call onCameraChange on the
 * spot for each move and onCameraChangeFinish only when the finger lifts.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map controller (AMap's 3D map SDK needs native libraries, a device and
 * AMap's servers, none here). It keeps the camera (target and zoom, in a Web Mercator projection
 * over the {@link MapView}), the markers and lines, and the my-location layer: while enabled, the
 * location source is activated and its first fix moves the camera there. Every camera move, by
 * code or by dragging the view, is reported to the camera listener; a tap on a marker goes to the
 * marker listener, and shows the marker's info window unless the listener returns true. Camera
 * and activation callbacks come on the main thread after the call that caused them.
 */
public class AMap {

    /** My-location mode: locate once and move the camera there. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(31.5747, 120.2990), 10);
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Location myLocation;
    private boolean located;

    private final LocationSource.OnLocationChangedListener myLocationListener = location -> {
        if (location == null) {
            return;
        }
        myLocation = location;
        if (myLocationType == LOCATION_TYPE_LOCATE && !located) {
            located = true;
            moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
        }
        redraw();
    };

    AMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = resolve(update);
        redraw();
        final CameraPosition moved = camera;
        handler.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(moved);
                cameraListener.onCameraChangeFinish(moved);
            }
        });
    }

    /** The stand-in jumps to the end of the move at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
        redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        deactivateSource();
        locationSource = source;
        activateSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /** The last fix the location source reported, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /** The stand-in's own: markers and lines call it when they change. */
    public void redraw() {
        view.invalidate();
    }

    /** The stand-in's own: removes a marker or line. */
    public void removeOverlay(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        redraw();
    }

    private void activateSource() {
        if (!myLocationEnabled || locationSource == null || sourceActive) {
            return;
        }
        sourceActive = true;
        final LocationSource source = locationSource;
        handler.post(() -> {
            if (sourceActive && source == locationSource) {
                source.activate(myLocationListener);
            }
        });
    }

    private void deactivateSource() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    // ---- used by MapView ----

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        deactivateSource();
    }

    /** Drags the map by the given pixels. */
    void panBy(float dx, float dy) {
        camera = new CameraPosition(fromScreen(width() / 2f - dx, height() / 2f - dy), camera.zoom);
        redraw();
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    void panFinished() {
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    /** A tap at the view pixel: the topmost marker there is clicked. */
    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            RectF bounds = bounds(marker);
            if (marker.isVisible() && bounds != null && bounds.contains(x, y)) {
                if (markerListener == null || !markerListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(239, 235, 227));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : polylines) {
            if (!line.isVisible() || line.getPoints().isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < line.getPoints().size(); i++) {
                PointF p = toScreen(line.getPoints().get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (myLocationEnabled && myLocation != null) {
            PointF p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setColor(Color.rgb(30, 120, 240));
            canvas.drawCircle(p.x, p.y, 8 * density(), paint);
        }
        paint.setTextSize(14 * density());
        for (Marker marker : markers) {
            RectF bounds = bounds(marker);
            if (!marker.isVisible() || bounds == null) {
                continue;
            }
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(view.getContext());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, bounds, paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 4, paint);
            }
            if (marker.isInfoWindowShown() && marker.getTitle() != null && !marker.getTitle().isEmpty()) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), bounds.left, bounds.top - 4 * density(), paint);
            }
        }
    }

    // ---- projection (Web Mercator; 256 dp per world at zoom 0) ----

    private CameraPosition resolve(CameraUpdate update) {
        if (update.bounds == null) {
            return new CameraPosition(update.target, clamp(update.zoom));
        }
        double size = worldSize(0);
        double x1 = worldX(update.bounds.southwest.longitude, size);
        double x2 = worldX(update.bounds.northeast.longitude, size);
        double y1 = worldY(update.bounds.northeast.latitude, size);
        double y2 = worldY(update.bounds.southwest.latitude, size);
        LatLng center = fromWorld((x1 + x2) / 2, (y1 + y2) / 2, size);
        double scale = Math.min((width() - 2 * update.padding) / Math.max(x2 - x1, 1e-9),
                (height() - 2 * update.padding) / Math.max(y2 - y1, 1e-9));
        return new CameraPosition(center, clamp((float) (Math.log(Math.max(scale, 1e-9)) / Math.log(2))));
    }

    private RectF bounds(Marker marker) {
        PointF at;
        Point pixel = marker.getPixelPosition();
        if (pixel != null) {
            at = new PointF(pixel.x, pixel.y);
        } else if (marker.getPosition() != null) {
            at = toScreen(marker.getPosition());
        } else {
            return null;
        }
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(view.getContext());
        float w = bitmap != null ? bitmap.getWidth() : 24 * density();
        float h = bitmap != null ? bitmap.getHeight() : 24 * density();
        float left = at.x - marker.getAnchorU() * w;
        float top = at.y - marker.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    private PointF toScreen(LatLng point) {
        double size = worldSize(camera.zoom);
        return new PointF(
                (float) (worldX(point.longitude, size) - worldX(camera.target.longitude, size) + width() / 2.0),
                (float) (worldY(point.latitude, size) - worldY(camera.target.latitude, size) + height() / 2.0));
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize(camera.zoom);
        return fromWorld(worldX(camera.target.longitude, size) + x - width() / 2.0,
                worldY(camera.target.latitude, size) + y - height() / 2.0, size);
    }

    private double worldSize(float zoom) {
        return 256 * density() * Math.pow(2, zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private static LatLng fromWorld(double x, double y, double size) {
        double lng = x / size * 360 - 180;
        double lat = 90 - 360 * Math.atan(Math.exp((y / size - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, lng);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }
}
