/*
 * Holds one record, not a list: id, Alipay name, amount text, creation date, and examinestate
 * beside examinestateStr. The two state fields are stored separately and never derived from each
 * other here.
 */
package com.talnonia.dealer.model;

public class ApplyRecordList {
    private String alipayname;
    private String amountStr;
    private String createdate;
    private String examinestate;
    private String examinestateStr;
    private String id;

    public String getAlipayname() {
        return alipayname;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getExaminestate() {
        return examinestate;
    }

    public String getExaminestateStr() {
        return examinestateStr;
    }

    public String getId() {
        return id;
    }
}
