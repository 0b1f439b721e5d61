/*
 * Maps MyFavoriteSongSheet objects to and from rows of the SQLite table my_favorite_song_sheet
 * through greenDAO's AbstractDao, keyed by the String mid column. The Properties ordinals (0 to
 * 21), the column list in createTable, the bind parameters in both bindValues overloads (ordinal
 * plus one, 1 to 22) and the cursor positions in readEntity (offset plus ordinal) all follow one
 * shared column order. Changing a field means updating each of these places in step. The key is
 * always the entity's own mid string, never an SQLite row id.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.MyFavoriteSongSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "my_favorite_song_sheet".
*/
public class MyFavoriteSongSheetDao extends AbstractDao<MyFavoriteSongSheet, String> {

    /**
     * Table name as a constant for callers; createTable and dropTable spell the same name as a
     * quoted literal, so a rename has to change all three.
     */
    public static final String TABLENAME = "my_favorite_song_sheet";

    /**
     * Properties of entity MyFavoriteSongSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument true marks mid as the primary key; ordinal 0 matches column 0 in
         * createTable, bind parameter 1 and cursor position offset + 0.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Banzou_mid = new Property(1, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Album_name = new Property(2, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(3, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(4, String.class, "album_cover_s", false, "album_cover_s");
        /**
         * The only property whose Java name differs from its column: the field is createAt but the
         * SQL column is create_at, so queries built from this Property use create_at.
         */
        public final static Property CreateAt = new Property(5, Long.class, "createAt", false, "create_at");
        public final static Property Singer = new Property(6, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(7, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(8, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(9, String.class, "lrctype", false, "lrctype");
        public final static Property Album_mid = new Property(10, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(11, String.class, "path", false, "path");
        public final static Property Sid = new Property(12, String.class, "sid", false, "sid");
        /**
         * Declared as boxed Integer, so haslrc may be null; its column has no NOT NULL, and it is
         * null-checked on both write and read, unlike hasstaff and hasmv.
         */
        public final static Property Haslrc = new Property(13, Integer.class, "haslrc", false, "haslrc");
        public final static Property Singerpic = new Property(14, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(15, Long.class, "size", false, "size");
        public final static Property Ts = new Property(16, Long.class, "ts", false, "ts");
        /**
         * Declared as primitive int, so the column is created NOT NULL, bound without a null check
         * and read without isNull; Hasmv at ordinal 20 follows the same rule.
         */
        public final static Property Hasstaff = new Property(17, int.class, "hasstaff", false, "hasstaff");
        public final static Property Staffpath = new Property(18, String.class, "staffpath", false, "staffpath");
        public final static Property Staffpath_s = new Property(19, String.class, "staffpath_s", false, "staffpath_s");
        public final static Property Hasmv = new Property(20, int.class, "hasmv", false, "hasmv");
        public final static Property Mvpath = new Property(21, String.class, "mvpath", false, "mvpath");
    }


    /**
     * Builds the DAO from column and table metadata alone, with no DaoSession attached.
     */
    public MyFavoriteSongSheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument form but also passes the owning DaoSession to the base class.
     */
    public MyFavoriteSongSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Chooses the guard prefix; for example, ifNotExists = true yields CREATE TABLE IF NOT
        // EXISTS "my_favorite_song_sheet" (..., which does nothing if the table already exists,
        // while false makes SQLite raise an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types follow the Java types: String becomes TEXT, and Long, Integer and int
        // become INTEGER. Only mid, hasstaff and hasmv carry NOT NULL, and the inline numbers give
        // each column's Property ordinal.
        db.execSQL("CREATE TABLE " + constraint + "\"my_favorite_song_sheet\" (" +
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
                "\"ts\" INTEGER," + // 16: ts
                "\"hasstaff\" INTEGER NOT NULL ," + // 17: hasstaff
                "\"staffpath\" TEXT," + // 18: staffpath
                "\"staffpath_s\" TEXT," + // 19: staffpath_s
                "\"hasmv\" INTEGER NOT NULL ," + // 20: hasmv
                "\"mvpath\" TEXT);"); // 21: mvpath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists = false, SQLite reports an error when the table is absent; with true, the
        // statement quietly does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_favorite_song_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyFavoriteSongSheet entity) {
        // Clears parameters left over from the previous entity bound to this reused statement, so
        // a field that is null now becomes SQL NULL rather than keeping an older value.
        stmt.clearBindings();
 
        // Each nullable field is bound only when non-null, and an unbound parameter is NULL in
        // SQLite. A null mid therefore reaches the PRIMARY KEY NOT NULL column as NULL, and the
        // insert fails its constraint.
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
            // The Long is unboxed for bindLong only after the null check, so a null createAt never
            // causes a NullPointerException here.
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
            // haslrc is an Integer widened to long for bindLong; SQLite stores it as INTEGER, and
            // readEntity narrows it back with getInt.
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
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(17, ts);
        }
        // Bound unconditionally because getHasstaff supplies a primitive int; parameter 18 is
        // column ordinal 17.
        stmt.bindLong(18, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(19, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(20, staffpath_s);
        }
        // hasmv is bound unconditionally to parameter 21 (ordinal 20) for the same reason as
        // hasstaff.
        stmt.bindLong(21, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            // Parameter 22 is the last of the 22 columns; the count of bound parameters must match
            // the column count of the statement the base class prepares.
            stmt.bindString(22, mvpath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyFavoriteSongSheet entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; both
        // must list fields in identical order, or one path would write values into the wrong
        // columns.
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
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(17, ts);
        }
        // hasstaff and, below, hasmv are again bound without null checks, matching their NOT NULL
        // columns.
        stmt.bindLong(18, entity.getHasstaff());
 
        String staffpath = entity.getStaffpath();
        if (staffpath != null) {
            stmt.bindString(19, staffpath);
        }
 
        String staffpath_s = entity.getStaffpath_s();
        if (staffpath_s != null) {
            stmt.bindString(20, staffpath_s);
        }
        stmt.bindLong(21, entity.getHasmv());
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(22, mvpath);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0 (mid). The offset lets this entity's columns start partway
        // through a wider row; with offset 3, mid is read from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyFavoriteSongSheet readEntity(Cursor cursor, int offset) {
        // Constructor arguments must appear in column order. Each nullable column is tested with
        // isNull first, so SQL NULL arrives as Java null instead of depending on what getString,
        // getLong or getInt return for NULL.
        MyFavoriteSongSheet entity = new MyFavoriteSongSheet(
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
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // ts
            cursor.getInt(offset + 17), // hasstaff
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // staffpath
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // staffpath_s
            cursor.getInt(offset + 20), // hasmv
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // mvpath
        );
        // Returns a new instance each time; the overload below fills an existing object instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyFavoriteSongSheet entity, int offset) {
        // Overwrites all 22 fields of the given entity in place, using the same offset and ordinal
        // scheme as the constructor-based readEntity. Fields whose column is NULL are set to null,
        // not left unchanged.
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
        entity.setTs(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        // Read directly with getInt because the NOT NULL constraint on hasstaff (and on hasmv
        // below) means isNull cannot be true for rows created by createTable.
        entity.setHasstaff(cursor.getInt(offset + 17));
        entity.setStaffpath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setStaffpath_s(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setHasmv(cursor.getInt(offset + 20));
        entity.setMvpath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MyFavoriteSongSheet entity, long rowId) {
        // Ignores rowId and returns mid, because the caller sets the key before insert and
        // SQLite's internal row id is never used as this entity's key.
        return entity.getMid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MyFavoriteSongSheet entity) {
        // A null entity yields a null key rather than an exception; otherwise the key is mid as
        // stored on the entity.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MyFavoriteSongSheet entity) {
        // Reports true whenever mid is set, whether or not a row with that mid actually exists in
        // the table.
        return entity.getMid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that instances can be changed in place, which the
        // setter-based readEntity overload relies on.
        return true;
    }
    
}
