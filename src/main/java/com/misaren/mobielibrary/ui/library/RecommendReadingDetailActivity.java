/*
 * Opens a recommended book's file from the server. strToUrl builds an http URL from the configured
 * server address and the book's file path. Files of type "txt" are downloaded on a background
 * ReadThread and shown in a scrolling TextView; all other types load in a WebView. The wait dialog
 * is shown before loading starts. It is dismissed by the handler once text arrives, or right after
 * the WebView load begins. ReadThread posts its result only after getStrFromUrl sets the shared
 * flag field.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.model.RecommendBook;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class RecommendReadingDetailActivity extends BaseActivity {

	private RecommendBook recommendBook;
	private WebView webView;
	private TextView text;
	private ScrollView sv;
	private ProgressDialog mProgressDialog;
	/**
	 * Reset to false in onCreate. getStrFromUrl sets it to true after a download attempt, and
	 * ReadThread checks it before posting.
	 */
	private boolean flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_reading_detail);
		
		recommendBook = (RecommendBook)getIntent().getSerializableExtra("recommendBook");
		
        mProgressDialog = UIHelper.getWaitProgressDialog(this,getResources().getString(R.string.processing),null);
		flag = false;
		initViews();
	}
	
	private void initViews(){
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.read_online);
		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		sv = (ScrollView)findViewById(R.id.scrollview);
		text = (TextView)findViewById(R.id.text);
		
		webView = (WebView)findViewById(R.id.webview);
		mProgressDialog.show();
		initData();
	}
	
	private void initData(){
		String filePath = recommendBook.getFilePath();
		String url = strToUrl(filePath);
		System.out.println(url);
		
		// Only the exact lowercase value "txt" takes the text path; every other value, including
		// null, goes to the WebView.
		if("txt".equals(recommendBook.getFileType())){
			sv.setVisibility(View.VISIBLE);
			new ReadThread(url).start();
		}else{
			webView.setVisibility(View.VISIBLE);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			webView.loadUrl(url);
			// Loading the URL here and returning true keeps link navigation inside this WebView
			// rather than passing it to another app.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) {
					webView.loadUrl(url);
					return true;
				}
			});
			// The dialog is dismissed as soon as loadUrl is issued, not when the page finishes
			// loading.
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Runs the blocking download off the UI thread and hands the text to the handler as a message
	 * with what set to 0.
	 */
	class ReadThread extends Thread{
		String url;
		
		public ReadThread(String url){
			this.url = url;
		}
		@Override
		public void run() {
			super.run();
			String txtStr = getStrFromUrl(url);
			if(flag){
				Message msg = new Message();
				msg.what = 0;
				msg.obj = txtStr;
				handler.sendMessage(msg);
			}
			
		}
	}

	/**
	 * Returns the response body with every line ending in "\n". It returns "" when the URI is
	 * invalid, the connection fails or the status is not 200. Exceptions are caught and printed,
	 * never thrown. Connect and read each time out after 20 seconds.
	 */
	private String getStrFromUrl(String url){		
		String TAG = "ldy";
		InputStream is = null;
		StringBuilder sb = null;
		try {
			URI uri = new URI(url);
			uri.normalize();
			URL fileUrl = uri.toURL();
			
			Log.d(TAG,"to download image url: "+url);
			
			HttpURLConnection conn = (HttpURLConnection)fileUrl.openConnection();
			conn.setConnectTimeout(20000);
			conn.setDoInput(true);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Accept", "*/*");
			
			int code = conn.getResponseCode();
			Log.d(TAG,"getResponseCode() = "+code);
			// For example, a 404 leaves sb null, so the method returns "" and the handler shows
			// download_fail.
			if(code == 200){
				int contentLen = conn.getContentLength();
				Log.i("contentLen",String.valueOf(contentLen));
				is = conn.getInputStream();
				// No charset is passed, so the reader decodes the bytes with the platform default.
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				sb = new StringBuilder();
				String line = null;
				while((line = br.readLine()) !=null){
					sb.append(line+"\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(is!= null){
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG,e.toString());
				}
			}

		}
		// Set on the success and failure paths alike, so the thread always posts and the dialog is
		// always dismissed.
		flag = true;
		String txt = "";
		// sb stays null when the request failed or did not return 200
		if(sb != null){
			try {
				txt = new String(sb.toString().getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return txt;
	}
	
	/**
	 * Bound to the main thread by field initialization, so updating the TextView here is allowed
	 * even though the message comes from ReadThread.
	 */
	private Handler handler =	new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				text.setText((String)msg.obj);
				mProgressDialog.dismiss();
				// getStrFromUrl returns "" when the download failed
				if(((String)msg.obj).length() == 0){
					Toast.makeText(MainApplation.getInstance(), R.string.download_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mProgressDialog.dismiss();
	}
	
	private String strToUrl(String filePath){
		StringBuilder sb = new StringBuilder();
		String serverIP = MainApplation.getInstance().getConfigValue("ServerIP");
		// When the config has no ServerIP, the user setting is used and copied into the config so
		// later calls find it there.
		if(serverIP == null || serverIP.equals("")){
			serverIP = MainApplation.getInstance().getUserSetting("ServerIP");
			MainApplation.getInstance().modifyConfigValue("ServerIP", serverIP);		
		}
		String serverPort = MainApplation.getInstance().getConfigValue("ServerPort");
		
		sb.append("http://").append(serverIP).append(":").append(serverPort).append("/library").append(filePath);
		return sb.toString();
	}
}
