package com.misaren.mobielibrary.util.download;

import java.io.File;

/**
 * 下载监听
 * 
 */
public interface DownloadListener {
	/**
	 * 开始下载
	 * @param fileSize
	 */
	public void onStart(int fileSize);
	
	/**
	 * 下载进度
	 * @param progress
	 */
	public void onProgress(int progress);
	
	/**
	 * 下载成功
	 * @param file
	 */
	public void onSuccess(File file);
	
	/**
	 * 取消下载
	 */
	public void onCancel();
	
	/**
	 * 暂停下载
	 */
	public void onPause();
	
	/**
	 * 继续下载
	 */
	public void onResume();
	
	/**
	 * 下载失败
	 */
	public void onFail();
}
