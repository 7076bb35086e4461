/*
 * Market entry with id, name and exectype, all Strings readable only through getters.
 */
package com.talnonia.dealer.model;

public class Market {
    private String exectype;
    private String id;
    private String name;

    public String getExectype() {
        return exectype;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
