/*
 * Static helpers with no shared state. One classifies the active network. Two others persist an
 * ArrayList<String> of keywords with Java serialization in the app's private files: readFromFile
 * loads the list and writeToFile adds one keyword and rewrites the whole file. The last deletes a
 * file only when it lies inside a given directory.
 */
package com.misaren.mobielibrary.util.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.misaren.mobielibrary.util.download.DownLoadUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * @描述： 通用工具：网络类型、搜索历史文件读写、删除文件
 */
public final class CommonUtil {
	private static final String TAG = "CommonUtil";
	/** 移动网络（2G/3G等蜂窝网络） */
	public static final int NET_MOBILE = 7;
	/** 其它网络（WIFI等） */
	private static final int NET_OTHER = 1;
	/** 无网络 */
	private static final int NET_NONE = 0;

	private CommonUtil() {
	}

	/**
	 * 当前网络类型：已连接的蜂窝网络（ConnectivityManager.TYPE_MOBILE）返回7，
	 * 其它已连接网络返回1，无连接返回0。
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is handled the same way as having no active network, so
		// the result is 0 rather than an exception.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// A connected cellular network gives 7, and every other connected type, such as Wi-Fi or
		// Ethernet, gives 1.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_MOBILE : NET_OTHER;
	}

	/** 读取私有文件中序列化保存的ArrayList<String>，文件不存在时抛出FileNotFoundException */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> readFromFile(Context context, String fileName)
			throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
		try {
			// The cast is unchecked: a file holding a list of another element type is read without
			// error and fails only when an element is used as a String.
			return (ArrayList<String>) in.readObject();
		} finally {
			in.close();
		}
	}

	/** 把keyword加入list（已有时不重复加入），再把整个list写入私有文件 */
	public static void writeToFile(Context context, ArrayList<String> list, String keyword,
			String fileName) {
		// A null list means no history was read yet. The keyword then becomes the first entry of a
		// new list.
		if (list == null) {
			list = new ArrayList<String>();
		}
		// The caller's list is changed in place, so after the call it holds the keyword that was
		// written.
		if (!list.contains(keyword)) {
			list.add(keyword);
		}
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces the file's whole content, so the file always holds exactly the
			// list passed here.
			out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			out.writeObject(list);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	/** 删除dir下的fileName；解析后不在dir内的名字（如"../x"）不删除 */
	public static void removeFile(String dir, String fileName) {
		try {
			File file = new File(dir, fileName);
			if (DownLoadUtil.isInsideDir(new File(dir), file)) {
				file.delete();
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}
}
