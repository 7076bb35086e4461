package com.talnonia.dealer.model;

/**
 * One line of the cost breakdown built by the order screen: its name and the amount shown.
 */
public class CostInfo {
    private String name;
    private String spend;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpend() {
        return spend;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }
}
