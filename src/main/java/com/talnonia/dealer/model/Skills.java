/*
 * Serializable skill entry pairing an id with its display name, both strings; equals is not
 * overridden, so two instances compare by identity.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;

public class Skills implements Serializable {
    private String skillid;
    private String skillname;

    public String getSkillid() {
        return skillid;
    }

    public String getSkillname() {
        return skillname;
    }
}
