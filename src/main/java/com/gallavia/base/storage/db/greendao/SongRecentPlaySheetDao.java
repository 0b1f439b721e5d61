/*
 * Maps SongRecentPlaySheet entities to and from the SQLite table song_recent_sheet through
 * greenDAO's AbstractDao, with the String mid as primary key. The Properties ordinals, the CREATE
 * TABLE column order, the 1-based bind indexes in both bindValues overloads and the cursor offsets
 * in readKey and both readEntity methods all describe the same 43 columns in the same order. A
 * change to one of them must be made in all of them. AbstractDao calls bindValues for writes,
 * readEntity and readKey for query results, and getKey, hasKey and updateKeyAfterInsert to track
 * identity.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_recent_sheet".
 */
public class SongRecentPlaySheetDao extends AbstractDao<SongRecentPlaySheet, String> {

    /**
     * The same table name is also written out as literals in createTable and dropTable, so
     * renaming the table means editing those strings as well as this constant.
     */
    public static final String TABLENAME = "song_recent_sheet";

    /**
     * Properties of entity SongRecentPlaySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal equals the column's zero-based position in createTable and its
         * cursor offset in readEntity, and is one less than its bind index. Mid is the only
         * property flagged as primary key.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Quality = new Property(1, String.class, "quality", false, "quality");
        public final static Property Songtime = new Property(2, Long.class, "songtime", false, "songtime");
        public final static Property Banzou_mid = new Property(3, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Album_name = new Property(4, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(5, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(6, String.class, "album_cover_s", false, "album_cover_s");
        /**
         * This is the only property whose column name differs from its field name: field createAt
         * is stored in column create_at, so queries built from this Property use create_at.
         */
        public final static Property CreateAt = new Property(7, Long.class, "createAt", false, "create_at");
        public final static Property Singer = new Property(8, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(9, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(10, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(11, String.class, "lrctype", false, "lrctype");
        public final static Property Album_mid = new Property(12, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(13, String.class, "path", false, "path");
        public final static Property Localpath = new Property(14, String.class, "localpath", false, "localpath");
        public final static Property Sid = new Property(15, String.class, "sid", false, "sid");
        /**
         * Wrapper types such as Integer and Long mark columns that may hold NULL. Primitive int
         * types, as on Hasmv, Hasstaff, Reply_count, Like and Mvid, line up with the NOT NULL
         * columns in createTable.
         */
        public final static Property Haslrc = new Property(16, Integer.class, "haslrc", false, "haslrc");
        public final static Property Singerpic = new Property(17, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(18, Long.class, "size", false, "size");
        public final static Property Ts = new Property(19, Long.class, "ts", false, "ts");
        public final static Property Hasmv = new Property(20, int.class, "hasmv", false, "hasmv");
        public final static Property Mvpath = new Property(21, String.class, "mvpath", false, "mvpath");
        public final static Property Hasstaff = new Property(22, int.class, "hasstaff", false, "hasstaff");
        public final static Property Staffpath = new Property(23, String.class, "staffpath", false, "staffpath");
        public final static Property Staffpath_s = new Property(24, String.class, "staffpath_s", false, "staffpath_s");
        public final static Property Face = new Property(25, String.class, "face", false, "face");
        public final static Property Nickname = new Property(26, String.class, "nickname", false, "nickname");
        public final static Property Uid = new Property(27, String.class, "uid", false, "uid");
        public final static Property Auth = new Property(28, String.class, "auth", false, "auth");
        public final static Property Icon = new Property(29, String.class, "icon", false, "icon");
        public final static Property Hasinfo = new Property(30, Integer.class, "hasinfo", false, "hasinfo");
        public final static Property Infopath = new Property(31, String.class, "infopath", false, "infopath");
        public final static Property Origin = new Property(32, Integer.class, "origin", false, "origin");
        public final static Property Dtype = new Property(33, String.class, "dtype", false, "dtype");
        public final static Property Reply_count = new Property(34, int.class, "reply_count", false, "reply_count");
        public final static Property Like = new Property(35, int.class, "like", false, "like");
        public final static Property Mvid = new Property(36, int.class, "mvid", false, "mvid");
        public final static Property Mv_cover = new Property(37, String.class, "mv_cover", false, "mv_cover");
        public final static Property Mv_playpath = new Property(38, String.class, "mv_playpath", false, "mv_playpath");
        public final static Property Mv_resolution = new Property(39, String.class, "mv_resolution", false, "mv_resolution");
        public final static Property Mpath = new Property(40, String.class, "mpath", false, "mpath");
        public final static Property Hpath = new Property(41, String.class, "hpath", false, "hpath");
        /**
         * Rid is the last column, with ordinal 42. It is written at bind index 43 and read from
         * cursor offset + 42.
         */
        public final static Property Rid = new Property(42, String.class, "rid", false, "rid");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session passed to AbstractDao.
     */
    public SongRecentPlaySheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the DaoSession to AbstractDao.
     */
    public SongRecentPlaySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which lets the column named like, an SQL keyword, be
        // used as a plain name. Only mid, as PRIMARY KEY NOT NULL, and the five primitive-int
        // columns carry NOT NULL. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"song_recent_sheet\" (" +
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"quality\" TEXT," + // 1: quality
                "\"songtime\" INTEGER," + // 2: songtime
                "\"banzou_mid\" TEXT," + // 3: banzou_mid
                "\"album_name\" TEXT," + // 4: album_name
                "\"album_cover\" TEXT," + // 5: album_cover
                "\"album_cover_s\" TEXT," + // 6: album_cover_s
                "\"create_at\" INTEGER," + // 7: createAt
                "\"singer\" TEXT," + // 8: singer
                "\"lrcpath\" TEXT," + // 9: lrcpath
                "\"name\" TEXT," + // 10: name
                "\"lrctype\" TEXT," + // 11: lrctype
                "\"album_mid\" TEXT," + // 12: album_mid
                "\"path\" TEXT," + // 13: path
                "\"localpath\" TEXT," + // 14: localpath
                "\"sid\" TEXT," + // 15: sid
                "\"haslrc\" INTEGER," + // 16: haslrc
                "\"singerpic\" TEXT," + // 17: singerpic
                "\"size\" INTEGER," + // 18: size
                "\"ts\" INTEGER," + // 19: ts
                "\"hasmv\" INTEGER NOT NULL ," + // 20: hasmv
                "\"mvpath\" TEXT," + // 21: mvpath
                "\"hasstaff\" INTEGER NOT NULL ," + // 22: hasstaff
                "\"staffpath\" TEXT," + // 23: staffpath
                "\"staffpath_s\" TEXT," + // 24: staffpath_s
                "\"face\" TEXT," + // 25: face
                "\"nickname\" TEXT," + // 26: nickname
                "\"uid\" TEXT," + // 27: uid
                "\"auth\" TEXT," + // 28: auth
                "\"icon\" TEXT," + // 29: icon
                "\"hasinfo\" INTEGER," + // 30: hasinfo
                "\"infopath\" TEXT," + // 31: infopath
                "\"origin\" INTEGER," + // 32: origin
                "\"dtype\" TEXT," + // 33: dtype
                "\"reply_count\" INTEGER NOT NULL ," + // 34: reply_count
                "\"like\" INTEGER NOT NULL ," + // 35: like
                "\"mvid\" INTEGER NOT NULL ," + // 36: mvid
                "\"mv_cover\" TEXT," + // 37: mv_cover
                "\"mv_playpath\" TEXT," + // 38: mv_playpath
                "\"mv_resolution\" TEXT," + // 39: mv_resolution
                "\"mpath\" TEXT," + // 40: mpath
                "\"hpath\" TEXT," + // 41: hpath
                "\"rid\" TEXT);"); // 42: rid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error. Without it, SQLite raises
        // an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_recent_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Binds an entity's fields to a prepared insert or update statement through greenDAO's
     * Database abstraction. The SQLiteStatement overload below does exactly the same work and must
     * be kept in step with this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongRecentPlaySheet entity) {
        // The statement object is reused across entities, and a parameter that is never bound
        // stays NULL. Clearing first makes every skipped null field store NULL. Without it, a
        // field would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // Bind indexes are one-based, so mid, at ordinal 0, goes to index 1. If mid is null
        // nothing is bound here, the parameter stays NULL, and SQLite rejects the row because the
        // primary key column is NOT NULL.
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(2, quality);
        }
 
        // A Long that is not null is unboxed and bound as an INTEGER. A null Long is skipped, so
        // the column gets NULL.
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(3, songtime);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(4, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(5, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(6, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(7, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(8, createAt);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(9, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(10, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(12, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(13, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(14, path);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(15, localpath);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(16, sid);
        }
 
        // The Integer is unboxed and widened to long, because bindLong is the only integer binder.
        // For example, haslrc = 1 binds the long 1 at index 17.
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(17, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(18, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(19, size);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(20, ts);
        }
        // hasmv is a primitive int, so it is bound every time with no null check. This matches its
        // NOT NULL column, and a default 0 on the entity is stored as 0.
        stmt.bindLong(21, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(22, mvpath);
        }
        stmt.bindLong(23, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(24, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(25, staffpath_s);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(26, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(27, nickname);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(28, uid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(29, auth);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(30, icon);
        }
 
        Integer hasinfo = entity.getHasinfo();
        if (hasinfo != null) {
            stmt.bindLong(31, hasinfo);
        }
 
        String infopath = entity.getInfopath();
        if (infopath != null) {
            stmt.bindString(32, infopath);
        }
 
        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(33, origin);
        }
 
        String dtype = entity.getDtype();
        if (dtype != null) {
            stmt.bindString(34, dtype);
        }
        // Index 35 holds reply_count, at ordinal 34. Together with like at 36 and mvid at 37,
        // these are primitive ints that are bound every time, in the same way as hasmv and
        // hasstaff.
        stmt.bindLong(35, entity.getReply_count());
        stmt.bindLong(36, entity.getLike());
        stmt.bindLong(37, entity.getMvid());
 
        String mv_cover = entity.getMv_cover();
        if (mv_cover != null) {
            stmt.bindString(38, mv_cover);
        }
 
        String mv_playpath = entity.getMv_playpath();
        if (mv_playpath != null) {
            stmt.bindString(39, mv_playpath);
        }
 
        String mv_resolution = entity.getMv_resolution();
        if (mv_resolution != null) {
            stmt.bindString(40, mv_resolution);
        }
 
        String mpath = entity.getMpath();
        if (mpath != null) {
            stmt.bindString(41, mpath);
        }
 
        String hpath = entity.getHpath();
        if (hpath != null) {
            stmt.bindString(42, hpath);
        }
 
        // Index 43 is the highest bind index, matching the 43 columns in createTable. A new column
        // would go at index 44 in both overloads, at ordinal 43 in Properties, and at cursor
        // offset + 43 in both readEntity methods.
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(43, rid);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload above, but for Android's SQLiteStatement. The
     * indexes, null checks and order are identical, so an edit to one overload that is not
     * repeated in the other would make writes differ depending on which statement type AbstractDao
     * uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongRecentPlaySheet entity) {
        // Clears the previous entity's bindings for the same reason as in the other overload, so
        // null fields are written as NULL and not as stale values.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(2, quality);
        }
 
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(3, songtime);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(4, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(5, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(6, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(7, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(8, createAt);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(9, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(10, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(12, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(13, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(14, path);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(15, localpath);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(16, sid);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(17, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(18, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(19, size);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(20, ts);
        }
        stmt.bindLong(21, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(22, mvpath);
        }
        stmt.bindLong(23, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(24, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(25, staffpath_s);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(26, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(27, nickname);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(28, uid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(29, auth);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(30, icon);
        }
 
        Integer hasinfo = entity.getHasinfo();
        if (hasinfo != null) {
            stmt.bindLong(31, hasinfo);
        }
 
        String infopath = entity.getInfopath();
        if (infopath != null) {
            stmt.bindString(32, infopath);
        }
 
        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(33, origin);
        }
 
        String dtype = entity.getDtype();
        if (dtype != null) {
            stmt.bindString(34, dtype);
        }
        stmt.bindLong(35, entity.getReply_count());
        stmt.bindLong(36, entity.getLike());
        stmt.bindLong(37, entity.getMvid());
 
        String mv_cover = entity.getMv_cover();
        if (mv_cover != null) {
            stmt.bindString(38, mv_cover);
        }
 
        String mv_playpath = entity.getMv_playpath();
        if (mv_playpath != null) {
            stmt.bindString(39, mv_playpath);
        }
 
        String mv_resolution = entity.getMv_resolution();
        if (mv_resolution != null) {
            stmt.bindString(40, mv_resolution);
        }
 
        String mpath = entity.getMpath();
        if (mpath != null) {
            stmt.bindString(41, mpath);
        }
 
        String hpath = entity.getHpath();
        if (hpath != null) {
            stmt.bindString(42, hpath);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(43, rid);
        }
    }

    /**
     * Reads only the primary key from a row. Because mid is the first column, the key sits at
     * offset + 0. The offset lets the caller read from a result whose columns for this table start
     * after other columns.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL key in the cursor gives a Java null, not an empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row. Its arguments are passed by position in column
     * order, from offset + 0 to offset + 42, so their order must match the constructor's parameter
     * order.
     */
    @Override
    public SongRecentPlaySheet readEntity(Cursor cursor, int offset) {
        // For wrapper-typed fields, each nullable column is checked with isNull first, so a SQL
        // NULL becomes a Java null and not a default such as 0. The five primitive-int columns are
        // read directly with getInt, with no null check.
        SongRecentPlaySheet entity = new SongRecentPlaySheet(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // quality
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // songtime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // banzou_mid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // album_cover
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // album_cover_s
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createAt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // singer
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lrcpath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lrctype
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // album_mid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // path
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // localpath
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sid
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // haslrc
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // singerpic
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // size
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // ts
            cursor.getInt(offset + 20), // hasmv
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // mvpath
            cursor.getInt(offset + 22), // hasstaff
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // staffpath
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // staffpath_s
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // face
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // nickname
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // uid
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // auth
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // icon
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // hasinfo
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // infopath
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // origin
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // dtype
            cursor.getInt(offset + 34), // reply_count
            cursor.getInt(offset + 35), // like
            cursor.getInt(offset + 36), // mvid
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // mv_cover
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // mv_playpath
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // mv_resolution
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // mpath
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // hpath
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42) // rid
        );
        // Returns a fresh instance on every call. Refreshing an existing object goes through the
        // three-argument readEntity instead.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from one cursor row through its setters, using
     * the same offsets and null handling as the constructor-based readEntity. Each of the 43
     * fields is set, so no earlier value survives the call.
     */
    @Override
    public void readEntity(Cursor cursor, SongRecentPlaySheet entity, int offset) {
        // mid is reassigned as well, so reading a row with a different key into this object
        // changes the entity's identity.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setQuality(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongtime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBanzou_mid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbum_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbum_cover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbum_cover_s(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateAt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSinger(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLrcpath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLrctype(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAlbum_mid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocalpath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHaslrc(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setSingerpic(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSize(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setTs(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        // Read without an isNull check because hasmv is NOT NULL and is held in a primitive int.
        entity.setHasmv(cursor.getInt(offset + 20));
        entity.setMvpath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHasstaff(cursor.getInt(offset + 22));
        entity.setStaffpath(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setStaffpath_s(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setFace(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setNickname(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setUid(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setAuth(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIcon(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setHasinfo(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setInfopath(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setOrigin(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setDtype(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setReply_count(cursor.getInt(offset + 34));
        entity.setLike(cursor.getInt(offset + 35));
        entity.setMvid(cursor.getInt(offset + 36));
        entity.setMv_cover(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setMv_playpath(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setMv_resolution(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setMpath(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setHpath(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setRid(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
     }
    
    /**
     * The table key is the text mid and not SQLite's row id, so the rowId argument is ignored. The
     * key returned is the mid already set on the entity before the insert.
     */
    @Override
    protected final String updateKeyAfterInsert(SongRecentPlaySheet entity, long rowId) {
        return entity.getMid();
    }
    
    /**
     * Unlike hasKey, this accepts a null entity and returns null for it. Otherwise it returns the
     * mid, which may itself be null.
     */
    @Override
    public String getKey(SongRecentPlaySheet entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * Reads mid from the entity directly, so a null entity is not accepted here. It returns true
     * exactly when mid is set. For example, an entity whose mid was never assigned gives false.
     */
    @Override
    public boolean hasKey(SongRecentPlaySheet entity) {
        return entity.getMid() != null;
    }

    /**
     * Always reports entities of this type as updateable to AbstractDao.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
