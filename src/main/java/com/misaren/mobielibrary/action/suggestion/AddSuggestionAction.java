/*
 * Sends a reader's suggestion with contact details. addSuggestion copies name, phone, email and
 * message into a request and starts an HttpThread with this action passed in. onFinish parses the
 * returned bytes and passes the result code, description and response to the listener.
 */
package com.misaren.mobielibrary.action.suggestion;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.suggestion.req.AddSuggestionReq;
import com.misaren.mobielibrary.action.suggestion.resp.AddSuggestionResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class AddSuggestionAction extends BaseAction {
	private static final String URL = "addSuggestion.action";
	public AddSuggestionAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	/**
	 * 读者建议添加
	 */
	public void addSuggestion(String name, String phone, String email, String message) {
		// No session ID is set here, unlike the purchase recommendation, and the four values are
		// not validated.
		AddSuggestionReq req = new AddSuggestionReq();
		req.setName(name);
		req.setPhone(phone);
		req.setEmail(email);
		req.setMessage(message);
		
		httpThread = new HttpThread(this.getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		AddSuggestionResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, AddSuggestionResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one caused by a null parse result, yields HTTP_ERROR and a
			// null response.
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		dataListener.setData(resultCode, desc, resp);
	}

}
