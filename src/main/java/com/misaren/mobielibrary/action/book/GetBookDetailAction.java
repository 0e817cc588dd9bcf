/*
 * Requests one book's details for a session and reports the decoded reply. getBookDetail fills a
 * GetBookDetailReq with the session and book IDs and runs it on a new HttpThread, passing this
 * action as the second argument. onFinish decodes the bytes into a GetBookDetailResp and hands
 * code, description and response to the listener.
 */
package com.misaren.mobielibrary.action.book;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.book.req.GetBookDetailReq;
import com.misaren.mobielibrary.action.book.resp.GetBookDetailResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * @描述： 取得图书详细动作
 */
public class GetBookDetailAction extends BaseAction {
	
	// 动作URL
	private static final String URL = "getBookDetail.action";
	
	public GetBookDetailAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * 取得图书详细请求
	 */
	public void getBookDetail(String bookID, String sessionID) {
		
		GetBookDetailReq req = new GetBookDetailReq();
		// Both IDs are copied unchecked, so null or empty values reach the request body.
		req.setSessionID(sessionID);
		req.setBookID(bookID);
		
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {

		String resultCode = null;
		String desc = null;

		GetBookDetailResp resp = null;
		try {
			resp = getResp(data, GetBookDetailResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			// If decoding fails, the code becomes HTTP_ERROR, the description becomes the
			// exception text, and resp may be null.
			desc = e.getMessage();
		}
		
		// The listener is called without a null check and must be set.
		dataListener.setData(resultCode, desc, resp);
	}

}
