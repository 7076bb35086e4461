/*
 * Carries the full detail of one order as forty text fields, each with a plain getter and setter
 * and nothing else. Setters overwrite the field without checks, and getters hand back exactly what
 * was stored, so an unset field reads as null. There is no shared state beyond the instance, no
 * validation and no required call order: fields may be filled in any sequence and read at any
 * time. Money, counts, flags, times and phone numbers are all kept as strings, so any arithmetic,
 * date handling or true/false test has to parse the text outside this class. Unlike
 * OrderDetailList and OrderServer, it does not implement Serializable.
 */
package com.talnonia.dealer.model;

/**
 * Several field names here also appear on OrderInactive (begimg, endimg, imgids, instructions,
 * ordernote, speechremarks) and on OrderServer (brandname, modelsname, standardname, productname,
 * productid, servername, servicecharge, collect, number, model). The classes are independent, so a
 * value set on one instance is not seen by the other.
 */
public class OrderDetailInfo {
    private String servicecharge;//服务费
    private String createtime;//创建时间
    private String demanddate;//要求作业时间
    /**
     * Held as a string rather than a boolean, so reading it as a flag means comparing its text;
     * null and empty are values the setter does not reject.
     */
    private String engineertelvisible;//工程车手机可见
    private String instructions;//施工说明
    /**
     * Same string-flag pattern as engineertelvisible: no boolean conversion happens in this class.
     */
    private String isaftersale;//是否售后
    /**
     * amount, servicecharge, deposit and collect are money-like values stored as text. For
     * example, adding servicecharge "50" and deposit "20" needs parsing to numbers first, since
     * string concatenation would give "5020".
     */
    private String amount;
    private String brandname;
    private String distributorchannelname;
    private String endaddress;
    private String modelsname;
    private String number;
    /**
     * orderid and ordernumber are two separate fields; nothing here keeps them in step, so each
     * must be set on its own.
     */
    private String orderid;
    private String ordernumber;//订单编号
    private String orderstatus;//订单状态
    private String productname;
    /**
     * Phone numbers (salesmenmobile, usertel, workermobile) stay strings, which keeps leading
     * zeros and symbols intact; no format check is done.
     */
    private String salesmenmobile;
    private String salesmenname;
    private String standardname;
    private String username;
    private String usertel;
    private String workerid;
    private String workermobile;
    private String workername;
    /**
     * begimg and endimg are independent text values; setting one does not touch the other or
     * imgids.
     */
    private String begimg;
    private String endimg;
    private String productid;
    private String speechremarks;//(话术备注)
    private String ordernote;
    private String servername;
    private String collect;
    private String goodstatus;
    private String collectstatus;
    /**
     * amoutNum sits alongside amount as a separate field; neither is derived from the other in
     * this class.
     */
    private String amoutNum;
    private String paymentmodel;//(支付模式)
    private String deposit;//:(定金)
    private String facilitatorname;//(物流服务商名称)
    private String model;//(型号)
    private String cancelreson;//(撤单原因)
    private String imgids;//(图片名称)


    /**
     * Returns the stored reference as is, which is null until setServicecharge has been called.
     */
    public String getServicecharge() {
        return servicecharge;
    }

    public void setServicecharge(String servicecharge) {
        this.servicecharge = servicecharge;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDemanddate() {
        return demanddate;
    }

    public void setDemanddate(String demanddate) {
        this.demanddate = demanddate;
    }

    public String getEngineertelvisible() {
        return engineertelvisible;
    }

    public void setEngineertelvisible(String engineertelvisible) {
        this.engineertelvisible = engineertelvisible;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getIsaftersale() {
        return isaftersale;
    }

    /**
     * Accepts any string, including null, and replaces the previous value.
     */
    public void setIsaftersale(String isaftersale) {
        this.isaftersale = isaftersale;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getDistributorchannelname() {
        return distributorchannelname;
    }

    public void setDistributorchannelname(String distributorchannelname) {
        this.distributorchannelname = distributorchannelname;
    }

    public String getEndaddress() {
        return endaddress;
    }

    public void setEndaddress(String endaddress) {
        this.endaddress = endaddress;
    }

    public String getModelsname() {
        return modelsname;
    }

    public void setModelsname(String modelsname) {
        this.modelsname = modelsname;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getSalesmenmobile() {
        return salesmenmobile;
    }

    public void setSalesmenmobile(String salesmenmobile) {
        this.salesmenmobile = salesmenmobile;
    }

    public String getSalesmenname() {
        return salesmenname;
    }

    public void setSalesmenname(String salesmenname) {
        this.salesmenname = salesmenname;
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

    public String getUsertel() {
        return usertel;
    }

    public void setUsertel(String usertel) {
        this.usertel = usertel;
    }

    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    public String getWorkermobile() {
        return workermobile;
    }

    public void setWorkermobile(String workermobile) {
        this.workermobile = workermobile;
    }

    public String getWorkername() {
        return workername;
    }

    public void setWorkername(String workername) {
        this.workername = workername;
    }

    public String getBegimg() {
        return begimg;
    }

    public void setBegimg(String begimg) {
        this.begimg = begimg;
    }

    public String getEndimg() {
        return endimg;
    }

    public void setEndimg(String endimg) {
        this.endimg = endimg;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getSpeechremarks() {
        return speechremarks;
    }

    public void setSpeechremarks(String speechremarks) {
        this.speechremarks = speechremarks;
    }

    public String getOrdernote() {
        return ordernote;
    }

    public void setOrdernote(String ordernote) {
        this.ordernote = ordernote;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getGoodstatus() {
        return goodstatus;
    }

    public void setGoodstatus(String goodstatus) {
        this.goodstatus = goodstatus;
    }

    public String getCollectstatus() {
        return collectstatus;
    }

    public void setCollectstatus(String collectstatus) {
        this.collectstatus = collectstatus;
    }

    public String getAmoutNum() {
        return amoutNum;
    }

    public void setAmoutNum(String amoutNum) {
        this.amoutNum = amoutNum;
    }

    public String getPaymentmodel() {
        return paymentmodel;
    }

    public void setPaymentmodel(String paymentmodel) {
        this.paymentmodel = paymentmodel;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getFacilitatorname() {
        return facilitatorname;
    }

    public void setFacilitatorname(String facilitatorname) {
        this.facilitatorname = facilitatorname;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Returns whatever text was last passed to setCancelreson, or null.
     */
    public String getCancelreson() {
        return cancelreson;
    }

    public void setCancelreson(String cancelreson) {
        this.cancelreson = cancelreson;
    }

    public String getImgids() {
        return imgids;
    }

    /**
     * Stores imgids as one string; this class does no splitting or validation of its contents.
     */
    public void setImgids(String imgids) {
        this.imgids = imgids;
    }
}
