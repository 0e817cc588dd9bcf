/*
 * Requests a page of book search results and reports the decoded reply. queryBookList copies its
 * five arguments into a QueryBookListReq and runs it on a new HttpThread, passing this action as
 * the second argument. onFinish decodes the bytes into a QueryBookListResp and passes code,
 * description and response to the listener.
 */
package com.misaren.mobielibrary.action.book;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.book.req.QueryBookListReq;
import com.misaren.mobielibrary.action.book.resp.QueryBookListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * @描述： 取得图书列表动作
 */
public class QueryBookListAction extends BaseAction {

	// 动作URL
	private static final String URL = "queryBookList.action";
	
	public QueryBookListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * 取得图书列表请求
	 */
	public void queryBookList(String searchType, String sessionID, String str, int pageNo, int countPerPage) {
		
		QueryBookListReq req = new QueryBookListReq();
		req.setSessionID(sessionID);
		req.setSearchType(searchType);
		req.setStr(str);
		// Page number and page size are sent unvalidated, so zero or negative values go to the
		// server as given.
		req.setPageNo(pageNo);
		req.setCountPerPage(countPerPage);
		
		// Each call overwrites the inherited httpThread field. Earlier threads started by this
		// action are no longer referenced there.
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {

		String resultCode = null;
		String desc = null;

		QueryBookListResp resp = null;
		try {
			resp = getResp(data, QueryBookListResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			// On any exception the listener gets HTTP_ERROR and the exception message, and resp
			// may be null.
			desc = e.getMessage();
		}
		
		// No null check, so the listener must not be null.
		dataListener.setData(resultCode, desc, resp);
	}

}
