/*
 * Opens the greenDAO database and, when the stored schema version differs from the generated one
 * in either direction, hands the change to MigrationHelper. Both directions run the same migration
 * with the same listener and the same ten DAO classes.
 */
package com.gallavia.base.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gallavia.base.storage.MigrationHelper;
import com.gallavia.base.storage.db.greendao.BanZouDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.DJAdVisitSheetDao;
import com.gallavia.base.storage.db.greendao.DaoMaster;
import com.gallavia.base.storage.db.greendao.MyCommentSheetDao;
import com.gallavia.base.storage.db.greendao.MySermonSheetDao;
import com.gallavia.base.storage.db.greendao.MySongSheetDao;
import com.gallavia.base.storage.db.greendao.SearchSongHistorySheetDao;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.SongPlaySheetDao;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.greendao.VideoDownloadSheetDao;
import com.gallavia.base.utils.LogUtil;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
    /**
     * Uses the default cursor factory; DaoMaster.OpenHelper supplies the schema version, so
     * raising it in DaoMaster is what triggers onUpgrade, or lowering it onDowngrade, on the next
     * open.
     */
    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    // Migrates the listed tables, recreating all tables and keeping their data
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtil.d("onUpgrade == oldVersion:"+oldVersion+" == newVersion:"+newVersion);
        // The listener gives MigrationHelper DaoMaster's generated create and drop, which cover
        // every entity in the schema, not only the ten DAO classes listed after it.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, BanZouDownloadSheetDao.class,
        MySongSheetDao.class,
        SearchSongHistorySheetDao.class,
        SongDownloadSheetDao.class,
        SongPlaySheetDao.class,
        SongRecentPlaySheetDao.class,
        MySermonSheetDao.class,
        DJAdVisitSheetDao.class,
        MyCommentSheetDao.class,
        VideoDownloadSheetDao.class);
    }

    /**
     * Android's default onDowngrade throws and aborts the open; overriding it lets a database
     * whose version is higher than the schema's open by running the same migration.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("onDowngrade == oldVersion:"+oldVersion+" == newVersion:"+newVersion);
        // Receives the raw SQLiteDatabase rather than greenDAO's Database wrapper, so this call
        // goes to a MigrationHelper.migrate overload that accepts it. The listener and table list
        // should match onUpgrade so both directions preserve the same tables.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, BanZouDownloadSheetDao.class,
        MySongSheetDao.class,
        SearchSongHistorySheetDao.class,
        SongDownloadSheetDao.class,
        SongPlaySheetDao.class,
        SongRecentPlaySheetDao.class,
        MySermonSheetDao.class,
        DJAdVisitSheetDao.class,
        MyCommentSheetDao.class,
        VideoDownloadSheetDao.class);
    }
}
