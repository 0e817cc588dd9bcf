/*
 * Sends a heartbeat request on a repeating timer and turns each reply into update flags and a
 * broadcast. Every HEART_BEAT_FLAG message posts a HeartBeatAction call delayed by delayTime and
 * queues the next such message 6000 ms later. Replies arrive through setData, which stores the
 * server time and per-section flags in config and broadcasts "bc.update". onDestroy clears the
 * handler's queue and starts the service again.
 */
package com.misaren.mobielibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.action.app.HeartBeatAction;
import com.misaren.mobielibrary.action.app.resp.HeartBeatResp;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.http.HttpDataListener;

import java.util.ArrayList;

public class UpdateDateService extends Service implements HttpDataListener{
	//发送心跳包
	private static final int HEART_BEAT_FLAG = 0;

	/**
	 * Delay in milliseconds between a timer tick and the heartbeat request that tick schedules.
	 */
	private int delayTime = 10000;

	/**
	 * One Intent is reused for every broadcast, and its "update" extra is replaced each time.
	 */
	private Intent intent;

	private HeartBeatAction action;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		intent = new Intent();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command sends a first message, which begins a timer chain.
		handler.sendEmptyMessage(HEART_BEAT_FLAG);
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**网络请求返回时，调用此方法
	 * @param resultCode	错误码
	 * @param desc	错误描述
	 * @param data	结果数据
	 *  */
	@Override
	public void setData(String resultCode, String desc, Object data) {
		// Replies with any other result code or data type are ignored, and no broadcast is sent
		// for them.
		if(Constant.HTTP_SUCCESS.equals(resultCode) && data instanceof HeartBeatResp){
			HeartBeatResp res = (HeartBeatResp) data;
			String lastUpdateTime = res.getCurrentTime();
			Log.e("lastUpdateTime", lastUpdateTime+"");
			MainApplation.getInstance().modifyConfigValue("last_update_time", lastUpdateTime);
			// Codes 5, 4 and 7 mark resource, information and message updates, in that order. For
			// example, a reply with resourceStat 1 and messageStat 1 gives [5, 7]. When no stat is
			// 1, the empty list is still broadcast.
			ArrayList<Integer> updates = new ArrayList<Integer>();
			//资源更新
			Integer resourceStat = res.getResourceStat();
			if(resourceStat != null && 1 == resourceStat){
				updates.add(5);
				MainApplation.getInstance().modifyConfigValue("resource_flag", "1");
			}
			//资讯更新
			Integer informationStat = res.getInformationStat();
			if(informationStat != null && 1 == informationStat){
				updates.add(4);
				MainApplation.getInstance().modifyConfigValue("information_flag", "1");
			}
			//消息更新
			Integer messageStat = res.getMessageStat();
			if(messageStat != null && 1 == messageStat){
				updates.add(7);
				MainApplation.getInstance().modifyConfigValue("message_flag", "1");
			}
			sendBroast(updates);
		}
	}

	/**
	 * 发送广播
	 * @param updates
	 */
	private void sendBroast(ArrayList<Integer> updates) {
		intent.putExtra("update", updates);
		intent.setAction("bc.update");
		sendBroadcast(intent);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int flag = msg.what;
			switch (flag) {
			case HEART_BEAT_FLAG:
				// Example timing: a tick at 0 s schedules a heartbeat at 10 s and the next tick at
				// 6 s, which in turn schedules a heartbeat at 16 s. After the first 10 s, a
				// request therefore goes out about every 6 s, and the action field holds the
				// latest one.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//发送心跳包
						action = new HeartBeatAction(UpdateDateService.this);
						action.heart();
					}
				}, delayTime);
				// 定时检查
				handler.sendEmptyMessageDelayed(HEART_BEAT_FLAG, 6000);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onDestroy() {
		// 停掉本实例的定时链，重新启动的服务会开始新的一条
		handler.removeCallbacksAndMessages(null);
		Intent localIntent = new Intent();
		localIntent.setClass(this, UpdateDateService.class);
		startService(localIntent);
		super.onDestroy();
	}

}
