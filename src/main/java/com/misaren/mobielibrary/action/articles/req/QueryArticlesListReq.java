/*
 * Article search request that adds the text to search for to the inherited page number and page
 * size.
 */
package com.misaren.mobielibrary.action.articles.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 检索文章列表请求实体类
 */
public class QueryArticlesListReq extends BaseReq {

	private String content;	// 检索内容

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
