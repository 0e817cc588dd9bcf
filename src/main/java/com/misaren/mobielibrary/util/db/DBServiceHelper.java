/*
 * Stores and reads one picture as a PNG blob in the picture table, under the fixed key "ldy" in
 * all three public methods, through the DBTool singleton. addToDB compresses a BitmapDrawable into
 * bytes and inserts a row, updatePic overwrites pic_value on every row with that key, and
 * queryInDB decodes the stored bytes back into a Drawable. DBTool.init has to have run first,
 * since each call goes through DBTool.getInstance().
 */
package com.misaren.mobielibrary.util.db;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public final class DBServiceHelper {

	private static final String SQL_QUERY_PIC = "select * from picture";
	private static final String SQL_QUERY_PIC_BY_KEY = "select pic_value from picture where pic_key=?";

	private DBServiceHelper() {

	}

	/**
	 * 查询数据库中的头像
	 * 
	 * @return Drawable userdrawble
	 * @throws DBException
	 */
	public static Drawable queryInDB() throws DBException {
		Bitmap bitmap = null;
		Drawable drawable = null;
		String[] selectionArg = {"ldy"};
		// One type per selected column: the query selects only pic_value, so its single entry
		// reads that column as a blob.
		String[] type = {"blob"};
		List<Map<String, Object>> list = DBTool.getInstance().query(
				SQL_QUERY_PIC_BY_KEY, selectionArg, type);
		byte[] b = null;
		if (list.size() > 0) {
			// Each addToDB call inserts another row with the same key, so when several exist the
			// loop leaves b holding the last row's bytes.
			for (Map<String, Object> map : list) {
			b = (byte[])map.get("pic_value");
			Log.e("b.length",(b == null ? 0 : b.length)+"");
			}
			// addToDB(null) stores a null pic_value, which gives no picture.
			if (b != null) {
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, null);
			}
		}
		if (bitmap != null) {
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	
	}

	/**
	 * 添加一条图片信息到DB中
	 * 
	 * @param drawable
	 * @throws DBException
	 */
	public static void addToDB(Drawable drawable) throws DBException {
		ContentValues values = new ContentValues();
		values.put("pic_key", "ldy");
		values.put("pic_value", getPicture(drawable));
		DBTool.getInstance().insertRecord("picture", values);
	}

	/**
	 * 将drawable转换成二进制数组
	 * 
	 * @param drawable
	 * @return byte[] b
	 */
	private static byte[] getPicture(Drawable drawable) {
		byte[] b = null;
		if (drawable == null) {
			b = null;
		} else {
			// A non-null drawable must be a BitmapDrawable, or this cast throws
			// ClassCastException.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = bd.getBitmap();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the encoder ignores the quality value 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			b = out.toByteArray();
		}
		return b;
	}

	/**
	 * 更新数据库的头像
	 * 
	 * @param b
	 * @throws DBException
	 */
	public static void updatePic(byte[] b) throws DBException {
		ContentValues values = new ContentValues();
		// A null b stores a null pic_value, which queryInDB then turns into a null Drawable.
		values.put("pic_value", b);
		DBTool.getInstance().updateRecord("picture", values, " pic_key = ? ", new String[]{"ldy"});
	}
}
