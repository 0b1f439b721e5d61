/*
 * Keeps one process-wide greenDAO session over the "idatabase" SQLite file and hands out a DAO for
 * each table, plus play-list helpers built on the song-play DAO. init must run before any getter
 * or helper: until then every DAO field is null, so the helpers either throw or, where they catch
 * exceptions, do nothing or return an empty list. The helpers convert between KSong objects and
 * SongPlaySheet rows and report most write failures as checked Exceptions.
 */
package com.gallavia.base.storage.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.greendao.BanZouDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.DJAdVisitSheetDao;
import com.gallavia.base.storage.db.greendao.DaoMaster;
import com.gallavia.base.storage.db.greendao.DaoSession;
import com.gallavia.base.storage.db.greendao.MvDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.MyCommentSheetDao;
import com.gallavia.base.storage.db.greendao.MyFavoriteSongSheetDao;
import com.gallavia.base.storage.db.greendao.MySermonSheetDao;
import com.gallavia.base.storage.db.greendao.MySongSheetDao;
import com.gallavia.base.storage.db.greendao.SearchBanZouHistorySheetDao;
import com.gallavia.base.storage.db.greendao.SearchSermonHistorySheetDao;
import com.gallavia.base.storage.db.greendao.SearchSongHistorySheetDao;
import com.gallavia.base.storage.db.greendao.SermonHistorySheetDao;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.SongPlaySheetDao;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.greendao.SongSetSheetDao;
import com.gallavia.base.storage.db.greendao.VideoDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class DBManager {
    /**
     * File name handed to the open helper; changing it opens a fresh database file instead of the
     * existing one.
     */
    private static final String DBNAME = "idatabase";

    /**
     * Set by init; every DAO field below comes from this session, so they all share one writable
     * connection.
     */
    private DaoSession daoSession;
    private SongPlaySheetDao songPlaySheetDao;
    private SongDownloadSheetDao songDownloadSheetDao;
    private MvDownloadSheetDao mvDownloadSheetDao;
    private SongRecentPlaySheetDao songRecentPlaySheetDao;
    private SearchSongHistorySheetDao searchSongHistorySheetDao;
    private SearchBanZouHistorySheetDao searchBanZouHistorySheetDao;
    private BanZouDownloadSheetDao banZouDownloadSheetDao;
    private MyFavoriteSongSheetDao myFavoriteSongSheetDao;
    private MySongSheetDao mySongSheetDao;
    private SongSetSheetDao songSetSheetDao;
    private SermonHistorySheetDao sermonHistorySheetDao;
    private SearchSermonHistorySheetDao searchSermonHistorySheetDao;
    private MySermonSheetDao mySermonSheetDao;
    private DJAdVisitSheetDao djAdVisitSheetDao;
    private MyCommentSheetDao myCommentSheetDao;
    private VideoDownloadSheetDao myVideoDownloadSheetDao;
    /**
     * Holder idiom: the JVM creates the instance on the first get() call, and class initialization
     * makes that thread-safe without locks. The instance exists before init, so get() alone never
     * opens the database.
     */
    private static class SingletonHolder {
        private static DBManager instance = new DBManager();
    }

    public static DBManager get() {
        return SingletonHolder.instance;
    }


    /**
     * getWritableDb creates or migrates the database through MySQLiteOpenHelper, then one DAO per
     * table is cached from a single session. Calling init again replaces the session and every
     * DAO, so references taken earlier keep pointing at the old session.
     */
    public void init(Context context) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, DBNAME);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        songPlaySheetDao = daoSession.getSongPlaySheetDao();
        songDownloadSheetDao = daoSession.getSongDownloadSheetDao();
        mvDownloadSheetDao = daoSession.getMvDownloadSheetDao();
        songRecentPlaySheetDao = daoSession.getSongRecentPlaySheetDao();
        searchSongHistorySheetDao = daoSession.getSearchSongHistorySheetDao();
        searchBanZouHistorySheetDao = daoSession.getSearchBanZouHistorySheetDao();
        banZouDownloadSheetDao = daoSession.getBanZouDownloadSheetDao();
        myFavoriteSongSheetDao = daoSession.getMyFavoriteSongSheetDao();
        mySongSheetDao = daoSession.getMySongSheetDao();
        songSetSheetDao = daoSession.getSongSetSheetDao();
        sermonHistorySheetDao = daoSession.getSermonHistorySheetDao();
        searchSermonHistorySheetDao = daoSession.getSearchSermonHistorySheetDao();
        mySermonSheetDao = daoSession.getMySermonSheetDao();
        djAdVisitSheetDao = daoSession.getDJAdVisitSheetDao();
        myCommentSheetDao = daoSession.getMyCommentSheetDao();
        myVideoDownloadSheetDao = daoSession.getVideoDownloadSheetDao();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SongDownloadSheetDao getSongDownloadSheetDao() {
        return songDownloadSheetDao;
    }

    public MvDownloadSheetDao getMvDownloadSheetDao() {
        return mvDownloadSheetDao;
    }

    public SongRecentPlaySheetDao getSongRecentPlaySheetDao() {
        return songRecentPlaySheetDao;
    }

    public SearchSongHistorySheetDao getSearchSongHistorySheetDao() {
        return searchSongHistorySheetDao;
    }

    public SearchBanZouHistorySheetDao getSearchBanZouHistorySheetDao() {
        return searchBanZouHistorySheetDao;
    }

    public MyFavoriteSongSheetDao getMyFavoriteSongSheetDao() {
        return myFavoriteSongSheetDao;
    }

    public BanZouDownloadSheetDao getBanZouDownloadSheetDao() {
        return banZouDownloadSheetDao;
    }

    public MySongSheetDao getMySongSheetDao() {
        return mySongSheetDao;
    }

    public SongSetSheetDao getSongSetSheetDao() {
        return songSetSheetDao;
    }

    public SermonHistorySheetDao getSermonHistorySheetDao() {
        return sermonHistorySheetDao;
    }

    public SearchSermonHistorySheetDao getSearchSermonHistorySheetDao() {
        return searchSermonHistorySheetDao;
    }

    public MySermonSheetDao getMySermonSheetDao() {
        return mySermonSheetDao;
    }

    /**
     * The only setter; it swaps the sermon DAO without touching the session or any other DAO.
     */
    public void setMySermonSheetDao(MySermonSheetDao mySermonSheetDao) {
        this.mySermonSheetDao = mySermonSheetDao;
    }

    public DJAdVisitSheetDao getDjAdVisitSheetDao() {
        return djAdVisitSheetDao;
    }

    public MyCommentSheetDao getMyCommentSheetDao() {
        return myCommentSheetDao;
    }

    public VideoDownloadSheetDao getVideoDownloadSheetDao() {
        return myVideoDownloadSheetDao;
    }


    /*播放列表*/
    public List<KSong> querySongPlayListToKSong() {
        // Rows whose conversion yields null or a song with an empty mid are skipped, so the result
        // can be shorter than the table. Order follows the query, which sets no ordering.
        List<KSong> kSongs = new ArrayList<>();
        List<SongPlaySheet> songPlaySheets = querySongPlayList();
        for (SongPlaySheet sheet : songPlaySheets) {
            KSong kSong = sheet.toKSong();
            if (kSong != null && !TextUtils.isEmpty(kSong.getMid())) {
                kSongs.add(kSong);
            }

        }
        return kSongs;
    }

    /**
     * Any exception from the query, including the NullPointerException before init, is swallowed
     * and this empty list is returned, so callers can't tell a failure from an empty table.
     */
    public List<SongPlaySheet> querySongPlayList() {
        List<SongPlaySheet> songPlaySheets = new ArrayList<>();
        try {
            songPlaySheets = songPlaySheetDao.queryBuilder().build().list();
        } catch (Exception e) {
        }
        return songPlaySheets;
    }

    public void insertToSongPlayList(KSong song) throws Exception {
        try {
            SongPlaySheet playSheet = song.toSongPlaySheet();
            // Each insert stamps the current time; insertOrReplace overwrites a row with the same
            // primary key, so a matching key replaces that row and its timestamp.
            playSheet.setCreateAt(System.currentTimeMillis());
            songPlaySheetDao.insertOrReplace(playSheet);
        } catch (Exception e) {
            // A null song or any DAO failure ends up here, and the new Exception carries no
            // message and no cause.
            throw new Exception();
        }
    }

    public void deleteAllAndInsertSongPlayList(List<KSong> listSong) throws Exception {
        // Conversion runs outside the try, so a null list or element throws NullPointerException
        // directly instead of the wrapped Exception. These rows get no createAt stamp, unlike
        // insertToSongPlayList.
        List<SongPlaySheet> playSheets = new ArrayList<>();
        for (KSong song : listSong) {
            playSheets.add(song.toSongPlaySheet());
        }
        try {
            // deleteAll and insertInTx run as separate transactions: if the insert fails, the
            // table has already been emptied and stays empty, and the caller gets the wrapped
            // Exception.
            songPlaySheetDao.deleteAll();
            songPlaySheetDao.insertInTx(playSheets);
        } catch (Exception e) {
            Log.d("DATABASE", "", e);
            throw new Exception("播放列表保存失败");
        }
    }

    public void deleteSongFromSongPlayList(SongPlaySheet kSong) throws Exception {
        try {
            // greenDAO deletes by the entity's key, so the sheet must carry the key of a stored
            // row; a null key makes greenDAO throw, which surfaces as the wrapped Exception.
            songPlaySheetDao.delete(kSong);
        } catch (Exception e) {
            Log.d("DATABASE", "", e);
            throw new Exception("播放列表删除失败");
        }
    }

    //删除所有的数据
    public void deleteAllSongFromSongPlayList() {
        try {
            // Unlike the other writes, a failure here is only logged, so callers can't tell
            // whether the list was cleared.
            songPlaySheetDao.deleteAll();
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }

}
