/*
 * Login request carrying the login name and password as plain strings; the matching LoginResp
 * returns a UserInfo, which includes a sessionID field like the one later requests carry.
 */
package com.misaren.mobielibrary.action.user.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 登录请求实体类
 */
public class LoginReq extends BaseReq {

	private String loginName;
	private String password;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
