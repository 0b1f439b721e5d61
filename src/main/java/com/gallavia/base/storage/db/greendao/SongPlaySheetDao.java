/*
 * Maps SongPlaySheet objects to rows of the SQLite table song_play_sheet for greenDAO's
 * AbstractDao, which drives the insert, load, update and delete machinery and calls back into the
 * hooks here. There are 38 columns, and four places must keep the same column order: the
 * Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes in both bindValues
 * overloads, and the offset-based cursor reads in readEntity. A column's ordinal n is bound at
 * index n+1 and read at cursor column offset+n. The long _id is the primary key; SQLite fills it
 * when it is null, and updateKeyAfterInsert copies it back onto the entity.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SongPlaySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_play_sheet".
*/
public class SongPlaySheetDao extends AbstractDao<SongPlaySheet, Long> {

    /**
     * Table name exposed for callers. createTable and dropTable spell the same name literally, so
     * a rename has to change all three places.
     */
    public static final String TABLENAME = "song_play_sheet";

    /**
     * Properties of entity SongPlaySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes (ordinal, Java type, entity property name, primary-key flag, column
         * name). The ordinal is the column's position in every SQL statement and cursor row here.
         * Only _id has the primary-key flag set to true.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "id");
        public final static Property Hot = new Property(2, String.class, "hot", false, "hot");
        public final static Property Quality = new Property(3, String.class, "quality", false, "quality");
        public final static Property Songtime = new Property(4, Long.class, "songtime", false, "songtime");
        public final static Property Mid = new Property(5, String.class, "mid", false, "mid");
        public final static Property Banzou_mid = new Property(6, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Album_name = new Property(7, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(8, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(9, String.class, "album_cover_s", false, "album_cover_s");
        /**
         * This is the only property whose column name differs from its property name (createAt is
         * stored as create_at). QueryBuilder conditions built from CreateAt therefore target the
         * create_at column.
         */
        public final static Property CreateAt = new Property(10, Long.class, "createAt", false, "create_at");
        public final static Property Singer = new Property(11, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(12, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(13, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(14, String.class, "lrctype", false, "lrctype");
        public final static Property Album_mid = new Property(15, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(16, String.class, "path", false, "path");
        public final static Property Sid = new Property(17, String.class, "sid", false, "sid");
        /**
         * Boxed Integer, so the column may hold NULL. Compare Hasstaff, Hasmv and Hasvideo, which
         * are primitive int and stored as NOT NULL.
         */
        public final static Property Haslrc = new Property(18, Integer.class, "haslrc", false, "haslrc");
        public final static Property Singerpic = new Property(19, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(20, Long.class, "size", false, "size");
        /**
         * Primitive long, which is why the ts column is declared NOT NULL. It is bound without a
         * null check and read without an isNull test.
         */
        public final static Property Ts = new Property(21, long.class, "ts", false, "ts");
        public final static Property Hasstaff = new Property(22, int.class, "hasstaff", false, "hasstaff");
        public final static Property Staffpath = new Property(23, String.class, "staffpath", false, "staffpath");
        public final static Property Staffpath_s = new Property(24, String.class, "staffpath_s", false, "staffpath_s");
        public final static Property Hasmv = new Property(25, int.class, "hasmv", false, "hasmv");
        public final static Property Mvpath = new Property(26, String.class, "mvpath", false, "mvpath");
        public final static Property Localpath = new Property(27, String.class, "localpath", false, "localpath");
        public final static Property Face = new Property(28, String.class, "face", false, "face");
        public final static Property Nickname = new Property(29, String.class, "nickname", false, "nickname");
        public final static Property Uid = new Property(30, String.class, "uid", false, "uid");
        public final static Property Auth = new Property(31, String.class, "auth", false, "auth");
        public final static Property Icon = new Property(32, String.class, "icon", false, "icon");
        public final static Property Hasinfo = new Property(33, Integer.class, "hasinfo", false, "hasinfo");
        public final static Property Infopath = new Property(34, String.class, "infopath", false, "infopath");
        public final static Property Hasvideo = new Property(35, int.class, "hasvideo", false, "hasvideo");
        public final static Property Videopath = new Property(36, String.class, "videopath", false, "videopath");
        public final static Property Videocover = new Property(37, String.class, "videocover", false, "videocover");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession attached.
     */
    public SongPlaySheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also ties the DAO to a DaoSession. AbstractDao uses the session for
     * session-level operations.
     */
    public SongPlaySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing. When it is false, a second call fails because
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order 0 to 37 and must stay aligned with Properties and
        // the bind and read code. AUTOINCREMENT on _id makes SQLite hand out increasing row ids
        // and not reuse ids of deleted rows. Only ts, hasstaff, hasmv and hasvideo are NOT NULL,
        // matching their primitive Java types.
        db.execSQL("CREATE TABLE " + constraint + "\"song_play_sheet\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"id\" TEXT," + // 1: id
                "\"hot\" TEXT," + // 2: hot
                "\"quality\" TEXT," + // 3: quality
                "\"songtime\" INTEGER," + // 4: songtime
                "\"mid\" TEXT," + // 5: mid
                "\"banzou_mid\" TEXT," + // 6: banzou_mid
                "\"album_name\" TEXT," + // 7: album_name
                "\"album_cover\" TEXT," + // 8: album_cover
                "\"album_cover_s\" TEXT," + // 9: album_cover_s
                "\"create_at\" INTEGER," + // 10: createAt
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
                "\"ts\" INTEGER NOT NULL ," + // 21: ts
                "\"hasstaff\" INTEGER NOT NULL ," + // 22: hasstaff
                "\"staffpath\" TEXT," + // 23: staffpath
                "\"staffpath_s\" TEXT," + // 24: staffpath_s
                "\"hasmv\" INTEGER NOT NULL ," + // 25: hasmv
                "\"mvpath\" TEXT," + // 26: mvpath
                "\"localpath\" TEXT," + // 27: localpath
                "\"face\" TEXT," + // 28: face
                "\"nickname\" TEXT," + // 29: nickname
                "\"uid\" TEXT," + // 30: uid
                "\"auth\" TEXT," + // 31: auth
                "\"icon\" TEXT," + // 32: icon
                "\"hasinfo\" INTEGER," + // 33: hasinfo
                "\"infopath\" TEXT," + // 34: infopath
                "\"hasvideo\" INTEGER NOT NULL ," + // 35: hasvideo
                "\"videopath\" TEXT," + // 36: videopath
                "\"videocover\" TEXT);"); // 37: videocover
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error. Either way, dropping the table
        // discards every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_play_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared INSERT or UPDATE statement from one entity, using bind index ordinal+1. For
     * example, haslrc has ordinal 18 and is bound at index 19. This overload must stay identical
     * to the SQLiteStatement one below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongPlaySheet entity) {
        // Statements can be reused between calls. Without clearing, a field that is null on this
        // entity would keep the previous entity's value at that index instead of being written as
        // NULL.
        stmt.clearBindings();
 
        // A null _id is left unbound, so the statement sends NULL for the INTEGER PRIMARY KEY and
        // SQLite assigns a fresh row id on insert. A non-null _id inserts or updates that exact
        // key.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(3, hot);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(4, quality);
        }
 
        // Boxed Long fields are bound with bindLong only when non-null. Otherwise the cleared
        // binding stores NULL.
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(5, songtime);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(6, mid);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(7, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(8, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(9, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(10, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(11, createAt);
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
 
        // Integer values widen to long for bindLong. SQLite keeps them as INTEGER, and readEntity
        // reads them back with getInt.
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
        // ts and hasstaff come from primitive getters, so they are always bound and can never
        // produce NULL in their NOT NULL columns.
        stmt.bindLong(22, entity.getTs());
        stmt.bindLong(23, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(24, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(25, staffpath_s);
        }
        // hasmv is primitive and always bound at index 26, which is ordinal 25 plus one.
        stmt.bindLong(26, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(27, mvpath);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(28, localpath);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(29, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(30, nickname);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(31, uid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(32, auth);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(33, icon);
        }
 
        Integer hasinfo = entity.getHasinfo();
        if (hasinfo != null) {
            stmt.bindLong(34, hasinfo);
        }
 
        String infopath = entity.getInfopath();
        if (infopath != null) {
            stmt.bindString(35, infopath);
        }
        // hasvideo is primitive and always bound at index 36. It sits between nullable string
        // columns, so the index sequence here is the easiest place to drift out of step.
        stmt.bindLong(36, entity.getHasvideo());
 
        String videopath = entity.getVideopath();
        if (videopath != null) {
            stmt.bindString(37, videopath);
        }
 
        // The last column, videocover, has ordinal 37 and uses the highest bind index, 38. Adding
        // a column means appending at 39 here, in the other overload, in createTable and in both
        // readEntity methods.
        String videocover = entity.getVideocover();
        if (videocover != null) {
            stmt.bindString(38, videocover);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but written against Android's native
     * SQLiteStatement. Any change to column order or nullability must be applied to both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongPlaySheet entity) {
        // Cleared for the same reason as above: a reused statement would otherwise carry stale
        // values into the columns this entity leaves null.
        stmt.clearBindings();
 
        // A null _id stays unbound, which lets SQLite choose the row id on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(3, hot);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(4, quality);
        }
 
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(5, songtime);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(6, mid);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(7, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(8, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(9, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(10, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(11, createAt);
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
        // Primitive ts and hasstaff are bound unconditionally at indexes 22 and 23.
        stmt.bindLong(22, entity.getTs());
        stmt.bindLong(23, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(24, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(25, staffpath_s);
        }
        // Primitive hasmv is bound unconditionally at index 26.
        stmt.bindLong(26, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(27, mvpath);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(28, localpath);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(29, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(30, nickname);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(31, uid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(32, auth);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(33, icon);
        }
 
        Integer hasinfo = entity.getHasinfo();
        if (hasinfo != null) {
            stmt.bindLong(34, hasinfo);
        }
 
        String infopath = entity.getInfopath();
        if (infopath != null) {
            stmt.bindString(35, infopath);
        }
        // Primitive hasvideo is bound unconditionally at index 36.
        stmt.bindLong(36, entity.getHasvideo());
 
        String videopath = entity.getVideopath();
        if (videopath != null) {
            stmt.bindString(37, videopath);
        }
 
        String videocover = entity.getVideocover();
        if (videocover != null) {
            stmt.bindString(38, videocover);
        }
    }

    /**
     * Reads only the primary key from the row, at cursor column offset+0. A NULL there comes back
     * as a null Long rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from a cursor row whose columns start at offset. With offset 0, ts is
     * read from column 21. With offset 5, as when the columns follow other data in a joined row,
     * ts is read from column 26.
     */
    @Override
    public SongPlaySheet readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order, so the entity's constructor must accept its 38
        // parameters in this exact sequence. Nullable columns are checked with isNull first so
        // that SQL NULL becomes a Java null instead of a default number. The four NOT NULL columns
        // are read directly into primitives.
        SongPlaySheet entity = new SongPlaySheet(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hot
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // quality
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // songtime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // banzou_mid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // album_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // album_cover
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // album_cover_s
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // createAt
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
            cursor.getLong(offset + 21), // ts
            cursor.getInt(offset + 22), // hasstaff
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // staffpath
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // staffpath_s
            cursor.getInt(offset + 25), // hasmv
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // mvpath
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // localpath
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // face
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // nickname
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // uid
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // auth
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // icon
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // hasinfo
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // infopath
            cursor.getInt(offset + 35), // hasvideo
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // videopath
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37) // videocover
        );
        // The entity is returned fresh, not looked up. Any identity caching is left to
        // AbstractDao.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor, for example when refreshing
     * it. It uses the same offset+ordinal columns and null handling as the constructing
     * readEntity, so the two methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, SongPlaySheet entity, int offset) {
        // The key is overwritten as well, so the entity ends up reflecting whichever row the
        // cursor is on.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHot(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuality(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSongtime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBanzou_mid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbum_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAlbum_cover(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAlbum_cover_s(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateAt(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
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
        // ts and hasstaff are read without an isNull test. This relies on their NOT NULL column
        // constraints.
        entity.setTs(cursor.getLong(offset + 21));
        entity.setHasstaff(cursor.getInt(offset + 22));
        entity.setStaffpath(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setStaffpath_s(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // hasmv is read directly as an int because its column is NOT NULL.
        entity.setHasmv(cursor.getInt(offset + 25));
        entity.setMvpath(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLocalpath(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setFace(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setNickname(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setUid(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAuth(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIcon(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setHasinfo(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setInfopath(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        // hasvideo is read directly as an int because its column is NOT NULL.
        entity.setHasvideo(cursor.getInt(offset + 35));
        entity.setVideopath(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        // The last setter reads column offset+37, which matches the highest ordinal in Properties.
        entity.setVideocover(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
     }
    
    /**
     * Called after an insert with the row id SQLite assigned. The id is stored on the entity so
     * later updates and deletes by key hit that row. For example, if an entity with null _id is
     * inserted as row 42, get_id() returns 42 afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(SongPlaySheet entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns the entity's primary key for AbstractDao's key-based operations. A null entity gives
     * null instead of throwing. An entity that has not been inserted yet also gives null, because
     * its _id is still unset.
     */
    @Override
    public Long getKey(SongPlaySheet entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already carries a primary key. This is true after
     * updateKeyAfterInsert or after loading from a cursor, and false for a new entity whose _id
     * was never set.
     */
    @Override
    public boolean hasKey(SongPlaySheet entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true allows this DAO to run UPDATE statements for existing SongPlaySheet rows
     * through the bindValues methods above.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
