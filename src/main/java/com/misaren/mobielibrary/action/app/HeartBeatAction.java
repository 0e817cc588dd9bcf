/*
 * Sends a heartbeat request carrying the stored last-update time and reports the decoded reply.
 * heart reads the config value, builds a HeartBeatReq and runs it on a new HttpThread, passing
 * this action as the second argument. onFinish decodes the bytes into a HeartBeatResp and always
 * calls the listener with a code, a description and the response object, which may be null.
 */
package com.misaren.mobielibrary.action.app;

import android.util.Log;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.app.req.HeartBeatReq;
import com.misaren.mobielibrary.action.app.resp.HeartBeatResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * @描述： 心跳动作
 */
public class HeartBeatAction extends BaseAction {

	// 动作URL
	private static final String URL = "heartBeat.action";
	
	public HeartBeatAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * HeartBeat请求
	 */
	public void heart() {
		
		String judgeTime = MainApplation.getInstance().getConfigValue("last_update_time");
		// Concatenating with an empty string logs the text "null" instead of passing a null
		// message when no time is stored.
		Log.i("judgeTime", judgeTime+"");
		HeartBeatReq req = new HeartBeatReq();
		req.setJudgeTime(judgeTime);
		
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {

		String resultCode = null;
		String desc = null;

		HeartBeatResp resp = null;
		try {
			resp = getResp(data, HeartBeatResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			// If decoding throws, or yields null so the getter fails, the code becomes HTTP_ERROR
			// and the description becomes the exception message.
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		
		// This call has no null check, so the listener given to the constructor must not be null.
		dataListener.setData(resultCode, desc, resp);
	}

}
