/*
 * Pairs an int image id with a menu title; imgId reads 0 and menuTitle reads null until their
 * setters are called.
 */
package com.talnonia.dealer.model;

public class PersonalMenu {
    private int imgId;
    private String menuTitle;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }
}
