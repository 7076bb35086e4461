/*
 * One brand as brandid and brandname, both Strings exposed through getters only.
 */
package com.talnonia.dealer.model;

public class ManageBrand {
    private String brandid;
    private String brandname;

    public String getBrandid() {
        return brandid;
    }

    public String getBrandname() {
        return brandname;
    }
}
