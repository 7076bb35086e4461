/*
 * Coordinates kept as lat and lng text; parse them before numeric use.
 */
package com.talnonia.dealer.model;

public class Location {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
