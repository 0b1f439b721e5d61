/*
 * Open helper for a user's message database, whose file name is built from the uid. It creates
 * gallavia_user, im_talk and im_message through DatabaseHelperSupport and hands upgrades to the
 * shared routine with its own drop and create lists. Each hook wraps the framework database in the
 * package's SQLiteDatabase class before calling the support code. An optional DBCallback is told
 * when the database opens and is passed to upgrades for progress reports.
 */
package cn.symetix.gallavia.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.garretra.kshare.utils.ULog;

public class DroidDatabaseHelper extends SQLiteOpenHelper {
	
	private static final String TAG = "DroidDatabaseHelper";
    
    private DatabaseHelperSupport.DBCallback dbCallback;
    
    private Context mContext = null;

    /**
     * This constructor leaves dbCallback null, so no open or upgrade events are reported.
     */
    public DroidDatabaseHelper(Context context, String uid) {
        super(context, String.format("%s_%s", uid, DatabaseHelperSupport.DATABASE_NAME), null, DatabaseHelperSupport.DATABASE_VERSION);
        ULog.d(TAG, "DroidDatabaseHelper");
        mContext = context;
    }
    
    public DroidDatabaseHelper(Context context, String uid, DatabaseHelperSupport.DBCallback cb) {
        super(context, String.format("%s_%s", uid, DatabaseHelperSupport.DATABASE_NAME), null, DatabaseHelperSupport.DATABASE_VERSION);
        mContext = context;
        dbCallback = cb;
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
    	SQLiteDatabase d = new SQLiteDatabase(db);
    	DatabaseHelperSupport.createTable(d, DatabaseHelperSupport.createTableSqls);
    	ULog.d(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
    	DatabaseHelperSupport.upgrade(mContext, new SQLiteDatabase(db), oldVersion, newVersion, DatabaseHelperSupport.dropTableNames, DatabaseHelperSupport.createTableSqls, dbCallback);
        ULog.d(TAG, "onUpgrade： " + oldVersion + " -> " + newVersion);
    }
    
    @Override
    public void onOpen(android.database.sqlite.SQLiteDatabase db) {
    	// The framework calls onOpen after any onCreate or onUpgrade, so the callback fires only
    	// once the schema work is done.
    	super.onOpen(db);
    	ULog.d(TAG, "onOpen");
    	if (dbCallback != null)
    		dbCallback.onOpen();
    }
    
    @Override
    public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
    	super.onConfigure(db);
    	ULog.d(TAG, "onConfigure");
    }
    
    @Override
    public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
    	// The framework's default onDowngrade throws, so opening a file whose stored version is
    	// newer fails and this log line is not reached.
    	super.onDowngrade(db, oldVersion, newVersion);
    	ULog.d(TAG, "onDowngrade");
    }
    
    
    
}
