/*
 * Requests summary information of a given type. querySummaryInfo puts the type into a request and
 * starts an HttpThread with this action passed in. onFinish parses the returned bytes into a
 * QuerySummaryInfoResp and forwards its result code, description and response to the listener.
 */
package com.misaren.mobielibrary.action.summary;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.summary.req.QuerySummaryInfoReq;
import com.misaren.mobielibrary.action.summary.resp.QuerySummaryInfoResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class QuerySummaryInfoAction extends BaseAction {
	private static final String URL = "querySummaryInfo.action";
	public QuerySummaryInfoAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	/**
	 * 查询摘要信息
	 */
	public void querySummaryInfo(Integer type) {
		// The type value is passed through as given; what each value selects is not fixed in this
		// class.
		QuerySummaryInfoReq req = new QuerySummaryInfoReq();
		req.setType(type);
		
		httpThread = new HttpThread(this.getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QuerySummaryInfoResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, QuerySummaryInfoResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			// If parsing fails the listener is still called, with HTTP_ERROR, the exception
			// message and a null response.
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		dataListener.setData(resultCode, desc, resp);
	}
}
