/*
 * Sends a consult question to the server and returns the parsed reply through a listener.
 * addConsult packs the user fields into a request, serialises it with createJSONReq and starts an
 * HttpThread on this action's URL. The thread passes the raw reply bytes to onFinish, which parses
 * them into an AddConsultResp and hands the result code, description and response to the listener.
 */
package com.misaren.mobielibrary.action.consult;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.consult.req.AddConsultReq;
import com.misaren.mobielibrary.action.consult.resp.AddConsultResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class AddConsultAction extends BaseAction {
	private static final String URL = "addConsult.action";

	public AddConsultAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void addConsult(String userID, String sessionID, String userName,
			String question) {
		AddConsultReq req = new AddConsultReq();
		req.setUserID(userID);
		req.setSessionID(sessionID);
		req.setUserName(userName);
		req.setQuestion(question);
		httpThread = new HttpThread(getRequestUrl(URL), this,
				createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		AddConsultResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, AddConsultResp.class);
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
