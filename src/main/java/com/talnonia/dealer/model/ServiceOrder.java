/*
 * Holds a summary of one service order as ten string fields with plain getters and setters;
 * nothing is validated or derived, and every field reads null until set.
 */
package com.talnonia.dealer.model;

public class ServiceOrder {
    /**
     * id and orderid are separate fields with no link enforced here, so each must be set on its
     * own.
     */
    private String id;
    /**
     * beginaddress and endaddress are independent strings; setting one leaves the other unchanged.
     */
    private String beginaddress;
    private String demanddate;
    private String endaddress;
    /**
     * number is a string, so a count such as "3" must be parsed before arithmetic.
     */
    private String number;
    private String orderid;
    private String orderstatus;
    /**
     * pricetype is plain text; any meaning of its values is decided outside this class.
     */
    private String pricetype;
    private String productname;
    private String servername;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBeginaddress() {
        return beginaddress;
    }

    public void setBeginaddress(String beginaddress) {
        this.beginaddress = beginaddress;
    }

    public String getDemanddate() {
        return demanddate;
    }

    public void setDemanddate(String demanddate) {
        this.demanddate = demanddate;
    }

    public String getEndaddress() {
        return endaddress;
    }

    public void setEndaddress(String endaddress) {
        this.endaddress = endaddress;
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

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getPricetype() {
        return pricetype;
    }

    public void setPricetype(String pricetype) {
        this.pricetype = pricetype;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }
}
