/*
 * Sends an article search request and reports the decoded reply. queryArticlesList wraps the
 * search text in a QueryArticlesListReq and runs it on a new HttpThread, passing this action as
 * the second argument. onFinish turns the reply bytes into a QueryArticlesListResp and passes
 * code, description and response to the listener.
 */
package com.misaren.mobielibrary.action.articles;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.articles.req.QueryArticlesListReq;
import com.misaren.mobielibrary.action.articles.resp.QueryArticlesListResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

/**
 * @描述： 检索文章列表动作
 */
public class QueryArticlesListAction extends BaseAction {

	// 动作URL
	private static final String URL = "queryArticlesList.action";
	
	public QueryArticlesListAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * 检索文章列表请求
	 */
	public void queryArticlesList(String content) {
		
		QueryArticlesListReq req = new QueryArticlesListReq();
		// The search text is sent as given, with no trimming or empty check.
		req.setContent(content);
		
		httpThread = new HttpThread(getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {

		String resultCode = null;
		String desc = null;

		QueryArticlesListResp resp = null;
		try {
			resp = getResp(data, QueryArticlesListResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = Constant.HTTP_ERROR;
			// On failure, resp stays null whenever getResp itself threw. The listener then gets
			// HTTP_ERROR and the exception message.
			desc = e.getMessage();
		}
		
		// No null check here, so a null listener throws NullPointerException.
		dataListener.setData(resultCode, desc, resp);
	}

}
