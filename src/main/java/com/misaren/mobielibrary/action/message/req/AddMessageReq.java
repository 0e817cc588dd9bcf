/*
 * Guestbook message request built from a form-like set of strings: name, title, telephone, email
 * and message body. Fields left unset stay null, and nothing here checks formats such as the email
 * or the telephone number.
 */
package com.misaren.mobielibrary.action.message.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 留言请求实体类
 */
public class AddMessageReq extends BaseReq {

	private String userName;
	private String title;
	private String telephone;
	private String email;
	private String message;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
