/*
 * Three int settings read through getters only; with no setters, each stays 0 unless reflection
 * fills it.
 */
package com.talnonia.dealer.model;

public class AccountSetting {
    private int materialsett;
    private int settlement;
    private int specialsett;

    public int getMaterialsett() {
        return materialsett;
    }

    public int getSettlement() {
        return settlement;
    }

    public int getSpecialsett() {
        return specialsett;
    }
}
