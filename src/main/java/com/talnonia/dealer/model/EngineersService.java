/*
 * Holds one worker assignment as twelve String fields with plain accessors. Each field is set on
 * its own, and none is filled or checked from another. Every field is null until set.
 */
package com.talnonia.dealer.model;

public class EngineersService {
    private String undetermined;//门店维修师傅
    /**
     * isverified is a String, not a boolean, so any yes/no test is a text comparison chosen by the
     * caller.
     */
    private String isverified;//是否接单
    /**
     * doorstepdate is raw text with no parsing.
     */
    private String doorstepdate;//服务时间
    /**
     * id, engineerid and serviceid sit side by side as separate values; setting one does not set
     * another.
     */
    private String id;//服务师傅ID
    private String engineerid;//工程师ID
    private String orderid;//订单ID
    /**
     * The link fields and the engineer fields are separate sets. Filling linkname does not fill
     * engineername, so a view must pick which set it reads.
     */
    private String linkname;//服务者姓名
    private String linksex;//服务者性别
    private String linkway;//服务者电话
    private String engineername;//工程师名称
    private String serviceid;//服务ID
    private String engineertel;//工程师电话

    public String getEngineertel() {
        return engineertel;
    }

    public void setEngineertel(String engineertel) {
        this.engineertel = engineertel;
    }

    public String getDoorstepdate() {
        return doorstepdate;
    }

    public void setDoorstepdate(String doorstepdate) {
        this.doorstepdate = doorstepdate;
    }

    public String getEngineerid() {
        return engineerid;
    }

    public void setEngineerid(String engineerid) {
        this.engineerid = engineerid;
    }

    public String getEngineername() {
        return engineername;
    }

    public void setEngineername(String engineername) {
        this.engineername = engineername;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsverified() {
        return isverified;
    }

    public void setIsverified(String isverified) {
        this.isverified = isverified;
    }

    public String getLinkname() {
        return linkname;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public String getLinksex() {
        return linksex;
    }

    public void setLinksex(String linksex) {
        this.linksex = linksex;
    }

    public String getLinkway() {
        return linkway;
    }

    public void setLinkway(String linkway) {
        this.linkway = linkway;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getServiceid() {
        return serviceid;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public String getUndetermined() {
        return undetermined;
    }

    public void setUndetermined(String undetermined) {
        this.undetermined = undetermined;
    }
}
