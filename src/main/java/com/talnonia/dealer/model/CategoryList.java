/*
 * Wraps a dataList of WholeProductInfo; the getter returns it as stored.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class CategoryList {
    private List<WholeProductInfo> dataList;

    public List<WholeProductInfo> getDataList() {
        return dataList;
    }
}
