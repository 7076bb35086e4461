/*
 * Serializable snapshot of one customer order. It holds the order and work-order numbers, the
 * source, status and price type, the customer's name and phone, a fault remark, the creation,
 * demand and change times, the start and end addresses with their latitude and longitude, and
 * three settlement amounts. All values are strings with getters only, so app code can only read an
 * instance, and it can be passed whole through an Intent extra.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class UserOrderInfo implements Serializable {
    private String beginaddress;
    /**
     * Coordinates are strings: parse them as numbers before building a map position, and expect
     * null when the order has none.
     */
    private String beginlat;
    private String beginlng;
    private String changedate;
    private String createtime;
    private String demanddate;
    private String endaddress;
    private String endlat;
    private String endlng;
    private String faultremark;
    private String jname;
    /**
     * materialsett, settlement and specialsett are text amounts; totalling them means parsing each
     * one, and any of them may be null.
     */
    private String materialsett;
    private String ordernumber;
    private String ordersource;
    private String orderstatus;
    private String pricetype;
    private String settlement;
    private String specialsett;
    private String username;
    private String usertel;
    private String workordernumber;

    public String getBeginaddress() {
        return beginaddress;
    }

    public String getBeginlat() {
        return beginlat;
    }

    public String getBeginlng() {
        return beginlng;
    }

    public String getChangedate() {
        return changedate;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDemanddate() {
        return demanddate;
    }

    public String getEndaddress() {
        return endaddress;
    }

    public String getEndlat() {
        return endlat;
    }

    public String getEndlng() {
        return endlng;
    }

    public String getFaultremark() {
        return faultremark;
    }

    public String getJname() {
        return jname;
    }

    public String getMaterialsett() {
        return materialsett;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getOrdersource() {
        return ordersource;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public String getPricetype() {
        return pricetype;
    }

    public String getSettlement() {
        return settlement;
    }

    public String getSpecialsett() {
        return specialsett;
    }

    public String getUsername() {
        return username;
    }

    public String getUsertel() {
        return usertel;
    }

    public String getWorkordernumber() {
        return workordernumber;
    }
}
