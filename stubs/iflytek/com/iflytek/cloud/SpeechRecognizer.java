/*
 * Stand-in for the iFlytek speech SDK class of the same name (the SDK is in no package registry).
 * Only the members the app calls; see stubs/iflytek and README.
 * There is no microphone and no speech cloud here: what was "said" is the text of the system
 * property "iflytek.speech", delivered word by word as dictation results on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * @描述： 语音听写对象
 */
public class SpeechRecognizer {

	/** 没有说话时的错误码 */
	private static final int ERROR_NO_SPEECH = 10118;

	private Handler handler = new Handler(Looper.getMainLooper());

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(0);
			}
		});
		return recognizer;
	}

	/** 参数对替身没有影响 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/**
	 * Posts begin, one result per word ("ls" true on the last), then end; with nothing said,
	 * begin and an error.
	 */
	public int startListening(final RecognizerListener listener) {
		final String said = System.getProperty("iflytek.speech", "").trim();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				if (said.length() == 0) {
					listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有听到说话"));
					return;
				}
				String[] words = said.split("\\s+");
				for (int i = 0; i < words.length; i++) {
					boolean last = i == words.length - 1;
					// Later words keep their space, so joining the pieces gives the text back.
					String w = (i == 0 ? "" : " ") + words[i];
					String json = "{\"sn\":" + (i + 1) + ",\"ls\":" + last
							+ ",\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(w) + "}]}]}";
					listener.onResult(new RecognizerResult(json), last);
				}
				listener.onEndOfSpeech();
			}
		});
		return 0;
	}

	/** 取消尚未送出的回调 */
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
