/*
 * Holds the schema SQL and the create, drop and upgrade routines that both open helpers call, each
 * helper passing its own table lists. createTable and dropTables run a whole list inside one
 * transaction. If a statement throws, the exception is printed and the transaction is ended
 * without being marked successful. upgrade picks its path by version: from version 1 it drops and
 * recreates the given tables, and for a target of 3 or 5 it rebuilds im_message by renaming the
 * old table aside, recreating it and copying the rows back. DBCallback lets a caller show that an
 * upgrade has started and how far it has got.
 */
package cn.symetix.gallavia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.symetix.gallavia.message.model.Message;

import com.garretra.kshare.utils.ULog;

/**
 * Shared schema and upgrade steps for both database helpers; each user gets a file named
 * "<uid>_gallavia12.db".
 */
public class DatabaseHelperSupport {

	public static final String TAG = "DroidDatabaseHelper";

	/** The server database filename */
	public static final String DATABASE_NAME = "gallavia12.db";

	/** Database version */
	public static final int DATABASE_VERSION = 5;

	/**
	 * DroidDatabaseHelper.onOpen calls onOpen. Only the version-5 upgrade calls beginUpgrade and
	 * upgradeProgress, and it reports progress as a fraction of the copied rows.
	 */
	public interface DBCallback {
		public void onOpen();

		public void beginUpgrade();

		public void upgradeProgress(float f);
	}

	/**
	 * im_talk is keyed on (ID, is_group), so the same numeric id can have one row as a user and
	 * one as a group. im_message allows only one row per (from_id, uni_id) pair and is indexed on
	 * from_id and to_id.
	 */
	public static String[] createTableSqls = new String[] {
			"CREATE TABLE gallavia_user (userId STRING PRIMARY KEY,full_name STRING,name STRING,province STRING,face_url STRING,gender TEXT,json_text TEXT,follow_me TINYINT(1) DEFAULT 0)",
			"CREATE TABLE im_talk (ID INTEGER,TOP TINYINT(1) DEFAULT 0,NOTIFY TINYINT(1) DEFAULT 0,UNREAD INTEGER DEFAULT 0,summary TEXT,json_text TEXT,broadcast_type TEXT,rid TEXT,type TEXT,is_group TINYINT(1) DEFAULT 0,last_time INTEGER DEFAULT 0,target_read_at INTEGER DEFAULT 0,read_at INTEGER DEFAULT 0,failed TINYINT(1) DEFAULT 1,PRIMARY KEY(ID, is_group))",
			"CREATE TABLE im_message(id INTEGER PRIMARY KEY AUTOINCREMENT,sequence INTEGER, type TEXT,status INTEGER,json_text TEXT,summary TEXT,broadcast_type TEXT,from_id INTEGER,to_id INTEGER,is_to_group TINYINT(1) DEFAULT 0,is_from_group TINYINT(1) DEFAULT 0,created_at INTEGER,uni_id INTEGER,  UNIQUE(from_id, uni_id))",
			"create index fromid on im_message(from_id)",
			"create index toid on im_message(to_id)" };

	public static String[] createTableSqls1 = new String[] { AccountTable.CREATE_TABLE };

	/**
	 * Names the three tables built by createTableSqls; their indexes go with them when SQLite
	 * drops the tables.
	 */
	public static String[] dropTableNames = new String[] { "gallavia_user", "im_talk", "im_message" };

	public static String[] dropTableNames1 = new String[] { AccountTable.TABLE_NAME };

