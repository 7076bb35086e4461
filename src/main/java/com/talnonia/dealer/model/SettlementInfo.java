/*
 * Pairs two independent money strings for a settlement request; neither is parsed, formatted or
 * derived from the other, so callers must keep them consistent.
 */
package com.talnonia.dealer.model;

public class SettlementInfo {
    private String applymoney;
    private String applymoneyStr;

    public String getApplymoney() {
        return applymoney;
    }

    public void setApplymoney(String applymoney) {
        this.applymoney = applymoney;
    }

    public String getApplymoneyStr() {
        return applymoneyStr;
    }

    public void setApplymoneyStr(String applymoneyStr) {
        this.applymoneyStr = applymoneyStr;
    }
}
