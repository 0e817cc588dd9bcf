/*
 * Purchase recommendation request: the session ID identifies the reader, and the remaining strings
 * describe the suggested book and the reason it is wanted.
 */
package com.misaren.mobielibrary.action.recommendpurchase.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 推荐购买图书请求实体类
 */
public class RecommendPurchaseBookReq extends BaseReq {

	private String sessionID;
	private String title;
	private String author;
	private String publisher;
	/**
	 * Kept as a string, so the publish time is passed on in whatever format was entered, without
	 * date parsing.
	 */
	private String publishTime;
	/**
	 * The language is a string, not a numeric code like the Integer type fields in other requests.
	 */
	private String languageType;
	/**
	 * ISBN text as entered; no length or check-digit validation happens here.
	 */
	private String isbn;
	private String reason;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getLanguageType() {
		return languageType;
	}

	public void setLanguageType(String languageType) {
		this.languageType = languageType;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
