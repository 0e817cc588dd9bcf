/*
 * Stand-in for the iFlytek speech SDK interface of the same name (the SDK is in no package registry).
 * Only the members the app calls; see stubs/iflytek and README.
 */
package com.iflytek.cloud;

/**
 * @描述： 初始化回调，code 为 0 表示成功
 */
public interface InitListener {

	void onInit(int code);
}
