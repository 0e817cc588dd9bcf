/*
 * Yuyue response that adds a single remark string to the inherited result code and description.
 */
package com.misaren.mobielibrary.action.yuyue.resp;

import com.misaren.mobielibrary.action.BaseResp;

/**
 * @描述： 预约返回实体类
 */
public class YuyueResp extends BaseResp {

	private String remark;	// 预约结果说明

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
