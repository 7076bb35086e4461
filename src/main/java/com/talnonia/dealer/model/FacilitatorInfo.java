/*
 * Profile with facilitatorname, name, address and an imgid; the image is kept as an id string, not
 * loaded here.
 */
package com.talnonia.dealer.model;

public class FacilitatorInfo {
    private String address;
    private String facilitatorname;
    private String imgid;
    private String name;

    public String getAddress() {
        return address;
    }

    public String getFacilitatorname() {
        return facilitatorname;
    }

    public String getImgid() {
        return imgid;
    }

    public String getName() {
        return name;
    }
}
