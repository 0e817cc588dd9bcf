/*
 * Request entity for app start-up; it adds only the application type to the inherited paging
 * fields.
 */
package com.misaren.mobielibrary.action.app.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： AppStart请求实体类
 */
public class AppStartReq extends BaseReq {

	private Integer appType;	// 应用类型

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

}
