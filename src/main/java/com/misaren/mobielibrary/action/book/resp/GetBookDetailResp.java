/*
 * Book detail response whose payload is one Book, with its copies in statusList and any extra
 * labelled fields in detailMap.
 */
package com.misaren.mobielibrary.action.book.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.Book;

/**
 * @描述： 取得图书详细返回实体类
 */
public class GetBookDetailResp extends BaseResp {

	private Book book;

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

}
