/*
 * One Yuyue record for a book: the book ID, Yuyue ID, local ID and call number, title and author,
 * location, times and status. It is Serializable with a fixed serialVersionUID, so a record can
 * travel in an Intent. Every field is a string, so the times and status are kept as received.
 */
package com.misaren.mobielibrary.model;

import java.io.Serializable;

/**
 * @描述： 预约图书
 */
public class YuyueBook implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bookID;
	private String yuyueID;
	private String localID;
	private String callNo;
	private String title;
	private String author;
	private String local;
	/**
	 * yuyueTime and endTime are strings, so any expiry comparison needs parsing.
	 */
	private String yuyueTime;
	private String endTime;
	/**
	 * The field is named getLocal, so its accessors are getGetLocal and setGetLocal, and renaming
	 * the field renames both.
	 */
	private String getLocal;	// 取书地点
	private String status;

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getYuyueID() {
		return yuyueID;
	}

	public void setYuyueID(String yuyueID) {
		this.yuyueID = yuyueID;
	}

	public String getLocalID() {
		return localID;
	}

	public void setLocalID(String localID) {
		this.localID = localID;
	}

	public String getCallNo() {
		return callNo;
	}

	public void setCallNo(String callNo) {
		this.callNo = callNo;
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

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getYuyueTime() {
		return yuyueTime;
	}

	public void setYuyueTime(String yuyueTime) {
		this.yuyueTime = yuyueTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getGetLocal() {
		return getLocal;
	}

	public void setGetLocal(String getLocal) {
		this.getLocal = getLocal;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
