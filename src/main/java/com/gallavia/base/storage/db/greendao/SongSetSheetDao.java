/*
 * Maps SongSetSheet entities to the song_set_sheet SQLite table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's thirteen fields into a statement, and
 * the readEntity and readKey methods rebuild entities from cursor rows. Column position is the
 * shared contract: the Properties ordinals, the column order in createTable, the 1-based bind
 * indexes and the 0-based cursor offsets must all follow the same order. The key is the
 * autoincrement _id, which is written back into the entity after insert. Every other column is
 * nullable text except asyn_status, a non-null integer.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SongSetSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_set_sheet".
*/
public class SongSetSheetDao extends AbstractDao<SongSetSheet, Long> {

    public static final String TABLENAME = "song_set_sheet";

    /**
     * Properties of entity SongSetSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset used in readEntity and one less than the bind index in
         * bindValues. Only _id is flagged as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "id");
        public final static Property Uid = new Property(2, String.class, "uid", false, "uid");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Ts = new Property(4, String.class, "ts", false, "ts");
        public final static Property Songs = new Property(5, String.class, "songs", false, "songs");
        public final static Property Desc = new Property(6, String.class, "desc", false, "desc");
        public final static Property Pic = new Property(7, String.class, "pic", false, "pic");
        /**
         * Here the column name differs from the field name, as it also does for song_details and
         * asyn_status, so raw SQL must use the snake_case column.
         */
        public final static Property PicLocal = new Property(8, String.class, "picLocal", false, "pic_local");
        public final static Property Face = new Property(9, String.class, "face", false, "face");
        public final static Property Nickname = new Property(10, String.class, "nickname", false, "nickname");
        public final static Property SongDetails = new Property(11, String.class, "songDetails", false, "song_details");
        /**
         * A primitive int, so it can never be read back as null; this matches the NOT NULL
         * constraint on asyn_status.
         */
        public final static Property AsynStatus = new Property(12, int.class, "asynStatus", false, "asyn_status");
    }


    public SongSetSheetDao(DaoConfig config) {
        super(config);
    }
    
    public SongSetSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS "song_set_sheet" (...), so
        // running it on an existing database does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must stay in Properties ordinal order, because both readEntity methods read by
        // position. A new column has to be appended here, in Properties, in both bindValues
        // overloads and in both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"song_set_sheet\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"id\" TEXT," + // 1: id
                "\"uid\" TEXT," + // 2: uid
                "\"name\" TEXT," + // 3: name
                "\"ts\" TEXT," + // 4: ts
                "\"songs\" TEXT," + // 5: songs
                "\"desc\" TEXT," + // 6: desc
                "\"pic\" TEXT," + // 7: pic
                "\"pic_local\" TEXT," + // 8: picLocal
                "\"face\" TEXT," + // 9: face
                "\"nickname\" TEXT," + // 10: nickname
                "\"song_details\" TEXT," + // 11: songDetails
                "\"asyn_status\" INTEGER NOT NULL );"); // 12: asynStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_set_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongSetSheet entity) {
        // Null fields are skipped below rather than bound. Clearing first makes those slots NULL;
        // otherwise a reused statement would keep the previous entity's values in them.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 as NULL, so on insert SQLite assigns the next rowid to the
        // INTEGER PRIMARY KEY AUTOINCREMENT column.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String ts = entity.getTs();
        if (ts != null) {
            stmt.bindString(5, ts);
        }
 
        String songs = entity.getSongs();
        if (songs != null) {
            stmt.bindString(6, songs);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
 
        String picLocal = entity.getPicLocal();
        if (picLocal != null) {
            stmt.bindString(9, picLocal);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(10, face);
        }
 
        String nickname = entity.getNickname();
        // Bind index is ordinal plus one: nickname has ordinal 10 and binds to parameter 11.
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
 
        String songDetails = entity.getSongDetails();
        if (songDetails != null) {
            stmt.bindString(12, songDetails);
        }
        // Bound unconditionally because the field is a primitive int and the column is NOT NULL;
        // it is always the last slot, 13.
        stmt.bindLong(13, entity.getAsynStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongSetSheet entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String ts = entity.getTs();
        if (ts != null) {
            stmt.bindString(5, ts);
        }
 
        String songs = entity.getSongs();
        if (songs != null) {
            stmt.bindString(6, songs);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
 
        String picLocal = entity.getPicLocal();
        if (picLocal != null) {
            stmt.bindString(9, picLocal);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(10, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
 
        String songDetails = entity.getSongDetails();
        if (songDetails != null) {
            stmt.bindString(12, songDetails);
        }
        stmt.bindLong(13, entity.getAsynStatus());
    }

    @Override
    protected final Long updateKeyAfterInsert(SongSetSheet entity, long rowId) {
        // rowId is the value SQLite gave _id, so after insert the entity carries its key and
        // hasKey returns true for it.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at offset +
        // 0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    @Override
    public SongSetSheet readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: with offset 0, cursor column 3 becomes name and column 11
        // becomes songDetails. asynStatus uses getInt with no null check, relying on the NOT NULL
        // column.
        SongSetSheet entity = new SongSetSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ts
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // songs
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pic
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // picLocal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // face
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // songDetails
            cursor.getInt(offset + 12) // asynStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SongSetSheet entity, int offset) {
        // Refills an existing instance in place with the same column-to-field mapping as the
        // constructor form above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTs(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSongs(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPicLocal(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNickname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSongDetails(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAsynStatus(cursor.getInt(offset + 12));
    }
    
    @Override
    public Long getKey(SongSetSheet entity) {
        // A null entity gives null instead of throwing, and so does an entity whose _id has not
        // been assigned yet.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongSetSheet entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null argument.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
