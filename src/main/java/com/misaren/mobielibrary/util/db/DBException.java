/*
 * A checked exception that carries another throwable as its cause and adds nothing else.
 */
package com.misaren.mobielibrary.util.db;

/**
 * @描述： 数据库操作异常，包装SQLException
 */
public class DBException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBException(Throwable cause) {
		super(cause);
	}
}
