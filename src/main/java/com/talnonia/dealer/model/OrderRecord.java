/*
 * Holds one order's history entry as nineteen string fields with plain accessors. These are six
 * remark and time pairs (ready, rob, confirm, begin, end, change), the change's id and name, an
 * operator id and name, a cancel note in cancelemake, and the record id and order id. Nothing ties
 * the pairs together, so setting a time never sets its remark, or the reverse. Every field starts
 * null and accepts any value.
 */
package com.talnonia.dealer.model;

public class OrderRecord {
    private String beginremark;
    /**
     * Times are kept as text, so ordering or measuring between stages, for example from begintime
     * to endtime, needs the caller to parse both strings with a known format.
     */
    private String begintime;
    private String cancelemake;
    /**
     * changeid and changename are stored separately; setting one leaves the other as it was.
     */
    private String changeid;
    private String changename;
    private String changeremark;
    private String changetime;
    private String confirmremark;
    private String confirmtime;
    private String endremark;
    private String endtime;
    private String id;
    /**
     * operatorid and operatorname form a pair separate from changeid and changename; no code here
     * copies between them.
     */
    private String operatorid;
    private String operatorname;
    private String orderid;
    private String readyremark;
    private String readytime;
    private String robremark;
    private String robtime;

    /**
     * Accessors for cancelemake come first in the class; method order has no effect on behaviour.
     */
    public String getCancelemake() {
        return cancelemake;
    }

    public void setCancelemake(String cancelemake) {
        this.cancelemake = cancelemake;
    }

    public String getBeginremark() {
        return beginremark;
    }

    public void setBeginremark(String beginremark) {
        this.beginremark = beginremark;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getChangeid() {
        return changeid;
    }

    public void setChangeid(String changeid) {
        this.changeid = changeid;
    }

    public String getChangename() {
        return changename;
    }

    public void setChangename(String changename) {
        this.changename = changename;
    }

    public String getChangeremark() {
        return changeremark;
    }

    public void setChangeremark(String changeremark) {
        this.changeremark = changeremark;
    }

    public String getChangetime() {
        return changetime;
    }

    public void setChangetime(String changetime) {
        this.changetime = changetime;
    }

    public String getConfirmremark() {
        return confirmremark;
    }

    public void setConfirmremark(String confirmremark) {
        this.confirmremark = confirmremark;
    }

    public String getConfirmtime() {
        return confirmtime;
    }

    public void setConfirmtime(String confirmtime) {
        this.confirmtime = confirmtime;
    }

    public String getEndremark() {
        return endremark;
    }

    public void setEndremark(String endremark) {
        this.endremark = endremark;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    /**
     * Returns the order reference as text; no lookup or check against an order happens here.
     */
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getReadyremark() {
        return readyremark;
    }

    public void setReadyremark(String readyremark) {
        this.readyremark = readyremark;
    }

    public String getReadytime() {
        return readytime;
    }

    public void setReadytime(String readytime) {
        this.readytime = readytime;
    }

    public String getRobremark() {
        return robremark;
    }

    public void setRobremark(String robremark) {
        this.robremark = robremark;
    }

    public String getRobtime() {
        return robtime;
    }

    public void setRobtime(String robtime) {
        this.robtime = robtime;
    }
}
