/*
 * Short complaint row: id, state and conent, all Strings read through getters.
 */
package com.talnonia.dealer.model;

public class Complaint {
    private String conent;
    private String id;
    private String state;

    public String getConent() {
        return conent;
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }
}
