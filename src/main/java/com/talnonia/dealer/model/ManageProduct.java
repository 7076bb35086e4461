/*
 * Entry with id, skillid, skillname and a brandStr string; all four are read-only Strings, and
 * brandStr is not split here.
 */
package com.talnonia.dealer.model;

public class ManageProduct {
    private String brandStr;
    private String id;
    private String skillid;
    private String skillname;

    public String getBrandStr() {
        return brandStr;
    }

    public String getId() {
        return id;
    }

    public String getSkillid() {
        return skillid;
    }

    public String getSkillname() {
        return skillname;
    }
}
