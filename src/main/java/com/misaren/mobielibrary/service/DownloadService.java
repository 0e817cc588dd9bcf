/*
 * Runs file downloads on background threads, one started per command. onStartCommand uses the
 * intent extras to choose between a plain download and a launch-page image. A DownloadThread
 * fetches the file and posts a result code with the file name to the handler. The handler then
 * shows a toast, records the image URL or deletes the file, and stops the service. startImageUrl
 * is written in onStartCommand and read by the handler after a launch image downloads
 * successfully.
 */
package com.misaren.mobielibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.download.DownLoadUtil;
import com.misaren.mobielibrary.util.tools.CommonUtil;
import com.misaren.mobielibrary.util.tools.StringUtils;

public class DownloadService extends Service {

	/**
	 * Message codes sent from DownloadThread to the handler: finished file, failed file, and
	 * finished launch image.
	 */
	static final int Flag_Success = 0;
	static final int Flag_Fail = 1;
	static final int Flag_Start = 2;

	private String startImageUrl;

	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("ldy", "service.........onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Expects extras "url" and "fileName". An empty "launch" means a plain file download; a
		// non-empty one means a launch-page image.
		// 被系统重启时intent为null，没有要下载的文件
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// getExtras is used without a null check, so the intent must carry extras. A missing "url"
		// or "fileName" reaches DownLoadUtil as null.
		String url = intent.getExtras().getString("url");
		String fileName = intent.getExtras().getString("fileName");
		String launch = intent.getExtras().getString("launch");
		if (StringUtils.isEmpty(launch)) {
			Toast.makeText(MainApplation.getInstance(), getResources()
					.getString(R.string.start_download), 100)
					.show();
			new DownloadThread(url, fileName, "").start();
		} else {
			// The handler later stores this original URL as pic_url, while the thread downloads
			// the address that DownLoadUtil.getAddress derives from it.
			startImageUrl = url;
			String imageUrl = DownLoadUtil.getAddress(url);
			new DownloadThread(imageUrl, fileName, launch).start();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e("ldy", "service...........onDestroy");
		super.onDestroy();
	}

	/**
	 * The handler is created with the service, so its messages run on the main thread. This lets
	 * the toasts and file removal follow a download that finished on a worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int flag = msg.what;
			String fileName = (String) msg.obj;
			Intent intent = new Intent(DownloadService.this,DownloadService.class);
			switch (flag) {
			case Flag_Success:
				Toast.makeText(
						MainApplation.getInstance(),
						fileName
								+ getResources().getString(
										R.string.download_success),
						100).show();
				// An explicit intent for this class stops the whole service once this download
				// reports back.
				stopService(intent);
				break;

			case Flag_Fail:
				Toast.makeText(
						MainApplation.getInstance(),
						fileName
								+ getResources().getString(
										R.string.download_fail),
						100).show();
				// On failure, the file named fileName is removed from the Constant.BOOK_FILE
				// location.
				CommonUtil.removeFile(Constant.BOOK_FILE, fileName);
				stopService(intent);
				break;

			case Flag_Start:
				Log.i("Constant.PIC_URL",startImageUrl+"");
				MainApplation.getInstance().modifyUserSetting("pic_url",
						startImageUrl);
				stopService(intent);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 下载线程
	 * 
	 */
	class DownloadThread extends Thread {
		String url;
		String fileName;
		String launch;

		public DownloadThread(String url, String fileName, String launch) {
			this.url = url;
			this.fileName = fileName;
			this.launch = launch;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.obj = fileName;
			//普通下载
			if (StringUtils.isEmpty(launch)) {
				// Only a return value of 1 counts as success. Plain downloads pass 1 as the last
				// argument, and launch images pass 0.
				int flag = DownLoadUtil.downLoadFile(url, fileName, 1);
				if (1 == flag) {
					msg.what = Flag_Success;
				} else {
					msg.what = Flag_Fail;
				}
			//启动页图片
			} else {
				int flag = DownLoadUtil.downLoadFile(url, fileName, 0);
				if (1 == flag) {
					msg.what = Flag_Start;
				} else {
					// A failed start picture keeps the old pic_url, so it is fetched again next time.
					stopSelf();
					return;
				}
			}
			handler.sendMessage(msg);
		}
	}

}
