/*
 * Rebuilds the recognized text from one JSON result fragment by joining the first candidate word
 * of each segment.
 */
package com.misaren.mobielibrary.voice.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @描述： 解析讯飞听写结果的JSON片段
 */
public final class JsonParser {
	private JsonParser() {
	}

	/** 返回各ws[i].cw[0].w拼接成的文字；解析出错时返回已解析的部分 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject joResult = new JSONObject(new JSONTokener(json));
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate in cw is used, so any alternative words are ignored.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
