/*
 * Wraps a dataList of ComplaintObject; null when the list was not set.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class ComplaintObjectList {
    private List<ComplaintObject> dataList;

    public List<ComplaintObject> getDataList() {
        return dataList;
    }
}
