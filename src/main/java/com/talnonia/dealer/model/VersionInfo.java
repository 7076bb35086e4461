/*
 * Describes one app version entry with type, package identifiers, project and version number, all
 * held as Strings.
 */
package com.talnonia.dealer.model;

public class VersionInfo {
	private String type;
	private  String apkid;
	private  String id;
	private  String apktype;
	private  String appproject;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApkid() {
		return apkid;
	}

	public void setApkid(String apkid) {
		this.apkid = apkid;
	}

	public String getApktype() {
		return apktype;
	}

	public void setApktype(String apktype) {
		this.apktype = apktype;
	}

	public String getAppproject() {
		return appproject;
	}

	public void setAppproject(String appproject) {
		this.appproject = appproject;
	}

	/**
	 * Declared after the methods, but Java field order does not matter; being a String, the
	 * version number is never compared numerically here.
	 */
	private  String versionnumber;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersionnumber() {
		return versionnumber;
	}

	public void setVersionnumber(String versionnumber) {
		this.versionnumber = versionnumber;
	}
	
}
