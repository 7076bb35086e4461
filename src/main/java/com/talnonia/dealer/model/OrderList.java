/*
 * Holds a dataList of OrderInfo beside a TotalObj. The totals are not computed from dataList, so
 * they may differ from its size and sum.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class OrderList {
    private List<OrderInfo> dataList;
    private TotalObj totalObj;

    public List<OrderInfo> getDataList() {
        return dataList;
    }

    public TotalObj getTotalObj() {
        return totalObj;
    }

    /**
     * Totals over the whole query: number of orders and their amount.
     */
    public static class TotalObj {
        /**
         * Both totals are text, so callers parse them before arithmetic; they are null when unset.
         */
        private String totalNum;
        private String totalAmount;

        public String getTotalNum() {
            return totalNum;
        }

        public String getTotalAmount() {
            return totalAmount;
        }
    }
}
