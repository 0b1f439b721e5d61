package com.gallavia.base.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.greendao.DaoMaster;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player's stored play list (DBManager over the greenDAO tables, as AudioPlayer uses it) and
 * the schema migration MySQLiteOpenHelper runs when the app meets a database of another version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {

    private static KSong song(String id, String mid, String name) {
        KSong song = new KSong();
        song.setId(id);
        song.setMid(mid);
        song.setName(name);
        return song;
    }

    private static List<String> mids(List<KSong> songs) {
        List<String> mids = new ArrayList<>();
        for (KSong song : songs) {
            mids.add(song.getMid());
        }
        return mids;
    }

    /** The play list outlives the process: what AudioPlayer stores is read back on the next start. */
    @Test
    public void playListIsStoredReplacedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DBManager.get().init(app);
        DBManager.get().insertToSongPlayList(song("50001", "m50001", "夜色霓虹"));
        DBManager.get().insertToSongPlayList(song("50002", "m50002", "午夜电台"));

        // Calling init again opens the same database file, as a new start would. Rows written
        // before this call must still be there.
        DBManager.get().init(app); // a new start opens the same file
        List<KSong> stored = DBManager.get().querySongPlayListToKSong();
        // Rows come back in insertion order.
        assertEquals(Arrays.asList("m50001", "m50002"), mids(stored));
        assertEquals("夜色霓虹", stored.get(0).getName());

        DBManager.get().deleteAllAndInsertSongPlayList(Arrays.asList(song("50008", "m50008", "车载"), song("50009", "m50009", "串烧")));
        assertEquals(Arrays.asList("m50008", "m50009"), mids(DBManager.get().querySongPlayListToKSong()));

        // querySongPlayList returns the raw stored rows. Deleting the first one removes m50008.
        SongPlaySheet first = DBManager.get().querySongPlayList().get(0);
        DBManager.get().deleteSongFromSongPlayList(first);
        assertEquals(Arrays.asList("m50009"), mids(DBManager.get().querySongPlayListToKSong()));

        DBManager.get().deleteAllSongFromSongPlayList();
        assertTrue(DBManager.get().querySongPlayListToKSong().isEmpty());
    }

    /** A stored row without a mid is no playable song and is left out of the list given to the player. */
    @Test
    public void playListLeavesOutRowsWithoutMid() throws Exception {
        DBManager.get().init(RuntimeEnvironment.getApplication());
        // The list is cleared first, so the counts below cover only the two rows inserted here.
        DBManager.get().deleteAllSongFromSongPlayList();
        DBManager.get().insertToSongPlayList(song("50001", "", "no mid"));
        DBManager.get().insertToSongPlayList(song("50002", "m50002", "午夜电台"));

        // Both rows are stored. Only the conversion to KSong drops the row with an empty mid.
        assertEquals(2, DBManager.get().querySongPlayList().size());
        assertEquals(Arrays.asList("m50002"), mids(DBManager.get().querySongPlayListToKSong()));
    }

    /**
     * An older database (an earlier schema version whose play list table lacks later columns) is
     * migrated on open: the listed tables keep their rows in the columns both schemas share, new
     * columns start empty, and the other tables are created anew.
     */
    @Test
    public void upgradeKeepsListedTablesAndRecreatesTheOthers() {
        Application app = RuntimeEnvironment.getApplication();
        // The test relies on DBManager opening this same file name. Using one version below the
        // current schema makes DBManager's open run the upgrade.
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, "idatabase", null, DaoMaster.SCHEMA_VERSION - 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // This play list table has no videopath column, so that column must read null
                // after migration.
                db.execSQL("CREATE TABLE \"song_play_sheet\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " \"id\" TEXT, \"mid\" TEXT, \"name\" TEXT, \"sid\" TEXT)");
                db.execSQL("CREATE TABLE \"my_favorite_song_sheet\" (\"mid\" TEXT PRIMARY KEY NOT NULL, \"name\" TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = old.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("id", "50003");
        row.put("mid", "m50003");
        row.put("name", "老歌单里的歌");
        db.insert("song_play_sheet", null, row);
        ContentValues favorite = new ContentValues();
        favorite.put("mid", "m50004");
        favorite.put("name", "old favourite");
        db.insert("my_favorite_song_sheet", null, favorite);
        // The helper is closed before DBManager opens the same file.
        old.close();

        DBManager.get().init(app);

        List<SongPlaySheet> kept = DBManager.get().querySongPlayList();
        assertEquals(1, kept.size());
        assertEquals("m50003", kept.get(0).getMid());
        assertEquals("老歌单里的歌", kept.get(0).getName());
        assertNull(kept.get(0).getVideopath());
        // The favourites table is not kept through the upgrade. It is recreated empty, and its old
        // row is gone.
        assertEquals(0, DBManager.get().getMyFavoriteSongSheetDao().count());

        // greenDAO's getRawDatabase returns Object, so the cast is needed to read the Android
        // database version.
        SQLiteDatabase now = (SQLiteDatabase) DBManager.get().getDaoSession().getDatabase().getRawDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, now.getVersion());
        // In LIKE, "_" matches any single character, so this finds any temp table whose name ends
        // in TEMP after at least one character.
        try (Cursor temp = now.rawQuery("SELECT name FROM sqlite_temp_master WHERE name LIKE '%_TEMP'", null)) {
            assertEquals("no temporary copies are left", 0, temp.getCount());
        }
    }
}
