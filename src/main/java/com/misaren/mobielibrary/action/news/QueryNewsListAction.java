/*
 * Fetches the news list. queryNewsList starts an HttpThread with no request object. onFinish
 * parses the reply into a QueryNewsListResp and passes it to the listener with its code and
 * description. If parsing fails, the listener gets HTTP_ERROR with a null response.
 */
package com.misaren.mobielibrary.action.news;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.news.resp.QueryNewsListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class QueryNewsListAction extends BaseAction {
	private static final String URL = "queryNewsList.action";

	public QueryNewsListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void queryNewsList() {
		// Passes null as the request body, since queryNewsList takes no parameters to send.
		httpThread = new HttpThread(getRequestUrl(URL), this, null);
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QueryNewsListResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, QueryNewsListResp.class);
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
