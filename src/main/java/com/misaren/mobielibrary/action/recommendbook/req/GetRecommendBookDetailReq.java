/*
 * Request body for the recommended-book detail call, carrying the ID of the one recommendation
 * record to fetch.
 */
package com.misaren.mobielibrary.action.recommendbook.req;

import com.misaren.mobielibrary.action.BaseReq;

public class GetRecommendBookDetailReq extends BaseReq {
	
	private String recommnedID;	//推荐阅览记录记录ID
	public String getRecommnedID() {
		return recommnedID;
	}

	public void setRecommnedID(String recommnedID) {
		this.recommnedID = recommnedID;
	}
}
