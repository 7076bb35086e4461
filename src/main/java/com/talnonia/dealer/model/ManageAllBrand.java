package com.talnonia.dealer.model;

/**
 * A brand that can be set for a product; checked is a list flag of the screen.
 */
public class ManageAllBrand {
    private boolean checked;
    private String id;
    private String name;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
