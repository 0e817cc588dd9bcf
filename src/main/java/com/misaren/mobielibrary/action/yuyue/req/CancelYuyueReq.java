/*
 * Request body built by CancelYuyueAction and passed to createJSONReq. It carries four string
 * identifiers, each of which may be null if its setter is never called.
 */
package com.misaren.mobielibrary.action.yuyue.req;

import com.misaren.mobielibrary.action.BaseReq;

public class CancelYuyueReq extends BaseReq {

	private String bookID;

	private String localID;

	private String sessionID;

	private String yuyueID;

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

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
