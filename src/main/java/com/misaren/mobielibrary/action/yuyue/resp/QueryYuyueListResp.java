/*
 * Response for the yuyue list query, adding a list of YuyueBook entries to the BaseResp fields.
 */
package com.misaren.mobielibrary.action.yuyue.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.YuyueBook;

import java.util.List;

public class QueryYuyueListResp extends BaseResp {

	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<YuyueBook> yuyueList;

	public List<YuyueBook> getYuyueList() {
		return yuyueList;
	}

	public void setYuyueList(List<YuyueBook> yuyueList) {
		this.yuyueList = yuyueList;
	}
}
