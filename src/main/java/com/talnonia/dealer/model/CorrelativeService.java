/*
 * Wraps a list of WholeProductInfo items together with a dataSourceFlag string. Both are stored
 * and returned as given, and both are null until set.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class CorrelativeService {
	
	
	private List<WholeProductInfo> datalist;
	private String dataSourceFlag;
	public String getDataSourceFlag() {
		return dataSourceFlag;
	}
	public void setDataSourceFlag(String dataSourceFlag) {
		this.dataSourceFlag = dataSourceFlag;
	}
	public List<WholeProductInfo> getDatalist() {
		return datalist;
	}
	public void setDatalist(List<WholeProductInfo> datalist) {
		this.datalist = datalist;
	}


	
	
}
