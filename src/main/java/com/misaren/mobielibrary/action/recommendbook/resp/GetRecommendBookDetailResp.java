/*
 * Response for the recommended-book detail call, carrying one RecommendBook beside the result code
 * and description that the action reads through BaseResp.
 */
package com.misaren.mobielibrary.action.recommendbook.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.RecommendBook;

public class GetRecommendBookDetailResp extends BaseResp {
	private RecommendBook recommendBook;

	public RecommendBook getRecommendBook() {
		return recommendBook;
	}

	public void setRecommendBook(RecommendBook recommendBook) {
		this.recommendBook = recommendBook;
	}
	
}
