/*
 * Request for the reader's Yuyue list, identified only by a session ID plus the inherited paging
 * fields.
 */
package com.misaren.mobielibrary.action.yuyue.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 预约列表请求实体类
 */
public class QueryYuyueListReq extends BaseReq {

	private String sessionID;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
