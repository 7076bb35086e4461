/*
 * Payment-method entry carrying only an integer id, which is 0 when unset.
 */
package com.talnonia.dealer.model;

public class PayWay {
    private int id;

    public int getId() {
        return id;
    }
}
