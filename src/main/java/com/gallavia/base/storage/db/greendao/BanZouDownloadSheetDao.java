/*
 * Maps rows of the bz_download_sheet SQLite table to BanZouDownloadSheet objects and back for
 * greenDAO, with the text column mid as primary key. The Properties ordinals, the column order in
 * createTable, the 1-based bind indexes in both bindValues overloads and the cursor offsets in
 * readKey and both readEntity methods must all name the same 20 columns in the same order. Writing
 * goes entity to bindValues to a prepared statement, and reading goes cursor row to readEntity to
 * entity. AbstractDao drives these hooks, and the key methods tell it how to find and track an
 * entity by mid.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type argument, String, is the key type, matching the TEXT primary key mid rather than
 * greenDAO's usual Long row id.
 */
public class BanZouDownloadSheetDao extends AbstractDao<BanZouDownloadSheet, String> {

    /**
     * Must match the table name written literally in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "bz_download_sheet";

    public BanZouDownloadSheetDao(DaoConfig config) {
        super(config);
    }

    public BanZouDownloadSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each Property takes its ordinal, which is its 0-based cursor position, then the Java type,
     * the property name, whether it is the primary key, and the SQL column name; query builders
     * should use these constants instead of literal column strings.
     */
    public static class Properties {
        /**
         * Only property flagged as primary key, so it is the identity the key methods below
         * return.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Quality = new Property(1, String.class, "quality", false, "quality");
        public final static Property Singer = new Property(2, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(3, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(4, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(5, String.class, "lrctype", false, "lrctype");
        public final static Property Lctpath = new Property(6, String.class, "lctpath", false, "lctpath");
        public final static Property Album_mid = new Property(7, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(8, String.class, "path", false, "path");
        public final static Property Haslrc = new Property(9, Integer.class, "haslrc", false, "haslrc");
        public final static Property Haslct = new Property(10, Integer.class, "haslct", false, "haslct");
        public final static Property Singerpic = new Property(11, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(12, Long.class, "size", false, "size");
        public final static Property Ts = new Property(13, Long.class, "ts", false, "ts");
        public final static Property Hassong = new Property(14, Integer.class, "hassong", false, "hassong");
        public final static Property Songpath = new Property(15, String.class, "songpath", false, "songpath");
        public final static Property Songsize = new Property(16, Long.class, "songsize", false, "songsize");
        /**
         * Property name and column name differ here (localPath against local_path), as they do for
         * originLocalPath, while createAt keeps its camelCase spelling as the column name.
         */
        public final static Property LocalPath = new Property(17, String.class, "localPath", false, "local_path");
        public final static Property OriginLocalPath = new Property(18, String.class, "originLocalPath", false, "origin_local_path");
        public final static Property CreateAt = new Property(19, Long.class, "createAt", false, "createAt");
    }


