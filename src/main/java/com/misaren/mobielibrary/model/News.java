/*
 * One news item: a picture path, title, abstract and content. It is Serializable with a fixed
 * serialVersionUID, so it can travel in an Intent; QueryNewsListResp returns these items in its
 * newsList.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * @描述： 新闻
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;

	private String picUrl;	// 图片相对路径
	private String title;
	private String abstracts;
	private String content;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
