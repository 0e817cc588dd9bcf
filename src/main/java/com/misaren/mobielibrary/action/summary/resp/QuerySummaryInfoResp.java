/*
 * Response holder that adds a single SummaryInfo to the fields inherited from BaseResp, exposed
 * through a plain getter and setter.
 */
package com.misaren.mobielibrary.action.summary.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.SummaryInfo;

public class QuerySummaryInfoResp extends BaseResp {

	private SummaryInfo summary;

	public SummaryInfo getSummary() {
		return summary;
	}

	public void setSummary(SummaryInfo summary) {
		this.summary = summary;
	}
	
}
