/*
 * Book search result holding the current page of Book objects and the overall match count;
 * bookList starts empty, so an unset list reads as zero books.
 */
package com.misaren.mobielibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 图书检索结果
 */
public class QueryListResult {

	private List<Book> bookList = new ArrayList<Book>();
	private int totalCount;	// 总记录数

	public List<Book> getBookList() {
		return bookList;
	}

	public void setBookList(List<Book> bookList) {
		this.bookList = bookList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
