/*
 * Entry with id, facilitatorname, name and mobile; all four are Strings exposed only through
 * getters, null until set.
 */
package com.talnonia.dealer.model;

public class Facilitator {
    private String facilitatorname;
    private String id;
    private String mobile;
    private String name;

    public String getFacilitatorname() {
        return facilitatorname;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }
}
