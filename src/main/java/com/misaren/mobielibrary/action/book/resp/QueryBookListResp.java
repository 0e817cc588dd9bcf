/*
 * Response holder for a book list query: it adds one QueryListResult to the result fields of
 * BaseResp, set and read through plain accessors.
 */
package com.misaren.mobielibrary.action.book.resp;

import com.misaren.mobielibrary.action.BaseResp;
import com.misaren.mobielibrary.model.QueryListResult;

public class QueryBookListResp extends BaseResp {
	private QueryListResult queryListResult;

	public QueryListResult getQueryListResult() {
		return queryListResult;
	}

	public void setQueryListResult(QueryListResult queryListResult) {
		this.queryListResult = queryListResult;
	}
}
