/*
 * Shows a summary text fetched from the server as HTML in a WebView. onCreate builds the views,
 * creates the wait dialog, starts the summary query and shows the dialog. The query reports back
 * through setData, which sorts the result code, stores either the summary or an error message, and
 * posts a message to the handler. The handler then dismisses the dialog and either renders the
 * HTML or shows a toast. mErrorMessage is shared state: setData writes it and the handler reads
 * it.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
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

public class OrgDepartActivity extends BaseActivity implements View.OnClickListener{

	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	
	private WebView webView;
	private ProgressDialog mProgressDialog;
	private String mErrorMessage;
	private SummaryInfo summaryInfo;
	
	/**
	 * This Handler is built by field initialization on the main thread, so handleMessage runs on
	 * the UI thread whatever thread called setData. Every case dismisses the wait dialog before it
	 * reacts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int msgType = msg.what;
			// Falls back to the generic error text when setData left no message. Only HDL_ERROR
			// displays mErrorMessage; the other error cases show fixed strings.
			if(mErrorMessage == null || mErrorMessage.length() ==0){
				mErrorMessage = getResources().getString(R.string.error_msg);
			}
			switch(msgType){
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				// By this point setData has already stored summaryInfo through processResult, so
				// the page can be rendered.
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
				Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_depart);
		
		initViews();
		
	    // The dialog must exist before doAction runs, because any result posted to the handler
	    // dismisses it.
	    mProgressDialog = UIHelper.getWaitProgressDialog(this,getResources().getString(R.string.processing),null);
		doAction();
		mProgressDialog.show();
	}
	
	private void initViews(){
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.org_depart);
		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
	}

	/**
	 * With a null base URL the summary's HTML string is rendered directly. A null summaryInfo
	 * leaves the page blank while the dialog is still dismissed.
	 */
	private void initData(){
		if(summaryInfo != null)
			webView.loadDataWithBaseURL(null, summaryInfo.getContent(), "text/html", "utf-8", null);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_btn:
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the window if the activity closes while
		// the query is still pending.
		mProgressDialog.dismiss();
	}
	
	/**
	 * Reports zero items, so a list bound to it shows nothing. getView inflates depart_list_item
	 * and keeps its text views in a ViewHolder stored as the row's tag.
	 */
	class MyAdapter extends BaseAdapter{
		Context context;
		public MyAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.depart_list_item, null);
				holder.depart = (TextView)convertView.findViewById(R.id.address_name);
				holder.dAddress = (TextView)convertView.findViewById(R.id.address);
				holder.content = (TextView)convertView.findViewById(R.id.content);
				holder.phone = (TextView)convertView.findViewById(R.id.phone);
				holder.email = (TextView)convertView.findViewById(R.id.email);
				
				convertView.setTag(holder);
			}else{
				ViewHolder holder = (ViewHolder)convertView.getTag();
			}
			return convertView;
		}
	}
	
	class ViewHolder{
		TextView depart,dAddress,content,phone,email;
	}
	
	private void doAction() {		
		// Starts the summary query; its outcome arrives later through setData.
		QuerySummaryInfoAction action = new QuerySummaryInfoAction(this);
		action.querySummaryInfo(2);
	}
	
	/**
	 * data is cast to QuerySummaryInfoResp, so a successful result must carry that type or a
	 * ClassCastException is thrown.
	 */
	private void processResult(String returnCode, String returnMessage,Object data) {
		QuerySummaryInfoResp resp = (QuerySummaryInfoResp)data;
		summaryInfo = resp.getSummary();
	}
	
	@Override
	public void setData(String resultCode, String returnMessage, Object data) {

		if(Constant.HTTP_SUCCESS.equals(resultCode)){					
			processResult(resultCode, returnMessage, data);			
			handler.sendEmptyMessage(HDL_SUCCESS);	
		}else if(resultCode.equals(Constant.HTTP_ERROR)){			
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		}else if(Constant.SERVER_ERROR.equals(resultCode)){
			mErrorMessage = this.getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		}else{
			// For example, an unknown code with returnMessage "" toasts the server_error text,
			// while an unknown code with a non-empty message toasts that message.
			if(returnMessage != null && !returnMessage.equals(""))
				mErrorMessage = returnMessage;
			else
				mErrorMessage = this.getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}
}
