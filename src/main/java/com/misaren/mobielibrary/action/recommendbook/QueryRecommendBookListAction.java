/*
 * Fetches one page of recommended books. queryRecommendBookList fills in the paging values and
 * starts an HttpThread with this action passed in. The bytes handed to onFinish become a
 * QueryRecommendBookListResp, whose result code, description and page are passed to the listener.
 */
package com.misaren.mobielibrary.action.recommendbook;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.recommendbook.req.QueryRecommendBookListReq;
import com.misaren.mobielibrary.action.recommendbook.resp.QueryRecommendBookListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class QueryRecommendBookListAction extends BaseAction {
	private static final String URL = "queryRecommendBookList.action";
	
	public QueryRecommendBookListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	/**
	 * 查询推荐阅览列表
	 */
	public void queryRecommendBookList(int pageNo, int countPerPage) {
		// The page number and page size are copied as given, with no range check here.
		QueryRecommendBookListReq req = new QueryRecommendBookListReq();
		req.setPageNo(pageNo);
		req.setCountPerPage(countPerPage);
		
		httpThread = new HttpThread(this.getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QueryRecommendBookListResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, QueryRecommendBookListResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			// A parse failure leaves resp null, so a listener that reads getPs without checking
			// the result code gets a null response.
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		dataListener.setData(resultCode, desc, resp);
	}

}
