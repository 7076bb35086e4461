/*
 * Holds accountid, alipaycode, amount text, creation date and remark, and the outcome as
 * examinestate, examinestateStr, examineremark and refuseremark. All nine are Strings read through
 * getters, null when absent, and the two state fields are stored separately, never derived from
 * each other here.
 */
package com.talnonia.dealer.model;

public class ExtractDetail {
    private String accountid;
    private String alipaycode;
    private String amountStr;
    private String createdate;
    private String examineremark;
    private String examinestate;
    private String examinestateStr;
    private String refuseremark;
    private String remark;

    public String getAccountid() {
        return accountid;
    }

    public String getAlipaycode() {
        return alipaycode;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getExamineremark() {
        return examineremark;
    }

    public String getExaminestate() {
        return examinestate;
    }

    public String getExaminestateStr() {
        return examinestateStr;
    }

    public String getRefuseremark() {
        return refuseremark;
    }

    public String getRemark() {
        return remark;
    }
}
