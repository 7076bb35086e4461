/*
 * Holds one message record as fifteen String fields, each exposed through its own getter and
 * setter. No method reads more than one field or validates input, so any field may be null, empty
 * or in any format. The object can be filled in any order, and readers must check each field they
 * use.
 */
package com.talnonia.dealer.model;

public class MessageInfo {
    private String id;//消息ID
    private String messageword;//消息内容
    /**
     * The messageperson group (messageperson, messagepersonid, messagepersonimg,
     * messagepersontname, messagepersontype, messagephone) is filled field by field, with nothing
     * keeping the group consistent.
     */
    private String messageperson;//消息监听主体
    private String messagetype;//消息类型
    private String messagepersonid;//消息监听主体ID
    private String messageimg;//消息图片
    private String messagepersonimg;//消息监听主体图片
    /**
     * The accessors keep the spelling messagepersontname, so name-based bindings must match it
     * exactly.
     */
    private String messagepersontname;//消息监听主体姓名
    private String messagepersontype;//消息监听主体类型
    private String messagephone;//消息监听主体电话
    /**
     * ordermessagenumber, orderid and ordernumber are three separate fields; none is derived from
     * another.
     */
    private String ordermessagenumber;//消息订单编号
    private String orderid;//订单ID
    private String createuserid;//创建人ID
    private String ordernumber;//	订单
    /**
     * createdate is raw text. Sorting messages by it is a string comparison unless the caller
     * parses it first.
     */
    private String createdate;//发送时间

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreateuserid() {
        return createuserid;
    }

    public void setCreateuserid(String createuserid) {
        this.createuserid = createuserid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageimg() {
        return messageimg;
    }

    public void setMessageimg(String messageimg) {
        this.messageimg = messageimg;
    }

    public String getMessageperson() {
        return messageperson;
    }

    public void setMessageperson(String messageperson) {
        this.messageperson = messageperson;
    }

    public String getMessagepersonid() {
        return messagepersonid;
    }

    public void setMessagepersonid(String messagepersonid) {
        this.messagepersonid = messagepersonid;
    }

    public String getMessagepersonimg() {
        return messagepersonimg;
    }

    public void setMessagepersonimg(String messagepersonimg) {
        this.messagepersonimg = messagepersonimg;
    }

    public String getMessagepersontname() {
        return messagepersontname;
    }

    public void setMessagepersontname(String messagepersontname) {
        this.messagepersontname = messagepersontname;
    }

    public String getMessagepersontype() {
        return messagepersontype;
    }

    public void setMessagepersontype(String messagepersontype) {
        this.messagepersontype = messagepersontype;
    }

    public String getMessagephone() {
        return messagephone;
    }

    public void setMessagephone(String messagephone) {
        this.messagephone = messagephone;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public String getMessageword() {
        return messageword;
    }

    public void setMessageword(String messageword) {
        this.messageword = messageword;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrdermessagenumber() {
        return ordermessagenumber;
    }

    public void setOrdermessagenumber(String ordermessagenumber) {
        this.ordermessagenumber = ordermessagenumber;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }
}
