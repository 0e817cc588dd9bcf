/*
 * Shows the library's introduction as HTML in a WebView. onCreate builds the views, calls
 * querySummaryInfo with 1 and shows a wait dialog. setData maps the result code to a handler
 * message. On success, processResult keeps the SummaryInfo and initData loads it into the page.
 * Any other code dismisses the dialog and shows a toast, leaving the page empty.
 */
package com.misaren.mobielibrary.ui.library;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.summary.QuerySummaryInfoAction;
import com.misaren.mobielibrary.action.summary.resp.QuerySummaryInfoResp;
import com.misaren.mobielibrary.model.SummaryInfo;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

public class LibraryIntroduceActivity extends BaseActivity implements View.OnClickListener {
	
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	
	private WebView webView;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Null until a successful result arrives; initData skips loading while it is null.
	 */
	private SummaryInfo summaryInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_introduce);
		initViews();
		mProgressDialog = UIHelper.getWaitProgressDialog(LibraryIntroduceActivity.this, getResources().getString(R.string.processing), null);
		doAction();
		// Handler messages run on this thread only after onCreate returns, so the dialog is always
		// up before a result can dismiss it.
		mProgressDialog.show();
	}
	
	private void initViews(){
		TextView titleName = (TextView)findViewById(R.id.title_name);
		titleName.setText(R.string.library_introduce);
		Button back = (Button)findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);
		webView = (WebView)findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
	}
	
	private void initData(){
		if(summaryInfo!=null){
			// Writes the whole HTML at info level under a fixed tag before it is loaded.
			Log.i("summaryInfo.getContent()", summaryInfo.getContent());
			// With a null base URL, relative links and images in the content have no page to
			// resolve against. The bytes are read as UTF-8 HTML.
			webView.loadDataWithBaseURL(null, summaryInfo.getContent(), "text/html", "utf-8", null);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_btn:
			finish();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not stay attached to a window that is going away.
		mProgressDialog.dismiss();
	}
	private void doAction(){
		QuerySummaryInfoAction action = new QuerySummaryInfoAction(this);
		// This screen passes 1. LibraryLayoutActivity makes the same call with 3 and reads the
		// response the same way.
		action.querySummaryInfo(1);			
	}
	/**
	 * 处理查询图书馆简介成功后的结果数据
	 * 
	 * @param resultCode
	 *            执行结果代码
	 * @param desc
	 *            执行结果描述
	 * @param data
	 *            执行成功后包装的数据，为QuerySummaryInfoResp
	 */
	private void processResult(String resultCode, String desc, Object data){
		QuerySummaryInfoResp resp = (QuerySummaryInfoResp)data;
		// Casts without a check, so on the success code data must be a QuerySummaryInfoResp. A
		// null summary makes initData do nothing.
		summaryInfo = resp.getSummary();
	}
	/**
	 * Only the HDL_ERROR toast displays it; the other error cases toast fixed strings.
	 */
	private String mErrorMessage;
	/**
	 * 设置查询图书馆简介后返回的结果数据
	 * 
	 * @param resultCode
	 *            执行结果代码 <br>
	 *            000000 -- 执行服务器端程序成功 -1 -- 执行服务器端程序失败 888888 --
	 *            客户端与服务器端通信失败
	 * @param desc
	 *            其他结果代码时作为错误提示，为空时使用默认提示
	 * @param data
	 *            执行成功时为要包装的数据
	 */
	public void setData(String resultCode, String desc, Object data) {
		// Only 000000 runs processResult, and every other code leaves summaryInfo unchanged.
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if(resultCode.equals(Constant.HTTP_ERROR)){
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		}else if (Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {
			mErrorMessage = (desc != null && !desc.equals("")) ? desc
					: getResources().getString(R.string.server_error);;
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}
	/**
	 * Bound to the looper of the thread that creates the activity, so the WebView and dialog work
	 * in handleMessage runs there whichever thread calls setData.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() { 
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Filled with a default for every message before the switch, success included.
			if(mErrorMessage==null || mErrorMessage.length() == 0) {
			 mErrorMessage = getResources().getString(R.string.error_msg);
			}
			switch (what) {
			case HDL_SUCCESS:
				// The dialog is dismissed before loading, so it goes away even when summaryInfo
				// came back null.
				mProgressDialog.dismiss();
				initData();
				break;
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),mErrorMessage,Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
    };

}
