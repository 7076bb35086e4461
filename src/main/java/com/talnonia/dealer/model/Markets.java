/*
 * Wraps a dataList of Market entries, returned as stored.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class Markets {
    private List<Market> dataList;

    public List<Market> getDataList() {
        return dataList;
    }
}
