/*
 * Empties the app's internal cache directory by walking it depth-first and deleting every file and
 * subdirectory, while keeping the cache directory itself.
 */
package com.misaren.mobielibrary.util.tools;

import android.content.Context;

import java.io.File;

/**
 * @描述： 清除本应用的缓存数据
 */
public final class DataCleanManager {
	private DataCleanManager() {
	}

	/** 删除内部缓存目录（context.getCacheDir()）下的全部内容，保留目录本身 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Subdirectories are emptied first because File.delete fails on a non-empty directory.
			// The directory's own delete then succeeds.
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
