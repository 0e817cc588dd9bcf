/*
 * Collects a book purchase recommendation from a form and submits it with the session ID kept in
 * the application config. onClick copies the trimmed field values with getMsg, checks them with
 * isValidate, starts RecommendPurchaseBookAction, and shows the wait dialog. The action reports
 * back through setData, which turns the result code into one of the HDL_* messages. The handler,
 * bound to the thread that created the activity, closes the dialog and shows a toast for that
 * result. On success the screen closes one second later.
 */
package com.misaren.mobielibrary.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.recommendpurchase.RecommendPurchaseBookAction;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

/**
 * 添加新的推荐
 * 
 */
public class AddRecommendPurchaseActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Form inputs, bound in initViews and read only by getMsg.
	 */
	private EditText titleEdit, authorEdit, publishEdit, isbnEdit, publishDateEdit, reasonEdit;
	/**
	 * Plain string copies of the inputs, refreshed by getMsg on each submit. language is set to
	 * "U" in onCreate and then changed by the radio group.
	 */
	private String title, author, publish, isbn, publishDate, reason, language;
	
	private final static int HDL_SUCCESS = 0;
	private final static int HDL_ERROR = 1;
	private final static int HDL_HTTP_ERROR = 2;
	private final static int HDL_SERVER_ERROR = 3;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Set by setData just before HDL_SERVER_ERROR or HDL_ERROR is sent, and shown by the handler
	 * for HDL_ERROR.
	 */
	private String mErrorMessage;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			
			// An empty or null message falls back to the generic error_msg string, so the
			// HDL_ERROR toast always has text.
			if (mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}
			
			switch (what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				Toast.makeText(AddRecommendPurchaseActivity.this, R.string.recommend_success, Toast.LENGTH_SHORT).show();
				// finish is delayed by 1000 ms through the same handler, so the success toast
				// appears while this screen is still open.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = getIntent();
						// The caller gets RESULT_CANCELED together with the launching intent, even
						// on this success path.
						setResult(RESULT_CANCELED, intent);
						finish();
					}
				}, 1000);
				break;
				
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				// The application context is used here, so the toast does not depend on this
				// activity staying alive.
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
		setContentView(R.layout.add_recommend_purchase);
		initViews();
		// One dialog is created here and reused for every submit; onClick shows it and the handler
		// dismisses it.
		mProgressDialog = UIHelper.getWaitProgressDialog(this, getResources().getString(R.string.processing), null);
		// The language code stays "U" until the user changes the radio group selection.
		language = "U";
	}
	
	private void initViews() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.my_recommend_purchase);
		
		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);
		
		authorEdit = (EditText) findViewById(R.id.rp_respon);
		publishEdit = (EditText) findViewById(R.id.rp_publish);
		publishDateEdit = (EditText) findViewById(R.id.rp_publish_time);
		reasonEdit = (EditText) findViewById(R.id.rp_reason);
		titleEdit = (EditText) findViewById(R.id.rp_title);
		isbnEdit = (EditText) findViewById(R.id.rp_isbn);
		
		Button commitBtn = (Button) findViewById(R.id.add_rp);
		commitBtn.setOnClickListener(this);
		
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// If the checked button's text equals the language_zh string, the code is "U"; any
				// other button gives "C".
				language = rb.getText().toString().equals(getResources().getString(R.string.language_zh)) ? "U":"C";
			}
		});
	}
	
	/**
	 * Each value is trimmed, so a field holding only spaces becomes "" and fails validation if it
	 * is required.
	 */
	private void getMsg() {
		author = authorEdit.getText().toString().trim();
		publish = publishEdit.getText().toString().trim();
		publishDate = publishDateEdit.getText().toString().trim();
		title = titleEdit.getText().toString().trim();
		reason = reasonEdit.getText().toString().trim();
		isbn = isbnEdit.getText().toString().trim();
	}
	
	/**
	 * 校验
	 * @return true 校验通过，false 校验失败
	 */
	protected boolean isValidate() {
		// Only title and author are required, and they are checked in that order. With both empty,
		// only the title_null toast appears; the other fields may be empty.
		boolean b = false;
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, R.string.title_null, Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(author)) {
			Toast.makeText(this, R.string.respon_null, Toast.LENGTH_LONG).show();
		} else {
			b = true;
		}
		return b;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_rp:
			// getMsg has to run first, because isValidate and doAction read the fields it fills.
			getMsg();
			if (isValidate()) {
				doAction();
				mProgressDialog.show();
			}
			break;
			
		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void doAction() {
		String sessionID = MainApplation.getInstance().getConfigValue("SessionID");
		RecommendPurchaseBookAction action = new RecommendPurchaseBookAction(this);
		// The arguments follow the action's parameter order; publish date and language come
		// between publisher and ISBN.
		action.recommendPurchase(sessionID, title, author, publish, publishDate, language, isbn, reason);
	}

	@Override
	public void setData(String resultCode, String desc, Object data) {
		// Each result code maps to one handler message. Any code other than success, HTTP error or
		// server error goes to HDL_ERROR with the server's desc text.
		if (Constant.HTTP_SUCCESS.equals(resultCode)) {
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if (resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if (Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else {
			// An empty desc is replaced with the server_error string, so the toast is never blank.
			if (desc == null || desc.equals("")) {
				mErrorMessage = getResources().getString(R.string.server_error);
			} else {
				mErrorMessage = desc;
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

}
