/*
 * Custom order selection: product, brand, model and standard each as an id and a name, plus
 * groupname, serverid and allitem. Only servicefee is numeric; the other eleven are Strings read
 * through getters.
 */
package com.talnonia.dealer.model;

public class CustomOrder {
    private String allitem;
    private String brandid;
    private String brandname;
    private String groupname;
    private String modelid;
    private String modelname;
    private String productid;
    private String productname;
    private String serverid;
    /**
     * A double, so it defaults to 0.0 when unset, where the String fields default to null. Binary
     * fractions make a value such as 0.1 inexact, so round before showing money.
     */
    private double servicefee;
    private String standardid;
    private String standardname;

    public String getAllitem() {
        return allitem;
    }

    public String getBrandid() {
        return brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getModelid() {
        return modelid;
    }

    public String getModelname() {
        return modelname;
    }

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getServerid() {
        return serverid;
    }

    public double getServicefee() {
        return servicefee;
    }

    public String getStandardid() {
        return standardid;
    }

    public String getStandardname() {
        return standardname;
    }
}
