/*
 * Runs the book search screen, where the keyword is typed, dictated through the speech recognizer,
 * or taken from a tapped history row, and a scan icon opens the QR capture screen. A search with a
 * non-empty keyword saves it to the history file "bookname.obj" and opens FindBookResultActivity
 * when the login flag is set; otherwise it opens LoginActivity. onResume re-reads the login flag
 * and reloads the history list from the file, and the HAdaper rows read from that same list and
 * can delete from it. Dictated text arrives in fragments keyed by their "sn" field, and those
 * fragments are joined in arrival order into the search field.
 */
package com.misaren.mobielibrary.ui.book;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.ui.qrsweep.CaptureActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.tools.CommonUtil;
import com.misaren.mobielibrary.util.tools.StringUtils;
import com.misaren.mobielibrary.voice.util.JsonParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBookActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = FindBookActivity.class.getSimpleName();
	private EditText searchEdit;
	private ListView historyListView;
	private Toast mToast;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private SharedPreferences mSharedPreferences;
	// 引擎类型
	private String mEngineType = "cloud";
	/**
	 * Read from the "login_preference" file on every onResume; both the search button and history
	 * taps branch on it.
	 */
	private boolean isLogin;
	/**
	 * Shared with HAdaper, which reads rows from it and removes entries from it; initData replaces
	 * it with the file contents on each resume.
	 */
	private ArrayList<String> historyList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_book);

		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_name)).setText(R.string.find_book);

		Button back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(this);

		TextView search = (TextView) findViewById(R.id.search);
		search.setOnClickListener(this);

		ImageView sweep = (ImageView) findViewById(R.id.sweep);
		sweep.setOnClickListener(this);

		ImageView speech = (ImageView) findViewById(R.id.speech);
		speech.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.filter_edit);
		searchEdit.setOnClickListener(this);
		historyListView = (ListView) findViewById(R.id.history_list);
		
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // setParam passes this value as "engine_type" before every dictation.
        mEngineType = "cloud";
        // The recognizer and the dialog share mInitListener, which shows a toast only when the
        // init code is non-zero.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

        // 初始化听写Dialog，如果只使用有UI听写功能，无需创建SpeechRecognizer
        mIatDialog = new RecognizerDialog(this, mInitListener);

        // Holds the dictation settings that setParam reads and the flag that chooses between
        // dialog and dialogless listening.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",
        		MODE_PRIVATE);
	}
	
	/**
	 * Called from every onResume, so a keyword saved just before opening the result screen appears
	 * when the user comes back; a new adapter is bound each time.
	 */
	private void initData(){
		try {
			// If reading fails, the exception is only printed and historyList keeps whatever it
			// held before.
			historyList = CommonUtil.readFromFile(this, "bookname.obj");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HAdaper hAdapter = new HAdaper();
		historyListView.setAdapter(hAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (isLogin) {
					Intent intent = new Intent(FindBookActivity.this,
							FindBookResultActivity.class);
					intent.putExtra("str", historyList.get(position));
					startActivity(intent);
				} else {
					Intent intent = new Intent(FindBookActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sweep:
			startActivity(new Intent(FindBookActivity.this, CaptureActivity.class));
			break;
		case R.id.search:
			// Trimming makes a field of only spaces count as empty, so it gets the toast instead
			// of a search.
			String keyword = searchEdit.getText().toString().trim();
			if (StringUtils.isEmpty(keyword)) {
				Toast.makeText(this,R.string.search_not_null,Toast.LENGTH_SHORT).show();
				break;
			}else 
			{
				if (isLogin) {
					
					// The keyword is saved to history only on the logged-in path, before the
					// result screen opens.
					CommonUtil.writeToFile(this, historyList, keyword, "bookname.obj");
					Intent intent = new Intent(this,
							FindBookResultActivity.class);
					intent.putExtra("str", keyword);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.speech:
			//清空缓存  	
	        searchEdit.setText(null);// 清空显示内容
	        mIatResults.clear();
	        // 设置参数
	        setParam();
	        // When the key is absent the default is true, which means the dialog is shown.
	        boolean isShowDialog = mSharedPreferences.getBoolean(
	                getString(R.string.pref_key_iat_show), true);
	        if (isShowDialog) {
	            // 显示听写对话框
	            mIatDialog.setListener(recognizerDialogListener);
	            mIatDialog.show();
	            showTip(getString(R.string.text_begin));
	        } else {
	            // 不显示听写对话框	
	            ret = mIat.startListening(recognizerListener);
	            if (ret != 0) {
	                showTip(getString(R.string.listen_error) + ret);
	            } else {
	                showTip(getString(R.string.text_begin));
	            }
	        }
			break;
		case R.id.title_left_btn:
			finish();
			break;
		}
	}
	
   /**
    * Only assigned in the dialogless speech branch of onClick.
    */
   int ret = 0;// 函数调用返回值

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
			Log.d("ldy", "SpeechRecognizer init() code = " + code);
			if (code != 0) {
        		showTip(getString(R.string.init_error) + code);
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        	showTip(getString(R.string._text_begin));
       }

        @Override
        public void onError(SpeechError error) {
        	showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        	showTip(getString(R.string._text_end));
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
			Log.d("ldy", results.getResultString());
			// This can be called several times per utterance; each call merges one fragment into
			// the search field through printResult.
			printResult(results);
        }

        @Override
        public void onVolumeChanged(int volume) {
        	// Fires on each volume change, so this tip keeps replacing the shared toast's text
        	// while the user speaks.
        	showTip(getString(R.string.speek_low) + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

    };

    /**
     * Merges one result fragment into mIatResults and rewrites the search field with every
     * fragment joined in order. Example: sn 1 gives "java" and sn 2 gives " book", so the field
     * reads "java book". If sn 2 arrives again as " books", put replaces that entry and keeps its
     * position, so the field reads "java books". If the JSON cannot be parsed, sn stays null, and
     * every such fragment shares the null key.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        searchEdit.setText(resultBuffer.toString()); 
        // Puts the cursor after the dictated text.
        searchEdit.setSelection(searchEdit.length());
    }

    /**
     * Reuses the single mToast, so a new tip replaces the one showing instead of queuing behind
     * it.
     */
    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }
    
    /**
     * Reads every value from mSharedPreferences on each call. "params" is cleared first, so
     * earlier settings do not carry over.
     */
    public void setParam() {
        
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Any stored value other than "en_us", including the default "mandarin", selects Chinese
		// and is passed on as the accent.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
		
		//设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		mIat.setParameter("asr_dwa", mSharedPreferences.getString("iat_dwa_preference","0"));
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Cancels any dictation in progress before the recognizer is released.
    	mIat.cancel();
        mIat.destroy();
        
        if(null != historyList)
        	historyList = null;
    }
    
    
    @Override
    protected void onResume() {
    	// Re-read on each resume, so logging in on LoginActivity takes effect when the user
    	// returns here.
    	isLogin = getSharedPreferences("login_preference", MODE_PRIVATE)
				.getBoolean("login_flag", false);
		initData();
		// 开放统计 移动数据统计分析
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	// 开放统计 移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
    	super.onPause();
    }

	/**
	 * getCount returns 0 while historyList is null. getItem and getItemId return placeholders,
	 * because the item click listener reads historyList by position directly.
	 */
	class HAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return historyList == null ? 0 : historyList.size();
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
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given; a recycled row brings its
			// ViewHolder back through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FindBookActivity.this)
						.inflate(R.layout.history_list_book, null);
				holder.bookName = (TextView) convertView
						.findViewById(R.id.book_name);
				holder.deleteImg = (ImageView) convertView
						.findViewById(R.id.delete);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.bookName.setText(historyList.get(position));

			// A new listener is set on every bind, so the delete icon always acts on the position
			// this row shows now.
			holder.deleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FileOutputStream fOut = null;
					ObjectOutputStream p = null;
					// Removes the entry from memory and refreshes the list, then writes the whole
					// remaining list over "bookname.obj" so that the next initData sees the
					// deletion.
					historyList.remove(position);
					notifyDataSetChanged();
					try {
						fOut = openFileOutput("bookname.obj", MODE_PRIVATE);

						p = new ObjectOutputStream(fOut);
						p.writeObject(historyList);
						
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Closing the ObjectOutputStream also closes the FileOutputStream under
						// it.
						if (p != null) {
							try {
								p.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});

			return convertView;
		}

	}
    
	class ViewHolder {
		TextView bookName;
		ImageView deleteImg;

	}
}
