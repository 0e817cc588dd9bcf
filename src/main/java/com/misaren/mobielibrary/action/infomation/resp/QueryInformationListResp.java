/*
 * Reply for the information list query, holding one page of Information items in a
 * PaginationSupport alongside BaseResp's result code and description.
 */
package com.misaren.mobielibrary.action.infomation.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.Information;
import com.misaren.mobielibrary.model.PaginationSupport;

public class QueryInformationListResp extends BaseResp {
	private PaginationSupport<Information> ps;

	public PaginationSupport<Information> getPs() {
		return ps;
	}

	public void setPs(PaginationSupport<Information> ps) {
		this.ps = ps;
	}
}
