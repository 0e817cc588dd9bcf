/*
 * Displays the HTML content of the Information item that NewInfoActivity passes in the "info"
 * extra. onCreate reads the extra, then initViews sets the title and back button and calls
 * initData, which loads the content into the WebView at normal text size. setData maps a result
 * code to one of four handler messages, as in NewInfoActivity, and the handler dismisses the
 * progress dialog and, for error codes, shows a matching toast.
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
import com.misaren.mobielibrary.model.Information;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;

//最新信息详情
public class NewInfoDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes posted by setData; the values match those in NewInfoActivity.
	 */
	private static final int HDL_SUCCESS=0;
	private static final int HDL_ERROR=1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	/**
	 * Set by setData for the server-error and other-error codes; the handler swaps a null or empty
	 * value for R.string.error_msg.
	 */
	private String mErrorMessage;
	private ProgressDialog mProgressDialog;
	private WebView webView;
	private Information info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_info_detail);
		// Read before initViews because initData dereferences info to get its content.
		info=(Information) getIntent().getSerializableExtra("info");
		initViews();
	}
	private void initViews(){
		 TextView title_name=(TextView) findViewById(R.id.title_name);
		 title_name.setText(R.string.info_detail);
		 Button back=(Button) findViewById(R.id.title_left_btn);
		 back.setOnClickListener(this);
		 webView=(WebView) findViewById(R.id.webview);
		 WebSettings webSettings = webView.getSettings();
		 webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		initData();
	 }
	private void initData(){
		// With a null base URL relative links have no base, and unlike loadData the string is not
		// URL-decoded, so characters such as % and # in the HTML stay as they are.
		webView.loadDataWithBaseURL(null, info.getContent(), "text/html", "utf-8", null);
	}
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_btn:
				finish();
				break;

			default:
				break;
			}

		}
	 
	private void doAction(){
		
	}
	private void processResult(String code, String message, Object response) {
	
	}
	@Override
	public void setData(String resultCode, String desc, Object resultData) {
		// "000000"-style success posts HDL_SUCCESS, a connection failure HDL_HTTP_ERROR, a server
		// error HDL_SERVER_ERROR; any other code stores desc, or the generic server error when
		// desc is null or empty, and posts HDL_ERROR.
		if (Constant.HTTP_SUCCESS.equals(resultCode)){
			processResult(resultCode, desc, resultData);
			handler.sendEmptyMessage(HDL_SUCCESS);
		}else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		}else if (Constant.SERVER_ERROR.equals(resultCode)) {	
			mErrorMessage=getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		}else{
			if (desc != null && !desc.equals("")) {
				mErrorMessage = desc;
			}else{
				mErrorMessage = getResources().getString(R.string.server_error);
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

	 /**
	  * Created during construction on the main thread, so handleMessage runs there and may show
	  * toasts and touch the dialog.
	  */
	 private Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	            int what = msg.what;
	            if (mErrorMessage == null || mErrorMessage.length() == 0) {
					mErrorMessage=getResources().getString(R.string.error_msg);
				}
	            switch (what) {
	            case HDL_SUCCESS://获取数据
	            	mProgressDialog.dismiss();
	            	break;
	           case HDL_ERROR://服务器返回错误信息
	        	   mProgressDialog.dismiss();
	        	   // The application context is used for the toast, so it does not depend on this
	        	   // activity still being open.
	        	   Toast.makeText(MainApplation.getInstance(), mErrorMessage,Toast.LENGTH_LONG).show();
	            	break;
	            case HDL_HTTP_ERROR://连接服务器失败
	            	mProgressDialog.dismiss();
	            	Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
	            	break;
	            case HDL_SERVER_ERROR://服务器错误
	            	mProgressDialog.dismiss();
	            	Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
	            	break;
	            default:
	            	break;
	            }
	        }
	    };
}
