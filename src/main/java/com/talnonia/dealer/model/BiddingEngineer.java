/*
 * Engineer entry with id, name, mobile, type, bidcharge and two image ids. bidcharge is text, so
 * callers parse it before any arithmetic.
 */
package com.talnonia.dealer.model;

public class BiddingEngineer {
    private String bidcharge;
    private String id;
    private String imgid;
    private String mobile;
    private String name;
    private String type;
    private String workerimgid;

    public String getBidcharge() {
        return bidcharge;
    }

    public String getId() {
        return id;
    }

    public String getImgid() {
        return imgid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getWorkerimgid() {
        return workerimgid;
    }
}
