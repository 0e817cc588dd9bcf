/*
 * Fetches a summary text from the server and shows it as HTML in a WebView under the open-time
 * title. onCreate sets up the views, creates the wait dialog, sends the request through doAction
 * and shows the dialog. The result arrives in setData: on success, processResult keeps the
 * SummaryInfo and the handler dismisses the dialog and loads the text with initData. Failures post
 * a message that dismisses the dialog and shows a toast, so views change only inside the handler.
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

public class OpenTimeActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView webView;
	private ProgressDialog mProgressDialog;
	private String mErrorMessage;
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	
	/**
	 * Filled by processResult on success; until then initData has nothing to show.
	 */
	private SummaryInfo summaryInfo;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_time); 
        initViews();
        // Each handler case dismisses this dialog, so it has to exist before any response is
        // handled.
        mProgressDialog = UIHelper.getWaitProgressDialog(OpenTimeActivity.this, getResources().getString(R.string.processing), null);
        doAction();
        mProgressDialog.show();
    }
	
	private void initViews(){
		TextView tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText(R.string.open_time);
		Button btn_back = (Button) findViewById(R.id.title_left_btn);
		btn_back.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
	}
	
	private void initData(){
		// A success whose response held no summary leaves the web view blank instead of failing.
		if(summaryInfo!= null){
			webView.loadDataWithBaseURL(null,summaryInfo.getContent(), "text/html",  "utf-8", null);
		}
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn: {
            	finish();
            	break;
            }
            default: {
                break;
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps it from staying attached to a finished activity.
		mProgressDialog.dismiss();
	}
	
	/**
	 * 调用发送数据请求
	 */
	private void doAction(){
		// The action is given this activity, and its response is handled in setData.
		QuerySummaryInfoAction action = new QuerySummaryInfoAction(this);
		action.querySummaryInfo(4);
	}
	
	private void processResult(String resultCode, String desc, Object data) {
		// Only reached for a success code, where data is cast to the summary response and its
		// SummaryInfo kept for initData.
		QuerySummaryInfoResp resp = (QuerySummaryInfoResp) data;
		summaryInfo = resp.getSummary();
	}
	
	/**
	 * 处理消息返回
	 */
	 private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	int what = msg.what;
        	// Falls back to the generic error text when setData left no message.
        	if (mErrorMessage == null || mErrorMessage.length() == 0)
                mErrorMessage = getResources().getString(R.string.error_msg);
        	switch (what) {
 	        case HDL_SUCCESS: 
 	        	mProgressDialog.dismiss();
 	        	initData();
 	        	break;
 	        case HDL_ERROR:
 	        	mProgressDialog.dismiss();
 	        	Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
 	        	break;
 	        case HDL_HTTP_ERROR:
 	        	mProgressDialog.dismiss();
 	        	Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
 	        	break;
 	        case HDL_SERVER_ERROR:
 	        	mProgressDialog.dismiss();
                Toast.makeText(MainApplation.getInstance(), 
                        getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                break;
             default:
                 break;
 	    }
        }
    };
    
	@Override
	public void setData(String resultCode, String desc, Object data) {
		// Each outcome is posted to the handler, so the dialog and web view are touched only on
		// the handler's thread.
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
		     processResult(resultCode, desc, data);
		     handler.sendEmptyMessage(HDL_SUCCESS);
		    } else if (resultCode.equals(Constant.HTTP_ERROR)) {
		     handler.sendEmptyMessage(HDL_HTTP_ERROR);
		    } else if (Constant.SERVER_ERROR.equals(resultCode)) {
		     mErrorMessage = getResources().getString(R.string.server_error);
		     handler.sendEmptyMessage(HDL_SERVER_ERROR);
		    } else {
		     // A missing or empty desc is replaced by the server-error text, so the toast does not
		     // show a blank message.
		     if (desc == null || desc.equals("")) {
		         mErrorMessage = getResources().getString(R.string.server_error);
		     } else {
		         mErrorMessage = desc;
		     }
		     handler.sendEmptyMessage(HDL_ERROR);
		}
	}

}
