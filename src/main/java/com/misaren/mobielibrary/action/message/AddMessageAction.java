/*
 * Posts a message with contact details and reports the outcome to a listener. addMessage fills an
 * AddMessageReq, serialises it and starts an HttpThread. The reply bytes come back through
 * onFinish, which parses an AddMessageResp. On success the listener gets its code and description;
 * on a parse exception it gets HTTP_ERROR with a null response.
 */
package com.misaren.mobielibrary.action.message;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.message.req.AddMessageReq;
import com.misaren.mobielibrary.action.message.resp.AddMessageResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class AddMessageAction extends BaseAction {
	private static final String URL = "addMessage.action";

	public AddMessageAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * Unlike the consult action, no user or session ID is sent. The setters can run in any order
	 * because only the finished request is serialised.
	 */
	public void addMessage(String userName, String title, String telephone,
			String email, String message) {
		AddMessageReq req = new AddMessageReq();

		req.setTelephone(telephone);
		req.setEmail(email);
		req.setMessage(message);
		req.setTitle(title);
		req.setUserName(userName);

		httpThread = new HttpThread(getRequestUrl(URL), this,
				createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		AddMessageResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, AddMessageResp.class);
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
