/*
 * One bill entry: transno, transtypeStr, amount text, date, remark, transFlag and transDisFlag.
 * All seven are Strings with getters only, so both flags are compared as text and are null when
 * absent.
 */
package com.talnonia.dealer.model;

public class BillDetail {
    private String amountStr;
    private String createdate;
    private String remark;
    private String transDisFlag;
    private String transFlag;
    private String transno;
    private String transtypeStr;

    public String getAmountStr() {
        return amountStr;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getRemark() {
        return remark;
    }

    public String getTransDisFlag() {
        return transDisFlag;
    }

    public String getTransFlag() {
        return transFlag;
    }

    public String getTransno() {
        return transno;
    }

    public String getTranstypeStr() {
        return transtypeStr;
    }
}
