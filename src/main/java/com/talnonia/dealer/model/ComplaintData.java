/*
 * Pairs one ComplaintDetail with its list of ComplaintProgress steps; either may be null when not
 * set.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class ComplaintData {
    private ComplaintDetail info;
    private List<ComplaintProgress> processInfoList;

    public ComplaintDetail getInfo() {
        return info;
    }

    public List<ComplaintProgress> getProcessInfoList() {
        return processInfoList;
    }
}
