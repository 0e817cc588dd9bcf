package com.misaren.mobielibrary.util.http;

/**
 * @描述： HTTP请求回调，由HttpThread在其线程中调用（不在UI线程）
 */
public interface HttpListener {
	/** 请求完成，data为完整的响应内容 */
	void onFinish(byte[] data);

	/** 响应大小（KB） */
	void onSetSize(int size_kb);

	/** 读取进度（百分比） */
	void onProgress(int rate);

	/** 请求失败：errCode为HTTP状态码，连接或读写出错时为-1 */
	void onError(int errCode, String errMsg);
}
