package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's geocoding query (the AMap search SDK needs AMap's servers, not reachable
 * here): a place or area name, limited to a city (name, city code or adcode; "" for anywhere).
 */
public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName == null ? "" : locationName.trim();
        this.city = city == null ? "" : city.trim();
    }
}
