/*
 * Maps VideoDownloadSheet objects to and from rows of a 45-column SQLite table keyed by the text
 * column uni_id, by filling in the greenDAO AbstractDao hooks. createTable and dropTable issue the
 * schema DDL, including an ascending index on downloadStatus. On writes, AbstractDao hands a
 * prepared statement to one of the two bindValues overloads, which bind each non-null field to its
 * 1-based parameter. On reads, the readEntity overloads turn one cursor row into a new or an
 * existing entity, and readKey pulls out just the key. The Properties ordinals, the CREATE TABLE
 * column order, the bind indexes and the cursor offsets must all agree: ordinal n is bound at
 * parameter n+1 and read at offset+n, so adding or reordering a column means editing all four
 * places together.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "video_download_sheet".
*/
public class VideoDownloadSheetDao extends AbstractDao<VideoDownloadSheet, String> {

    /**
     * Table name for this DAO; the SQL strings in createTable and dropTable spell the name out
     * literally rather than use this constant, so a rename has to touch all three.
     */
    public static final String TABLENAME = "video_download_sheet";

    /**
     * Properties of entity VideoDownloadSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name; only Uni_id passes true, matching the single PRIMARY KEY column in createTable.
         * The ordinal is the cursor offset used in readEntity and ordinal+1 is the bind index, so
         * Uni_id (ordinal 0) is bound at parameter 1 and read from offset+0.
         */
        public final static Property Uni_id = new Property(0, String.class, "uni_id", true, "uni_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "mid");
        public final static Property Quality = new Property(2, String.class, "quality", false, "quality");
        /**
         * The property name type and the column name filetype differ, so raw SQL must say
         * filetype, while QueryBuilder conditions built from Properties.Type use the column name
         * stored here.
         */
        public final static Property Type = new Property(3, String.class, "type", false, "filetype");
        public final static Property Songtime = new Property(4, Long.class, "songtime", false, "songtime");
        public final static Property Banzou_mid = new Property(5, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Album_name = new Property(6, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(7, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(8, String.class, "album_cover_s", false, "album_cover_s");
        /**
         * Another renamed column: createAt is stored in create_at, and downloadRequestTime on the
         * next line in download_request_time.
         */
        public final static Property CreateAt = new Property(9, Long.class, "createAt", false, "create_at");
        public final static Property DownloadRequestTime = new Property(10, Long.class, "downloadRequestTime", false, "download_request_time");
        public final static Property Singer = new Property(11, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(12, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(13, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(14, String.class, "lrctype", false, "lrctype");
        public final static Property Album_mid = new Property(15, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(16, String.class, "path", false, "path");
        public final static Property Sid = new Property(17, String.class, "sid", false, "sid");
        public final static Property Haslrc = new Property(18, Integer.class, "haslrc", false, "haslrc");
        public final static Property Singerpic = new Property(19, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(20, Long.class, "size", false, "size");
        public final static Property Face = new Property(21, String.class, "face", false, "face");
        public final static Property Nickname = new Property(22, String.class, "nickname", false, "nickname");
        public final static Property Uid = new Property(23, String.class, "uid", false, "uid");
        public final static Property Auth = new Property(24, String.class, "auth", false, "auth");
        public final static Property Icon = new Property(25, String.class, "icon", false, "icon");
        public final static Property Hasinfo = new Property(26, Integer.class, "hasinfo", false, "hasinfo");
        public final static Property Infopath = new Property(27, String.class, "infopath", false, "infopath");
        /**
         * downloadStatus is the only indexed column (see createTable), so filters or sorts on this
         * property can use that index instead of scanning the table.
         */
        public final static Property DownloadStatus = new Property(28, Integer.class, "downloadStatus", false, "downloadStatus");
        public final static Property Origin = new Property(29, Integer.class, "origin", false, "origin");
        /**
         * Unlike every other property, mvid has the primitive type int; its column is NOT NULL, it
         * is bound without a null check and read without isNull, so a row always carries a value
         * for it.
         */
        public final static Property Mvid = new Property(30, int.class, "mvid", false, "mvid");
        public final static Property Mv_cover = new Property(31, String.class, "mv_cover", false, "mv_cover");
        public final static Property Mv_playpath = new Property(32, String.class, "mv_playpath", false, "mv_playpath");
        public final static Property Mv_resolution = new Property(33, String.class, "mv_resolution", false, "mv_resolution");
        public final static Property Rid = new Property(34, String.class, "rid", false, "rid");
        public final static Property Hasvideo = new Property(35, Integer.class, "hasvideo", false, "hasvideo");
        public final static Property Videopath = new Property(36, String.class, "videopath", false, "videopath");
        public final static Property Videocover = new Property(37, String.class, "videocover", false, "videocover");
        public final static Property Dtype = new Property(38, String.class, "dtype", false, "dtype");
        public final static Property Localaudio = new Property(39, String.class, "localaudio", false, "localaudio");
        public final static Property Localvideo = new Property(40, String.class, "localvideo", false, "localvideo");
        public final static Property Localpath = new Property(41, String.class, "localpath", false, "localpath");
        public final static Property Mpath = new Property(42, String.class, "mpath", false, "mpath");
        public final static Property Hpath = new Property(43, String.class, "hpath", false, "hpath");
        /**
         * The column name here is the upper-case TMP_NAME while the property is tmpName; raw SQL
         * must use the column name, not the property name.
         */
        public final static Property TmpName = new Property(44, String.class, "tmpName", false, "TMP_NAME");
    }


    /**
     * Constructor without a session; AbstractDao works from the DaoConfig alone, which carries the
     * database, the column lists and the statement helpers for this table.
     */
    public VideoDownloadSheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when the DAO belongs to a DaoSession; the session is handed straight to
     * AbstractDao.
     */
    public VideoDownloadSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and the index, so with ifNotExists true a
        // repeated call leaves an existing schema alone, while with false a repeated call fails
        // with an SQL error on the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals and readEntity offsets; uni_id is
        // TEXT PRIMARY KEY NOT NULL, so every row needs a non-null key, and mvid is the only other
        // NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"video_download_sheet\" (" + //
                "\"uni_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: uni_id
                "\"mid\" TEXT," + // 1: mid
                "\"quality\" TEXT," + // 2: quality
                "\"filetype\" TEXT," + // 3: type
                "\"songtime\" INTEGER," + // 4: songtime
                "\"banzou_mid\" TEXT," + // 5: banzou_mid
                "\"album_name\" TEXT," + // 6: album_name
                "\"album_cover\" TEXT," + // 7: album_cover
                "\"album_cover_s\" TEXT," + // 8: album_cover_s
                "\"create_at\" INTEGER," + // 9: createAt
                "\"download_request_time\" INTEGER," + // 10: downloadRequestTime
                "\"singer\" TEXT," + // 11: singer
                "\"lrcpath\" TEXT," + // 12: lrcpath
                "\"name\" TEXT," + // 13: name
                "\"lrctype\" TEXT," + // 14: lrctype
                "\"album_mid\" TEXT," + // 15: album_mid
                "\"path\" TEXT," + // 16: path
                "\"sid\" TEXT," + // 17: sid
                "\"haslrc\" INTEGER," + // 18: haslrc
                "\"singerpic\" TEXT," + // 19: singerpic
                "\"size\" INTEGER," + // 20: size
                "\"face\" TEXT," + // 21: face
                "\"nickname\" TEXT," + // 22: nickname
                "\"uid\" TEXT," + // 23: uid
                "\"auth\" TEXT," + // 24: auth
                "\"icon\" TEXT," + // 25: icon
                "\"hasinfo\" INTEGER," + // 26: hasinfo
                "\"infopath\" TEXT," + // 27: infopath
                "\"downloadStatus\" INTEGER," + // 28: downloadStatus
                "\"origin\" INTEGER," + // 29: origin
                "\"mvid\" INTEGER NOT NULL ," + // 30: mvid
                "\"mv_cover\" TEXT," + // 31: mv_cover
                "\"mv_playpath\" TEXT," + // 32: mv_playpath
                "\"mv_resolution\" TEXT," + // 33: mv_resolution
                "\"rid\" TEXT," + // 34: rid
                "\"hasvideo\" INTEGER," + // 35: hasvideo
                "\"videopath\" TEXT," + // 36: videopath
                "\"videocover\" TEXT," + // 37: videocover
                "\"dtype\" TEXT," + // 38: dtype
                "\"localaudio\" TEXT," + // 39: localaudio
                "\"localvideo\" TEXT," + // 40: localvideo
                "\"localpath\" TEXT," + // 41: localpath
                "\"mpath\" TEXT," + // 42: mpath
                "\"hpath\" TEXT," + // 43: hpath
                "\"TMP_NAME\" TEXT);"); // 44: tmpName
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_video_download_sheet_downloadStatus ON \"video_download_sheet\"" +
                " (\"downloadStatus\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error from execSQL;
        // the downloadStatus index needs no separate statement because SQLite drops a table's
        // indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"video_download_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Fills one insert or update statement from entity on the greenDAO Database wrapper path; the
     * SQLiteStatement overload below does the same for a raw Android statement, and the two must
     * stay identical field by field so a row comes out the same whichever path AbstractDao takes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoDownloadSheet entity) {
        // AbstractDao reuses its prepared statements, and null fields below are skipped rather
        // than bound, so clearing first is what makes each skipped parameter NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null uni_id leaves parameter 1 unbound, that is NULL, which the NOT NULL primary key
        // rejects on insert; the key has to be set before the entity is stored.
        String uni_id = entity.getUni_id();
        if (uni_id != null) {
            stmt.bindString(1, uni_id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(3, quality);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        // Long fields go through bindLong directly; a null Long leaves the column as SQL NULL,
        // which readEntity turns back into a null Long.
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(5, songtime);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(6, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(7, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(8, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(9, album_cover_s);
        }
 
        // createAt, ordinal 9, lands in parameter 10, the create_at column.
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(10, createAt);
        }
 
        Long downloadRequestTime = entity.getDownloadRequestTime();
        if (downloadRequestTime != null) {
            stmt.bindLong(11, downloadRequestTime);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(12, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(13, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(15, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(16, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(17, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(18, sid);
        }
 
        // Integer fields are widened to long for bindLong and read back with getInt in readEntity,
        // so any value written from an Integer round-trips exactly; for example haslrc 1 is bound
        // as 1L at parameter 19 and read as 1 from offset+18.
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(19, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(20, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(21, size);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(22, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(23, nickname);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(24, uid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(25, auth);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(26, icon);
        }
 
        Integer hasinfo = entity.getHasinfo();
        if (hasinfo != null) {
            stmt.bindLong(27, hasinfo);
        }
 
        String infopath = entity.getInfopath();
        if (infopath != null) {
            stmt.bindString(28, infopath);
        }
 
        // downloadStatus, ordinal 28, goes to parameter 29; this is the indexed column, so its
        // value decides where the row sits in IDX_video_download_sheet_downloadStatus.
        Integer downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindLong(29, downloadStatus);
        }
 
        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(30, origin);
        }
        // mvid is a primitive int, so there is no null case and parameter 31 is bound on every
        // call, satisfying its NOT NULL column.
        stmt.bindLong(31, entity.getMvid());
 
        String mv_cover = entity.getMv_cover();
        if (mv_cover != null) {
            stmt.bindString(32, mv_cover);
        }
 
        String mv_playpath = entity.getMv_playpath();
        if (mv_playpath != null) {
            stmt.bindString(33, mv_playpath);
        }
 
        String mv_resolution = entity.getMv_resolution();
        if (mv_resolution != null) {
            stmt.bindString(34, mv_resolution);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(35, rid);
        }
 
        Integer hasvideo = entity.getHasvideo();
        if (hasvideo != null) {
            stmt.bindLong(36, hasvideo);
        }
 
        String videopath = entity.getVideopath();
        if (videopath != null) {
            stmt.bindString(37, videopath);
        }
 
        String videocover = entity.getVideocover();
        if (videocover != null) {
            stmt.bindString(38, videocover);
        }
 
        String dtype = entity.getDtype();
        if (dtype != null) {
            stmt.bindString(39, dtype);
        }
 
        String localaudio = entity.getLocalaudio();
        if (localaudio != null) {
            stmt.bindString(40, localaudio);
        }
 
        String localvideo = entity.getLocalvideo();
        if (localvideo != null) {
            stmt.bindString(41, localvideo);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(42, localpath);
        }
 
        String mpath = entity.getMpath();
        if (mpath != null) {
            stmt.bindString(43, mpath);
        }
 
        String hpath = entity.getHpath();
        if (hpath != null) {
            stmt.bindString(44, hpath);
        }
 
        // Last parameter, 45, one per Property; the statements AbstractDao prepares have one
        // placeholder for each column listed in Properties, so the highest index here has to equal
        // that count.
        String tmpName = entity.getTmpName();
        if (tmpName != null) {
            stmt.bindString(45, tmpName);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, against Android's SQLiteStatement; any
     * change to one overload must be mirrored in the other with the same parameter numbers.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoDownloadSheet entity) {
        // Cleared for the same reason as in the other overload: skipped nulls must not inherit
        // bindings left over from a previous execution of this reused statement.
        stmt.clearBindings();
 
        String uni_id = entity.getUni_id();
        if (uni_id != null) {
            stmt.bindString(1, uni_id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(3, quality);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(5, songtime);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(6, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(7, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(8, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(9, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(10, createAt);
        }
 
        Long downloadRequestTime = entity.getDownloadRequestTime();
        if (downloadRequestTime != null) {
            stmt.bindLong(11, downloadRequestTime);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(12, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(13, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(15, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(16, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(17, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(18, sid);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(19, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(20, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(21, size);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(22, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(23, nickname);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(24, uid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(25, auth);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(26, icon);
        }
 
        Integer hasinfo = entity.getHasinfo();
        if (hasinfo != null) {
            stmt.bindLong(27, hasinfo);
        }
 
        String infopath = entity.getInfopath();
        if (infopath != null) {
            stmt.bindString(28, infopath);
        }
 
        Integer downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindLong(29, downloadStatus);
        }
 
        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(30, origin);
        }
        // Unconditional here as well, because mvid cannot be null.
        stmt.bindLong(31, entity.getMvid());
 
        String mv_cover = entity.getMv_cover();
        if (mv_cover != null) {
            stmt.bindString(32, mv_cover);
        }
 
        String mv_playpath = entity.getMv_playpath();
        if (mv_playpath != null) {
            stmt.bindString(33, mv_playpath);
        }
 
        String mv_resolution = entity.getMv_resolution();
        if (mv_resolution != null) {
            stmt.bindString(34, mv_resolution);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(35, rid);
        }
 
        Integer hasvideo = entity.getHasvideo();
        if (hasvideo != null) {
            stmt.bindLong(36, hasvideo);
        }
 
        String videopath = entity.getVideopath();
        if (videopath != null) {
            stmt.bindString(37, videopath);
        }
 
        String videocover = entity.getVideocover();
        if (videocover != null) {
            stmt.bindString(38, videocover);
        }
 
        String dtype = entity.getDtype();
        if (dtype != null) {
            stmt.bindString(39, dtype);
        }
 
        String localaudio = entity.getLocalaudio();
        if (localaudio != null) {
            stmt.bindString(40, localaudio);
        }
 
        String localvideo = entity.getLocalvideo();
        if (localvideo != null) {
            stmt.bindString(41, localvideo);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(42, localpath);
        }
 
        String mpath = entity.getMpath();
        if (mpath != null) {
            stmt.bindString(43, mpath);
        }
 
        String hpath = entity.getHpath();
        if (hpath != null) {
            stmt.bindString(44, hpath);
        }
 
        String tmpName = entity.getTmpName();
        if (tmpName != null) {
            stmt.bindString(45, tmpName);
        }
    }

    /**
     * Reads only the primary key from the first column of this entity's block, letting AbstractDao
     * check its identity scope for an already-loaded instance before building a whole entity.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor; it is 0 for a plain query on
        // this table and larger when these columns follow others in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoDownloadSheet readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing all 45 columns in ordinal order, so a new column must be
        // inserted at the same position here as in the entity's constructor. getLong and getInt
        // return primitives, so the isNull check is what lets a NULL column become a null Long or
        // Integer; strings use the same pattern for consistency.
        VideoDownloadSheet entity = new VideoDownloadSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uni_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // quality
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // songtime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // banzou_mid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // album_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // album_cover
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // album_cover_s
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // createAt
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // downloadRequestTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // singer
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lrcpath
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // lrctype
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // album_mid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // path
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sid
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // haslrc
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // singerpic
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // size
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // face
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // nickname
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // uid
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // auth
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // icon
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // hasinfo
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // infopath
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // downloadStatus
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // origin
            cursor.getInt(offset + 30), // mvid
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // mv_cover
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // mv_playpath
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // mv_resolution
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // rid
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // hasvideo
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // videopath
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // videocover
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // dtype
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // localaudio
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // localvideo
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // localpath
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // mpath
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // hpath
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44) // tmpName
        );
        // The entity is returned as built; attaching it to the identity scope is left to
        // AbstractDao.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoDownloadSheet entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as the
        // constructor path; AbstractDao uses this form to refresh an instance in place, so a field
        // added to the constructor call must also be set here or refreshes will leave it stale.
        entity.setUni_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuality(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSongtime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setBanzou_mid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbum_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbum_cover(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAlbum_cover_s(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateAt(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDownloadRequestTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSinger(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLrcpath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLrctype(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAlbum_mid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHaslrc(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setSingerpic(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSize(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setFace(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setNickname(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUid(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAuth(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIcon(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHasinfo(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setInfopath(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDownloadStatus(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setOrigin(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        // mvid is read without an isNull check, relying on its NOT NULL column.
        entity.setMvid(cursor.getInt(offset + 30));
        entity.setMv_cover(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setMv_playpath(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setMv_resolution(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setRid(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setHasvideo(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setVideopath(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setVideocover(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setDtype(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setLocalaudio(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setLocalvideo(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setLocalpath(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setMpath(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setHpath(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setTmpName(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(VideoDownloadSheet entity, long rowId) {
        // The key is the caller-supplied uni_id, not the SQLite rowId, so rowId is ignored and
        // AbstractDao files the entity under the key it already held.
        return entity.getUni_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VideoDownloadSheet entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getUni_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoDownloadSheet entity) {
        // Unlike getKey, this dereferences entity directly, so entity must be non-null; an entity
        // whose uni_id is still unset reports false.
        return entity.getUni_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed true, so the answer never depends on the entity or its key.
        return true;
    }
    
}
