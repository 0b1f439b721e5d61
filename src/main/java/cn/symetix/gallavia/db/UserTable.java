/*
 * Defines the SQLite table for cached users and converts between User objects and its rows.
 * contentValues writes only the id, full name, nickname and a combined face column, and
 * parseCursor reads those same four columns back. The city, gender, JSON text and follow flag
 * columns in CREATE_TABLE are not written by contentValues.
 */
package cn.symetix.gallavia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import cn.symetix.gallavia.room.message.User;

public final class UserTable implements BaseColumns {

	public static final String TABLE_NAME = "gallavia_user";

	private static final String TAG = "UserTable";

	public static final String USER_ID = "userId";
	public static final String FULL_NAME = "full_name";
	public static final String NAME = "name";
	public static final String CITY = "province";
	public static final String FACE_URL = "face_url";
	public static final String GENDER = "gender";
	public static final String FOLLOW_ME = "follow_me";
	public static final String LOCATION = "location";
	public static final String JSON_TEXT = "json_text";

	/**
	 * Lists the same four columns that parseCursor and contentValues use.
	 */
	public static final String[] TABLE_COLUMNS = { USER_ID, FULL_NAME, NAME,
			FACE_URL };

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + USER_ID + " STRING PRIMARY KEY," + FULL_NAME + " STRING,"
			+ NAME + " STRING," + CITY + " STRING," + FACE_URL + " STRING,"
			+ GENDER + " TEXT," + JSON_TEXT + " TEXT," + FOLLOW_ME
			+ " TINYINT(1) DEFAULT 0" + ")";

	/**
	 * Returns null for a null or empty cursor. A cursor still before its first row (position -1)
	 * is moved to the first row; any other position is read in place.
	 */
	public static User parseCursor(Cursor cursor) {
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}

		if (0 == cursor.getPosition()) {
			// do nothing
		} else if (-1 == cursor.getPosition()) {
			cursor.moveToFirst();
		}

		User user = new User();
		user.mUid = cursor.getString(cursor.getColumnIndex(USER_ID));
		String face_url = cursor.getString(cursor.getColumnIndex(FACE_URL));
		// face url and face frame are stored together, separated by a marker
		if (face_url.contains("@@SPLITTER@@")) {
			// Example: "a.jpg@@SPLITTER@@b.png" gives face a.jpg and frame b.png, while
			// "a.jpg@@SPLITTER@@" splits into one part because split drops trailing empty strings,
			// so the frame is left unset.
			String[] faces = face_url.split("@@SPLITTER@@");
			user.setFace(faces[0]);
			if (faces.length > 1) {
				user.getExtension().face_frame = faces[1];
			}
		} else {
			user.setFace(face_url);
		}
		user.mNickname = cursor.getString(cursor.getColumnIndex(NAME));
		user.setFullName(cursor.getString(cursor.getColumnIndex(FULL_NAME)));

		return user;
	}

	public static ContentValues contentValues(User user) {

		ContentValues values = new ContentValues();

		values.put(USER_ID, user.mUid);
		values.put(FULL_NAME, user.getFullName());
		values.put(NAME, user.mNickname);
		// The face and the frame share one column, joined by the marker that parseCursor splits
		// on. A null frame is written as an empty part.
		values.put(FACE_URL, user.getFace(null) + "@@SPLITTER@@" + (user.getExtension().face_frame == null ? "" : user.getExtension().face_frame));

		return values;
	}
}
