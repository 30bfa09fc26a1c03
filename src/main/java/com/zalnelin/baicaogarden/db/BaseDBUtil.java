/*
 * Base for table helpers that share one SQLite database, whose name and version come from initData
 * and whose open helper comes from NormalDBOpenHelper. Subclasses wrap each operation in
 * openWriteableDB or openReadableDB and a matching closeWriteableDB. A shared counter lets nested
 * opens reuse one handle, and the real database is closed only when the last caller closes. The
 * isRowExisted overloads work on a database the caller already holds and report false on any
 * error.
 */
package com.zalnelin.baicaogarden.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDBUtil {
	/**
	 * A counter of the open and close calls on the writable database.
	 *
	 * The database is opened when the counter reaches 1 and really closed
	 * only when it equals 0.
	 */
	private AtomicInteger writeInteger = new AtomicInteger();

	/**
	 * The database open helper
	 */
	protected SQLiteOpenHelper dbOpenHelper;

	/**
	 * The actual database instance
	 */
	protected SQLiteDatabase writableDatabase;


	/**
	 * The database name
	 */
	protected String databaseName;


	/**
	 * The database version
	 */
	protected int version;

	/**
	 * The application context
	 */
	protected Context context;

	protected BaseDBUtil(Context context) {
		// initData must run before the helper lookup, because getInstance receives databaseName
		// and version; a subclass can override it to use another file.
		initData();
		this.context = context.getApplicationContext();
		dbOpenHelper = NormalDBOpenHelper.getInstance(context, databaseName, version);
	}
	/**
	 * 初始化 需要用到的参数
	 */
	protected void initData() {
		databaseName = DATABASE_NAME;
		version = VERSION;

	}
	/**
	 * 判断某一条记录是否已存在
	 *
	 * @param database
	 *            数据库
	 * @param tableName
	 *            表名
	 * @param selection
	 *            根据什么栏目进行查询
	 * @param id
	 *            id
	 * @return true|false
	 */
	public boolean isRowExisted(SQLiteDatabase database, String tableName,
								String selection, long id) {
		Cursor c = null;
		try {
			// The id is concatenated as a number: selection "_id" with id 7 gives "_id=7". Any
			// query error is swallowed and the method returns false.
			c = database.query(tableName, null, selection + "=" + id, null,
					null, null, null, null);
			if (c.getCount() > 0) {// 如果已存在
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return false;
	}

	public boolean isRowExisted(SQLiteDatabase database, String tableName,
								String selection, String id) {
		Cursor c = null;
		try {
			// Here the id is bound as an argument rather than concatenated, so text values need no
			// quoting.
			c = database.query(tableName, null, selection + "=?",
					new String[]{String.valueOf(id)}, null, null, null);
			if (c.getCount() > 0) {// 如果已存在
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return false;
	}

	/**
	 * 判断某一条记录是否已存在
	 *
	 * @param database
	 *            数据库
	 * @param tableName
	 *            表名
	 * @param selection
	 *            根据什么栏目进行查询
	 * @param id
	 *            id
	 * @return true|false
	 */
	public boolean isRowExisted(SQLiteDatabase database, String tableName,
								String[] selection, String[] id) {
		Cursor c = null;
		try {
			// Joins the columns with " and ": selection {"a","b"} with id {"1","2"} gives "a=? and
			// b=?" bound to ["1","2"]. If id is shorter than selection, the index error is caught
			// and false is returned.
			String whereClauses = "";
			String[] whereArgs = new String[selection.length];
			for (int i = 0; i < selection.length; i++) {
				if (i == 0) {
					whereClauses = selection[i] + "=?";
				} else {
					whereClauses = whereClauses + " and " + selection[i] + "=?";
				}
				whereArgs[i] = String.valueOf(id[i]);
			}
			c = database.query(tableName, null, whereClauses, whereArgs, null,
					null, null);
			if (c.getCount() > 0) {// 如果已存在
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return false;
	}

	public boolean removeAllEntries(String tableName) {
		try {
			openWriteableDB();
			// A null where clause deletes every row in the table.
			writableDatabase.delete(tableName, null, null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeWriteableDB();
		}
	}

	/**
	 * Open the writable database.
	 */
	public synchronized void openWriteableDB() {
		// Only the first opener (counter 0 to 1) fetches the database. For example, open, open,
		// close, close fetches once and closes once.
		if (this.writeInteger.incrementAndGet() == 1) {
			writableDatabase = dbOpenHelper.getWritableDatabase();
		}
	}

	/**
	 * Open the readable database.
	 */
	public synchronized void openReadableDB() {
		// Uses the same counter and field as openWriteableDB, so whichever open comes first
		// decides whether all nested callers get a readable or a writable handle.
		if (this.writeInteger.incrementAndGet() == 1) {
			writableDatabase = dbOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * Close the writable database and the open helper.
	 */
	public synchronized void closeWriteableDB() {
		// Only the close that brings the counter back to 0 closes the database and the helper.
		// Every open needs exactly one close, or the database stays open or closes under another
		// caller.
		if (this.writeInteger.decrementAndGet() == 0) {
			if ((writableDatabase != null) && (writableDatabase.isOpen())) {
				try {
					writableDatabase.close();
					this.writableDatabase = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				dbOpenHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 通用数据库名称. */
	private final static String DATABASE_NAME = "baicaogarden.db";
	/** 通用数据库版本. */
	private final static int VERSION = 2;
}
