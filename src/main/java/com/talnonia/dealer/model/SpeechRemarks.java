/*
 * Holds one speech remark text behind a plain getter and setter.
 */
package com.talnonia.dealer.model;

public class SpeechRemarks {
	private String speechremarks;

	public String getSpeechremarks() {
		return speechremarks;
	}

	public void setSpeechremarks(String speechremarks) {
		this.speechremarks = speechremarks;
	}

}
