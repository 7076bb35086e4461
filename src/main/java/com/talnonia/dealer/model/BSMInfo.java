/*
 * Bundles three lists of WholeProductInfo named brand, model and standard. Each getter returns the
 * stored list itself, null when never set.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class BSMInfo {
    private List<WholeProductInfo> brandList;
    private List<WholeProductInfo> modelList;
    private List<WholeProductInfo> standardList;

    public List<WholeProductInfo> getBrandList() {
        return brandList;
    }

    public List<WholeProductInfo> getModelList() {
        return modelList;
    }

    public List<WholeProductInfo> getStandardList() {
        return standardList;
    }
}
