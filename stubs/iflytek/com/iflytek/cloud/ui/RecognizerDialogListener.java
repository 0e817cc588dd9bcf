/*
 * Stand-in for the iFlytek speech SDK interface of the same name (the SDK is in no package registry).
 * Only the members the app calls; see stubs/iflytek and README.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * @描述： 听写对话框回调
 */
public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
