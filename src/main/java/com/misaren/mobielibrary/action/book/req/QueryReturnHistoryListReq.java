/*
 * Return-history list request; like the borrow-status request, it sends only a session ID plus the
 * inherited page number and page size.
 */
package com.misaren.mobielibrary.action.book.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 归还历史列表请求实体类
 */
public class QueryReturnHistoryListReq extends BaseReq {

	private String sessionID;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
