/*
 * Submits a suggestion that the library buy a book. recommendPurchase copies the session ID and
 * seven book details into a request and starts an HttpThread with this action passed in. onFinish
 * reports the parsed result code and description to the listener. The response type adds no data,
 * so the outcome lies only in those two values.
 */
package com.misaren.mobielibrary.action.recommendpurchase;

import com.misaren.mobielibrary.action.BaseAction;
import com.misaren.mobielibrary.action.recommendpurchase.req.RecommendPurchaseBookReq;
import com.misaren.mobielibrary.action.recommendpurchase.resp.RecommendPurchaseBookResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;
import com.misaren.mobielibrary.util.http.HttpThread;

public class RecommendPurchaseBookAction extends BaseAction {
	private static final String URL = "recommendPurchaseBook.action";
	
	public RecommendPurchaseBookAction(HttpDataListener dataListener) {
		this.dataListener = dataListener;
	}
	/**
	 * 推荐购买图书
	 */
	public void recommendPurchase(String sessionID, String title, String author, String publisher, 
			String publishTime, String languageType, String isbn, String reason) {
		// All eight arguments are copied unchanged; empty or null values are not checked here.
		RecommendPurchaseBookReq req = new RecommendPurchaseBookReq();
		req.setSessionID(sessionID);
		req.setTitle(title);
		req.setAuthor(author);
		req.setPublisher(publisher);
		req.setPublishTime(publishTime);
		req.setLanguageType(languageType);
		req.setIsbn(isbn);
		req.setReason(reason);
		
		httpThread = new HttpThread(this.getRequestUrl(URL), this, createJSONReq(req));
		httpThread.start();
	}

	@Override
	public void onFinish(byte[] data) {
		RecommendPurchaseBookResp resp = null;
		String resultCode;
		String desc;
		try {
			resp = getResp(data, RecommendPurchaseBookResp.class);
			resultCode = resp.getResultCode();
			desc = resp.getDesc();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the listener gets HTTP_ERROR and the exception message in place of a
			// server code.
			resultCode = Constant.HTTP_ERROR;
			desc = e.getMessage();
		}
		dataListener.setData(resultCode, desc, resp);
	}

}
