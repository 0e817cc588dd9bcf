/*
 * Reply for the message list query, holding a PaginationSupport page of Message items next to
 * BaseResp's result code and description.
 */
package com.misaren.mobielibrary.action.message.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.Message;
import com.misaren.mobielibrary.model.PaginationSupport;

public class QueryMessageListResp extends BaseResp {
	private PaginationSupport<Message> ps;

	public PaginationSupport<Message> getPs() {
		return ps;
	}

	public void setPs(PaginationSupport<Message> ps) {
		this.ps = ps;
	}
}
