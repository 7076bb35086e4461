package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location fix (AMap's location SDK needs native libraries, a device and
 * AMap's servers, none here); made by {@link AMapLocationClient}. Error code 0 means success.
 */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String address = "";
    String province = "";
    String city = "";
    String district = "";
    String cityCode = "";
    String adCode = "";

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
