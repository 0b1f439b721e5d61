/*
 * Open helper that uses the same per-user file-name pattern and version as DroidDatabaseHelper,
 * but creates only gallavia_account and upgrades without a progress callback.
 */
package cn.symetix.gallavia.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class DroidDatabaseHelper1 extends SQLiteOpenHelper {

    private Context mContext = null;

    public DroidDatabaseHelper1(Context context, String uid) {
        super(context, String.format("%s_%s", uid, DatabaseHelperSupport.DATABASE_NAME), null, DatabaseHelperSupport.DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
    	SQLiteDatabase d = new SQLiteDatabase(db);
    	DatabaseHelperSupport.createTable(d, DatabaseHelperSupport.createTableSqls1);
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
    	// The drop and create lists cover only the account table, but the im_message steps for a
    	// target version of 3 or 5 still run.
    	DatabaseHelperSupport.upgrade(mContext, new SQLiteDatabase(db), oldVersion, newVersion, DatabaseHelperSupport.dropTableNames1, DatabaseHelperSupport.createTableSqls1, null);
    }
}
