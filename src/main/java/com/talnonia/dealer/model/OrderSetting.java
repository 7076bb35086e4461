/*
 * Holds one integer order-setting flag, isaftersale, which reads 0 until parsed data sets it.
 */
package com.talnonia.dealer.model;

public class OrderSetting {
    private int isaftersale;

    public int getIsaftersale() {
        return isaftersale;
    }
}
