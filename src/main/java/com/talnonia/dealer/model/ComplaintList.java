/*
 * Wraps the dataList of Complaints entries, returned as stored.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class ComplaintList {
    private List<Complaints> dataList;

    public List<Complaints> getDataList() {
        return dataList;
    }
}
