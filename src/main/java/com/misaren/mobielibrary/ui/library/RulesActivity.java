/*
 * Fetches one summary record with QuerySummaryInfoAction and shows its HTML content in a WebView
 * under the rules title. onCreate builds the views, sends the request and shows a progress dialog.
 * setData, overridden from BaseActivity, stores the response through processResult and posts a
 * message code. handler then dismisses the dialog and either renders the content or shows a Toast.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 服务规则
 *
 */
public class RulesActivity extends BaseActivity implements View.OnClickListener {
	
	private ProgressDialog mProgressDialog;
	private String mErrorMessage;
	
	/**
	 * Set only by processResult on success; initData renders nothing while it is null.
	 */
	private SummaryInfo summaryInfo;
	
	private WebView webView;
	
	/**
	 * Message codes posted by setData and handled by handler.
	 */
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules);
		// initViews runs before doAction so webView exists before any success message reaches
		// initData.
		initViews();
		mProgressDialog = UIHelper.getWaitProgressDialog(this, this.getResources().getString(
						R.string.processing), null);
		doAction();
		mProgressDialog.show();
	}
	
	/**
	 * 初始化UI
	 */
	private void initViews() {
		TextView mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText(R.string.rules);

		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
	}

	private void initData(){
		if(summaryInfo != null){
			// The content string is loaded as an inline HTML page decoded as utf-8, with no base
			// URL for relative links.
			webView.loadDataWithBaseURL(null, summaryInfo.getContent(), "text/html","utf-8",null);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn: 
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mProgressDialog.dismiss();
	}
	/**
	 * Sends the request only; nothing is returned here, and the response is handled in setData.
	 */
	private void doAction() {
		QuerySummaryInfoAction qsmAction = new QuerySummaryInfoAction(this); 
		qsmAction.querySummaryInfo(5);
	}
	/**
	 * Reached only on a success code; resultCode and desc are not read, and a null summary is left
	 * for initData to skip.
	 */
	private void processResult(String resultCode, String desc, Object data){
		QuerySummaryInfoResp resp = (QuerySummaryInfoResp) data;
		summaryInfo = resp.getSummary();
	}

	/**
	 * Created with the activity, so it is bound to the main thread's looper and initData and the
	 * Toasts run on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Default text so a Toast never gets a null or empty message.
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}
			switch (what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				initData();
				break;
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage,
						Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(
						MainApplation.getInstance(),
						getResources().getString(R.string.server_connect_error),
						Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(
						MainApplation.getInstance(),
						getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	

	/**
	 * Maps resultCode to one of four message codes; for an unrecognised code desc becomes the
	 * Toast text, or server_error when desc is null or empty.
	 */
	@Override
	public void setData(String resultCode, String desc, Object data) {
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		}
	
		else if (resultCode.equals(Constant.HTTP_ERROR)) {
			// 网络连接错误
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
     	}
		else if (Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		}
		else {
			if (desc != null && !desc.equals("")) {
				mErrorMessage = desc;
			} else {
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

}
