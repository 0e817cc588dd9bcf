/*
 * Fetches the yuyue list for a session. queryYuyueList posts a QueryYuyueListReq to
 * queryYuyueList.action on a new HttpThread. onFinish parses the bytes into a QueryYuyueListResp,
 * whose list the listener reads from the resp argument.
 */
package com.misaren.mobielibrary.action.yuyue;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.yuyue.req.QueryYuyueListReq;
import com.misaren.mobielibrary.action.yuyue.resp.QueryYuyueListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class QueryYuyueListAction extends BaseAction {

	private final static String URL = "queryYuyueList.action";

	public QueryYuyueListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void queryYuyueList(String sessionID) {
		QueryYuyueListReq req = new QueryYuyueListReq();
		req.setSessionID(sessionID);
		// The session ID is the only request field; a null sessionID is passed to createJSONReq as
		// is.
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QueryYuyueListResp resp = null;
		String resultCode = null;
		String desc = null;
		try {
			resp = getResp(data, QueryYuyueListResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		dataListener.setData(resultCode, desc, resp);
	}
}
