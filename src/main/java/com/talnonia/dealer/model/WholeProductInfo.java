/*
 * Describes one service product offered in a region: category, group, info name and type, region
 * id and name, server id and name, skill id and name, and a service fee. Unlike the other fields,
 * id and servicefee have setters, so app code can assign an identifier or replace the fee on an
 * instance that already exists.
 */
package com.talnonia.dealer.model;

public class WholeProductInfo {
    private String categoryname;
    private String groupname;
    private String id;
    private String infoname;
    private String pstype;
    private String regionid;
    private String regionname;
    private String serverid;
    private String servername;
    private String servicefee;
    private String skillid;
    private String skillname;

    public String getCategoryname() {
        return categoryname;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoname() {
        return infoname;
    }

    public String getPstype() {
        return pstype;
    }

    public String getRegionid() {
        return regionid;
    }

    public String getRegionname() {
        return regionname;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getServicefee() {
        return servicefee;
    }

    /**
     * The fee is stored as given, a string; setting it changes no other field.
     */
    public void setServicefee(String servicefee) {
        this.servicefee = servicefee;
    }

    public String getSkillid() {
        return skillid;
    }

    public String getSkillname() {
        return skillname;
    }
}
