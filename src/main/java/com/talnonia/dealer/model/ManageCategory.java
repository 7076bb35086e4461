/*
 * One category as id and categoryname, readable only, null until set.
 */
package com.talnonia.dealer.model;

public class ManageCategory {
    private String categoryname;
    private String id;

    public String getCategoryname() {
        return categoryname;
    }

    public String getId() {
        return id;
    }
}
