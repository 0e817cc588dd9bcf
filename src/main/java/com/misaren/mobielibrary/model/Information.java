/*
 * One information or resource item: a title, publish time text, source, abstract and HTML content.
 * It is Serializable with a fixed serialVersionUID, so an instance can be put into an Intent or
 * Bundle and read back; every field added must stay serializable, as plain strings are.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * @描述： 资讯/资源
 */
public class Information implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String publishTimeStr;
	private String source;
	private String abstracts;
	private String content;	// HTML内容

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishTimeStr() {
		return publishTimeStr;
	}

	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
