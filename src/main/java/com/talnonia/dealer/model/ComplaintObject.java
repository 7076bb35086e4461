/*
 * One entry with id, objectcode and objectname, all Strings exposed only through getters.
 */
package com.talnonia.dealer.model;

public class ComplaintObject {
    private String id;
    private String objectcode;
    private String objectname;

    public String getId() {
        return id;
    }

    public String getObjectcode() {
        return objectcode;
    }

    public String getObjectname() {
        return objectname;
    }
}
