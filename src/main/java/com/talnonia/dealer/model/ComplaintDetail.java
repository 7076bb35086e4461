/*
 * Read-only view of one complaint. It holds the complaint text, its feedback fields, image fields,
 * times and state, the names and phones of the parties, and the linked order's ids and numbers,
 * product, machine model, server name and service charge. All 27 fields are Strings with getters
 * only and no setters or constructor, so reflection fills an instance and any field left unset
 * stays null.
 */
package com.talnonia.dealer.model;

public class ComplaintDetail {
    /**
     * Image fields keep whatever string was loaded; nothing here splits or checks them.
     */
    private String backimg;
    private String backingimg;
    private String bctypename;
    private String beicomplaintstype;
    private String bname;
    private String bphone;
    private String complaintstate;
    private String conent;
    private String conentfeedback;
    /**
     * conentfeedbacking and conentfeedback are independent fields; nothing here ties either to the
     * other or to complaintstate.
     */
    private String conentfeedbacking;
    private String demanddate;
    private String id;
    private String machinemodel;
    private String ordercreatetime;
    /**
     * orderid, ordernum and ordernumber are three separate values, and the class never checks that
     * they agree.
     */
    private String orderid;
    private String ordernum;
    private String ordernumber;
    private String phone;
    private String plaintsimg;
    private String plaintstime;
    private String problemname;
    private String productinfo;
    private String servername;
    /**
     * Amount kept as text, so callers parse it before arithmetic; it is null when absent.
     */
    private String servicecharge;
    private String tfname;
    private String username;
    private String usertel;

    public String getBackimg() {
        return backimg;
    }

    public String getBackingimg() {
        return backingimg;
    }

    public String getBctypename() {
        return bctypename;
    }

    public String getBeicomplaintstype() {
        return beicomplaintstype;
    }

    public String getBname() {
        return bname;
    }

    public String getBphone() {
        return bphone;
    }

    public String getComplaintstate() {
        return complaintstate;
    }

    public String getConent() {
        return conent;
    }

    public String getConentfeedback() {
        return conentfeedback;
    }

    public String getConentfeedbacking() {
        return conentfeedbacking;
    }

    public String getDemanddate() {
        return demanddate;
    }

    public String getId() {
        return id;
    }

    public String getMachinemodel() {
        return machinemodel;
    }

    public String getOrdercreatetime() {
        return ordercreatetime;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlaintsimg() {
        return plaintsimg;
    }

    public String getPlaintstime() {
        return plaintstime;
    }

    public String getProblemname() {
        return problemname;
    }

    public String getProductinfo() {
        return productinfo;
    }

    public String getServername() {
        return servername;
    }

    public String getServicecharge() {
        return servicecharge;
    }

    public String getTfname() {
        return tfname;
    }

    public String getUsername() {
        return username;
    }

    public String getUsertel() {
        return usertel;
    }
}
