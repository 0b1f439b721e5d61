/*
 * Maps MvDownloadSheet objects to rows of the SQLite table "mv_download_sheet" through greenDAO,
 * keyed by the string column mid. The Properties ordinals, the column order in createTable, the
 * 1-based parameter indexes in both bindValues methods and the cursor positions in both readEntity
 * methods all follow the same sequence: ordinal n is column n, statement parameter n + 1 and
 * cursor column offset + n. Writes run through bindValues and reads through readEntity, so a
 * column added or moved must be changed in all of them at once. The key is supplied by the entity
 * itself, not by SQLite's rowid.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.MvDownloadSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "mv_download_sheet".
*/
public class MvDownloadSheetDao extends AbstractDao<MvDownloadSheet, String> {

    /**
     * The SQL strings below spell out the table name themselves rather than using this constant,
     * so a rename has to change each of them too.
     */
    public static final String TABLENAME = "mv_download_sheet";

    /**
     * Properties of entity MvDownloadSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Mid is the only property whose primary-key flag is true, and its ordinal 0 makes it
         * cursor column offset + 0 and statement parameter 1.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Banzou_mid = new Property(1, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Album_name = new Property(2, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(3, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(4, String.class, "album_cover_s", false, "album_cover_s");
        /**
         * Here the Java property name (createAt) and the column name (create_at) differ, so raw
         * SQL must use create_at.
         */
        public final static Property CreateAt = new Property(5, Long.class, "createAt", false, "create_at");
        public final static Property Singer = new Property(6, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(7, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(8, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(9, String.class, "lrctype", false, "lrctype");
        public final static Property Album_mid = new Property(10, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(11, String.class, "path", false, "path");
        public final static Property Sid = new Property(12, String.class, "sid", false, "sid");
        public final static Property Haslrc = new Property(13, Integer.class, "haslrc", false, "haslrc");
        public final static Property Singerpic = new Property(14, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(15, Long.class, "size", false, "size");
        /**
         * Declared with the primitive int.class, matching the NOT NULL column, which is why
         * hasstaff is bound and read below without a null check; Hasmv follows the same rule.
         */
        public final static Property Hasstaff = new Property(16, int.class, "hasstaff", false, "hasstaff");
        public final static Property Staffpath = new Property(17, String.class, "staffpath", false, "staffpath");
        public final static Property Staffpath_s = new Property(18, String.class, "staffpath_s", false, "staffpath_s");
        public final static Property Hasmv = new Property(19, int.class, "hasmv", false, "hasmv");
        public final static Property Mvpath = new Property(20, String.class, "mvpath", false, "mvpath");
        public final static Property Mvlocalpath = new Property(21, String.class, "mvlocalpath", false, "mvlocalpath");
        /**
         * This column name keeps its camel case (mvdownloadStatus), unlike create_at, so raw SQL
         * must spell it exactly this way.
         */
        public final static Property MvdownloadStatus = new Property(22, Integer.class, "mvdownloadStatus", false, "mvdownloadStatus");
    }


    /**
     * Passes the config straight to AbstractDao; the second constructor also hands the superclass
     * a DaoSession.
     */
    public MvDownloadSheetDao(DaoConfig config) {
        super(config);
    }
    
    public MvDownloadSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so a repeated
        // call on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in Property ordinal order; only mid, hasstaff and hasmv are NOT
        // NULL, and every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"mv_download_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"banzou_mid\" TEXT," + // 1: banzou_mid
                "\"album_name\" TEXT," + // 2: album_name
                "\"album_cover\" TEXT," + // 3: album_cover
                "\"album_cover_s\" TEXT," + // 4: album_cover_s
                "\"create_at\" INTEGER," + // 5: createAt
                "\"singer\" TEXT," + // 6: singer
                "\"lrcpath\" TEXT," + // 7: lrcpath
                "\"name\" TEXT," + // 8: name
                "\"lrctype\" TEXT," + // 9: lrctype
                "\"album_mid\" TEXT," + // 10: album_mid
                "\"path\" TEXT," + // 11: path
                "\"sid\" TEXT," + // 12: sid
                "\"haslrc\" INTEGER," + // 13: haslrc
                "\"singerpic\" TEXT," + // 14: singerpic
                "\"size\" INTEGER," + // 15: size
                "\"hasstaff\" INTEGER NOT NULL ," + // 16: hasstaff
                "\"staffpath\" TEXT," + // 17: staffpath
                "\"staffpath_s\" TEXT," + // 18: staffpath_s
                "\"hasmv\" INTEGER NOT NULL ," + // 19: hasmv
                "\"mvpath\" TEXT," + // 20: mvpath
                "\"mvlocalpath\" TEXT," + // 21: mvlocalpath
                "\"mvdownloadStatus\" INTEGER);"); // 22: mvdownloadStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the plain DROP TABLE fails when the table is missing; true turns
        // that case into no operation.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mv_download_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MvDownloadSheet entity) {
        // A prepared statement keeps its earlier bindings, so clearing them first makes each
        // parameter skipped below for a null field bind as NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // Parameter 1 is mid; if it is null nothing is bound, the parameter stays NULL and the NOT
        // NULL primary key rejects the insert.
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(2, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(3, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(4, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(5, album_cover_s);
        }
 
        // Long and Integer fields go through bindLong into INTEGER columns; a null wrapper leaves
        // the parameter NULL.
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(6, createAt);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(7, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(8, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(10, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(11, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(13, sid);
        }
 
        // The Integer is unboxed and widened to long, so a value such as 1 is stored as INTEGER 1.
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(14, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(15, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(16, size);
        }
        // hasstaff is a primitive int, so it is always bound, as parameter 17 (ordinal 16 + 1),
        // and never left NULL.
        stmt.bindLong(17, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(18, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(19, staffpath_s);
        }
        // hasmv is also primitive and always bound, as parameter 20 for ordinal 19.
        stmt.bindLong(20, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(21, mvpath);
        }
 
        String mvlocalpath = entity.getMvlocalpath();
        if (mvlocalpath != null) {
            stmt.bindString(22, mvlocalpath);
        }
 
        Integer mvdownloadStatus = entity.getMvdownloadStatus();
        if (mvdownloadStatus != null) {
            // The last parameter, 23, is ordinal 22, which makes 23 parameters in all for the 23
            // columns.
            stmt.bindLong(23, mvdownloadStatus);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload above, but for Android's own SQLiteStatement;
     * a change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MvDownloadSheet entity) {
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(2, banzou_mid);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(3, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(4, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(5, album_cover_s);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(6, createAt);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(7, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(8, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(10, lrctype);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(11, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(13, sid);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(14, haslrc);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(15, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(16, size);
        }
        stmt.bindLong(17, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(18, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(19, staffpath_s);
        }
        stmt.bindLong(20, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(21, mvpath);
        }
 
        String mvlocalpath = entity.getMvlocalpath();
        if (mvlocalpath != null) {
            stmt.bindString(22, mvlocalpath);
        }
 
        Integer mvdownloadStatus = entity.getMvdownloadStatus();
        if (mvdownloadStatus != null) {
            stmt.bindLong(23, mvdownloadStatus);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public String readKey(Cursor cursor, int offset) {
        // Only the key column at offset + 0 is read; a NULL mid yields a null key rather than an
        // empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MvDownloadSheet readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match the MvDownloadSheet
        // constructor's parameters; offset shifts every column, e.g. offset 5 reads mid from
        // column 5 and mvdownloadStatus from column 27. hasstaff and hasmv use getInt with no
        // isNull check because their columns are NOT NULL.
        MvDownloadSheet entity = new MvDownloadSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // banzou_mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // album_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // album_cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album_cover_s
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // createAt
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // singer
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lrcpath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lrctype
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // album_mid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // path
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sid
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // haslrc
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // singerpic
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // size
            cursor.getInt(offset + 16), // hasstaff
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // staffpath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // staffpath_s
            cursor.getInt(offset + 19), // hasmv
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // mvpath
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // mvlocalpath
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22) // mvdownloadStatus
        );
        // A new entity is built for every call; nothing here caches or reuses instances.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MvDownloadSheet entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same positions as
        // the constructor form above, so a NULL column clears the matching wrapper field to null.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBanzou_mid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlbum_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbum_cover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbum_cover_s(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateAt(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSinger(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLrcpath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLrctype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAlbum_mid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHaslrc(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSingerpic(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSize(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        // Primitive fields are read with no NULL check; a NULL in this column would come back from
        // getInt as whatever the cursor converts it to, never as null.
        entity.setHasstaff(cursor.getInt(offset + 16));
        entity.setStaffpath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStaffpath_s(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHasmv(cursor.getInt(offset + 19));
        entity.setMvpath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMvlocalpath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMvdownloadStatus(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MvDownloadSheet entity, long rowId) {
        // rowId is ignored because the key is the entity's own mid string, which is already set
        // before the insert.
        return entity.getMid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MvDownloadSheet entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MvDownloadSheet entity) {
        // Unlike getKey, no null check is made on the entity, so a null argument throws
        // NullPointerException; an entity counts as keyed as soon as mid is non-null, even when it
        // is empty.
        return entity.getMid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be changed and written
        // back, which the setter-based readEntity overload relies on.
        return true;
    }
    
}
