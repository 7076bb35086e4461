/*
 * Holds the text for one completed order. FinishedOrderAdapter reads all seven fields to build one
 * list row.
 */
package com.talnonia.dealer.model;

public class FinishedOrder {
    /**
     * payments is text that the adapter inserts as-is before the currency unit, so it must already
     * be in display form.
     */
    private String payments;
    private String servername;
    private String engineername;
    private String productname;
    /**
     * Holds the full number; the adapter passes it through StringUtils.maskPhone before showing
     * it.
     */
    private String engineertel;
    /**
     * The adapter prints endtime directly before the completion word, so its display format is
     * whatever string is stored.
     */
    private String endtime;
    private String endaddress;

    public String getEndaddress() {
        return endaddress;
    }

    public void setEndaddress(String endaddress) {
        this.endaddress = endaddress;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getEngineername() {
        return engineername;
    }

    public void setEngineername(String engineername) {
        this.engineername = engineername;
    }

    public String getEngineertel() {
        return engineertel;
    }

    public void setEngineertel(String engineertel) {
        this.engineertel = engineertel;
    }

    public String getPayments() {
        return payments;
    }

    public void setPayments(String payments) {
        this.payments = payments;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }
}
