/*
 * Callback that hands back a result code, a description and a result object whose type the caller
 * must know.
 */
package com.misaren.mobielibrary.util.http;

/**
 * @描述： 动作结果回调，resultCode为"000000"表示成功，"888888"表示请求失败
 */
public interface HttpDataListener {
	void setData(String resultCode, String desc, Object data);
}
