/*
 * Request body for the heartbeat call, adding the last update time to the fields inherited from
 * BaseReq.
 */
package com.misaren.mobielibrary.action.app.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： HeartBeat请求实体类
 */
public class HeartBeatReq extends BaseReq {

	private String judgeTime; // 上次更新的时间

	public String getJudgeTime() {
		return judgeTime;
	}

	public void setJudgeTime(String judgeTime) {
		this.judgeTime = judgeTime;
	}

}
