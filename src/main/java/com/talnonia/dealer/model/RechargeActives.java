/*
 * Wraps the list of RechargeActive entries in the field voucherSpecialMoneyLis; the getter returns
 * the stored list reference as is, or null if never set.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class RechargeActives {
    private List<RechargeActive> voucherSpecialMoneyLis;

    public List<RechargeActive> getVoucherSpecialMoneyLis() {
        return voucherSpecialMoneyLis;
    }

    public void setVoucherSpecialMoneyLis(List<RechargeActive> voucherSpecialMoneyLis) {
        this.voucherSpecialMoneyLis = voucherSpecialMoneyLis;
    }
}
