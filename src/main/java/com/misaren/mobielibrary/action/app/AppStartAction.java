/*
 * Sends the app-start request and hands the decoded reply to a listener. start builds an
 * AppStartReq, serializes it with createJSONReq and runs it on a new HttpThread, passing this
 * action as the second argument. onFinish turns the reply bytes into an AppStartResp and reports
 * its result code, description and response object to the stored listener.
 */
package com.misaren.mobielibrary.action.app;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.app.req.AppStartReq;
import com.misaren.mobielibrary.action.app.resp.AppStartResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * @描述： 应用程序开始动作（版本升级、背景图片等）
 */
public class AppStartAction extends BaseAction {
	
	// 动作URL
	private static final String URL = "appStart.action";
	
	public AppStartAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * AppStart请求
	 */
	public void start() {
		
		AppStartReq req = new AppStartReq();
		// The app type is fixed at 2 for every start request.
		req.setAppType(2);
		
		// Each call replaces the inherited httpThread field with a fresh thread.
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {

		String resultCode = null;
		String desc = null;

		AppStartResp resp = null;
		try {
			resp = getResp(data, AppStartResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
			
			if(Constant.HTTP_SUCCESS.equals(resultCode)){
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// When decoding fails, resp may still be null. The listener then gets HTTP_ERROR, the
			// exception text and a null response.
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		
		// With a null listener, the reply is dropped without notice.
		if(dataListener != null)
			dataListener.setData(resultCode, desc, resp);
	}

}
