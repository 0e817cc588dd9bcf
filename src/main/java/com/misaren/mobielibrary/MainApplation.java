/*
 * Keeps one process-wide application object that loads settings, server configuration, working
 * directories, the local picture table and speech support when the process starts, then serves
 * those values to the rest of the code. Settings read from the raw config resource and from the
 * UserSetting preferences are merged into one in-memory map, which getConfigValue reads and the
 * modify methods update. getInstance only works after onCreate has stored the instance. An exit
 * broadcast ends the whole process.
 */
package com.misaren.mobielibrary;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.iflytek.cloud.SpeechUtility;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.db.DBException;
import com.misaren.mobielibrary.util.db.DBTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MainApplation extends Application {
	private static final String TAG = "MainApplation";
	private static final String USER_SETTING = "UserSetting";
	/**
	 * Set once in onCreate and never cleared.
	 */
	private static MainApplation instance;

	private String text;
	/** 创建map集合，存储登陆信息 */
	private Map<String, String> map = new HashMap<String, String>();

	public static final String EXIT_ACTION = "com.misaren.aid.mobielibrary.exit";

	public static MainApplation getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Not yet initialized");
		}
		return instance;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate()");
		super.onCreate();
		// A second onCreate on another instance fails rather than replacing the stored singleton.
		if (instance != null) {
			throw new IllegalStateException("Not a singleton");
		}
		// Must be set before the init calls below, because they read preferences and resources
		// through instance.
		instance = this;
		initUserSetting();
		initWorkDir();
		initConfig();
		initDBConfig();
		initVoice();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EXIT_ACTION);
		registerReceiver(exitBroadcastReceiver, intentFilter);
	}

	/**
	 * Missing keys are stored as empty strings, so getConfigValue never falls back to preferences
	 * for these three keys.
	 */
	private void initUserSetting() {
		SharedPreferences settings = instance.getSharedPreferences(USER_SETTING, Context.MODE_PRIVATE);

		map.put("SkinID", settings.getString("SkinID", ""));
		map.put("UserID", settings.getString("UserID", ""));
		map.put("LoginName", settings.getString("LoginName", ""));
		Log.i(TAG, "Read user's setting successed.");
	}

	private void initConfig() {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = instance.getResources().openRawResource(R.raw.config);
			props.load(in);

			// 判断是否是外网登陆，默认是内网
			SharedPreferences sharedPreferences = getSharedPreferences("login_preference", MODE_PRIVATE);
			boolean isOutNet = sharedPreferences.getBoolean("is_out", false);
			if (!isOutNet) {
				map.put("ServerPort", props.getProperty("ServerPortInner"));
				map.put("ServerIP", props.getProperty("ServerIPInner"));
			} else {
				map.put("ServerPort", props.getProperty("ServerPort"));
				map.put("ServerIP", props.getProperty("ServerIP"));
			}
			Log.i("serverIp", map.get("ServerIP"));
			map.put("ClientVersion", props.getProperty("ClientVersion"));

			map.put("encrypt", props.getProperty("encrypt"));

			// 手机id
			map.put("deviceID", props.getProperty("deviceID"));

			map.put("password", props.getProperty("password"));

			// 手机型号
			map.put("model", android.os.Build.MODEL);

			Log.i(TAG, "read config successed.");
		} catch (Exception e) {
			Log.e(TAG, "initConfig," + e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "colse config InputStream," + e.toString());
				}
			}
			// Only the local Properties copy is cleared; the values already put in map remain.
			props.clear();
		}
	}

	private void initDBConfig() {
		DBTool.init(instance);
		String sql = "CREATE TABLE picture(pic_key TEXT not null,pic_value blob)";
		try {
			// The SQL is passed along with the table name; the meaning of the false flag is
			// defined by DBTool.
			DBTool.getInstance().creatTable("picture", false, sql);
		} catch (DBException e) {
			Log.e(TAG, "excute sql:" + sql + "\n" + e.toString());
		}
		Log.i(TAG, "Init DB config successed.");
	}

	/** 初始化工作目录 */
	private void initWorkDir() {
		File workDir = new File("/data/data/com.misaren.mobielibrary/");
		if (!workDir.exists() || !workDir.isDirectory()) {
			if (workDir.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		} else {
			Log.i(TAG, "");
		}

		File imagesDir = new File("/data/data/com.misaren.mobielibrary/images");
		if (!imagesDir.exists() || !imagesDir.isDirectory()) {
			if (imagesDir.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		} else {
			Log.i(TAG, "");
		}

		File skinDir = new File("/data/data/com.misaren.mobielibrary/images/skin");
		if (!skinDir.exists() || !skinDir.isDirectory()) {
			if (skinDir.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		} else {
			Log.i(TAG, "");
		}

		File categoryDir = new File("/data/data/com.misaren.mobielibrary/images/category");
		if (!categoryDir.exists() || !categoryDir.isDirectory()) {
			if (categoryDir.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		} else {
			Log.i(TAG, "");
		}

		File startDir = new File("/data/data/com.misaren.mobielibrary/images/start");
		if (!startDir.exists() || !startDir.isDirectory()) {
			if (startDir.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		} else {
			Log.i(TAG, "");
		}

		File bookDir = new File(Constant.BOOK_FILE);
		if (!bookDir.exists() || !bookDir.isDirectory()) {
			if (bookDir.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		} else {
			Log.i(TAG, "");
		}
		
		File newsDir = new File("/data/data/com.misaren.mobielibrary/images/news/");
		if (!newsDir.exists() || !newsDir.isDirectory()) {
			if (newsDir.mkdirs()) {
				Log.i(TAG, "");
			} else {
				Log.w(TAG, "");
			}
		} else {
			Log.i(TAG, "");
		}
	}

	/**
	 * 读取config文件里面的key，返回相应的value
	 * 
	 * @param key
	 * @return
	 */
	public String getConfigValue(String key) {

		// A miss in the map is looked up in UserSetting, and a value found there is cached in the
		// map so later calls skip the preference read.
		String value = map.get(key);
		Log.i(TAG, "read config [" + key + "], value is :" + value);
		if (value == null) {
			value = getUserSetting(key);
			if (value != null) {
				modifyConfigValue(key, value);
			}
		}
		return value;
	}

	/**
	 * 读取用户配置
	 * 
	 * @param key
	 * @return
	 */
	public String getUserSetting(String key) {
		return instance.getSharedPreferences(USER_SETTING, Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * 修改config的值，仅修改内存中的值
	 * 
	 * @param key
	 * @param value
	 */
	public void modifyConfigValue(String key, String value) {
		map.put(key, value);
	}

	/**
	 * 修改用户配置
	 * 
	 * @param key
	 * @param value
	 */
	public void modifyUserSetting(String key, String value) {
		SharedPreferences settings = instance.getSharedPreferences(USER_SETTING, Context.MODE_PRIVATE);
		// commit writes synchronously, then the map is updated so getConfigValue sees the new
		// value at once.
		settings.edit().putString(key, value).commit();
		map.put(key, value);
	}

	@Override
	public void onTerminate() {
		Log.d(TAG, "onTerminate()");
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	BroadcastReceiver exitBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			// onReceive returns at once; a separate thread ends the process about 100 ms later
			// with exit code 0.
			if (EXIT_ACTION.equals(actionString)) {
				new Thread() {

					@Override
					public void run() {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						System.exit(0);
					}

				}.start();
			}
		}
	};

	public Map getMap() {
		return map;
	}

	public void initMap() {
		// Rereads is_out and overwrites ServerIP and ServerPort; a ServerAddress already cached by
		// BaseAction is left in the map and still used.
		this.initConfig();
	}

	public void initVoice() {
		SpeechUtility.createUtility(MainApplation.this, "appid=" + getString(R.string.app_id));
	}
}
