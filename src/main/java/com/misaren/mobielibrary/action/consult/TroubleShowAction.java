/*
 * Fetches a TroubleShowResp for one user. troubleShow puts the user and session IDs in a JSON
 * request and starts an HttpThread, which passes the reply bytes to onFinish. onFinish parses them
 * and calls the listener exactly once, with HTTP_ERROR and the exception message if parsing fails.
 */
package com.misaren.mobielibrary.action.consult;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.consult.req.TroubleShowReq;
import com.misaren.mobielibrary.action.consult.resp.TroubleShowResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class TroubleShowAction extends BaseAction {
	private static final String URL = "troubleShow.action";

	public TroubleShowAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void troubleShow(String userID, String sessionID) {
		TroubleShowReq req = new TroubleShowReq();
		req.setUserID(userID);
		req.setSessionID(sessionID);
		httpThread = new HttpThread(getRequestUrl(URL), this,
				createJSONReq(req));
		// Each call builds a new HttpThread and overwrites the httpThread field, so the field
		// holds only the latest request.
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		TroubleShowResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, TroubleShowResp.class);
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
