/*
 * Online consultation question request that bundles the reader's user ID, session ID and display
 * name with the question text. All four are plain strings and nothing here checks them, so a field
 * left unset stays null.
 */
package com.misaren.mobielibrary.action.consult.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 在线咨询提问请求实体类
 */
public class AddConsultReq extends BaseReq {

	private String userID;
	private String sessionID;
	private String userName;
	private String question;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

}
