/*
 * Stand-in for the iFlytek speech SDK class of the same name (the SDK is in no package registry).
 * Only the members the app calls; see stubs/iflytek and README.
 */
package com.iflytek.cloud;

import android.content.Context;

/**
 * @描述： SDK 初始化入口；此替身无需初始化，什么也不做
 */
public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
