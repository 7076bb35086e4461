/*
 * Holds a single exectype string, readable only through its getter.
 */
package com.talnonia.dealer.model;

public class ChannelInfo {
    private String exectype;

    public String getExectype() {
        return exectype;
    }
}
