/*
 * Holds only a region name as text, exposed through a getter.
 */
package com.talnonia.dealer.model;

public class Area {
    private String regionname;

    public String getRegionname() {
        return regionname;
    }
}
