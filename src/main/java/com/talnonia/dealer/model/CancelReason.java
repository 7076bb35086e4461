package com.talnonia.dealer.model;

/**
 * A reason for cancelling an order; isSelected is a list flag of the screen, not sent by the server.
 */
public class CancelReason {
    private int inputstate;
    private boolean isSelected;
    private String reasonname;
    private int reasonnumber;

    public int getInputstate() {
        return inputstate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getReasonname() {
        return reasonname;
    }

    public int getReasonnumber() {
        return reasonnumber;
    }
}
