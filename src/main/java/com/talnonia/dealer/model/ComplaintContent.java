/*
 * A complaint's conent with its conentfeedback, state and typ; with no setters, each stays null
 * until reflection fills it.
 */
package com.talnonia.dealer.model;

public class ComplaintContent {
    private String conent;
    private String conentfeedback;
    private String state;
    private String typ;

    public String getConent() {
        return conent;
    }

    public String getConentfeedback() {
        return conentfeedback;
    }

    public String getState() {
        return state;
    }

    public String getTyp() {
        return typ;
    }
}
