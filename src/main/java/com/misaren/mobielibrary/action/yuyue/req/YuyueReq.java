/*
 * Yuyue request for one book: the session ID identifies the reader and bookID names the book, and
 * the outcome comes back as YuyueResp's remark text.
 */
package com.misaren.mobielibrary.action.yuyue.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 预约请求实体类
 */
public class YuyueReq extends BaseReq {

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
