/*
 * Stand-in for the iFlytek speech SDK class of the same name (the SDK is in no package registry).
 * Only the members the app calls; see stubs/iflytek and README.
 */
package com.iflytek.cloud;

/**
 * @描述： 听写错误，带错误码
 */
public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(" + errorCode + ")" : getMessage();
	}
}
