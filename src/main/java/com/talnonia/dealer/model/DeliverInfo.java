/*
 * Serializable delivery record with deliverman and consignee names and phones, delivery number and
 * time, channel and operator names, state and type. All ten fields are Strings with getters only,
 * so state and type are compared as text and are null if never set.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class DeliverInfo implements Serializable {
    private String channelname;
    private String consignee;
    private String consigneetel;
    private String deliverman;
    private String delivermantel;
    private String deliverno;
    private String delivertime;
    private String operatorname;
    private String state;
    private String type;

    public String getChannelname() {
        return channelname;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getConsigneetel() {
        return consigneetel;
    }

    public String getDeliverman() {
        return deliverman;
    }

    public String getDelivermantel() {
        return delivermantel;
    }

    public String getDeliverno() {
        return deliverno;
    }

    public String getDelivertime() {
        return delivertime;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }
}
