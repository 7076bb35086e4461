/*
 * Wraps a list of HomeImg entries. The getter returns the same list reference that was set, or
 * null if none was.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class HomeImgs {
    private List<HomeImg> dataList;

    public List<HomeImg> getDataList() {
        return dataList;
    }

    public void setDataList(List<HomeImg> dataList) {
        this.dataList = dataList;
    }
}
