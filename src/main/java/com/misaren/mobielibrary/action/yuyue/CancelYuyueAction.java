/*
 * Sends a cancellation for a yuyue entry and reports the outcome. CancelYuyue fills a
 * CancelYuyueReq with the book, session, yuyue and local IDs and posts it as JSON to
 * cancelYuyue.action on a new HttpThread. onFinish maps the reply to a CancelYuyueResp and
 * forwards its code and description to dataListener.
 */
package com.misaren.mobielibrary.action.yuyue;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.yuyue.req.CancelYuyueReq;
import com.misaren.mobielibrary.action.yuyue.resp.CancelYuyueResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class CancelYuyueAction extends BaseAction {
	
	private final static String URL = "cancelYuyue.action";

	public CancelYuyueAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void CancelYuyue(String bookID, String sessionID, String yuyueID, String localID) {
		CancelYuyueReq req = new CancelYuyueReq();
		req.setSessionID(sessionID);
		req.setBookID(bookID);
		req.setYuyueID(yuyueID);
		req.setLocalID(localID);
		// httpThread is overwritten on each call; earlier threads keep running but are no longer
		// referenced here.
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		CancelYuyueResp resp = null;
		String resultCode = null;
		String desc = null;
		try {
			resp = getResp(data, CancelYuyueResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		// Called on every path; resp is null when parsing failed.
		dataListener.setData(resultCode, desc, resp);
	}
}
