/*
 * Stand-in for the iFlytek speech SDK class of the same name (the SDK is in no package registry).
 * Only the members the app calls; see stubs/iflytek and README.
 */
package com.iflytek.cloud;

/**
 * @描述： 一段听写结果（json 字符串）
 */
public class RecognizerResult {

	private String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
