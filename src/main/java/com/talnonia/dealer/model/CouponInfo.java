/*
 * One coupon with its id, vouchername, voucherremark, amount, typestr, usetypestr and a validity
 * window as begin and end time strings. Times and amount are text, so any date comparison or sum
 * must parse them first; each is null when absent.
 */
package com.talnonia.dealer.model;

public class CouponInfo {
    private String amount;
    private String begintimeStr;
    private String endtimeStr;
    private String id;
    private String typestr;
    private String usetypestr;
    private String vouchername;
    private String voucherremark;

    public String getAmount() {
        return amount;
    }

    public String getBegintimeStr() {
        return begintimeStr;
    }

    public String getEndtimeStr() {
        return endtimeStr;
    }

    public String getId() {
        return id;
    }

    public String getTypestr() {
        return typestr;
    }

    public String getUsetypestr() {
        return usetypestr;
    }

    public String getVouchername() {
        return vouchername;
    }

    public String getVoucherremark() {
        return voucherremark;
    }
}
