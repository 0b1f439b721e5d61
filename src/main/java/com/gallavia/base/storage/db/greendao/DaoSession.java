/*
 * Builds one greenDAO session over a single Database, holding one DAO for each of sixteen entity
 * sheet classes, from banzou downloads to video downloads. The constructor does three things in
 * order: it copies and scopes each DAO's config, builds each DAO from its copied config and this
 * session, then registers each DAO under its entity class. The DAOs share the database passed to
 * the session. Through their configs they also share the identity-scope type chosen for the
 * session. clear() empties those per-session caches. The getters hand out the same DAO instances
 * for the life of the session.
 */
package com.gallavia.base.storage.db.greendao;

import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.storage.db.sheets.DJAdVisitSheet;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
import com.gallavia.base.storage.db.sheets.MyCommentSheet;
import com.gallavia.base.storage.db.sheets.MyFavoriteSongSheet;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.storage.db.sheets.MySongSheet;
import com.gallavia.base.storage.db.sheets.SearchBanZouHistorySheet;
import com.gallavia.base.storage.db.sheets.SearchSermonHistorySheet;
import com.gallavia.base.storage.db.sheets.SearchSongHistorySheet;
import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configs, one per sheet table. Each carries the identity scope
     * that its DAO reads and writes, so clear() must reach every one of them to drop all cached
     * entities.
     */
    private final DaoConfig banZouDownloadSheetDaoConfig;
    private final DaoConfig dJAdVisitSheetDaoConfig;
    private final DaoConfig mvDownloadSheetDaoConfig;
    private final DaoConfig myCommentSheetDaoConfig;
    private final DaoConfig myFavoriteSongSheetDaoConfig;
    private final DaoConfig mySermonSheetDaoConfig;
    private final DaoConfig mySongSheetDaoConfig;
    private final DaoConfig searchBanZouHistorySheetDaoConfig;
    private final DaoConfig searchSermonHistorySheetDaoConfig;
    private final DaoConfig searchSongHistorySheetDaoConfig;
    private final DaoConfig sermonHistorySheetDaoConfig;
    private final DaoConfig songPlaySheetDaoConfig;
    private final DaoConfig songSetSheetDaoConfig;
    private final DaoConfig songDownloadSheetDaoConfig;
    private final DaoConfig songRecentPlaySheetDaoConfig;
    private final DaoConfig videoDownloadSheetDaoConfig;

    /**
     * One DAO per entity class, created once in the constructor and never replaced. Callers get
     * these exact instances from the getters, so state held by a DAO lives as long as this
     * session.
     */
    private final BanZouDownloadSheetDao banZouDownloadSheetDao;
    private final DJAdVisitSheetDao dJAdVisitSheetDao;
    private final MvDownloadSheetDao mvDownloadSheetDao;
    private final MyCommentSheetDao myCommentSheetDao;
    private final MyFavoriteSongSheetDao myFavoriteSongSheetDao;
    private final MySermonSheetDao mySermonSheetDao;
    private final MySongSheetDao mySongSheetDao;
    private final SearchBanZouHistorySheetDao searchBanZouHistorySheetDao;
    private final SearchSermonHistorySheetDao searchSermonHistorySheetDao;
    private final SearchSongHistorySheetDao searchSongHistorySheetDao;
    private final SermonHistorySheetDao sermonHistorySheetDao;
    private final SongPlaySheetDao songPlaySheetDao;
    private final SongSetSheetDao songSetSheetDao;
    private final SongDownloadSheetDao songDownloadSheetDao;
    private final SongRecentPlaySheetDao songRecentPlaySheetDao;
    private final VideoDownloadSheetDao videoDownloadSheetDao;

    /**
     * The daoConfigMap must hold an entry for every DAO class named below. A missing key makes get
     * return null, and the following clone() call then throws NullPointerException before the
     * session is usable. Entries for DAO classes not named here are ignored.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // The base session keeps the database and the entity-to-DAO registry that the registerDao
        // calls below fill in. It must be built first, because each DAO constructor receives this
        // session.
        super(db);

        // Cloning gives this session its own DaoConfig, so initializing the identity scope next
        // does not touch the shared config in the map. Other sessions built from the same map
        // therefore keep separate entity caches.
        banZouDownloadSheetDaoConfig = daoConfigMap.get(BanZouDownloadSheetDao.class).clone();
        // The same IdentityScopeType is applied to every config in this constructor. With
        // IdentityScopeType.Session, loading the same row twice through one DAO returns the same
        // Java object until clear() runs. With IdentityScopeType.None, nothing is cached and each
        // load builds a new object.
        banZouDownloadSheetDaoConfig.initIdentityScope(type);

        dJAdVisitSheetDaoConfig = daoConfigMap.get(DJAdVisitSheetDao.class).clone();
        dJAdVisitSheetDaoConfig.initIdentityScope(type);

        mvDownloadSheetDaoConfig = daoConfigMap.get(MvDownloadSheetDao.class).clone();
        mvDownloadSheetDaoConfig.initIdentityScope(type);

        myCommentSheetDaoConfig = daoConfigMap.get(MyCommentSheetDao.class).clone();
        myCommentSheetDaoConfig.initIdentityScope(type);

        myFavoriteSongSheetDaoConfig = daoConfigMap.get(MyFavoriteSongSheetDao.class).clone();
        myFavoriteSongSheetDaoConfig.initIdentityScope(type);

        mySermonSheetDaoConfig = daoConfigMap.get(MySermonSheetDao.class).clone();
        mySermonSheetDaoConfig.initIdentityScope(type);

        mySongSheetDaoConfig = daoConfigMap.get(MySongSheetDao.class).clone();
        mySongSheetDaoConfig.initIdentityScope(type);

        searchBanZouHistorySheetDaoConfig = daoConfigMap.get(SearchBanZouHistorySheetDao.class).clone();
        searchBanZouHistorySheetDaoConfig.initIdentityScope(type);

        searchSermonHistorySheetDaoConfig = daoConfigMap.get(SearchSermonHistorySheetDao.class).clone();
        searchSermonHistorySheetDaoConfig.initIdentityScope(type);

        searchSongHistorySheetDaoConfig = daoConfigMap.get(SearchSongHistorySheetDao.class).clone();
        searchSongHistorySheetDaoConfig.initIdentityScope(type);

        sermonHistorySheetDaoConfig = daoConfigMap.get(SermonHistorySheetDao.class).clone();
        sermonHistorySheetDaoConfig.initIdentityScope(type);

        songPlaySheetDaoConfig = daoConfigMap.get(SongPlaySheetDao.class).clone();
        songPlaySheetDaoConfig.initIdentityScope(type);

        songSetSheetDaoConfig = daoConfigMap.get(SongSetSheetDao.class).clone();
        songSetSheetDaoConfig.initIdentityScope(type);

        songDownloadSheetDaoConfig = daoConfigMap.get(SongDownloadSheetDao.class).clone();
        songDownloadSheetDaoConfig.initIdentityScope(type);

        songRecentPlaySheetDaoConfig = daoConfigMap.get(SongRecentPlaySheetDao.class).clone();
        songRecentPlaySheetDaoConfig.initIdentityScope(type);

        videoDownloadSheetDaoConfig = daoConfigMap.get(VideoDownloadSheetDao.class).clone();
        videoDownloadSheetDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are cloned and scoped, because each DAO takes its
        // config and its identity scope at construction. Swapping these blocks would hand a DAO an
        // uninitialized scope.
        banZouDownloadSheetDao = new BanZouDownloadSheetDao(banZouDownloadSheetDaoConfig, this);
        dJAdVisitSheetDao = new DJAdVisitSheetDao(dJAdVisitSheetDaoConfig, this);
        mvDownloadSheetDao = new MvDownloadSheetDao(mvDownloadSheetDaoConfig, this);
        myCommentSheetDao = new MyCommentSheetDao(myCommentSheetDaoConfig, this);
        myFavoriteSongSheetDao = new MyFavoriteSongSheetDao(myFavoriteSongSheetDaoConfig, this);
        mySermonSheetDao = new MySermonSheetDao(mySermonSheetDaoConfig, this);
        mySongSheetDao = new MySongSheetDao(mySongSheetDaoConfig, this);
        searchBanZouHistorySheetDao = new SearchBanZouHistorySheetDao(searchBanZouHistorySheetDaoConfig, this);
        searchSermonHistorySheetDao = new SearchSermonHistorySheetDao(searchSermonHistorySheetDaoConfig, this);
        searchSongHistorySheetDao = new SearchSongHistorySheetDao(searchSongHistorySheetDaoConfig, this);
        sermonHistorySheetDao = new SermonHistorySheetDao(sermonHistorySheetDaoConfig, this);
        songPlaySheetDao = new SongPlaySheetDao(songPlaySheetDaoConfig, this);
        songSetSheetDao = new SongSetSheetDao(songSetSheetDaoConfig, this);
        songDownloadSheetDao = new SongDownloadSheetDao(songDownloadSheetDaoConfig, this);
        songRecentPlaySheetDao = new SongRecentPlaySheetDao(songRecentPlaySheetDaoConfig, this);
        videoDownloadSheetDao = new VideoDownloadSheetDao(videoDownloadSheetDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base session's generic insert,
        // update, delete and load methods can find the right DAO from an entity's class. An entity
        // class left unregistered cannot go through those generic methods.
        registerDao(BanZouDownloadSheet.class, banZouDownloadSheetDao);
        registerDao(DJAdVisitSheet.class, dJAdVisitSheetDao);
        registerDao(MvDownloadSheet.class, mvDownloadSheetDao);
        registerDao(MyCommentSheet.class, myCommentSheetDao);
        registerDao(MyFavoriteSongSheet.class, myFavoriteSongSheetDao);
        registerDao(MySermonSheet.class, mySermonSheetDao);
        registerDao(MySongSheet.class, mySongSheetDao);
        registerDao(SearchBanZouHistorySheet.class, searchBanZouHistorySheetDao);
        registerDao(SearchSermonHistorySheet.class, searchSermonHistorySheetDao);
        registerDao(SearchSongHistorySheet.class, searchSongHistorySheetDao);
        registerDao(SermonHistorySheet.class, sermonHistorySheetDao);
        registerDao(SongPlaySheet.class, songPlaySheetDao);
        registerDao(SongSetSheet.class, songSetSheetDao);
        registerDao(SongDownloadSheet.class, songDownloadSheetDao);
        registerDao(SongRecentPlaySheet.class, songRecentPlaySheetDao);
        registerDao(VideoDownloadSheet.class, videoDownloadSheetDao);
    }

    /**
     * Empties the identity scope of all sixteen configs, so later loads read rows from the
     * database instead of returning cached objects. Objects a caller already holds are not changed
     * or detached. Use this after the database has been changed outside these DAOs, or to free
     * cached entities.
     */
    public void clear() {
        banZouDownloadSheetDaoConfig.clearIdentityScope();
        dJAdVisitSheetDaoConfig.clearIdentityScope();
        mvDownloadSheetDaoConfig.clearIdentityScope();
        myCommentSheetDaoConfig.clearIdentityScope();
        myFavoriteSongSheetDaoConfig.clearIdentityScope();
        mySermonSheetDaoConfig.clearIdentityScope();
        mySongSheetDaoConfig.clearIdentityScope();
        searchBanZouHistorySheetDaoConfig.clearIdentityScope();
        searchSermonHistorySheetDaoConfig.clearIdentityScope();
        searchSongHistorySheetDaoConfig.clearIdentityScope();
        sermonHistorySheetDaoConfig.clearIdentityScope();
        songPlaySheetDaoConfig.clearIdentityScope();
        songSetSheetDaoConfig.clearIdentityScope();
        songDownloadSheetDaoConfig.clearIdentityScope();
        songRecentPlaySheetDaoConfig.clearIdentityScope();
        videoDownloadSheetDaoConfig.clearIdentityScope();
    }

    /**
     * All getters below just return the DAO built in the constructor, with no lazy creation and no
     * null case once construction has finished. Repeated calls return the same instance, which
     * shares this session's database and identity scope.
     */
    public BanZouDownloadSheetDao getBanZouDownloadSheetDao() {
        return banZouDownloadSheetDao;
    }

    public DJAdVisitSheetDao getDJAdVisitSheetDao() {
        return dJAdVisitSheetDao;
    }

    public MvDownloadSheetDao getMvDownloadSheetDao() {
        return mvDownloadSheetDao;
    }

    public MyCommentSheetDao getMyCommentSheetDao() {
        return myCommentSheetDao;
    }

    public MyFavoriteSongSheetDao getMyFavoriteSongSheetDao() {
        return myFavoriteSongSheetDao;
    }

    public MySermonSheetDao getMySermonSheetDao() {
        return mySermonSheetDao;
    }

    public MySongSheetDao getMySongSheetDao() {
        return mySongSheetDao;
    }

    public SearchBanZouHistorySheetDao getSearchBanZouHistorySheetDao() {
        return searchBanZouHistorySheetDao;
    }

    public SearchSermonHistorySheetDao getSearchSermonHistorySheetDao() {
        return searchSermonHistorySheetDao;
    }

    public SearchSongHistorySheetDao getSearchSongHistorySheetDao() {
        return searchSongHistorySheetDao;
    }

    public SermonHistorySheetDao getSermonHistorySheetDao() {
        return sermonHistorySheetDao;
    }

    public SongPlaySheetDao getSongPlaySheetDao() {
        return songPlaySheetDao;
    }

    public SongSetSheetDao getSongSetSheetDao() {
        return songSetSheetDao;
    }

    public SongDownloadSheetDao getSongDownloadSheetDao() {
        return songDownloadSheetDao;
    }

    public SongRecentPlaySheetDao getSongRecentPlaySheetDao() {
        return songRecentPlaySheetDao;
    }

    /**
     * Last accessor in the session; it matches the final config cloned, DAO created, and class
     * registered in the constructor. A new sheet table needs the same four steps plus a
     * clearIdentityScope call in clear().
     */
    public VideoDownloadSheetDao getVideoDownloadSheetDao() {
        return videoDownloadSheetDao;
    }

}
