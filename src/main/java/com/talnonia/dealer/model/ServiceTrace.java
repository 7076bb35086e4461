/*
 * One serializable trace entry that pairs a date string with a remark; the date is not parsed.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class ServiceTrace implements Serializable {
    private String date;
    private String remark;

    public String getDate() {
        return date;
    }

    public String getRemark() {
        return remark;
    }
}
