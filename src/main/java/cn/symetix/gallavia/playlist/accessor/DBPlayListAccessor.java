/*
 * Stores playlists and their songs in a local SQLite database with two tables: one row per
 * playlist, and one row per song entry. Each song entry holds its playlist id, a millisecond
 * timestamp that sets its order, and the song serialized as JSON text. Reads rebuild Song objects
 * from that JSON, ordered by ascending time. Song lookup and removal match the fcid inside the
 * JSON text rather than a dedicated column. Inserts made through addSongTop and the list form of
 * addSong first call maxCountCheck, which trims the playlist at MAX_SONG_COUNT.
 */
package cn.symetix.gallavia.playlist.accessor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.symetix.gallavia.playlist.PlayList;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.ULog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DBPlayListAccessor extends SQLiteOpenHelper implements IPlayListAccessor {
	/**
	 * Cap on song rows per playlist, enforced only by maxCountCheck; the single-song addSong does
	 * not check it.
	 */
	public final static int MAX_SONG_COUNT = 500;
	public static int DATABASE_VERSION = 1;
	public static String DATABASE_NAME = "Player";

	public static final String PLAYLIST_TABLE = "play_list";
	public static final String PLAYLIST_SONG_TABLE = "play_list_item";

	public static final String PLAYLIST_COLUMN_ID = "id";
	public static final String PLAYLIST_COLUMN_NAME = "name";

	public static final String PLAYLIST_SONG_COLUMN_ID = "id";
	public static final String PLAYLIST_SONG_COLUMN_PID = "pid";
	public static final String PLAYLIST_SONG_COLUMN_TIME = "time";
	public static final String PLAYLIST_SONG_COLUMN_CONTENT = "content";

	public static final String PLAYLIST_TABLE_CREATE = "CREATE TABLE " + PLAYLIST_TABLE + "("
			+ PLAYLIST_COLUMN_ID + " STRING PRIMARY KEY," + PLAYLIST_COLUMN_NAME + " STRING" + ")";
	/**
	 * The song table has no primary key, so the same song can be stored several times in one
	 * playlist; rows are told apart only by time and content.
	 */
	public static final String PLAYLIST_SONG_TABLE_CREATE = "CREATE TABLE " + PLAYLIST_SONG_TABLE + "("
			+ PLAYLIST_SONG_COLUMN_ID + " STRING," + PLAYLIST_SONG_COLUMN_PID + " STRING," + PLAYLIST_SONG_COLUMN_TIME
			+ " INTEGER," + PLAYLIST_SONG_COLUMN_CONTENT + " " + "TEXT" + ") ";
	/**
	 * Seeds the DEFAULT and HISTORY playlists by concatenating their ids and names directly into
	 * one multi-row insert statement.
	 */
	public static final String PLAYLIST_TABLE_INSERT_DEFAULT = "insert into  " + PLAYLIST_TABLE + " values('"
			+ PlayList.InternalPlayListNames.DEFAULT.getId() + "','" + PlayList.InternalPlayListNames.DEFAULT.getName() + "'),('"
			+ PlayList.InternalPlayListNames.HISTORY.getId() + "','" + PlayList.InternalPlayListNames.HISTORY.getName() + "')";

	public DBPlayListAccessor() {
		// The helper is bound to the application-wide context, so every instance opens the same
		// database file.
		super(KShareApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All three statements run in one transaction; if any of them throws,
		// setTransactionSuccessful is skipped and endTransaction rolls the whole setup back, while
		// the exception is only printed.
		try {
			db.beginTransaction();
			db.execSQL(PLAYLIST_TABLE_CREATE);
			db.execSQL(PLAYLIST_SONG_TABLE_CREATE);
			db.execSQL(PLAYLIST_TABLE_INSERT_DEFAULT);
			db.setTransactionSuccessful();
			ULog.out("playlist.DBPlayListAccessor.onCreate");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so raising DATABASE_VERSION leaves the existing schema and rows unchanged.
		ULog.out("playlist.DBPlayListAccessor.onUpgrade");
	}

	@Override
	public void addPlayList(PlayList playLst) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PLAYLIST_COLUMN_ID, playLst.id);
		values.put(PLAYLIST_COLUMN_NAME, playLst.name);

		// The id column is the primary key, so inserting an existing id fails inside insert
		// instead of replacing the row.
		db.insert(PLAYLIST_TABLE, null, values);
	}

	@Override
	public void removePlayList(String playListId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(PLAYLIST_TABLE, PLAYLIST_COLUMN_ID + " = ?", new String[] { playListId });
	}

	@Override
	public void modifyPlayList(String playListId, PlayList playLst) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PLAYLIST_COLUMN_ID, playLst.id);
		values.put(PLAYLIST_COLUMN_NAME, playLst.name);

		// The id itself may be changed here, but song rows keep the old pid and will no longer be
		// found under the new id.
		db.update(PLAYLIST_TABLE, values, PLAYLIST_COLUMN_ID + " = ?", new String[] { playListId });
	}

	@Override
	public PlayList getPlayList(String playListId) {
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();

		// This first query only tests whether the playlist exists; if it does not, the method
		// returns null instead of an empty list.
		cursor = db.query(PLAYLIST_TABLE, new String[] { PLAYLIST_COLUMN_ID }, PLAYLIST_COLUMN_ID + " = ? ",
				new String[] { playListId }, null, null, null);
		if (cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return null;
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		// Only the id is filled in; the stored name is never read back here.
		PlayList playList = new PlayList();
		playList.id = playListId;
		String orderBy = PLAYLIST_SONG_COLUMN_TIME + " asc";
		cursor = db.query(PLAYLIST_SONG_TABLE, new String[] { PLAYLIST_SONG_COLUMN_TIME, PLAYLIST_SONG_COLUMN_CONTENT },
				PLAYLIST_SONG_COLUMN_PID + " = ?", new String[] { playListId }, null, null, orderBy);

		if (cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return playList;
		}
		// Rows whose JSON fails to parse are skipped, so the result can hold fewer songs than
		// there are rows.
		while (cursor.moveToNext()) {
			String json = cursor.getString(cursor.getColumnIndex(PLAYLIST_SONG_COLUMN_CONTENT));
			long time = cursor.getLong(cursor.getColumnIndex(PLAYLIST_SONG_COLUMN_TIME));
			Song song = new Song();
			try {
				song = (Song) song.fromJson(new JSONObject(json));
				playList.mSongs.add(song);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		return playList;
	}

	@Override
	public Song findSong(String playListId, String songFcid) {
		Song song = null;
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();

		// Matches the literal text "fcid":"<value>" inside the stored JSON, so it depends on
		// toJson writing that key with no space around the colon; only the first matching row is
		// used.
		cursor = db.query(PLAYLIST_SONG_TABLE, new String[] { PLAYLIST_SONG_COLUMN_CONTENT },
				PLAYLIST_SONG_COLUMN_PID + " = ? and " + PLAYLIST_SONG_COLUMN_CONTENT + " like ? ", new String[] { playListId,
						"%\"fcid\":\"" + songFcid + "\"%" }, null, null, null);

		ULog.out("findSong:" + songFcid);
		ULog.out("findSong:" + cursor.getCount());

		if (cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return song;
		}

		if (cursor.moveToFirst()) {
			// 0 map to column content
			String json = cursor.getString(0);
			song = new Song();
			try {
				song = (Song) song.fromJson(new JSONObject(json));
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				return song;
			} catch (JSONException e) {
				e.printStackTrace();
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				return null;
			}
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return null;
	}

	@Override
	public void addSong(String playListId, Song song) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PLAYLIST_SONG_COLUMN_ID, song.uuid);
		values.put(PLAYLIST_SONG_COLUMN_PID, playListId);

		values.put(PLAYLIST_SONG_COLUMN_TIME, System.currentTimeMillis());
		values.put(PLAYLIST_SONG_COLUMN_CONTENT, song.toJson().toString());

		db.insert(PLAYLIST_SONG_TABLE, null, values);
	}

	/**
	 * When the playlist already holds MAX_SONG_COUNT or more rows, this deletes every row whose
	 * time equals the max or min of that playlist, depending on funName. For example, with 500
	 * rows and "min", the oldest row goes, leaving 499 for the insert that follows. Rows that
	 * share that timestamp are all deleted together.
	 */
	private void maxCountCheck(String playListId, String funName) {
		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteDatabase dbR = this.getReadableDatabase();

		String sql = "select count(*) from " + PLAYLIST_SONG_TABLE + " where " + PLAYLIST_SONG_COLUMN_PID + " = ?";
		Cursor cursor = dbR.rawQuery(sql, new String[] { playListId });

		if (cursor.moveToNext()) {
			int rowcount = cursor.getInt(0);
			if (rowcount >= MAX_SONG_COUNT) {

				sql = "delete from " + PLAYLIST_SONG_TABLE + " where " + PLAYLIST_SONG_COLUMN_PID + " = ? and "
						+ PLAYLIST_SONG_COLUMN_TIME + " in (select " + funName + "(" + PLAYLIST_SONG_COLUMN_TIME + ")"
						+ " from " + PLAYLIST_SONG_TABLE + " where " + PLAYLIST_SONG_COLUMN_PID + " = ?)";

				db.execSQL(sql, new Object[] { playListId, playListId });
			}
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * Places the song ahead of all others by giving it a time one below the playlist's current
	 * minimum. Eviction uses "max" here, so a full list drops its last entry rather than its
	 * first.
	 */
	public void addSongTop(String playListId, Song song) {
		maxCountCheck(playListId, "max");

		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteDatabase dbR = this.getReadableDatabase();

		String sql = "select min(" + PLAYLIST_SONG_COLUMN_TIME + ") from " + PLAYLIST_SONG_TABLE + " where "
				+ PLAYLIST_SONG_COLUMN_PID + " = ?";
		Cursor cursor = dbR.rawQuery(sql, new String[] { playListId });

		long min = 0;
		// For an empty playlist, min() yields NULL, and getLong reads that as 0.
		if (cursor.moveToNext()) {
			min = cursor.getLong(0);
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put(PLAYLIST_SONG_COLUMN_ID, song.uuid);
		values.put(PLAYLIST_SONG_COLUMN_PID, playListId);
		// Zero means no existing rows, so the current time is used. Otherwise the current minimum
		// of 1000 becomes 999, which sorts first.
		if (min == 0) {
			min = System.currentTimeMillis();
		} else {
			min -= 1;
		}
		values.put(PLAYLIST_SONG_COLUMN_TIME, min);
		values.put(PLAYLIST_SONG_COLUMN_CONTENT, song.toJson().toString());
		db.insert(PLAYLIST_SONG_TABLE, null, values);
	}

	@Override
	public void addSong(String playListId, List<Song> songs) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The nested calls use the same helper, and so the same database object; their writes
		// therefore commit together at endTransaction.
		db.beginTransaction();
		for (Song song : songs) {
			maxCountCheck(playListId, "min");
			addSong(playListId, song);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void removeSong(String playListId, Song song) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Deletes every row in the playlist whose JSON contains this fcid, so duplicate entries of
		// the song are all removed.
		db.delete(PLAYLIST_SONG_TABLE, PLAYLIST_SONG_COLUMN_PID + " = ? and " + PLAYLIST_SONG_COLUMN_CONTENT + " like ? ",
				new String[] { playListId, "%\"fcid\":\"" + song.fcid + "\"%" });
	}

	@Override
	public void clearSong(String playListId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes only the song rows; the playlist row itself remains, so getPlayList then returns
		// an empty list rather than null.
		db.delete(PLAYLIST_SONG_TABLE, PLAYLIST_SONG_COLUMN_PID + " = ?", new String[] { playListId });
	}

}
