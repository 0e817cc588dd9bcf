/*
 * Requests the return-history list for one session and reports the decoded reply.
 * queryReturnHistoryList puts the session ID into a QueryReturnHistoryListReq and runs it on a new
 * HttpThread, passing this action as the second argument. onFinish decodes the bytes into a
 * QueryReturnHistoryListResp and hands code, description and response to the listener.
 */
package com.misaren.mobielibrary.action.book;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.book.req.QueryReturnHistoryListReq;
import com.misaren.mobielibrary.action.book.resp.QueryReturnHistoryListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * @描述： 取得图书归还历史列表动作
 */
public class QueryReturnHistoryListAction extends BaseAction {
	
	// 动作URL
	private static final String URL = "queryReturnHistoryList.action";
	
	public QueryReturnHistoryListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * 取得图书归还历史列表请求
	 */
	public void queryReturnHistoryList(String sessionID) {
		
		QueryReturnHistoryListReq req = new QueryReturnHistoryListReq();
		// The session ID is the only field set and is passed through unchecked.
		req.setSessionID(sessionID);
		
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {

		String resultCode = null;
		String desc = null;

		QueryReturnHistoryListResp resp = null;
		try {
			resp = getResp(data, QueryReturnHistoryListResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			// On a decoding failure the code becomes HTTP_ERROR and the description becomes the
			// exception text, while resp may be null.
			desc = e.getMessage();
		}
		
		// No null check, so the listener passed to the constructor must be non-null.
		dataListener.setData(resultCode, desc, resp);
	}

}
