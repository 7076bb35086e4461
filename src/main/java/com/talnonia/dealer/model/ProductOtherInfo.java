/*
 * Serializable holder for a single name string, null until it is populated reflectively.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class ProductOtherInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
