/*
 * Serializable holder for one skill name that code can read but never set.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class Product implements Serializable {
    private String skillname;

    public String getSkillname() {
        return skillname;
    }
}