	public static void dropTables(SQLiteDatabase db, String[] drops) {
		try {
			db.beginTransaction();
			for (String tableName : drops) {
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	public static void createTable(SQLiteDatabase db, String[] creates) {
		try {
			db.beginTransaction();
			for (String create : creates) {
				db.execSQL(create);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Counts sqlite_master entries of type table with the trimmed name. A blank name, a failed
	 * query or a count of zero all give false, and the cursor is closed on every path.
	 */
	private static boolean tableIsExist(SQLiteDatabase db, String tableName) {
		if (TextUtils.isEmpty(tableName)) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Does nothing unless oldVersion is below newVersion. After the version-1 case, the branches
	 * test newVersion only, so with DATABASE_VERSION 5 an upgrade from 2, 3 or 4 runs just the
	 * version-5 block.
	 */
	public static void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion, String[] dropNames, String[] newCreates, DBCallback callback) {
		if (oldVersion >= newVersion) {
			return;
		}
		// From version 1 the tables are dropped and recreated empty, so their stored rows are
		// lost, and no later step runs.
		if (oldVersion == 1) {
			dropTables(db, dropNames);
			createTable(db, newCreates);
			return;
		}
		if (newVersion == 3) {
			if (tableIsExist(db, "im_message")) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							String tempName = "_temp_im_message";
							db.execSQL("alter table im_message rename to " + tempName);
							db.execSQL("CREATE TABLE im_message(id INTEGER PRIMARY KEY AUTOINCREMENT,sequence INTEGER, type TEXT,status INTEGER,json_text TEXT,summary TEXT,broadcast_type TEXT,from_id INTEGER,to_id INTEGER,is_to_group TINYINT(1) DEFAULT 0,is_from_group TINYINT(1) DEFAULT 0,created_at INTEGER,uni_id INTEGER,  UNIQUE(from_id, uni_id))");
							// Copies all columns by position. A row that repeats an existing
							// (from_id, uni_id) pair replaces the earlier row instead of failing.
							db.execSQL("replace into im_message select * from " + tempName);
							db.execSQL("drop table " + tempName);
						} catch (Exception e) {
							e.getMessage();
						}
						return null;
					}
				}.execute();
			} else {
				db.execSQL("CREATE TABLE im_message(id INTEGER PRIMARY KEY AUTOINCREMENT,sequence INTEGER, type TEXT,status INTEGER,json_text TEXT,summary TEXT,broadcast_type TEXT,from_id INTEGER,to_id INTEGER,is_to_group TINYINT(1) DEFAULT 0,is_from_group TINYINT(1) DEFAULT 0,created_at INTEGER,uni_id INTEGER,  UNIQUE(from_id, uni_id))");
			}
		}
		// Unlike the version-3 path, each old row is read and written through Message.Table, so it
		// is re-serialized rather than copied by column position.
		if (newVersion == 5) {
			if (tableIsExist(db, "im_message")) {
				boolean renamed = false;
				try {
					if (callback != null) {
						callback.beginUpgrade();
					}
					String tempName = "_temp_im_message";
					String sql = "alter table im_message rename to " + tempName;
					db.execSQL(sql);
					// Marks that the old table has been moved aside. From here on, any failure is
					// rethrown instead of only logged.
					renamed = true;

					String createnew = "CREATE TABLE im_message(id INTEGER PRIMARY KEY AUTOINCREMENT,sequence INTEGER, type TEXT,status INTEGER,json_text TEXT,summary TEXT,broadcast_type TEXT,from_id INTEGER,to_id INTEGER,is_to_group TINYINT(1) DEFAULT 0,is_from_group TINYINT(1) DEFAULT 0,created_at INTEGER,uni_id INTEGER,  UNIQUE(from_id, uni_id))";
					db.execSQL(createnew);

					int total = 0;
					int i = 0;

					// Copy every old row into the new table, reporting progress
					Cursor cursor = db.query(tempName, Message.Table.TABLE_COLUMNS, null, null, null, null, "id");
					if (cursor != null) {
						total = cursor.getCount();
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							Message msg = Message.Table.parseCursor(cursor);
							if (msg != null) {
								ContentValues contentValues = Message.Table.contentValues(msg);
								try {
									// An exception on one row is swallowed so the remaining rows
									// are still copied.
									db.insert("im_message", null, contentValues);
								} catch (Exception e) {
								}
							}
							cursor.moveToNext();
							if (callback != null) {
								// With 4 rows, i is incremented before the division, so the
								// reports are 0.25, 0.5, 0.75 and 1.0. With no rows the loop never
								// runs, so total is never a zero divisor.
								callback.upgradeProgress((float) (++i / (total * 1.0)));
							}
						}
						cursor.close();
					}
					String dropsql = "drop table " + tempName;
					db.execSQL(dropsql);
				} catch (Exception e) {
					ULog.d(TAG, "error: " + e.getMessage());
					// A failed rename changed nothing; a later failure rolls the whole upgrade back.
					if (renamed)
						throw new RuntimeException(e);
				}
			} else {
				// With no old im_message there is nothing to copy, so only the empty table is
				// created and no callback is made.
				String createnew = "CREATE TABLE im_message(id INTEGER PRIMARY KEY AUTOINCREMENT,sequence INTEGER, type TEXT,status INTEGER,json_text TEXT,summary TEXT,broadcast_type TEXT,from_id INTEGER,to_id INTEGER,is_to_group TINYINT(1) DEFAULT 0,is_from_group TINYINT(1) DEFAULT 0,created_at INTEGER,uni_id INTEGER,  UNIQUE(from_id, uni_id))";
				db.execSQL(createnew);
			}

		}
	}

}
