/*
 * Feedback request carrying the sender's name, phone, email and message. Unlike AddMessageReq, it
 * has no title and uses the names name and phone instead of userName and telephone, so the two
 * requests cannot be filled from the same field names.
 */
package com.misaren.mobielibrary.action.suggestion.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 意见建议请求实体类
 */
public class AddSuggestionReq extends BaseReq {

	private String name;
	private String phone;
	private String email;
	private String message;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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
