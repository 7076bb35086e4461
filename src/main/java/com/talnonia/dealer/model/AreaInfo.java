/*
 * Names and ids for provice, city and area, plus a levelname. Six of the seven fields have
 * setters, so code can fill or change a selection directly.
 */
package com.talnonia.dealer.model;

public class AreaInfo {
    private String area;
    private String areaId;
    private String city;
    private String cityId;
    /**
     * Has a getter but no setter, so it keeps the value it was loaded with, or null on a new
     * instance.
     */
    private String levelname;
    private String provice;
    private String proviceId;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getLevelname() {
        return levelname;
    }

    public String getProvice() {
        return provice;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public String getProviceId() {
        return proviceId;
    }

    public void setProviceId(String proviceId) {
        this.proviceId = proviceId;
    }
}
