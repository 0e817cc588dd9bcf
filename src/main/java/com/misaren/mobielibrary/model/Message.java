/*
 * One guestbook message with its reply and its creation time as text. status is a primitive int,
 * so an unset status reads as 0, the not-replied value, and reply stays null until set.
 */
package com.misaren.mobielibrary.model;

/**
 * @描述： 留言
 */
public class Message {

	private String message;
	private String reply;
	private int status;	// 1：已回复 0：未回复
	private String createTimeStr;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

}
