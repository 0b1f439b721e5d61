/*
 * Builds the database layer for all DAOs and ties it to schema version 73. createAllTables and
 * dropAllTables run each DAO's static DDL, the constructor registers the same DAO classes so each
 * gets a DaoConfig, and newSession hands those configs to a DaoSession. OpenHelper creates every
 * table when the database file is first made, and DevOpenHelper handles any version change by
 * dropping every table and creating it again. Adding a DAO means adding it to all three lists.
 */
package com.gallavia.base.storage.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and AbstractDaoMaster; raising it makes Android call
     * onUpgrade on an older database file, which DevOpenHelper answers by deleting all stored
     * rows.
     */
    public static final int SCHEMA_VERSION = 73;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates its own table from its static method, and no instance or session is
        // needed for this.
        BanZouDownloadSheetDao.createTable(db, ifNotExists);
        DJAdVisitSheetDao.createTable(db, ifNotExists);
        MvDownloadSheetDao.createTable(db, ifNotExists);
        MyCommentSheetDao.createTable(db, ifNotExists);
        MyFavoriteSongSheetDao.createTable(db, ifNotExists);
        MySermonSheetDao.createTable(db, ifNotExists);
        MySongSheetDao.createTable(db, ifNotExists);
        SearchBanZouHistorySheetDao.createTable(db, ifNotExists);
        SearchSermonHistorySheetDao.createTable(db, ifNotExists);
        SearchSongHistorySheetDao.createTable(db, ifNotExists);
        SermonHistorySheetDao.createTable(db, ifNotExists);
        SongPlaySheetDao.createTable(db, ifNotExists);
        SongSetSheetDao.createTable(db, ifNotExists);
        SongDownloadSheetDao.createTable(db, ifNotExists);
        SongRecentPlaySheetDao.createTable(db, ifNotExists);
        VideoDownloadSheetDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BanZouDownloadSheetDao.dropTable(db, ifExists);
        DJAdVisitSheetDao.dropTable(db, ifExists);
        MvDownloadSheetDao.dropTable(db, ifExists);
        MyCommentSheetDao.dropTable(db, ifExists);
        MyFavoriteSongSheetDao.dropTable(db, ifExists);
        MySermonSheetDao.dropTable(db, ifExists);
        MySongSheetDao.dropTable(db, ifExists);
        SearchBanZouHistorySheetDao.dropTable(db, ifExists);
        SearchSermonHistorySheetDao.dropTable(db, ifExists);
        SearchSongHistorySheetDao.dropTable(db, ifExists);
        SermonHistorySheetDao.dropTable(db, ifExists);
        SongPlaySheetDao.dropTable(db, ifExists);
        SongSetSheetDao.dropTable(db, ifExists);
        SongDownloadSheetDao.dropTable(db, ifExists);
        SongRecentPlaySheetDao.dropTable(db, ifExists);
        VideoDownloadSheetDao.dropTable(db, ifExists);
    }

    /** Drops all tables on upgrade; uses a {@link DevOpenHelper}. */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the named database, creating it or running onCreate and onUpgrade as
        // the stored version requires, before any DAO is used.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's StandardDatabase so the Database-based
        // constructor can be shared.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig into daoConfigMap; a DAO left out here is not
        // available from sessions even if its table exists.
        registerDaoClass(BanZouDownloadSheetDao.class);
        registerDaoClass(DJAdVisitSheetDao.class);
        registerDaoClass(MvDownloadSheetDao.class);
        registerDaoClass(MyCommentSheetDao.class);
        registerDaoClass(MyFavoriteSongSheetDao.class);
        registerDaoClass(MySermonSheetDao.class);
        registerDaoClass(MySongSheetDao.class);
        registerDaoClass(SearchBanZouHistorySheetDao.class);
        registerDaoClass(SearchSermonHistorySheetDao.class);
        registerDaoClass(SearchSongHistorySheetDao.class);
        registerDaoClass(SermonHistorySheetDao.class);
        registerDaoClass(SongPlaySheetDao.class);
        registerDaoClass(SongSetSheetDao.class);
        registerDaoClass(SongDownloadSheetDao.class);
        registerDaoClass(SongRecentPlaySheetDao.class);
        registerDaoClass(VideoDownloadSheetDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope caches entities by key within the session, so loading the same
        // key twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false makes creation fail loudly if any table is already present, which
            // should not happen on a new file.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so a table missing from the old schema does not stop the
            // upgrade, then onCreate rebuilds all tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
