/*
 * Shows a list screen for violation entries that uses the same result-code flow as the other user
 * screens. setData hands successful data to processResult and then sends HDL_SUCCESS. The handler
 * closes the wait dialog and builds a fresh adapter through initData. Error codes produce toasts:
 * a connection error, a server error, or the server's own description. MyAdapter inflates one
 * illgeal_information_item row per position and caches its child views in a ViewHolder stored as
 * the row's tag.
 */
package com.misaren.mobielibrary.ui.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

/**
 * 违规信息
 * 
 * 
 */
public class IllegalInformationActivity extends BaseActivity implements View.OnClickListener{
	
	private final static int HDL_SUCCESS = 0;
	private final static int HDL_ERROR = 1;
	private final static int HDL_HTTP_ERROR = 2;
	private final static int HDL_SERVER_ERROR = 3;
	
	/**
	 * Created in onCreate with an empty message and a cancel listener. Its text is then set to the
	 * processing string.
	 */
	private ProgressDialog mProgressDialog;
	private String mErrorMessage;
	
	/**
	 * Gets a new MyAdapter each time HDL_SUCCESS is handled.
	 */
	private ListView illegalListView;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			
			// An empty error text falls back to error_msg before any case runs.
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}
			
			switch (what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				// The adapter is attached only after the dialog is dismissed, on the handler's
				// thread.
				initData();
				break;
				
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_connect_error),
						Toast.LENGTH_SHORT).show();
				break;
				
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),
						getResources().getString(R.string.server_error),
						Toast.LENGTH_SHORT).show();
				break;
				
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(),
						mErrorMessage, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal_information);
		mProgressDialog = UIHelper.getWaitProgressDialog(this, "", progressDialogCancelListener);
		mProgressDialog.setMessage(getResources().getString(R.string.processing));
		initViews();
	}
	
	private void initViews() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.illegal_information);
		
		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);
		
		illegalListView = (ListView) findViewById(R.id.illegal_list);
	}
	
	/**
	 * Runs when the wait dialog is canceled. Its body is empty, so canceling only closes the
	 * dialog.
	 */
	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void doAction() {
		MainApplation.getInstance().getConfigValue("SessionID");
	}
	
	private void processResult(String resultCode, String desc, Object data) {
		
	}

	@Override
	public void setData(String resultCode, String desc, Object data) {
		// processResult runs on the calling thread before the message is queued, so whatever it
		// prepares is ready when the handler later calls initData.
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			processResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {
			if (desc == null || desc.equals("")) {
				mErrorMessage = getResources().getString(R.string.server_error);
			} else {
				mErrorMessage = desc;
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}
	
	/**
	 * Each call replaces the list's adapter with a new instance.
	 */
	private void initData(){
		MyAdapter mAdapter = new MyAdapter();
		illegalListView.setAdapter(mAdapter);
	}
	class MyAdapter extends BaseAdapter{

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
			// A new row view is inflated only when there is none to recycle; its child views are
			// found once and stored in the tag. A recycled row gets its holder back from the tag
			// instead of searching again.
			ViewHolder mHolder = null;
			if(convertView == null){
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(IllegalInformationActivity.this).inflate(R.layout.illgeal_information_item, null);
				mHolder.name = (TextView) convertView.findViewById(R.id.book_name);
				mHolder.returnDate = (TextView) convertView.findViewById(R.id.return_date);
				mHolder.money = (TextView) convertView.findViewById(R.id.penalize_money);
				// The Button is stored in a TextView field. This compiles because Button extends
				// TextView.
				mHolder.status = (Button) convertView.findViewById(R.id.process_status);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			getResources();
			
			
			return convertView;
		}
		
	}
	/**
	 * Caches one row's child views so a recycled row skips repeated findViewById calls.
	 */
	class ViewHolder{
		TextView name;
		TextView returnDate;
		TextView money;
		TextView status;
	}

}
