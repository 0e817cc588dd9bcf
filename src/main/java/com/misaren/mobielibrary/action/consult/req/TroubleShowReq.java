/*
 * Request for a reader's consultation record, identified by both user ID and session ID; the
 * matching TroubleShowResp returns the record as one HTML string.
 */
package com.misaren.mobielibrary.action.consult.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 在线咨询记录请求实体类
 */
public class TroubleShowReq extends BaseReq {

	private String userID;
	private String sessionID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
