/*
 * Serializable data holder that gathers everything known about one service order: its identifiers,
 * detail and service lists, user and engineer info, settlement slots, bids and trace records.
 * Every member is a plain field with a getter and setter pair. No method validates, copies or
 * derives anything, so the object holds exactly what the caller last set, and every field starts
 * as null.
 */
package com.talnonia.dealer.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if each non-null nested object is itself
 * serializable; implementing the interface here does not check that.
 */
public class ServiceOrderInfo implements Serializable {
    private String jname;
    /**
     * Holds a single DeliverInfo object, not a collection, despite the list-style name.
     */
    private DeliverInfo dgdList;
    private String id;
    /**
     * Kept apart from id; nothing here ties the two values together or checks that either is set.
     */
    private String orderid;
    /**
     * The list setters below store the caller's list reference as-is, so later changes made
     * through either reference are seen by both.
     */
    private List<OrderDetailList> orderDetailsList;
    private List<OrderServerInfoList> orderServerInfoList;
    private UserOrderInfo userOrderInfo;
    private UserSettlement userSettlement;
    // 工程师服务
    private EngineersService engineersService;
    //默认账号
    private String defaultaccount;
    // 个人临时提现
    private SettlementInfo individualSettlement;
    // 企业或者团队提现
    private SettlementInfo ptdSettlementVo;
    //报价数据
    private List<BiddingList> biddingList;
    private OrderRecord orderRecord;
    /**
     * Like the other object fields, orderInactive stays null until its setter is called, so
     * readers must check for null.
     */
    private OrderInactive orderInactive;
    //客户电话
    private String salterphone;
    //追踪记录
    private List<ServiceTrace> recordMList;



    /**
     * Returns the stored trace list itself, or null when none was set; no empty list is
     * substituted.
     */
    public List<ServiceTrace> getRecordMList() {
        return recordMList;
    }

    public void setRecordMList(List<ServiceTrace> recordMList) {
        this.recordMList = recordMList;
    }

    public String getJname() {
        return jname;
    }

    public void setJname(String jname) {
        this.jname = jname;
    }

    public DeliverInfo getDgdList() {
        return dgdList;
    }

    public void setDgdList(DeliverInfo dgdList) {
        this.dgdList = dgdList;
    }


    public OrderInactive getOrderInactive() {
        return orderInactive;
    }

    public void setOrderInactive(OrderInactive orderInactive) {
        this.orderInactive = orderInactive;
    }

    public String getSalterphone() {
        return salterphone;
    }

    public void setSalterphone(String salterphone) {
        this.salterphone = salterphone;
    }

    public List<BiddingList> getBiddingList() {
        return biddingList;
    }

    public void setBiddingList(List<BiddingList> biddingList) {
        this.biddingList = biddingList;
    }

    public EngineersService getEngineersService() {
        return engineersService;
    }

    public void setEngineersService(EngineersService engineersService) {
        this.engineersService = engineersService;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<OrderDetailList> getOrderDetailsList() {
        return orderDetailsList;
    }

    public void setOrderDetailsList(List<OrderDetailList> orderDetailsList) {
        this.orderDetailsList = orderDetailsList;
    }

    public OrderRecord getOrderRecord() {
        return orderRecord;
    }

    public void setOrderRecord(OrderRecord orderRecord) {
        this.orderRecord = orderRecord;
    }

    public List<OrderServerInfoList> getOrderServerInfoList() {
        return orderServerInfoList;
    }

    public void setOrderServerInfoList(List<OrderServerInfoList> orderServerInfoList) {
        this.orderServerInfoList = orderServerInfoList;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public UserOrderInfo getUserOrderInfo() {
        return userOrderInfo;
    }

    public void setUserOrderInfo(UserOrderInfo userOrderInfo) {
        this.userOrderInfo = userOrderInfo;
    }

    public UserSettlement getUserSettlement() {
        return userSettlement;
    }

    public void setUserSettlement(UserSettlement userSettlement) {
        this.userSettlement = userSettlement;
    }

    public String getDefaultaccount() {
        return defaultaccount;
    }

    public void setDefaultaccount(String defaultaccount) {
        this.defaultaccount = defaultaccount;
    }

    public SettlementInfo getIndividualSettlement() {
        return individualSettlement;
    }

    public void setIndividualSettlement(SettlementInfo individualSettlement) {
        this.individualSettlement = individualSettlement;
    }

    public SettlementInfo getPtdSettlementVo() {
        return ptdSettlementVo;
    }

    /**
     * Shares the SettlementInfo type with the individual settlement slot; the two are separate
     * references, and setting one leaves the other untouched.
     */
    public void setPtdSettlementVo(SettlementInfo ptdSettlementVo) {
        this.ptdSettlementVo = ptdSettlementVo;
    }

}
