/*
 * Response for the recommended-book list call; the page of RecommendBook entries sits in a
 * PaginationSupport, next to the inherited result code and description.
 */
package com.misaren.mobielibrary.action.recommendbook.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.PaginationSupport;
import com.misaren.mobielibrary.model.RecommendBook;

public class QueryRecommendBookListResp extends BaseResp {
	private PaginationSupport<RecommendBook> ps;

	public PaginationSupport<RecommendBook> getPs() {
		return ps;
	}

	public void setPs(PaginationSupport<RecommendBook> ps) {
		this.ps = ps;
	}
	
}
