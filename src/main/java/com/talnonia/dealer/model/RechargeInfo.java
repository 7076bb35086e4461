/*
 * Carries only the id of a recharge record, as a string.
 */
package com.talnonia.dealer.model;

public class RechargeInfo {
    private String id;

    public String getId() {
        return id;
    }
}
