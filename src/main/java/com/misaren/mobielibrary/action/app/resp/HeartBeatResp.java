/*
 * Response of the heartbeat call. It adds a current-time string and four counters for
 * recommendations, information, resources and messages to the fields of BaseResp.
 */
package com.misaren.mobielibrary.action.app.resp;

import com.misaren.mobielibrary.action.BaseResp;

/**
 * @描述： HeartBeat返回实体类
 */
public class HeartBeatResp extends BaseResp {

	private String currentTime;         // 当前时间
	/**
	 * Each counter starts at 0, so a newly built instance returns 0 rather than null until a
	 * setter assigns another value, including null.
	 */
	private Integer recommendStat = 0;   // 推荐数 
	private Integer informationStat = 0; // 资讯数 
	private Integer resourceStat = 0;    // 资源数
	private Integer messageStat = 0;     // 信息数

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public Integer getRecommendStat() {
		return recommendStat;
	}

	public void setRecommendStat(Integer recommendStat) {
		this.recommendStat = recommendStat;
	}

	public Integer getInformationStat() {
		return informationStat;
	}

	public void setInformationStat(Integer informationStat) {
		this.informationStat = informationStat;
	}

	public Integer getResourceStat() {
		return resourceStat;
	}

	public void setResourceStat(Integer resourceStat) {
		this.resourceStat = resourceStat;
	}

	public Integer getMessageStat() {
		return messageStat;
	}

	public void setMessageStat(Integer messageStat) {
		this.messageStat = messageStat;
	}

}
