/*
 * Holds two separate PopupNotice lists, tList and wList, each with its own getter and setter; both
 * getters return the stored reference, or null if never set.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class PopupNotices {
    private List<PopupNotice> tList;
    private List<PopupNotice> wList;

    public List<PopupNotice> gettList() {
        return tList;
    }

    public void settList(List<PopupNotice> tList) {
        this.tList = tList;
    }

    public List<PopupNotice> getwList() {
        return wList;
    }

    public void setwList(List<PopupNotice> wList) {
        this.wList = wList;
    }
}
