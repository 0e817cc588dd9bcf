/*
 * String checks; isEmpty treats only null and zero length as empty.
 */
package com.misaren.mobielibrary.util.tools;

/**
 * @描述： 字符串工具类
 */
public final class StringUtils {
	private StringUtils() {
	}

	/** null或""时返回true（不去除空格） */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
