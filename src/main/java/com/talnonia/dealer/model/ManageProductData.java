package com.talnonia.dealer.model;

/**
 * A product item that can be added; checked is a list flag of the screen.
 */
public class ManageProductData {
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
