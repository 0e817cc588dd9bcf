/*
 * Borrow-status list request whose only own field is the session ID; the inherited paging fields
 * choose which page comes back.
 */
package com.misaren.mobielibrary.action.book.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 借阅状态列表请求实体类
 */
public class QueryBorrowStatusListReq extends BaseReq {

	private String sessionID;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
