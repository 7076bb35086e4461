/*
 * Wraps a list of PayWay items; the getter returns the same list reference that was set, or null.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class PayWays {
    private List<PayWay> dataList;

    public List<PayWay> getDataList() {
        return dataList;
    }

    public void setDataList(List<PayWay> dataList) {
        this.dataList = dataList;
    }
}
