/*
 * Requests the borrow-status list for one session and reports the decoded reply.
 * queryBorrowStatusList puts the session ID into a QueryBorrowStatusListReq and runs it on a new
 * HttpThread, passing this action as the second argument. onFinish decodes the bytes into a
 * QueryBorrowStatusListResp and passes code, description and response to the listener.
 */
package com.misaren.mobielibrary.action.book;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.book.req.QueryBorrowStatusListReq;
import com.misaren.mobielibrary.action.book.resp.QueryBorrowStatusListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * @描述： 取得图书借阅状态列表动作
 */
public class QueryBorrowStatusListAction extends BaseAction {
	
	// 动作URL
	private static final String URL = "queryBorrowStatusList.action";
	
	public QueryBorrowStatusListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * 取得图书借阅状态列表请求
	 */
	public void queryBorrowStatusList(String sessionID) {
		
		QueryBorrowStatusListReq req = new QueryBorrowStatusListReq();
		// The session ID is the only field set and is copied unchecked.
		req.setSessionID(sessionID);
		
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {

		String resultCode = null;
		String desc = null;

		QueryBorrowStatusListResp resp = null;
		try {
			resp = getResp(data, QueryBorrowStatusListResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			// If getResp throws, resp stays null. The listener receives HTTP_ERROR with the
			// exception message.
			desc = e.getMessage();
		}
		
		// Called without a null check, so a null listener throws here.
		dataListener.setData(resultCode, desc, resp);
	}

}
