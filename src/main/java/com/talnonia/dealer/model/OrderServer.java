/*
 * Holds id and name pairs for product, brand, models, standard, region and service, plus count,
 * fee, collect amount, image and model text, all as strings. It implements Serializable, so the
 * whole object can go through standard Java serialization. Plain setters and getters store values
 * unchanged, and resetAllData puts the id and name fields back to a known starting state.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class OrderServer implements Serializable {
    private String brandid;//品牌id
    private String brandname;//品牌
    /**
     * machinemodel, model and the modelsid/modelsname pair are separate fields; none is derived
     * from another.
     */
    private String machinemodel;//机型
    private String collect;//收款金额
    private String modelsid;//型号
    private String modelsname;//型号
    private String number;//数量
    private String productid;//class商品id,sub商品id
    private String productname;//商品名称
    private String regionid;//区域
    private String regionname;
    private String servername;//服务名称
    private String servicecharge;//服务费
    private String serviceid;//服务id
    private String standard;//规格
    private String standardname;//规格
    private String userimg;
    private String model;

    public String getMachinemodel() {
        return machinemodel;
    }

    public void setMachinemodel(String machinemodel) {
        this.machinemodel = machinemodel;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getModelsid() {
        return modelsid;
    }

    public void setModelsid(String modelsid) {
        this.modelsid = modelsid;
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

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getServicecharge() {
        return servicecharge;
    }

    public void setServicecharge(String servicecharge) {
        this.servicecharge = servicecharge;
    }

    public String getServiceid() {
        return serviceid;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getStandardname() {
        return standardname;
    }

    public void setStandardname(String standardname) {
        this.standardname = standardname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    /**
     * Restores the id and name fields to their start values: each id (product, brand, standard,
     * models, service, region) becomes "-1", each matching name becomes "", model becomes "" and
     * number becomes "1". So after a call, getBrandid() returns "-1" and getNumber() returns "1",
     * never null. collect, servicecharge, userimg and machinemodel are not touched and keep their
     * previous values. The calls are independent, so their order does not matter.
     */
    public void resetAllData() {
        // Ids reset to "-1" rather than null or empty, so a check for an unchosen id compares
        // against "-1".
        setProductid("-1");
        setBrandid("-1");
        setStandard("-1");
        setModelsid("-1");
        setServiceid("-1");
        setRegionid("-1");
        setProductname("");
        setBrandname("");
        setStandardname("");
        setModelsname("");
        setServername("");
        // Quantity resets to "1" rather than "0" or empty.
        setNumber("1");
        setModel("");
        setRegionname("");

    }

}
