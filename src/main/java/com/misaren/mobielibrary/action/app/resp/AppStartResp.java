/*
 * Response of the app-start call. It adds a start-screen image URL and new-version details to the
 * result code and description inherited from BaseResp.
 */
package com.misaren.mobielibrary.action.app.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.AppVersion;

/**
 * @描述： AppStart返回实体类
 */
public class AppStartResp extends BaseResp {

	private String imgUrl;          //开始画面URL
	private AppVersion newVersion;  //升级版本信息

	public AppVersion getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(AppVersion newVersion) {
		this.newVersion = newVersion;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
}
