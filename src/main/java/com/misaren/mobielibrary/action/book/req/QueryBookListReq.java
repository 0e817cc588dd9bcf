package com.misaren.mobielibrary.action.book.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * Search request holding a session ID, a search type and a condition string. The setters store
 * values without checks, so any of them may be null.
 */
public class QueryBookListReq extends BaseReq {
	private String sessionID;
	private String searchType; // 查询类型
	private String str; // 查询条件

	/**
	 * @return the sessionID
	 */
	public String getSessionID() {
		return sessionID;
	}

	/**
	 * @param sessionID
	 *            the sessionID to set
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * @return the searchType
	 */
	public String getSearchType() {
		return searchType;
	}

	/**
	 * @param searchType
	 *            the searchType to set
	 */
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	/**
	 * @return the str
	 */
	public String getStr() {
		return str;
	}

	/**
	 * @param str
	 *            the str to set
	 */
	public void setStr(String str) {
		this.str = str;
	}

}
