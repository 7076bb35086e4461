/*
 * Has twelve setters and no getters: code fills a message field by field, and the values are read
 * back only through reflection. Any field left unset stays null.
 */
package com.talnonia.dealer.model;

/**
 * A chat message the order chat sends over the WebSocket as JSON.
 */
public class OrderMsg {
    /**
     * currentid and currentname are set independently; nothing here checks that they belong
     * together.
     */
    private String currentid;
    private String currentname;
    private String customer;
    private String dealerid;
    private String jid;
    private String messagepersonimg;
    private String msg;
    /**
     * orderid and ordernumber are separate values, and setting one does not set the other.
     */
    private String orderid;
    private String ordernumber;
    private String sproviderid;
    /**
     * type takes any string, null included; the class does not check it.
     */
    private String type;
    private String userid;

    public void setCurrentid(String currentid) {
        this.currentid = currentid;
    }

    public void setCurrentname(String currentname) {
        this.currentname = currentname;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setDealerid(String dealerid) {
        this.dealerid = dealerid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setMessagepersonimg(String messagepersonimg) {
        this.messagepersonimg = messagepersonimg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setSproviderid(String sproviderid) {
        this.sproviderid = sproviderid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
