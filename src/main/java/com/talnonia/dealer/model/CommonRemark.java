package com.talnonia.dealer.model;

import java.io.Serializable;

/**
 * Serializable remark entry with its id, pstype and remarktext, all Strings with getters only.
 */
public class CommonRemark implements Serializable {
    private String id;
    private String pstype;
    private String remarktext;

    public String getId() {
        return id;
    }

    public String getPstype() {
        return pstype;
    }

    public String getRemarktext() {
        return remarktext;
    }
}
