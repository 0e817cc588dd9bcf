/*
 * Request for the reader's purchase-recommendation history; it sends the session ID and,
 * optionally, a page through the inherited paging fields.
 */
package com.misaren.mobielibrary.action.recommendpurchase.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 荐购历史列表请求实体类
 */
public class QueryRecommendPurchaseHistoryListReq extends BaseReq {

	private String sessionID;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
