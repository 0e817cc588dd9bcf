/*
 * Book detail request that carries a session ID, of the kind UserInfo holds, together with the ID
 * of the book whose details are wanted.
 */
package com.misaren.mobielibrary.action.book.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 取得图书详细请求实体类
 */
public class GetBookDetailReq extends BaseReq {

	private String sessionID;
	private String bookID;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

}
