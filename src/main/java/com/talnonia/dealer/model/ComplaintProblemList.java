/*
 * Wraps the dataList of ComplaintProblem entries, returned as stored.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class ComplaintProblemList {
    private List<ComplaintProblem> dataList;

    public List<ComplaintProblem> getDataList() {
        return dataList;
    }
}
