/*
 * Carries the result code and description that every response entity inherits; subclasses add
 * their payload, and callers such as AcademicSearchActivity check the code before reading it.
 */
package com.misaren.mobielibrary.action;

/**
 * @描述： 返回实体基类
 */
public class BaseResp {

	private String resultCode;	// 返回码，000000为成功
	private String desc;	// 返回描述

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
