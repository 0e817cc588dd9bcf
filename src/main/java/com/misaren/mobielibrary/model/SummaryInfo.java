/*
 * Library summary page returned as a single HTML string, with no other fields.
 */
package com.misaren.mobielibrary.model;

/**
 * @描述： 摘要信息
 */
public class SummaryInfo {

	private String content;	// HTML内容

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
