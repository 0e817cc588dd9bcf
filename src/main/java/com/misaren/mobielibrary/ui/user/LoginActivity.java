/*
 * Shows the login screen, checks that both fields are filled in, and sends the credentials through
 * LoginAction while a progress dialog waits. The result comes back through setData, which stores
 * the user and picks a handler message code, and the handler then closes the dialog and either
 * leaves the screen or shows a toast. A successful login saves the session fields to the
 * application's user settings, sets a login flag in the "login_preference" store, and serializes
 * the UserInfo to a private file. A dialog lets the user switch between inner and outer network
 * server settings, which are read from the raw config resource and saved as a preference.
 */
package com.misaren.mobielibrary.ui.user;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.user.LoginAction;
import com.misaren.mobielibrary.action.user.resp.LoginResp;
import com.misaren.mobielibrary.model.CacheDatahepler;
import com.misaren.mobielibrary.model.UserInfo;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LoginActivity extends BaseActivity {

	private String userName;
	private String password;
	private EditText userEdit;
	private EditText passwordEdit;
	private static final int HDL_SUCCESS = 0;
	private static final int HDL_ERROR = 1;
	private static final int HDL_HTTP_ERROR = 2;
	private static final int HDL_SERVER_ERROR = 3;
	private static final int HDL_USER_PASSWORD_ERROR = 10;

	/**
	 * Result code from the server for a wrong user name or password; setData compares it as a
	 * string, not as one of the Constant codes.
	 */
	private static final String USER_PASSWORD_ERROR = "301002";

	private UserInfo userInfo;

	private ProgressDialog mProgressDialog;

	private String mErrorMessage;

	/**
	 * Created during construction, so it handles messages on the looper of the thread that built
	 * the activity. setData only chooses a code and sets mErrorMessage, and the dialog and toast
	 * work happens here. Every branch dismisses mProgressDialog, which onCreate must have created
	 * first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			// Falls back to the generic error_msg text when setData left no message, so the
			// HDL_ERROR and HDL_USER_PASSWORD_ERROR toasts are never empty.
			if(mErrorMessage == null || mErrorMessage.length() == 0) {
				mErrorMessage = getResources().getString(R.string.error_msg);
			}

			switch(what) {
			case HDL_SUCCESS:
				mProgressDialog.dismiss();
				// The caller's extras decide where a successful login goes: "launch" opens
				// MainActivity, and "person" returns RESULT_CANCELED to the caller. The screen
				// finishes in every case.
				if(null!=getIntent().getStringExtra("launch")){	
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
				}else if(null!=getIntent().getStringExtra("person")){
					setResult(RESULT_CANCELED);
				}
				finish();
				break;
			case HDL_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
				break;
			case HDL_HTTP_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), 
						getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_SERVER_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
			case HDL_USER_PASSWORD_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Empty listener, so cancelling the wait dialog only hides it and leaves the login request
	 * running.
	 */
	private DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
		}
	};
	private SharedPreferences sharedPreferences;
	private TextView netText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mProgressDialog = UIHelper.getWaitProgressDialog(LoginActivity.this, "", progressDialogCancelListener);
		mProgressDialog.setMessage(getResources().getString(R.string.processing));

		// The same store keeps "is_out", which records the chosen network, and "login_flag", which
		// processLoginResult sets.
		sharedPreferences =  getSharedPreferences("login_preference", Context.MODE_PRIVATE);//是否是局域网登录
		initViews();
	}

	private void initViews() {
		userEdit = (EditText) this.findViewById(R.id.login_name);
		passwordEdit = (EditText) this.findViewById(R.id.password);

		Button loginBtn = (Button) this.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMsg();

				// The request is sent only after both trimmed fields pass the check, and the
				// dialog is shown right after it.
				if(isValidate()) {
					doAction();
					mProgressDialog.show();
				}
			}
		});

		TextView title = (TextView) this.findViewById(R.id.title_name);
		title.setText(R.string.login);
		Button back = (Button) this.findViewById(R.id.title_left_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Result code 1 tells the caller that the user backed out, which differs from the
				// RESULT_CANCELED sent after a login from "person". onKeyDown sets the same code
				// for the hardware back key.
				setResult(1);
				finish();
			}
		});
		netText = (TextView) findViewById(R.id.net);
		// Defaults to false, so the label reads inner network until the user picks the outer one.
		boolean isOutNet = sharedPreferences.getBoolean("is_out", false);
		if(isOutNet){
			netText.setText(R.string.out_net);
		}else{
			netText.setText(R.string.inner_net);
		}
		LinearLayout setNet = (LinearLayout) findViewById(R.id.set_net);
		setNet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(LoginActivity.this);
				dialog.setContentView(R.layout.set_net);// 加载对话框的布局文件
				dialog.setTitle(getString(R.string.set_net));// 设置标题
				ListView netListView = (ListView) dialog.findViewById(R.id.net_list);
				// Position 0 is the inner network and position 1 the outer one. The click handler
				// matches the selected text against these same strings, not the position.
				final List<String> list=new ArrayList<String>();
				list.add(getResources().getString(R.string.inner_net));
				list.add(getResources().getString(R.string.out_net));
				netListView.setAdapter(new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_list_item_1, list));
				netListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						netText.setText(list.get(position));

						// Reads the bundled config resource each time so that the server values
						// copied into the application config always come from it. Outer selects
						// ServerIP/ServerPort, inner selects ServerIPInner/ServerPortInner, and
						// the choice is saved as "is_out".
						Properties p = new Properties();
						InputStream in = null;
						try{
							in = MainApplation.getInstance().getResources().openRawResource(R.raw.config);
							p.load(in);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							if(list.get(position).equals(getString(R.string.out_net))){//外网
								MainApplation.getInstance()
								.modifyConfigValue("ServerPort",p.getProperty("ServerPort"));
								MainApplation.getInstance()
								.modifyConfigValue("ServerIP", p.getProperty("ServerIP"));
								editor.putBoolean("is_out", true);
								editor.commit();
							}else if(list.get(position).equals(getString(R.string.inner_net))){//内网
								MainApplation.getInstance()
								.modifyConfigValue("ServerPort",p.getProperty("ServerPortInner"));
								MainApplation.getInstance()
								.modifyConfigValue("ServerIP", p.getProperty("ServerIPInner"));
								editor.putBoolean("is_out", false);
								editor.commit();
							}

							// ServerAddress is reset to null after either choice, so no stored
							// address from the earlier network is kept with the new IP and port.
							MainApplation.getInstance()
							.modifyConfigValue("ServerAddress", null);
						}catch (Exception e){
							Log.e("initConfig,setting", "initConfig," + e.toString());
						} finally {
							if(in != null) {
								try {
									in.close();
								} catch (IOException e) {
									Log.e("initConfig,setting", "colse config InputStream," + e.toString());
								}
							}
							// Clears the loaded properties whether or not the load succeeded.
							p.clear();
						}
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	private void getMsg() {
		// Both values are trimmed, so input made only of spaces counts as empty in isValidate.
		this.userName = this.userEdit.getEditableText().toString().trim();
		this.password = this.passwordEdit.getEditableText().toString().trim();
	}

	/**
	 * Checks the user name before the password, so only one toast is shown. For example, with both
	 * fields blank only no_user_name appears.
	 */
	protected boolean isValidate() {
		boolean validate = false;

		if(TextUtils.isEmpty(userName)) {
			Toast.makeText(LoginActivity.this, R.string.no_user_name, Toast.LENGTH_LONG).show();
		} else if(TextUtils.isEmpty(password)) {
			Toast.makeText(LoginActivity.this, R.string.no_user_pwd, Toast.LENGTH_LONG).show();
		} else {
			validate = true;
		}

		return validate;
	}

	private void doAction() {
		LoginAction action = new LoginAction(LoginActivity.this);
		action.login(userName, password);
	}

	/**
	 * Only the success path calls this, and it expects data to be a LoginResp. When getUserInfo()
	 * returns null, nothing is cached or saved, but setData still sends HDL_SUCCESS.
	 */
	private void processLoginResult(String resultCode, String desc, Object data) {
		LoginResp resp = (LoginResp) data;
		userInfo = resp.getUserInfo();
		MainApplation applation = MainApplation.getInstance();

		if(userInfo != null) {
			CacheDatahepler.setCurrentUser(userInfo);

			final String userID = userInfo.getUserID();
			final String sessionID = userInfo.getSessionID();
			final String loginName = userInfo.getLoginName();
			final String fullName = userInfo.getFullName();
			final String idNo = userInfo.getIdNumber();
			final String barCode = userInfo.getBarCode();
			final String startTime = userInfo.getStartTime();
			final String effectDate = userInfo.getEffectiveTime();
			final String endTime = userInfo.getEndTime();

			applation.modifyUserSetting("UserID", userID);
			applation.modifyUserSetting("SessionID", sessionID);
			// Stores the password entered on screen, taken by getMsg, because UserInfo does not
			// supply it.
			applation.modifyUserSetting("UserPassword", password);
			applation.modifyUserSetting("LoginName", loginName);
			applation.modifyUserSetting("FullName", fullName);
			applation.modifyUserSetting("IdNo", idNo);
			applation.modifyUserSetting("bar_code", barCode);//条形码
			applation.modifyUserSetting("regieter_date", startTime);//注册日期
			applation.modifyUserSetting("effective_date", effectDate);//读者卡有效日期
			applation.modifyUserSetting("expiration_date", endTime);//读者卡失效日期

			SharedPreferences sharedPreferences = getSharedPreferences("login_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("login_flag", true);
			editor.commit();
			// Runs after the settings and login flag are written, so a failed file write still
			// leaves the user logged in through those settings.
			writeToFile(userInfo);
		}
	}

	private void writeToFile(UserInfo user) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier userinfo.obj, so the file only ever holds the most
			// recent user. Failures are printed and not reported to the user.
			FileOutputStream os = openFileOutput("userinfo.obj",Context.MODE_PRIVATE);
			out = new ObjectOutputStream(os);
			out.writeObject(user);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Callback for the login request. It runs processLoginResult before sending HDL_SUCCESS so
	 * that the user is stored before the handler finishes the screen. Codes that match no branch
	 * show the server's desc, or server_error when desc is empty.
	 */
	@Override
	public void setData(String resultCode, String desc, Object data) {
		if(Constant.HTTP_SUCCESS.equals(resultCode)) {
			processLoginResult(resultCode, desc, data);
			handler.sendEmptyMessage(HDL_SUCCESS);
		} else if(resultCode.equals(Constant.HTTP_ERROR)) {
			handler.sendEmptyMessage(HDL_HTTP_ERROR);
		} else if(Constant.SERVER_ERROR.equals(resultCode)) {
			mErrorMessage = getResources().getString(R.string.server_error);
			handler.sendEmptyMessage(HDL_SERVER_ERROR);
		} else if(USER_PASSWORD_ERROR.equals(resultCode)) {
			handler.sendEmptyMessage(HDL_USER_PASSWORD_ERROR);
			// This line runs after the message is sent, so the handler may instead show error_msg
			// if it runs first.
			mErrorMessage = getResources().getString(R.string.user_name_pwd_error);
		} 
		else {
			if(desc == null || desc.equals("")) {
				mErrorMessage = getResources().getString(R.string.server_error);
			} else {
				mErrorMessage = desc;
			}
			handler.sendEmptyMessage(HDL_ERROR);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Consumes the back key and returns 1 like the title back button. All other keys go to the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

}
