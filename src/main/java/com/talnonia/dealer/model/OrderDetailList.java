/*
 * Describes one line item of an order as fourteen string fields with plain accessors. It
 * implements Serializable, so an instance, whose fields are all Strings, can go through standard
 * Java serialization as a whole. Getters return what was stored, null by default, and setters take
 * any value without checks, so quantities, prices and ratios arrive and leave as text.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class OrderDetailList implements Serializable {
    private String detailtype;
    private String id;
    /**
     * Kept as text, so a ratio such as "0.3" must be parsed before use.
     */
    private String incomeratio;//分配比例
    private String ispurchase;//是否采购
    private String materialid;
    private String materialname;
    private String measureunit;
    private String number;
    /**
     * orderid links this row to an order by value only; nothing here checks that an order with
     * that id exists.
     */
    private String orderid;
    private String productid;
    /**
     * purchaseprice, sellingprice and sum are unrelated strings here: sum is not computed from
     * number times a price. For example, number "2" and sellingprice "30" leave sum at whatever
     * was set, not "60".
     */
    private String purchaseprice;//采购价
    private String sellingprice;//购买价
    private String serviceid;//服务id
    private String sum;//总价格

    public String getDetailtype() {
        return detailtype;
    }

    public void setDetailtype(String detailtype) {
        this.detailtype = detailtype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIncomeratio() {
        return incomeratio;
    }

    public void setIncomeratio(String incomeratio) {
        this.incomeratio = incomeratio;
    }

    public String getIspurchase() {
        return ispurchase;
    }

    public void setIspurchase(String ispurchase) {
        this.ispurchase = ispurchase;
    }

    public String getMaterialid() {
        return materialid;
    }

    public void setMaterialid(String materialid) {
        this.materialid = materialid;
    }

    public String getMaterialname() {
        return materialname;
    }

    public void setMaterialname(String materialname) {
        this.materialname = materialname;
    }

    public String getMeasureunit() {
        return measureunit;
    }

    public void setMeasureunit(String measureunit) {
        this.measureunit = measureunit;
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

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getPurchaseprice() {
        return purchaseprice;
    }

    public void setPurchaseprice(String purchaseprice) {
        this.purchaseprice = purchaseprice;
    }

    public String getSellingprice() {
        return sellingprice;
    }

    public void setSellingprice(String sellingprice) {
        this.sellingprice = sellingprice;
    }

    public String getServiceid() {
        return serviceid;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
