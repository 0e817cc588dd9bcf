/*
 * Response for the purchase-recommendation history call, holding the entries as a plain List
 * rather than a paginated set, beside the inherited result code and description.
 */
package com.misaren.mobielibrary.action.recommendpurchase.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.RecommendPurchaseHistory;

import java.util.List;

public class QueryRecommendPurchaseHistoryListResp extends BaseResp {
	private List<RecommendPurchaseHistory> historyList;

	public List<RecommendPurchaseHistory> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(List<RecommendPurchaseHistory> historyList) {
		this.historyList = historyList;
	}
	
}
