/*
 * Book record used both in search results, through QueryListResult's bookList, and as the detail
 * payload of GetBookDetailResp. The copy counts are boxed Integers that stay null until set,
 * statusList holds one BookStatus per copy, and detailMap holds extra labelled fields.
 */
package com.misaren.mobielibrary.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述： 图书
 */
public class Book {

	private String bookID;
	private String title;
	private String bookType;
	private String author;
	private String publisher;
	private Integer available;	// 可借册数
	private Integer totalCount;	// 馆藏册数
	/**
	 * Has no initializer, unlike detailMap, so it is null until set and must be checked before
	 * iterating.
	 */
	private List<BookStatus> statusList;	// 馆藏复本
	/**
	 * Starts empty, so lookups never return a null map unless setDetailMap is passed null.
	 */
	private Map<String, String> detailMap = new HashMap<String, String>();	// 详细信息，键为字段名称

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public Integer getAvailable() {
		return available;
	}

	public void setAvailable(Integer available) {
		this.available = available;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public List<BookStatus> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<BookStatus> statusList) {
		this.statusList = statusList;
	}

	public Map<String, String> getDetailMap() {
		return detailMap;
	}

	public void setDetailMap(Map<String, String> detailMap) {
		this.detailMap = detailMap;
	}

}
