/*
 * Serializable record of one supervision case, tied to an order by orderid. It holds who raised
 * the case and its sponsor type text, the affected user's name and phone, the province, city and
 * region, the start and end times, and the state, remark, result and image field. Every value is a
 * String and there are no setters, so app code can only read the object once it is parsed.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class Supervise implements Serializable {
    private String city;
    /**
     * The times arrive as already formatted text in the fields ending in Str, and nothing here
     * converts them.
     */
    private String createtimeStr;
    private String endtimeStr;
    private String id;
    private String imgmessage;
    private String orderid;
    private String province;
    private String region;
    private String remark;
    private String result;
    private String sponsor;
    private String sponsortypeStr;
    private String statestr;
    private String username;
    private String usertel;

    public String getCity() {
        return city;
    }

    public String getCreatetimeStr() {
        return createtimeStr;
    }

    public String getEndtimeStr() {
        return endtimeStr;
    }

    public String getId() {
        return id;
    }

    public String getImgmessage() {
        return imgmessage;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public String getRemark() {
        return remark;
    }

    public String getResult() {
        return result;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getSponsortypeStr() {
        return sponsortypeStr;
    }

    public String getStatestr() {
        return statestr;
    }

    public String getUsername() {
        return username;
    }

    public String getUsertel() {
        return usertel;
    }
}
