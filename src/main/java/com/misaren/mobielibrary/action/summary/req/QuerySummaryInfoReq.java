/*
 * Request for one library summary page, chosen by the type code; type is an Integer, so it stays
 * null until set.
 */
package com.misaren.mobielibrary.action.summary.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * @描述： 摘要信息请求实体类
 */
public class QuerySummaryInfoReq extends BaseReq {

	private Integer type;	// 1：本馆简介 2：部门设置 3：馆藏布局 4：开放时间 5：规章制度

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
