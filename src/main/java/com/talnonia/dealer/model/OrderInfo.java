/*
 * One order row: orderid, number, createtime, productname, modelsname, username, goodstatus and
 * amoutNum. All eight are Strings, so amoutNum must be parsed before summing and goodstatus is
 * compared as text; each is null when absent.
 */
package com.talnonia.dealer.model;

public class OrderInfo {
    private String amoutNum;
    private String createtime;
    private String goodstatus;
    private String modelsname;
    private String number;
    private String orderid;
    private String productname;
    private String username;

    public String getAmoutNum() {
        return amoutNum;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getGoodstatus() {
        return goodstatus;
    }

    public String getModelsname() {
        return modelsname;
    }

    public String getNumber() {
        return number;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getProductname() {
        return productname;
    }

    public String getUsername() {
        return username;
    }
}
