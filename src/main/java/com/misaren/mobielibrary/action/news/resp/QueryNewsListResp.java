/*
 * News list response. Unlike QueryArticlesListResp, newsList starts as an empty ArrayList, so
 * reading it never yields null unless setNewsList is given null.
 */
package com.misaren.mobielibrary.action.news.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 新闻列表返回实体类
 */
public class QueryNewsListResp extends BaseResp {

	private List<News> newsList = new ArrayList<News>();

	public List<News> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<News> newsList) {
		this.newsList = newsList;
	}

}
