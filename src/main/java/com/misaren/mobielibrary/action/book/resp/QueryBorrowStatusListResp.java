/*
 * Response holder for a borrow status query, adding to BaseResp's fields a list of BorrowStatus
 * entries set and read through plain accessors.
 */
package com.misaren.mobielibrary.action.book.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.BorrowStatus;

import java.util.List;

public class QueryBorrowStatusListResp extends BaseResp {
	/**
	 * Stays null until set; the getter hands back the stored list itself, not a copy.
	 */
	private List<BorrowStatus> bsList;

	/**
	 * @return the bsList
	 */
	public List<BorrowStatus> getBsList() {
		return bsList;
	}

	/**
	 * @param bsList
	 *            the bsList to set
	 */
	public void setBsList(List<BorrowStatus> bsList) {
		this.bsList = bsList;
	}

}
