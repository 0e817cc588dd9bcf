/*
 * Consultation record response; its single payload is a string of HTML, so the record arrives as
 * markup rather than as separate fields.
 */
package com.misaren.mobielibrary.action.consult.resp;

import com.misaren.mobielibrary.action.BaseResp;

/**
 * @描述： 在线咨询记录返回实体类
 */
public class TroubleShowResp extends BaseResp {

	private String content;	// 咨询记录HTML

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
