/*
 * Information list request; the inherited paging fields pick the page, and type picks which list
 * is returned.
 */
package com.misaren.mobielibrary.action.infomation.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 资讯列表请求实体类
 */
public class QueryInformationListReq extends BaseReq {

	private Integer type;	// 1：最新资讯 2：推荐资源

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
