/*
 * Maps Account objects to and from rows of the gallavia_account table. contentValues writes the
 * uid as the key and the account's full JSON form, and parseCursor rebuilds an Account from that
 * JSON. The full-name and name columns are in the schema, but neither method reads or writes them.
 */
package cn.symetix.gallavia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.garretra.kshare.requestobjs.Account;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountTable implements BaseColumns {
	private static final String TAG = AccountTable.class.getName();
	
	public AccountTable() {}

	public static final String TABLE_NAME = "gallavia_account";

	public static final String USER_ID = "account_Id";
	public static final String FULL_NAME = "account_full_name";
	public static final String NAME = "account_name";
    public static final String JSON_TEXT = "account_json_text";

	public static final String[] TABLE_COLUMNS = new String[]{
		USER_ID,
		FULL_NAME,
		NAME,
        JSON_TEXT
	};
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + USER_ID + " STRING PRIMARY KEY,"
            + FULL_NAME + " STRING,"
            + NAME + " STRING,"
            + JSON_TEXT + " TEXT)";
	
	/**
	 * Returns an empty Account for a null or empty cursor. A cursor still before its first row
	 * (position -1) is moved to the first row; otherwise the row it already points at is read.
	 */
	public static Account parseCursor(Cursor cur) {
		if (cur == null || cur.getCount() == 0) {
			return new Account();
		}
		if (-1 == cur.getPosition()) {
			cur.moveToFirst();
		}
		Account t = new Account();
        t.uid = cur.getString(cur.getColumnIndex(USER_ID));
        
        // If the stored text is not valid JSON, the stack trace is printed and the Account holding
        // only the uid is returned.
        try {
            t = (Account) t.fromJson(new JSONObject(cur.getString(cur.getColumnIndex(JSON_TEXT))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		return t;
	}
	
	public static ContentValues contentValues(Account t) {
		ContentValues values = new ContentValues();

        values.put(USER_ID, t.uid);
        values.put(JSON_TEXT, t.toJson().toString());
        
		return values;
	}
}
