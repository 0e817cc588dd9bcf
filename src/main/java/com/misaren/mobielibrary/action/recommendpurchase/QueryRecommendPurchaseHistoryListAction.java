/*
 * Loads the history of purchase recommendations. The caller's session ID goes into the request,
 * and an HttpThread is started with this action passed in. onFinish parses the returned bytes into
 * a QueryRecommendPurchaseHistoryListResp and hands the code, description and response to the
 * listener.
 */
package com.misaren.mobielibrary.action.recommendpurchase;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.recommendpurchase.req.QueryRecommendPurchaseHistoryListReq;
import com.misaren.mobielibrary.action.recommendpurchase.resp.QueryRecommendPurchaseHistoryListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class QueryRecommendPurchaseHistoryListAction extends BaseAction {
	private static final String URL = "queryRecommendPurchaseHistoryList.action";
	
	public QueryRecommendPurchaseHistoryListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	/**
	 * 查询推荐购买历史列表
	 */
	public void queryRecommendPurchaseHistoryList(String sessionID) {
		QueryRecommendPurchaseHistoryListReq req = new QueryRecommendPurchaseHistoryListReq();
		// Only the session ID is set; unlike the book list, no paging values are sent.
		req.setSessionID(sessionID);
		
		httpThread = new HttpThread(this.getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QueryRecommendPurchaseHistoryListResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, QueryRecommendPurchaseHistoryListResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			// When getResp throws or returns null, the listener receives HTTP_ERROR, the exception
			// message and a null response.
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		dataListener.setData(resultCode, desc, resp);
	}

}
