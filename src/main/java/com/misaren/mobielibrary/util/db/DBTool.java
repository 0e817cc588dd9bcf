/*
 * Wraps one SQLiteOpenHelper in a process-wide singleton and offers table, query and row
 * operations on it. init(Context) must run before getInstance(), which otherwise returns null.
 * Each data operation opens the database, does its work and closes it again in a finally block,
 * turning SQLException into DBException. The helper's onCreate and onUpgrade do nothing, so tables
 * exist only after callers run creatTable or execSQL.
 */
package com.misaren.mobielibrary.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 数据库工具类（单例实现）
 */
public final class DBTool {

	private static final int DATABASE_VERSION = 1; // 数据库版本号
	private static final String DATABASE_NAME = "mobielibray.db"; // 数据库名称
	/**
	 * Set only by init; each further init call replaces it with a new instance holding a new
	 * helper.
	 */
	private static DBTool dbTool = null;
	private DatabaseHelper dbHelper = null;

	private DBTool(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * 初始化时必须要调用的方法,必须在某个activity的onCreate()方法中调用.
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		dbTool = new DBTool(context);
	}

	/**
	 * 从Activity中取得实例
	 * 
	 * @return
	 */
	public static DBTool getInstance() {
		return dbTool;
	}

	/**
	 * The version stays at 1 and both callbacks are empty, so opening the file never creates or
	 * migrates any schema.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * 创建表
	 * 
	 * @param tableName
	 * @param isRenew
	 * @param sql
	 * @return
	 */
	public void creatTable(String tableName, boolean isRenew, String sql)
			throws DBException {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// With isRenew the old table and its rows are dropped first, so sql can be a plain
			// CREATE TABLE without clashing with an existing table.
			if (isRenew) {
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
			}
			db.execSQL(sql);
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * delete a table
	 * 
	 * @param tableName
	 * @return
	 */
	public void dropTable(String tableName) throws DBException {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 清空表
	 * 
	 * @param tableName
	 * @return
	 */
	public void truncateTable(String tableName) throws DBException {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Removes every row but keeps the table and its schema.
			db.execSQL("DELETE FROM " + tableName);
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 查询，type按列的顺序指定每一列的取值类型
	 */
	public List<Map<String, Object>> query(String sql,
			String[] selectionArg, String[] type) throws DBException {
		List<Map<String, Object>> recordList = new LinkedList<Map<String, Object>>();
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = dbHelper.getReadableDatabase();
			// selectionArg fills the ? placeholders in order; null means the SQL has none.
			cur = db.rawQuery(sql, selectionArg);
			while (cur.moveToNext()) {
				Map<String, Object> recordMap = new LinkedHashMap<String, Object>();
				int colunmCount = cur.getColumnCount();
				try {
					for (int i = 0; i < colunmCount; i++) {
						String colunName = cur.getColumnName(i);
						Object colunValue = null;
						// type[i] is matched to column i by position, ignoring case. A type name
						// not listed here leaves the value null. A type array shorter than the
						// column count throws inside this try, so that row is logged and left out
						// of the result. For example, selecting pic_value with {"blob"} yields one
						// map per row that holds pic_value as a byte array.
						if ("string".equalsIgnoreCase(type[i]))
							colunValue = cur.getString(i);
						else if ("int".equalsIgnoreCase(type[i]))
							colunValue = cur.getInt(i);
						else if ("long".equalsIgnoreCase(type[i]))
							colunValue = cur.getLong(i);
						else if ("float".equalsIgnoreCase(type[i]))
							colunValue = cur.getFloat(i);
						else if ("double".equalsIgnoreCase(type[i]))
							colunValue = cur.getDouble(i);
						else if ("blob".equalsIgnoreCase(type[i]))
							colunValue = cur.getBlob(i);
						
						recordMap.put(colunName, colunValue);
					}
					recordList.add(recordMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A query with no matching rows returns an empty list, not null.
			return recordList;
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null)
				db.close();
		}
	}

	/**
	 * 插入一条记录
	 * 
	 * @param tableName
	 * @param values
	 * @return 新插入的记录ID
	 */
	public long insertRecord(String tableName, ContentValues values)
			throws DBException {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Returns the new row id, or -1 when SQLite rejects the row.
			return db.insert(tableName, null, values);
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 一次进行多条记录的插入
	 * 
	 * @param tableName
	 * @param values
	 */
	public void batchInsertRecords(String tableName, List<ContentValues> values)
			throws DBException {
		// A null list does nothing. Each insert runs as its own statement with no surrounding
		// transaction, so rows written before a later failure stay in the table.
		if (values == null)
			return;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			for (ContentValues v : values) {
				db.insert(tableName, null, v);
			}
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 修改一条记录
	 * 
	 * @param tableName
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 */
	public boolean updateRecord(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) throws DBException {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// update gives the number of rows changed. The result is true when at least one row
			// matched.
			return db.update(tableName, values, whereClause, whereArgs) > 0;
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 最高级的执行SQL语句方法，可以执行任意合法的SQL
	 * 
	 * @param sql
	 * @param args
	 */
	public void execSQL(String sql, Object[] args) throws DBException {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// With null args the plain execSQL is used, because the overload that takes bind
			// arguments rejects null.
			if (args == null)
				db.execSQL(sql);
			else
				db.execSQL(sql, args);
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 删除一条记录
	 * 
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 */
	public void deleteRecord(String tableName, String whereClause,
			String[] whereArgs) throws DBException {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// A null whereClause deletes every row in the table.
			db.delete(tableName, whereClause, whereArgs);
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 注意此方法在绝大部分情况下不需要调用，调用之后如果有其它地方访问db对象，这将触发异常
	 */
	public void onClose() {
		// Closes the shared helper itself rather than one connection, and leaves the singleton
		// set.
		dbHelper.close();
	}
}
