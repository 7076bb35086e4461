package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPois;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AMap's geocoder (the AMap search SDK needs AMap's servers, not reachable here),
 * over the stand-in's POI data ({@link LocalPois}), limited to the places in the query's city if
 * one is given. Geocoding: a text that is an area's name (district, city or province) gives that
 * area, at the middle of its places; otherwise the places whose name the text holds or that hold
 * the text; otherwise the most specific area the text names. Reverse geocoding gathers the places
 * within the radius, nearest first, and answers the address of the nearest. Results reach the
 * listener on the main thread.
 */
public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        LocalPois.post(() -> {
            if (listener != null) {
                listener.onGeocodeSearched(new GeocodeResult(query, geocode(query)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LocalPois.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, regeocode(query)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static List<GeocodeAddress> geocode(GeocodeQuery query) {
        String text = query.locationName;
        List<LocalPois.Place> scope = new ArrayList<>();
        for (LocalPois.Place place : LocalPois.all()) {
            if (query.city.isEmpty() || place.inArea(query.city)) {
                scope.add(place);
            }
        }
        List<GeocodeAddress> found = new ArrayList<>();
        if (text.isEmpty()) {
            return found;
        }
        // A text that is just an area's name means the area, not the places named after it.
        for (int level = 0; level < 3 && found.isEmpty(); level++) {
            found.addAll(area(scope, level, text, true));
        }
        if (found.isEmpty()) {
            for (LocalPois.Place place : scope) {
                if (text.contains(place.name) || place.name.contains(text)) {
                    found.add(new GeocodeAddress(place.fullAddress(), place.city, place.point()));
                }
            }
        }
        for (int level = 0; level < 3 && found.isEmpty(); level++) {
            found.addAll(area(scope, level, text, false));
        }
        return found;
    }

    /**
     * The area of the level (0 district, 1 city, 2 province) that the text is (exact) or names,
     * answered at the middle of its places; empty when there is none.
     */
    private static List<GeocodeAddress> area(List<LocalPois.Place> scope, int level, String text, boolean exact) {
        List<GeocodeAddress> found = new ArrayList<>();
        String area = null;
        double lat = 0;
        double lng = 0;
        int count = 0;
        LocalPois.Place first = null;
        for (LocalPois.Place place : scope) {
            String name = level == 0 ? place.district : level == 1 ? place.city : place.province;
            if ((area == null && (exact ? LocalPois.sameName(text, name) : names(text, name))) || name.equals(area)) {
                area = name;
                first = first == null ? place : first;
                lat += place.lat;
                lng += place.lng;
                count++;
            }
        }
        if (count > 0) {
            String address = first.province + (level < 2 ? first.city : "") + (level < 1 ? first.district : "");
            found.add(new GeocodeAddress(address, first.city, new LatLonPoint(lat / count, lng / count)));
        }
        return found;
    }

    /** Whether the text names the area, with or without its last character (省, 市, 区 ...). */
    private static boolean names(String text, String area) {
        return !area.isEmpty() && (text.contains(area)
                || (area.length() > 2 && text.contains(area.substring(0, area.length() - 1))));
    }

    private static RegeocodeAddress regeocode(RegeocodeQuery query) {
        final double lat = query.point.getLatitude();
        final double lng = query.point.getLongitude();
        List<LocalPois.Place> near = new ArrayList<>();
        for (LocalPois.Place place : LocalPois.all()) {
            if (LocalPois.distance(lat, lng, place.lat, place.lng) <= query.radius) {
                near.add(place);
            }
        }
        Collections.sort(near, (x, y) -> Double.compare(LocalPois.distance(lat, lng, x.lat, x.lng),
                LocalPois.distance(lat, lng, y.lat, y.lng)));
        List<PoiItem> pois = new ArrayList<>();
        for (LocalPois.Place place : near) {
            pois.add(place.toItem());
        }
        return new RegeocodeAddress(near.isEmpty() ? "" : near.get(0).fullAddress(), pois);
    }
}
