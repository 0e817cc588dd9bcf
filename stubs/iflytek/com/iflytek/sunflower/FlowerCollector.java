/*
 * Stand-in for the iFlytek usage-statistics class of the same name (the SDK is in no package
 * registry). Only the members the app calls; they do nothing. See stubs/iflytek and README.
 */
package com.iflytek.sunflower;

import android.content.Context;

/**
 * @描述： 使用统计；此替身不收集任何数据
 */
public class FlowerCollector {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
