/*
 * Pairs a countnum string with a list of MessageInfo. countnum is set separately and is not
 * computed from the list, so the two can disagree.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class MessageContain {
    private String countnum;
    private List<MessageInfo> dataList;

    public String getCountnum() {
        return countnum;
    }

    public void setCountnum(String countnum) {
        this.countnum = countnum;
    }

    public List<MessageInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<MessageInfo> dataList) {
        this.dataList = dataList;
    }
}
