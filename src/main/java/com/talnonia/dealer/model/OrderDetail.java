/*
 * Groups an order's OrderDetailInfo, a list of ServiceTrace records and a DeliverInfo object. Each
 * part is set and read on its own and may be null, so readers must check each part before use.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class OrderDetail {
    private OrderDetailInfo info;
    private List<ServiceTrace> record;
    private DeliverInfo deliverinfo;

    public OrderDetailInfo getInfo() {
        return info;
    }

    public void setInfo(OrderDetailInfo info) {
        this.info = info;
    }

    public List<ServiceTrace> getRecord() {
        return record;
    }

    public void setRecord(List<ServiceTrace> record) {
        this.record = record;
    }

    public DeliverInfo getDeliverinfo() {
        return deliverinfo;
    }

    public void setDeliverinfo(DeliverInfo deliverinfo) {
        this.deliverinfo = deliverinfo;
    }
}
