/*
 * Sends a login request and reports the result. login puts the name and password into a LoginReq
 * and serializes it with createJSONReq. It then starts an HttpThread against login.action, with
 * this action as its callback. onFinish parses the returned bytes into a LoginResp and always
 * passes a result code, a description and the response to dataListener.
 */
package com.misaren.mobielibrary.action.user;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.user.req.LoginReq;
import com.misaren.mobielibrary.action.user.resp.LoginResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class LoginAction extends BaseAction {
	private final static String URL = "login.action";

	public LoginAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void login(String loginName, String password) {
		LoginReq req = new LoginReq();
		req.setLoginName(loginName);
		req.setPassword(password);
		// Each call replaces the httpThread reference, so only the most recent request thread
		// stays reachable from this action.
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		LoginResp resp = null;
		String resultCode = null;
		String desc = null;
		try {
			resp = getResp(data, LoginResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
			// fails over to the error code below when no result code was sent
			resultCode.equals(Constant.HTTP_SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when parsing fails, when resp is null, or when the result code is null. The
			// listener then gets HTTP_ERROR and the exception's message, which may itself be null.
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		dataListener.setData(resultCode, desc, resp);
	}
}
