/*
 * Pairs provice, city and area names each with an id, plus a separate location string. All seven
 * are read-only Strings, null until set by reflection.
 */
package com.talnonia.dealer.model;

public class AnalysisLocation {
    private String area;
    private String areaId;
    private String city;
    private String cityId;
    private String location;
    private String provice;
    private String proviceId;

    public String getArea() {
        return area;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getLocation() {
        return location;
    }

    public String getProvice() {
        return provice;
    }

    public String getProviceId() {
        return proviceId;
    }
}
