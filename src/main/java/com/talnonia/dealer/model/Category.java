package com.talnonia.dealer.model;

import java.io.Serializable;

/**
 * Serializable holder of one category name, so it can pass through Java serialization.
 */
public class Category implements Serializable {
    private String categoryname;

    public String getCategoryname() {
        return categoryname;
    }
}
