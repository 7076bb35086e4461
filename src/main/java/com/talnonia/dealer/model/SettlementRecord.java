/*
 * Flat record of one settled order: order identifiers, route addresses, product and service names,
 * worker and customer details and several amounts. Every field is a String with a plain getter and
 * setter, so amounts and dates are kept as text, and no arithmetic, parsing or formatting happens
 * here.
 */
package com.talnonia.dealer.model;

/**
 * Unlike ServiceOrderInfo, this class does not implement Serializable.
 */
public class SettlementRecord {
	private String orderid;
	private String bid;
	private String beginaddress;
	/**
	 * applymoney, applymoneySett and freezemoney are separate text values; nothing here computes
	 * one from another, so their relationship is fixed only by whoever fills them.
	 */
	private String applymoney;
	private String brandname;
	/**
	 * demanddate is stored as raw text; its format is whatever the caller supplies.
	 */
	private String demanddate;
	private String endaddress;
	private String modelsname;
	private String productname;
	private String servername;
	private String standardname;
	private String workername;
	private String freezemoney;
	private String username;
	private String usertel;
	/**
	 * orderid and ordernumber are independent fields with no consistency check between them.
	 */
	private String ordernumber;
	/**
	 * flag is an uninterpreted string; no method here checks its values.
	 */
	private String flag;
	private String applymoneySett;
	private String amountStr;     //客户实际支付金额



	/**
	 * Returns null until setApplymoneySett is called, as do all getters here.
	 */
	public String getApplymoneySett() {
		return applymoneySett;
	}

	public void setApplymoneySett(String applymoneySett) {
		this.applymoneySett = applymoneySett;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	
	public String getBeginaddress() {
		return beginaddress;
	}

	public void setBeginaddress(String beginaddress) {
		this.beginaddress = beginaddress;
	}

	public String getApplymoney() {
		return applymoney;
	}

	public void setApplymoney(String applymoney) {
		this.applymoney = applymoney;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getDemanddate() {
		return demanddate;
	}

	public void setDemanddate(String demanddate) {
		this.demanddate = demanddate;
	}

	public String getEndaddress() {
		return endaddress;
	}

	public void setEndaddress(String endaddress) {
		this.endaddress = endaddress;
	}

	public String getModelsname() {
		return modelsname;
	}

	public void setModelsname(String modelsname) {
		this.modelsname = modelsname;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getStandardname() {
		return standardname;
	}

	public void setStandardname(String standardname) {
		this.standardname = standardname;
	}

	public String getWorkername() {
		return workername;
	}

	public void setWorkername(String workername) {
		this.workername = workername;
	}

	public String getFreezemoney() {
		return freezemoney;
	}

	public void setFreezemoney(String freezemoney) {
		this.freezemoney = freezemoney;
	}

	public String getAmountStr() {
		return amountStr;
	}

	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsertel() {
		return usertel;
	}

	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}
}
