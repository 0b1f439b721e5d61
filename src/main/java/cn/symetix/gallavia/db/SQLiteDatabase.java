/*
 * Wraps a platform database and forwards each call to it unchanged, returning its results and
 * letting its exceptions through. The class shares the platform's simple name, so the wrapped type
 * is written out in full.
 */
package cn.symetix.gallavia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

/**
 * The package's view of a database: the platform database behind the calls the message store
 * makes, so the store does not depend on where the database comes from.
 */
public class SQLiteDatabase {

	private final android.database.sqlite.SQLiteDatabase mDb;

	public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * Callers pair this with endTransaction in a finally block, calling setTransactionSuccessful
	 * first when every step worked; ending without that mark rolls the whole transaction back.
	 */
	public void beginTransaction() {
		mDb.beginTransaction();
	}

	public void setTransactionSuccessful() {
		mDb.setTransactionSuccessful();
	}

	public void endTransaction() {
		mDb.endTransaction();
	}

	public boolean inTransaction() {
		return mDb.inTransaction();
	}

	public void execSQL(String sql) throws SQLException {
		mDb.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		mDb.execSQL(sql, bindArgs);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mDb.rawQuery(sql, selectionArgs);
	}

	/**
	 * Returns the new row id, or -1 when the platform insert fails.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return mDb.insert(table, nullColumnHack, values);
	}

	public long replace(String table, String nullColumnHack, ContentValues initialValues) {
		return mDb.replace(table, nullColumnHack, initialValues);
	}

	/**
	 * Update and delete return the number of rows they changed.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDb.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDb.delete(table, whereClause, whereArgs);
	}
}
