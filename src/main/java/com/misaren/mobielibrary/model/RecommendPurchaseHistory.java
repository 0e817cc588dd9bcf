/*
 * One entry in the purchase-recommendation history list: the book's title, author and publisher,
 * the time of the recommendation, its status and a remark. All six are strings, so the time and
 * status are kept as received, with no parsing or code lookup here.
 */
package com.misaren.mobielibrary.model;

/**
 * @描述： 荐购历史
 */
public class RecommendPurchaseHistory {

	private String title;
	private String author;
	private String publisher;
	private String time;
	private String status;
	private String remark;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