    /**
     * With ifNotExists false, creating a table that already exists makes execSQL throw, so the
     * flag chooses between strict creation and an idempotent call.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column but mid is nullable, and the Integer and Long properties are stored as
        // SQLite INTEGER, which holds both widths.
        db.execSQL("CREATE TABLE " + constraint + "\"bz_download_sheet\" (" +
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"quality\" TEXT," + // 1: quality
                "\"singer\" TEXT," + // 2: singer
                "\"lrcpath\" TEXT," + // 3: lrcpath
                "\"name\" TEXT," + // 4: name
                "\"lrctype\" TEXT," + // 5: lrctype
                "\"lctpath\" TEXT," + // 6: lctpath
                "\"album_mid\" TEXT," + // 7: album_mid
                "\"path\" TEXT," + // 8: path
                "\"haslrc\" INTEGER," + // 9: haslrc
                "\"haslct\" INTEGER," + // 10: haslct
                "\"singerpic\" TEXT," + // 11: singerpic
                "\"size\" INTEGER," + // 12: size
                "\"ts\" INTEGER," + // 13: ts
                "\"hassong\" INTEGER," + // 14: hassong
                "\"songpath\" TEXT," + // 15: songpath
                "\"songsize\" INTEGER," + // 16: songsize
                "\"local_path\" TEXT," + // 17: localPath
                "\"origin_local_path\" TEXT," + // 18: originLocalPath
                "\"createAt\" INTEGER);"); // 19: createAt
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL throw.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"bz_download_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Bind index is always the Property ordinal plus one, because statement parameters are 1-based
     * while ordinals and cursor offsets are 0-based; for example createAt has ordinal 19, binds at
     * 20 and is read at offset plus 19.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BanZouDownloadSheet entity) {
        // The statement may be reused for several entities, and cleared parameters read as SQL
        // NULL, so a null field is stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String mid = entity.getMid();
        if (mid != null) {
            // A null mid is left unbound and so inserts NULL, which the NOT NULL primary key
            // rejects and the insert fails.
            stmt.bindString(1, mid);
        }

        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(2, quality);
        }

        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(3, singer);
        }

        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(4, lrcpath);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(6, lrctype);
        }

        String lctpath = entity.getLctpath();
        if (lctpath != null) {
            stmt.bindString(7, lctpath);
        }

        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(8, album_mid);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }

        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            // The Integer is unboxed and widened to long; every Integer and Long field goes
            // through bindLong this way.
            stmt.bindLong(10, haslrc);
        }

        Integer haslct = entity.getHaslct();
        if (haslct != null) {
            stmt.bindLong(11, haslct);
        }

        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(12, singerpic);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(13, size);
        }

        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(14, ts);
        }

        Integer hassong = entity.getHassong();
        if (hassong != null) {
            stmt.bindLong(15, hassong);
        }

        String songpath = entity.getSongpath();
        if (songpath != null) {
            stmt.bindString(16, songpath);
        }

        Long songsize = entity.getSongsize();
        if (songsize != null) {
            stmt.bindLong(17, songsize);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(18, localPath);
        }

        String originLocalPath = entity.getOriginLocalPath();
        if (originLocalPath != null) {
            stmt.bindString(19, originLocalPath);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(20, createAt);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; any
     * column change has to be made in both overloads identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BanZouDownloadSheet entity) {
        stmt.clearBindings();

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }

        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(2, quality);
        }

        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(3, singer);
        }

        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(4, lrcpath);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(6, lrctype);
        }

        String lctpath = entity.getLctpath();
        if (lctpath != null) {
            stmt.bindString(7, lctpath);
        }

        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(8, album_mid);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }

        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(10, haslrc);
        }

        Integer haslct = entity.getHaslct();
        if (haslct != null) {
            stmt.bindLong(11, haslct);
        }

        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(12, singerpic);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(13, size);
        }

        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(14, ts);
        }

        Integer hassong = entity.getHassong();
        if (hassong != null) {
            stmt.bindLong(15, hassong);
        }

        String songpath = entity.getSongpath();
        if (songpath != null) {
            stmt.bindString(16, songpath);
        }

        Long songsize = entity.getSongsize();
        if (songsize != null) {
            stmt.bindLong(17, songsize);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(18, localPath);
        }

        String originLocalPath = entity.getOriginLocalPath();
        if (originLocalPath != null) {
            stmt.bindString(19, originLocalPath);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(20, createAt);
        }
    }

    /**
     * Reads only the primary key, at the row's first column; offset shifts all positions when this
     * table's columns start later in a wider cursor, and is 0 for a plain query on this table.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new entity through its 20-argument constructor, so argument order must match both
     * the constructor's parameter order and the column order.
     */
    @Override
    public BanZouDownloadSheet readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getInt and getLong would turn NULL into
        // 0; this keeps a missing value as null in the boxed field.
        BanZouDownloadSheet entity = new BanZouDownloadSheet(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16),
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19)
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance from the cursor, including nulls, so no stale
     * value survives a refresh.
     */
    @Override
    public void readEntity(Cursor cursor, BanZouDownloadSheet entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setQuality(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSinger(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLrcpath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLrctype(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLctpath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbum_mid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHaslrc(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHaslct(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSingerpic(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSize(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTs(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setHassong(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSongpath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSongsize(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setLocalPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOriginLocalPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCreateAt(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
    }

    /**
     * Since the key is the entity's own mid and not the generated SQLite row id, rowId is ignored
     * and the already set mid is handed back.
     */
    @Override
    protected final String updateKeyAfterInsert(BanZouDownloadSheet entity, long rowId) {
        return entity.getMid();
    }

    /**
     * Returns null for a null entity instead of throwing, and also when the entity has no mid yet.
     */
    @Override
    public String getKey(BanZouDownloadSheet entity) {
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * False means the entity cannot yet be looked up or updated by key; this method reads the
     * entity directly, so the argument must not be null.
     */
    @Override
    public boolean hasKey(BanZouDownloadSheet entity) {
        return entity.getMid() != null;
    }

    /**
     * Tells AbstractDao that entities are changed in place through setters, which the
     * three-argument readEntity depends on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
