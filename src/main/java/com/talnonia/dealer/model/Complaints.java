/*
 * Holds one complaint record as plain text fields, each with its own getter and setter. No method
 * reads or changes any field but its own, so there are no rules between fields and the object can
 * be filled in any order. Every field starts as null and stays null until its setter runs. The
 * setters store whatever reference they get without checks, so null or empty input reaches readers
 * unchanged.
 */
package com.talnonia.dealer.model;

public class Complaints {
    /**
     * id is a String, so two records compared by it are compared as text, not as numbers.
     */
    private String id;
    private String servername; //服务名称
    private String productinfo;
    private String productname;
    private String standardname;
    private String modelsname;
    /**
     * ordernumber and ordernum are two separate fields with separate accessors. Setting one leaves
     * the other untouched, so callers must fill and read the one they need.
     */
    private String ordernumber;
    private String ordernum;
    /**
     * demanddate and plaintstime are raw strings with no parsing or format check here. Any sorting
     * or formatting by time is up to whoever reads them.
     */
    private String demanddate;
    private String bname; //经销商
    private String bphone;
    private String tfname;//服务门店
    private String plaintstime; //投诉时间
    private String username; //用户
    private String brandname; //品牌
    /**
     * complaintstate is free text; this class does not limit it to any set of values.
     */
    private String complaintstate;
    private String conent;
    private String latestprocesstext;

    /**
     * The accessor names keep the spelling conent, so anything that binds properties by name must
     * use that exact spelling.
     */
    public String getConent() {
        return conent;
    }

    public void setConent(String conent) {
        this.conent = conent;
    }

    public String getLatestprocesstext() {
        return latestprocesstext;
    }

    public void setLatestprocesstext(String latestprocesstext) {
        this.latestprocesstext = latestprocesstext;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBphone() {
        return bphone;
    }

    public void setBphone(String bphone) {
        this.bphone = bphone;
    }

    public String getTfname() {
        return tfname;
    }

    public void setTfname(String tfname) {
        this.tfname = tfname;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getComplaintstate() {
        return complaintstate;
    }

    public void setComplaintstate(String complaintstate) {
        this.complaintstate = complaintstate;
    }

    public String getDemanddate() {
        return demanddate;
    }

    public void setDemanddate(String demanddate) {
        this.demanddate = demanddate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelsname() {
        return modelsname;
    }

    public void setModelsname(String modelsname) {
        this.modelsname = modelsname;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getPlaintstime() {
        return plaintstime;
    }

    public void setPlaintstime(String plaintstime) {
        this.plaintstime = plaintstime;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getStandardname() {
        return standardname;
    }

    public void setStandardname(String standardname) {
        this.standardname = standardname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
