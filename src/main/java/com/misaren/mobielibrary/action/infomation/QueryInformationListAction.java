/*
 * Requests one page of information items and delivers the reply to a listener.
 * queryInformationList builds the paged request, serialises it and starts an HttpThread. onFinish
 * receives the reply bytes, parses them into a QueryInformationListResp, and passes the code,
 * description and response on. On any parse exception it passes HTTP_ERROR with a null response
 * instead.
 */
package com.misaren.mobielibrary.action.infomation;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.infomation.req.QueryInformationListReq;
import com.misaren.mobielibrary.action.infomation.resp.QueryInformationListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class QueryInformationListAction extends BaseAction {
	private static final String URL = "queryInformationList.action";

	public QueryInformationListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * type is boxed and may be null. pageNo and countPerPage are copied into the request
	 * unchanged; no range check is made here.
	 */
	public void queryInformationList(Integer type, int pageNo, int countPerPage) {
		QueryInformationListReq req = new QueryInformationListReq();
		req.setType(type);
		req.setCountPerPage(countPerPage);
		req.setPageNo(pageNo);
		httpThread = new HttpThread(getRequestUrl(URL), this,
				createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		QueryInformationListResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, QueryInformationListResp.class);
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
