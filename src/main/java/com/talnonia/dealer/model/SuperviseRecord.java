/*
 * Carries one supervision entry for an order: its ids, image and info text, the verifier and the
 * creation time, all as Strings with plain getters and setters.
 */
package com.talnonia.dealer.model;

public class SuperviseRecord {
	private String id;
	private String superviseid;
	private String orderid;
	/**
	 * superviseimgs and superviseimgsStr are stored separately; neither is built from the other
	 * here.
	 */
	private String superviseimgs;
	private String superviseinfo;
	/**
	 * verifierid and verifier are independent fields, so a name can be set without an id and the
	 * reverse.
	 */
	private String verifierid;
	private String verifier;
	/**
	 * createtime is plain text and is not parsed or checked.
	 */
	private String createtime;
	private String superviseimgsStr;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSuperviseid() {
		return superviseid;
	}
	public void setSuperviseid(String superviseid) {
		this.superviseid = superviseid;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	public String getSuperviseimgs() {
		return superviseimgs;
	}
	public void setSuperviseimgs(String superviseimgs) {
		this.superviseimgs = superviseimgs;
	}
	public String getSuperviseinfo() {
		return superviseinfo;
	}
	public void setSuperviseinfo(String superviseinfo) {
		this.superviseinfo = superviseinfo;
	}
	public String getVerifierid() {
		return verifierid;
	}
	public void setVerifierid(String verifierid) {
		this.verifierid = verifierid;
	}
	public String getVerifier() {
		return verifier;
	}
	public void setVerifier(String verifier) {
		this.verifier = verifier;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getSuperviseimgsStr() {
		return superviseimgsStr;
	}
	public void setSuperviseimgsStr(String superviseimgsStr) {
		this.superviseimgsStr = superviseimgsStr;
	}
}
