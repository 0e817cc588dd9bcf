/*
 * Fetches the message list. queryMessageList sends an empty request on a new HttpThread. onFinish
 * parses the reply into a QueryMessageListResp and forwards the code, description and response to
 * the listener. If parsing fails, it forwards HTTP_ERROR with a null response.
 */
package com.misaren.mobielibrary.action.message;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.message.req.QueryMessageListReq;
import com.misaren.mobielibrary.action.message.resp.QueryMessageListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class QueryMessageListAction extends BaseAction {
	private static final String URL = "queryMessageList.action";

	public QueryMessageListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void queryMessageList() {
		// The request has no fields of its own, so only what BaseReq holds is serialised.
		QueryMessageListReq req = new QueryMessageListReq();
		httpThread = new HttpThread(getRequestUrl(URL), this,
				createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QueryMessageListResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, QueryMessageListResp.class);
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
