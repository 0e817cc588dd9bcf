/*
 * Places a yuyue on a book for a session. yuyue posts a YuyueReq with both IDs to yuyue.action on
 * a new HttpThread. onFinish converts the reply into a YuyueResp and always hands the code,
 * description and response to dataListener.
 */
package com.misaren.mobielibrary.action.yuyue;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.yuyue.req.YuyueReq;
import com.misaren.mobielibrary.action.yuyue.resp.YuyueResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class YuyueAction extends BaseAction {

	private final static String URL = "yuyue.action";

	public YuyueAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void yuyue(String sessionID, String bookID) {
		YuyueReq req = new YuyueReq();
		req.setSessionID(sessionID);
		req.setBookID(bookID);
		// Returns as soon as the thread is started; the result arrives later through onFinish, not
		// from this method.
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		YuyueResp resp = null;
		String resultCode = null;
		String desc = null;
		try {
			resp = getResp(data, YuyueResp.class);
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
