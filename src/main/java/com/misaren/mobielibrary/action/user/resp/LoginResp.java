/*
 * Login response whose payload is the reader's UserInfo; the field is null until set, so check the
 * result code before reading it.
 */
package com.misaren.mobielibrary.action.user.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.UserInfo;

/**
 * @描述： 登录返回实体类
 */
public class LoginResp extends BaseResp {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
