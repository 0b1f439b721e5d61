/*
 * Maps SongDownloadSheet objects to and from rows of the SQLite table song_download_sheet, using
 * greenDAO's AbstractDao with the String field mid as the primary key. createTable and dropTable
 * manage the schema. The two bindValues methods write an entity's 40 fields into a prepared
 * statement's parameters in column order. The readEntity pair and readKey read the same 40 columns
 * back from a cursor. The Properties ordinals, the column order in CREATE TABLE, the bind indices
 * (ordinal plus one) and the cursor offsets (offset plus ordinal) all describe one shared layout
 * and must be changed together.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SongDownloadSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_download_sheet".
 */
public class SongDownloadSheetDao extends AbstractDao<SongDownloadSheet, String> {

    /**
     * Table name, identical to the quoted name used in the CREATE TABLE, CREATE INDEX and DROP
     * TABLE statements below; a rename must touch all of them.
     */
    public static final String TABLENAME = "song_download_sheet";

    /**
     * Properties of entity SongDownloadSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used throughout the DAO; mid is the
         * only property flagged as primary key (fourth argument true), matching TEXT PRIMARY KEY
         * NOT NULL in createTable.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Quality = new Property(1, String.class, "quality", false, "quality");
        /**
         * The Java property is named type but the column is filetype, so queries built from this
         * Property hit filetype, while raw SQL must use filetype directly.
         */
        public final static Property Type = new Property(2, String.class, "type", false, "filetype");
        public final static Property Songtime = new Property(3, Long.class, "songtime", false, "songtime");
        public final static Property Banzou_mid = new Property(4, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Album_name = new Property(5, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(6, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(7, String.class, "album_cover_s", false, "album_cover_s");
        /**
         * Column names can differ from property names; createAt is stored in create_at, and
         * downloadRequestTime on the next line is stored in download_request_time.
         */
        public final static Property CreateAt = new Property(8, Long.class, "createAt", false, "create_at");
        public final static Property DownloadRequestTime = new Property(9, Long.class, "downloadRequestTime", false, "download_request_time");
        public final static Property Singer = new Property(10, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(11, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(12, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(13, String.class, "lrctype", false, "lrctype");
        public final static Property Album_mid = new Property(14, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(15, String.class, "path", false, "path");
        public final static Property Sid = new Property(16, String.class, "sid", false, "sid");
        public final static Property Haslrc = new Property(17, Integer.class, "haslrc", false, "haslrc");
        public final static Property Singerpic = new Property(18, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(19, Long.class, "size", false, "size");
        /**
         * Declared with primitive int.class rather than Integer, which matches the NOT NULL column
         * and the unconditional bind and read of this field below; the same holds for hasmv and
         * mvid.
         */
        public final static Property Hasstaff = new Property(20, int.class, "hasstaff", false, "hasstaff");
        public final static Property Staffpath = new Property(21, String.class, "staffpath", false, "staffpath");
        public final static Property Staffpath_s = new Property(22, String.class, "staffpath_s", false, "staffpath_s");
        public final static Property Hasmv = new Property(23, int.class, "hasmv", false, "hasmv");
        public final static Property Mvpath = new Property(24, String.class, "mvpath", false, "mvpath");
        public final static Property Localpath = new Property(25, String.class, "localpath", false, "localpath");
        public final static Property Face = new Property(26, String.class, "face", false, "face");
        public final static Property Nickname = new Property(27, String.class, "nickname", false, "nickname");
        public final static Property Uid = new Property(28, String.class, "uid", false, "uid");
        public final static Property Auth = new Property(29, String.class, "auth", false, "auth");
        public final static Property Icon = new Property(30, String.class, "icon", false, "icon");
        public final static Property Hasinfo = new Property(31, Integer.class, "hasinfo", false, "hasinfo");
        public final static Property Infopath = new Property(32, String.class, "infopath", false, "infopath");
        /**
         * The only indexed column besides the primary key (see
         * IDX_song_download_sheet_downloadStatus in createTable), so filtering on downloadStatus
         * can use the index.
         */
        public final static Property DownloadStatus = new Property(33, Integer.class, "downloadStatus", false, "downloadStatus");
        public final static Property Origin = new Property(34, Integer.class, "origin", false, "origin");
        public final static Property Mvid = new Property(35, int.class, "mvid", false, "mvid");
        public final static Property Mv_cover = new Property(36, String.class, "mv_cover", false, "mv_cover");
        public final static Property Mv_playpath = new Property(37, String.class, "mv_playpath", false, "mv_playpath");
        public final static Property Mv_resolution = new Property(38, String.class, "mv_resolution", false, "mv_resolution");
        /**
         * Highest ordinal, 39, so each row has 40 columns and statement parameters run from 1 to
         * 40.
         */
        public final static Property Rid = new Property(39, String.class, "rid", false, "rid");
    }


    /**
     * Passes the DaoConfig straight to AbstractDao; this form gets no DaoSession.
     */
    public SongDownloadSheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor but also hands the DaoSession to AbstractDao.
     */
    public SongDownloadSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so a call with
        // ifNotExists true succeeds on a database that already has both, while false makes either
        // statement fail if its object exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes each column's position, which bindValues (1-based) and
        // readEntity (offset-based) rely on; hasstaff, hasmv and mvid are NOT NULL to match their
        // primitive int fields, and mid is NOT NULL because it is the key.
        db.execSQL("CREATE TABLE " + constraint + "\"song_download_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"quality\" TEXT," + // 1: quality
                "\"filetype\" TEXT," + // 2: type
                "\"songtime\" INTEGER," + // 3: songtime
                "\"banzou_mid\" TEXT," + // 4: banzou_mid
                "\"album_name\" TEXT," + // 5: album_name
                "\"album_cover\" TEXT," + // 6: album_cover
                "\"album_cover_s\" TEXT," + // 7: album_cover_s
                "\"create_at\" INTEGER," + // 8: createAt
                "\"download_request_time\" INTEGER," + // 9: downloadRequestTime
                "\"singer\" TEXT," + // 10: singer
                "\"lrcpath\" TEXT," + // 11: lrcpath
                "\"name\" TEXT," + // 12: name
                "\"lrctype\" TEXT," + // 13: lrctype
                "\"album_mid\" TEXT," + // 14: album_mid
                "\"path\" TEXT," + // 15: path
                "\"sid\" TEXT," + // 16: sid
                "\"haslrc\" INTEGER," + // 17: haslrc
                "\"singerpic\" TEXT," + // 18: singerpic
                "\"size\" INTEGER," + // 19: size
                "\"hasstaff\" INTEGER NOT NULL ," + // 20: hasstaff
                "\"staffpath\" TEXT," + // 21: staffpath
                "\"staffpath_s\" TEXT," + // 22: staffpath_s
                "\"hasmv\" INTEGER NOT NULL ," + // 23: hasmv
                "\"mvpath\" TEXT," + // 24: mvpath
                "\"localpath\" TEXT," + // 25: localpath
                "\"face\" TEXT," + // 26: face
                "\"nickname\" TEXT," + // 27: nickname
                "\"uid\" TEXT," + // 28: uid
                "\"auth\" TEXT," + // 29: auth
                "\"icon\" TEXT," + // 30: icon
                "\"hasinfo\" INTEGER," + // 31: hasinfo
                "\"infopath\" TEXT," + // 32: infopath
                "\"downloadStatus\" INTEGER," + // 33: downloadStatus
                "\"origin\" INTEGER," + // 34: origin
                "\"mvid\" INTEGER NOT NULL ," + // 35: mvid
                "\"mv_cover\" TEXT," + // 36: mv_cover
                "\"mv_playpath\" TEXT," + // 37: mv_playpath
                "\"mv_resolution\" TEXT," + // 38: mv_resolution
                "\"rid\" TEXT);"); // 39: rid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_song_download_sheet_downloadStatus ON \"song_download_sheet\"" +
                " (\"downloadStatus\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is absent; dropping the table
        // also removes its downloadStatus index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_download_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Fills the greenDAO DatabaseStatement for an insert or update. Each parameter index is the
     * property ordinal plus one, e.g. ordinal 0 (mid) goes to parameter 1 and ordinal 39 (rid) to
     * parameter 40.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongDownloadSheet entity) {
        // Clearing first matters because statements are reused; otherwise a field that is null on
        // this entity would keep the value bound for the previous entity instead of becoming SQL
        // NULL.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            // A null mid is left unbound and so reaches the NOT NULL primary key column as NULL,
            // which SQLite rejects with a constraint error.
            stmt.bindString(1, mid);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(2, quality);
        }
 
        String type = entity.getType();
        if (type != null) {
            // Bound into the filetype column, third in the table.
            stmt.bindString(3, type);
        }
 
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            // The Long is auto-unboxed into bindLong only after the null check, so a null songtime
            // never throws here and is stored as NULL.
            stmt.bindLong(4, songtime);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(5, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(6, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(7, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(8, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(9, createAt);
        }
 
        Long downloadRequestTime = entity.getDownloadRequestTime();
        if (downloadRequestTime != null) {
            stmt.bindLong(10, downloadRequestTime);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(11, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(12, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(14, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(15, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(16, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(17, sid);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            // The Integer is unboxed and widened to long because statements only offer bindLong
            // for integer values; INTEGER columns hold any of these.
            stmt.bindLong(18, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(19, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(20, size);
        }
        // No null check, since getHasstaff returns a primitive int; the NOT NULL column therefore
        // always receives a value, 0 included.
        stmt.bindLong(21, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(22, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(23, staffpath_s);
        }
        // Parameter 24 is hasmv, ordinal 23; like hasstaff it is primitive and always bound.
        stmt.bindLong(24, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(25, mvpath);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(26, localpath);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(27, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(28, nickname);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(29, uid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(30, auth);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(31, icon);
        }
 
        Integer hasinfo = entity.getHasinfo();
        if (hasinfo != null) {
            stmt.bindLong(32, hasinfo);
        }
 
        String infopath = entity.getInfopath();
        if (infopath != null) {
            stmt.bindString(33, infopath);
        }
 
        Integer downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            // Ordinal 33 maps to parameter 34; a null status stores SQL NULL, which the
            // downloadStatus index also records.
            stmt.bindLong(34, downloadStatus);
        }
 
        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(35, origin);
        }
        // mvid, ordinal 35, parameter 36, always bound because it is a primitive int for a NOT
        // NULL column.
        stmt.bindLong(36, entity.getMvid());
 
        String mv_cover = entity.getMv_cover();
        if (mv_cover != null) {
            stmt.bindString(37, mv_cover);
        }
 
        String mv_playpath = entity.getMv_playpath();
        if (mv_playpath != null) {
            stmt.bindString(38, mv_playpath);
        }
 
        String mv_resolution = entity.getMv_resolution();
        if (mv_resolution != null) {
            stmt.bindString(39, mv_resolution);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            // Last parameter, 40; there is no trailing bind beyond rid, so a new column needs a
            // new parameter 41 here and in the other bindValues.
            stmt.bindString(40, rid);
        }
    }

    /**
     * Same binding as the DatabaseStatement version but on Android's SQLiteStatement; both methods
     * must keep identical index-to-field pairs, or rows written through one would differ from rows
     * written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongDownloadSheet entity) {
        // Cleared for the same reason as above: reused statements would otherwise carry values
        // from the previous entity into null fields.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(2, quality);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(4, songtime);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(5, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(6, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(7, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(8, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(9, createAt);
        }
 
        Long downloadRequestTime = entity.getDownloadRequestTime();
        if (downloadRequestTime != null) {
            stmt.bindLong(10, downloadRequestTime);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(11, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(12, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(14, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(15, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(16, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(17, sid);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(18, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(19, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(20, size);
        }
        // hasstaff, parameter 21, bound without a null check as in the other bindValues.
        stmt.bindLong(21, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(22, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(23, staffpath_s);
        }
        // hasmv, parameter 24, always bound.
        stmt.bindLong(24, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(25, mvpath);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(26, localpath);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(27, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(28, nickname);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(29, uid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(30, auth);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(31, icon);
        }
 
        Integer hasinfo = entity.getHasinfo();
        if (hasinfo != null) {
            stmt.bindLong(32, hasinfo);
        }
 
        String infopath = entity.getInfopath();
        if (infopath != null) {
            stmt.bindString(33, infopath);
        }
 
        Integer downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindLong(34, downloadStatus);
        }
 
        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(35, origin);
        }
        // mvid, parameter 36, always bound.
        stmt.bindLong(36, entity.getMvid());
 
        String mv_cover = entity.getMv_cover();
        if (mv_cover != null) {
            stmt.bindString(37, mv_cover);
        }
 
        String mv_playpath = entity.getMv_playpath();
        if (mv_playpath != null) {
            stmt.bindString(38, mv_playpath);
        }
 
        String mv_resolution = entity.getMv_resolution();
        if (mv_resolution != null) {
            stmt.bindString(39, mv_resolution);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(40, rid);
        }
    }

    /**
     * Reads only the key column at offset, where offset is the cursor index of mid; returns null
     * when that column is SQL NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset + 0 keeps the pattern used for every column: the value for ordinal n sits at
        // cursor column offset + n.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row by passing all 40 columns to the SongDownloadSheet
     * constructor in ordinal order, so the constructor's parameter order must match the column
     * order exactly.
     */
    @Override
    public SongDownloadSheet readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull and become Java null; the three NOT NULL
        // columns (hasstaff at +20, hasmv at +23, mvid at +35) are read directly with getInt into
        // primitive parameters. With offset 0, column 33 becomes downloadStatus; with offset 5,
        // that value comes from column 38.
        SongDownloadSheet entity = new SongDownloadSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // quality
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // songtime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // banzou_mid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // album_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // album_cover
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // album_cover_s
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // createAt
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // downloadRequestTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // singer
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lrcpath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // name
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // lrctype
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // album_mid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // path
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sid
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // haslrc
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // singerpic
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // size
            cursor.getInt(offset + 20), // hasstaff
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // staffpath
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // staffpath_s
            cursor.getInt(offset + 23), // hasmv
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // mvpath
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // localpath
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // face
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // nickname
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // uid
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // auth
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // icon
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // hasinfo
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // infopath
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // downloadStatus
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // origin
            cursor.getInt(offset + 35), // mvid
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // mv_cover
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // mv_playpath
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // mv_resolution
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // rid
        );
        // The returned entity is not attached to any session here; AbstractDao handles any caching
        // of it.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row, leaving no field
     * unchanged, so it can refresh an entity in place without building a new one.
     */
    @Override
    public void readEntity(Cursor cursor, SongDownloadSheet entity, int offset) {
        // The key is overwritten too, so after this call the entity holds whatever mid the row
        // contains.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setQuality(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSongtime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBanzou_mid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbum_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbum_cover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbum_cover_s(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateAt(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDownloadRequestTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setSinger(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLrcpath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLrctype(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAlbum_mid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHaslrc(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setSingerpic(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSize(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        // hasstaff is read with a plain getInt because the setter takes a primitive and the column
        // is NOT NULL.
        entity.setHasstaff(cursor.getInt(offset + 20));
        entity.setStaffpath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setStaffpath_s(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setHasmv(cursor.getInt(offset + 23));
        entity.setMvpath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLocalpath(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFace(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setNickname(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUid(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setAuth(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setIcon(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setHasinfo(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setInfopath(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // Same offset rule as the constructor-based readEntity: with offset 0 the status is column
        // 33, with offset 2 it is column 35.
        entity.setDownloadStatus(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setOrigin(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setMvid(cursor.getInt(offset + 35));
        entity.setMv_cover(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setMv_playpath(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setMv_resolution(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setRid(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
     }
    
    /**
     * The key is the caller-set String mid, not SQLite's row id, so the rowId argument is ignored
     * and the existing mid is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(SongDownloadSheet entity, long rowId) {
        // A null mid would have failed the NOT NULL primary key on insert, so this returns the key
        // that was actually stored.
        return entity.getMid();
    }
    
    /**
     * Returns the primary key used for lookups, updates and deletes by key.
     */
    @Override
    public String getKey(SongDownloadSheet entity) {
        // Guarded so a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity has a key value set; it reads entity.getMid() without a null
     * guard, so the entity itself must be non-null.
     */
    @Override
    public boolean hasKey(SongDownloadSheet entity) {
        // Any non-null mid counts, including an empty string; nothing checks that a row with this
        // key already exists.
        return entity.getMid() != null;
    }

    /**
     * Returning true tells AbstractDao that entities of this type can be updated, which the
     * setter-based readEntity relies on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
