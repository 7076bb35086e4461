/*
 * Models the signed-in dealer account: its id, name and mobile, the distributor, channel, group
 * and region it belongs to, and role strings such as accountkind, roleFlag and isordermanager. The
 * flags are strings rather than booleans, so checks must compare text. Only name and mobile have
 * setters, so they are the only fields app code can change before the object is written out again;
 * every other field keeps the value that was parsed.
 */
package com.talnonia.dealer.model;

/**
 * The signed-in dealer account, kept as JSON under TAG_MEMBER.
 */
public class User {
    private String accountkind;
    private String channelname;
    private String distributorchannelid;
    private String distributorid;
    private String distributorname;
    private String groupid;
    private String groupname;
    private String id;
    private String isordermanager;
    private String mobile;
    private String name;
    private String regionStr;
    private String regionid;
    private String roleFlag;

    public String getAccountkind() {
        return accountkind;
    }

    public String getChannelname() {
        return channelname;
    }

    public String getDistributorchannelid() {
        return distributorchannelid;
    }

    public String getDistributorid() {
        return distributorid;
    }

    public String getDistributorname() {
        return distributorname;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getId() {
        return id;
    }

    public String getIsordermanager() {
        return isordermanager;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegionStr() {
        return regionStr;
    }

    public String getRegionid() {
        return regionid;
    }

    public String getRoleFlag() {
        return roleFlag;
    }
}
