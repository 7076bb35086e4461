/*
 * Wraps the AMap location client to get a single high-accuracy location fix. startLocation
 * replaces any earlier client, configures it for one fix and starts it. The shared listener writes
 * successful results into the static LocationHolder fields and reports success or failure to the
 * callback given at construction.
 */
package com.talnonia.dealer.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {

    private Context context;
    private static final String TAG = "l";
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption clientOption = null;
    private LocationCallback callback;
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null result is dropped without calling the callback.
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    // Error code 0 is the success case; coordinates and city are stored in
                    // LocationHolder before the callback runs, so the callback can already read
                    // them there.
                    LocationHolder.latitude = loc.getLatitude();
                    LocationHolder.longitude = loc.getLongitude();
                    // Every 市 character is removed from the city name before it is stored.
                    LocationHolder.city = loc.getCity().replace("市", "");
                    callback.onLocationSuccess(loc);
                } else {
                    callback.onLocationFailed(loc);
                }
            }

        }
    };

    public LocationHelper(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void startLocation() {
        if (locationClient != null) {
            // Each call destroys the previous client first, so a helper holds at most one client.
            locationClient.onDestroy();
        }
        //初始化client
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(locationListener);//设置定位监听
        //初始化定位参数
        clientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        clientOption.setOnceLocation(true);
        clientOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(clientOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Both methods receive the raw AMap result, so the failure path can inspect its error code.
     */
    public interface LocationCallback {
        void onLocationSuccess(AMapLocation location);

        void onLocationFailed(AMapLocation location);
    }
}
