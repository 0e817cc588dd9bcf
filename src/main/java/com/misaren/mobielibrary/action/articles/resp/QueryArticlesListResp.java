/*
 * Article search response whose payload is a list of string maps, one per article.
 * AcademicSearchActivity reads each map by key and copies the list into its adapter; the field has
 * no initializer, so it is null until set.
 */
package com.misaren.mobielibrary.action.articles.resp;

import com.misaren.mobielibrary.action.BaseResp;

import java.util.List;
import java.util.Map;

/**
 * @描述： 检索文章列表返回实体类，每篇文章的键为name、author、info、remark
 */
public class QueryArticlesListResp extends BaseResp {

	private List<Map<String, String>> articlesList;

	public List<Map<String, String>> getArticlesList() {
		return articlesList;
	}

	public void setArticlesList(List<Map<String, String>> articlesList) {
		this.articlesList = articlesList;
	}

}
