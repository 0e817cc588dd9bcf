/*
 * Loads images by URL through a two-level cache. Lookups first try a static in-memory LruCache
 * shared by all instances, then a file on disk whose name is derived from the URL's hashCode. On a
 * miss, the image is downloaded on a new thread, decoded, put in memory, written to disk, and
 * delivered to the callback on the main thread. The first call therefore returns null, and the
 * caller gets the image through the callback.
 */
package com.misaren.mobielibrary.util.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.misaren.mobielibrary.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @描述： 图片加载：先查内存缓存，再查磁盘缓存（Constant.NEWS_PIC），都没有时在后台下载，
 * 下载完成后在UI线程回调ImageCallBack
 */
public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	/** 所有实例共用的内存缓存，最多保存20张图片 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(20);
	/**
	 * The Handler is bound to the main looper, so imageLoad always runs on the UI thread,
	 * whichever thread created this object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	public BitmapUtils() {
	}

	/**
	 * 有缓存时直接返回图片；否则返回null，在后台下载，成功后在UI线程调用cb.imageLoad（失败时不回调）。
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String url, final ImageCallBack cb) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The file name is the hex form of the URL's hashCode. For example, a hash of 255 gives
		// "ff", and a negative hash gives eight hex digits.
		final File file = new File(Constant.NEWS_PIC + Integer.toHexString(url.hashCode()));
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that exists but does not decode is ignored, and the image is downloaded
			// again; the fresh copy then overwrites the file.
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
				return bitmap;
			}
		}
		// Each miss starts its own thread, so two calls for the same URL made before either one
		// finishes both download it.
		new Thread() {
			@Override
			public void run() {
				byte[] data = download(url);
				final Bitmap bm = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				// A failed download or a failed decode ends silently: nothing is cached, nothing
				// is saved and cb is not called.
				if (bm == null) {
					return;
				}
				// The memory cache is filled before the disk write and the callback, so a lookup
				// made meanwhile already gets a hit.
				memoryCache.put(url, bm);
				save(file, data);
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.imageLoad(imageView, bm);
					}
				});
			}
		}.start();
		return null;
	}

	private static byte[] download(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			// Only status 200 is accepted; a redirect that the connection does not follow, or any
			// other code, yields null.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, url + ": " + e.toString());
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 先写临时文件再改名，避免留下不完整的缓存文件 */
	private static void save(File file, byte[] data) {
		FileOutputStream fos = null;
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(tmp);
			fos.write(data);
			fos.close();
			// Setting the stream to null after a successful close keeps the finally block from
			// closing it a second time.
			fos = null;
			// Renaming the file only after the write completes means a crash mid-write leaves only
			// the .tmp file, never a partial cache file.
			tmp.renameTo(file);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
