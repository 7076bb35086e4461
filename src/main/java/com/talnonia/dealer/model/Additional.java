/*
 * A name with its fee, both kept as text and only readable.
 */
package com.talnonia.dealer.model;

public class Additional {
    private String fee;
    private String name;

    public String getFee() {
        return fee;
    }

    public String getName() {
        return name;
    }
}
