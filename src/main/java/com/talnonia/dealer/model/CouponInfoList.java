/*
 * Carries a list of CouponInfo entries alongside four count values. Each value is held as a String
 * with a plain getter and setter.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class CouponInfoList {
    /**
     * The four counts are text, not numbers, and nothing here ties them to the size of list. A
     * caller that wants arithmetic must parse them and cope with null or non-numeric values.
     */
    private String listdtaycount;//可领取
    private String timecount;//已领取
    private String unusedcount;//未使用
    private String usedcount;//已使用
    private List<CouponInfo> list;

    public String getListdtaycount() {
        return listdtaycount;
    }

    public void setListdtaycount(String listdtaycount) {
        this.listdtaycount = listdtaycount;
    }

    public String getTimecount() {
        return timecount;
    }

    public void setTimecount(String timecount) {
        this.timecount = timecount;
    }

    public String getUnusedcount() {
        return unusedcount;
    }

    public void setUnusedcount(String unusedcount) {
        this.unusedcount = unusedcount;
    }

    public String getUsedcount() {
        return usedcount;
    }

    public void setUsedcount(String usedcount) {
        this.usedcount = usedcount;
    }

    /**
     * Returns the stored list reference itself, so changes made through it are seen by every
     * holder of this object.
     */
    public List<CouponInfo> getList() {
        return list;
    }

    public void setList(List<CouponInfo> list) {
        this.list = list;
    }
}
