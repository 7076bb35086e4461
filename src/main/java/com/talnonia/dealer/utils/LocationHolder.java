/*
 * Static store of the last known location, seeded with defaults; LocationHelper overwrites
 * latitude, longitude and city after each successful fix.
 */
package com.talnonia.dealer.utils;

public class LocationHolder {
    //最近一次定位的经纬度，初始为默认值
    public static double latitude = 31.555204;
    public static double longitude = 120.2514;
    public static String address = "";
    public static String city = "";
    public static String areaCode = "010";

}
