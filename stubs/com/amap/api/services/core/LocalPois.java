package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the AMap stand-ins (AMap's search, geocoding and location need its servers, not
 * reachable here): the places the searches, the geocoder and the location client work over.
 * They are read from the JSON file named by the system property {@code amap.pois} (default
 * {@code stubs/amap-pois.json}, relative to the working directory), or else from
 * {@code amap-pois.json} on the class path: an array of objects with id, name, type (categories
 * separated by ';'), address, lat, lng, province, pcode, city, citycode, district, adcode.
 * Results reach listeners on the main thread through {@link #post}.
 */
public final class LocalPois {

    /** One place of the data. */
    public static final class Place {
        public String id, name, type, address, province, pcode, city, citycode, district, adcode;
        public double lat, lng;

        public LatLonPoint point() {
            return new LatLonPoint(lat, lng);
        }

        public PoiItem toItem() {
            PoiItem item = new PoiItem(id, point(), name, address);
            item.setProvinceName(province);
            item.setCityName(city);
            item.setAdName(district);
            return item;
        }

        /** Whether the area (a province, city or district name, a city code or an adcode) holds this place. */
        public boolean inArea(String area) {
            return area != null && !area.isEmpty() && (area.equals(citycode) || area.equals(adcode)
                    || area.equals(pcode) || sameName(area, province) || sameName(area, city)
                    || sameName(area, district));
        }

        /** The full address, from the province down. */
        public String fullAddress() {
            return province + city + district + address;
        }
    }

    private static final String TAG = "AMapStub";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String loadedFrom;
    private static List<Place> places = Collections.emptyList();

    private LocalPois() {
    }

    /** Runs the task on the main thread, after the caller returns. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static synchronized List<Place> all() {
        String path = System.getProperty("amap.pois", "stubs/amap-pois.json");
        if (!path.equals(loadedFrom)) {
            places = load(path);
            loadedFrom = path;
        }
        return places;
    }

    /** The place nearest to the point, or null without data. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place place : all()) {
            if (best == null || distance(lat, lng, place.lat, place.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = place;
            }
        }
        return best;
    }

    /** Distance in metres along the earth's surface. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Names match with or without their last character (省, 市, 区 ...), e.g. 无锡 and 无锡市. */
    public static boolean sameName(String a, String b) {
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) {
            return false;
        }
        return a.equals(b) || (b.length() > 2 && a.equals(b.substring(0, b.length() - 1)))
                || (a.length() > 2 && b.equals(a.substring(0, a.length() - 1)));
    }

    private static List<Place> load(String path) {
        List<Place> result = new ArrayList<>();
        try (InputStream in = open(path)) {
            if (in == null) {
                Log.w(TAG, "no POI data at " + path + " nor amap-pois.json on the class path");
                return result;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Place p = new Place();
                p.id = o.optString("id");
                p.name = o.optString("name");
                p.type = o.optString("type");
                p.address = o.optString("address");
                p.lat = o.getDouble("lat");
                p.lng = o.getDouble("lng");
                p.province = o.optString("province");
                p.pcode = o.optString("pcode");
                p.city = o.optString("city");
                p.citycode = o.optString("citycode");
                p.district = o.optString("district");
                p.adcode = o.optString("adcode");
                result.add(p);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read POI data " + path, e);
        }
        return result;
    }

    private static InputStream open(String path) throws IOException {
        File file = new File(path);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return LocalPois.class.getClassLoader().getResourceAsStream("amap-pois.json");
    }
}
