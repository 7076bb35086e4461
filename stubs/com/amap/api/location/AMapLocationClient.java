package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPois;

/**
 * Stand-in for AMap's location client (AMap's location SDK needs native libraries, a device and
 * AMap's servers, none here). It reports the position given by Java system properties:
 * {@code amap.lat} and {@code amap.lng} (default 31.5747, 120.2990: central Wuxi). The address
 * parts come from {@code amap.province}, {@code amap.city}, {@code amap.district},
 * {@code amap.citycode}, {@code amap.adcode} and {@code amap.address}, each defaulting to the
 * values of the nearest place in the stand-in's POI data ({@link LocalPois}). {@code amap.error}
 * (default 0) set to another code makes every fix fail with that code. Fixes reach the listener
 * on the main thread: one, or one every two seconds until stopped when "once" is off.
 */
public class AMapLocationClient {

    private static final long INTERVAL_MILLIS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            listener.onLocationChanged(currentLocation());
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(fixTask);
        handler.post(fixTask);
    }

    public void stopLocation() {
        handler.removeCallbacks(fixTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        int error = Integer.parseInt(System.getProperty("amap.error", "0"));
        if (error != 0) {
            location.errorCode = error;
            location.errorInfo = "location failed (amap.error=" + error + ")";
            return location;
        }
        double lat = Double.parseDouble(System.getProperty("amap.lat", "31.5747"));
        double lng = Double.parseDouble(System.getProperty("amap.lng", "120.2990"));
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(30);
        LocalPois.Place near = LocalPois.nearest(lat, lng);
        location.province = System.getProperty("amap.province", near == null ? "" : near.province);
        location.city = System.getProperty("amap.city", near == null ? "" : near.city);
        location.district = System.getProperty("amap.district", near == null ? "" : near.district);
        location.cityCode = System.getProperty("amap.citycode", near == null ? "" : near.citycode);
        location.adCode = System.getProperty("amap.adcode", near == null ? "" : near.adcode);
        location.address = System.getProperty("amap.address", near == null ? "" : near.fullAddress());
        return location;
    }
}
