/*
 * Fetches the details of one recommended book. getRecommendBookDetail builds a request holding the
 * record ID and starts an HttpThread with this action passed in. The response bytes handed to
 * onFinish are parsed into a GetRecommendBookDetailResp, and its result code, description and
 * object go to the listener given at construction.
 */
package com.misaren.mobielibrary.action.recommendbook;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.recommendbook.req.GetRecommendBookDetailReq;
import com.misaren.mobielibrary.action.recommendbook.resp.GetRecommendBookDetailResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class GetRecommendBookDetailAction extends BaseAction {
	private static final String URL = "getRecommendBookDetail.action";
	
	public GetRecommendBookDetailAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	/**
	 * 推荐阅览书籍详情
	 */
	public void getRecommendBookDetail(String recommnedID) {
		GetRecommendBookDetailReq req = new GetRecommendBookDetailReq();
		req.setRecommnedID(recommnedID);
		
		// Each call overwrites the httpThread field, so a second call drops the reference to a
		// thread that may still be running.
		httpThread = new HttpThread(this.getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		GetRecommendBookDetailResp resp = null;
		String resultCode;
		String desc;
		try {
			// If getResp throws, or returns null so that the getter throws, the catch below sets
			// HTTP_ERROR and the exception message, which can itself be null.
			resp = getResp(data, GetRecommendBookDetailResp.class);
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
