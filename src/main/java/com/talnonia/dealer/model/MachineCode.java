/*
 * Pairs an id with a machine_code string; both are only readable.
 */
package com.talnonia.dealer.model;

public class MachineCode {
    private String id;
    private String machine_code;

    public String getId() {
        return id;
    }

    public String getMachine_code() {
        return machine_code;
    }
}
