/*
 * Holds one service line of an order as plain strings: the product's brand, model, machine model,
 * standard and name, the assigned server, a count, a service charge total, a collect value and a
 * tip. There are no setters or constructor, so every field stays null unless a reflective JSON
 * parser such as Gson fills it. Being Serializable, an instance can travel in an Intent or Bundle
 * extra.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class OrderServerInfoList implements Serializable {
    private String brandname;
    private String collect;
    private String machinemodel;
    private String model;
    private String modelsname;
    private String number;
    private String productname;
    private String servername;
    private String servicechargesum;
    private String standardname;
    private String tip;

    public String getBrandname() {
        return brandname;
    }

    public String getCollect() {
        return collect;
    }

    public String getMachinemodel() {
        return machinemodel;
    }

    public String getModel() {
        return model;
    }

    public String getModelsname() {
        return modelsname;
    }

    public String getNumber() {
        return number;
    }

    public String getProductname() {
        return productname;
    }

    public String getServername() {
        return servername;
    }

    public String getServicechargesum() {
        return servicechargesum;
    }

    public String getStandardname() {
        return standardname;
    }

    public String getTip() {
        return tip;
    }
}
