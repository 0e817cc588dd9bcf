/*
 * A settings screen that lets the user choose an inner or outer server, flip a network toggle,
 * clear the internal cache and log out. The label for the current server comes from the login
 * preference file. The toggle state lives in a separate network preference file and is kept in
 * memory until onDestroy writes it back. Picking a server reads host and port pairs from a raw
 * config resource and passes them to the application-wide config. Logging out clears the login
 * flag and user settings, overwrites the saved user object file, then closes the screen.
 */
package com.misaren.mobielibrary.ui.user;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.DataCleanManager;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener {

	private ToggleButton tb;
	/**
	 * Editor for the network preference file, not the login one; it is created in initViews and
	 * used only in onDestroy.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Current toggle state; only onDestroy writes it to storage, so other readers see the old
	 * value until this screen is destroyed.
	 */
	private boolean isNet;
	/**
	 * Login preference file; holds the inner/outer server flag and the login flag.
	 */
	private SharedPreferences sharedPreferences;
	private ProgressDialog mProgressDialog;
	private TextView netText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Built once and reused by every clear-cache click.
		mProgressDialog = UIHelper.getWaitProgressDialog(this, getResources()
				.getString(R.string.clearing), null);
		sharedPreferences = getSharedPreferences(
				Constant.LOGIN_SHAREPREFERENCES, MODE_PRIVATE);
		initViews();
	}

	private void initViews() {
		netText = (TextView) findViewById(R.id.net);
		// Defaults to false, so with no stored flag the label shows the inner network.
		boolean isOutNet = sharedPreferences.getBoolean(Constant.IS_OUT_FLAG,
				false);
		if (isOutNet) {
			netText.setText(R.string.out_net);
		} else {
			netText.setText(R.string.inner_net);
		}
		((TextView) findViewById(R.id.title_name)).setText(R.string.setting);
		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);
		LinearLayout network = (LinearLayout) findViewById(R.id.network);
		network.setOnClickListener(this);
		LinearLayout clear = (LinearLayout) findViewById(R.id.clear);
		clear.setOnClickListener(this);
		LinearLayout ll = (LinearLayout) findViewById(R.id.logout);
		ll.setOnClickListener(this);
		LinearLayout setNet = (LinearLayout) findViewById(R.id.set_net);
		setNet.setOnClickListener(this);

		tb = (ToggleButton) findViewById(R.id.tb);
		// This local variable hides the field, so the editor below is bound to the network file
		// rather than the login file.
		SharedPreferences sharedPreferences = getSharedPreferences(
				Constant.NETWORK, MODE_PRIVATE);
		editor = sharedPreferences.edit();
		isNet = sharedPreferences.getBoolean(Constant.NET_FLAG, false);
		tb.setChecked(isNet);
		// Only the in-memory flag changes here; nothing is stored until onDestroy.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isNet = true;
				} else {
					isNet = false;
				}

			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.set_net:
			// A new dialog is built on each click and dismissed in the item handler's finally
			// block.
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.set_net);
			dialog.setTitle(getString(R.string.set_net));

			ListView netListView = (ListView) dialog.findViewById(R.id.net_list);
			final List<String> list = new ArrayList<String>();
			list.add(getResources().getString(R.string.inner_net));
			list.add(getResources().getString(R.string.out_net));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					SettingActivity.this,
					android.R.layout.simple_list_item_1,
					list);

			netListView.setAdapter(adapter);

			netListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The label changes before the config is read, so it shows the choice
							// even if loading fails.
							netText.setText(list.get(position));
							Properties p = new Properties();
							InputStream in = null;
							try {
								in = MainApplation.getInstance().getResources().openRawResource(R.raw.config);
								p.load(in);
								// Writes to the login preference field, since the local variable
								// from initViews is out of scope here.
								SharedPreferences.Editor editor = sharedPreferences.edit();
								// Matched by item text, not position; for example, tapping
								// position 1 (outer) takes the ServerPort and ServerIP properties.
								if (list.get(position).equals(getString(R.string.out_net))) {
									MainApplation.getInstance().modifyConfigValue(Constant.SERVER_PORT,p.getProperty("ServerPort"));
									MainApplation.getInstance().modifyConfigValue(Constant.SERVER_IP, p.getProperty("ServerIP"));
									editor.putBoolean(Constant.IS_OUT_FLAG, true);
									editor.commit();
								}else if(list.get(position).equals(getString(R.string.inner_net))){
									MainApplation.getInstance().modifyConfigValue(Constant.SERVER_PORT,p.getProperty("ServerPortInner"));
									MainApplation.getInstance().modifyConfigValue(Constant.SERVER_IP,p.getProperty("ServerIPInner"));
									editor.putBoolean(Constant.IS_OUT_FLAG, false);
									editor.commit();
								}
								// Runs for either choice; the server address is set to null after
								// the IP and port are updated.
								MainApplation.getInstance().modifyConfigValue(Constant.SERVER_ADDRESS, null);
							} catch (Exception e) {
								Log.e("initConfig,setting", "initConfig,"
										+ e.toString());
							} finally {
								if (in != null) {
									try {
										in.close();
									} catch (IOException e) {
										Log.e("initConfig,setting",
												"colse config InputStream,"
														+ e.toString());
									}
								}
								p.clear();
								dialog.dismiss();
							}

						}
					});

			dialog.show();
			break;
		case R.id.network:
			// Flipping the toggle fires its listener, which updates isNet.
			if (tb.isChecked()) {
				tb.setChecked(false);
			} else {
				tb.setChecked(true);
			}
			break;
		case R.id.clear:
			// The cache is cleared at once; the 2000 ms delay only controls how long the progress
			// dialog stays visible.
			DataCleanManager.cleanInternalCache(this);
			mProgressDialog.show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
					Toast.makeText(SettingActivity.this,
							R.string.clear_success, Toast.LENGTH_SHORT).show();
				}
			}, 2000);
			break;
		case R.id.logout:
			SharedPreferences loginPreferences = getSharedPreferences(
					Constant.LOGIN_SHAREPREFERENCES, MODE_PRIVATE);
			SharedPreferences.Editor loginEditor = loginPreferences.edit();
			// commit writes synchronously, so the logged-out flag is stored before the screen
			// finishes.
			loginEditor.putBoolean(Constant.LOGIN_FLAG, false);
			loginEditor.commit();
			MainApplation.getInstance().modifyUserSetting(Constant.USER_ID,
					null);
			MainApplation.getInstance().modifyUserSetting(Constant.SESSION_ID,
					null);
			MainApplation.getInstance().modifyUserSetting(Constant.FULL_NAME,
					null);
			ObjectOutputStream out = null;
			try {

				out = new ObjectOutputStream(openFileOutput("userinfo.obj",
						MODE_PRIVATE));
				// A null object is serialized, so the file still exists but holds no user.
				out.writeObject(null);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the toggle state for the next time this screen or other readers load NET_FLAG.
		editor.putBoolean(Constant.NET_FLAG, isNet);
		editor.commit();
		Log.d("ldy", "" + isNet);
	}

}
