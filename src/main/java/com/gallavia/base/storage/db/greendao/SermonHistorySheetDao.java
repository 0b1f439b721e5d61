/*
 * Persists SermonHistorySheet records in sermon_history_sheet, keyed by the text mid column. Each
 * record holds descriptive text fields, the current item's mid, name and media type, a user id,
 * and two INTEGER time values. The bindValues overloads write the twelve fields to slots 1 to 12
 * in Properties order, and readEntity reads them back from cursor columns offset+0 to offset+11.
 * readKey, getKey and updateKeyAfterInsert all take the key from mid. Every step works by
 * position, so a column added or moved must be changed in Properties, createTable, both bindValues
 * overloads and both readEntity methods together.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SermonHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "sermon_history_sheet".
 */
public class SermonHistorySheetDao extends AbstractDao<SermonHistorySheet, String> {

    /**
     * Table name for the base class; it must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "sermon_history_sheet";

    /**
     * Properties of entity SermonHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * mid is the only key property, at ordinal 0, cursor column offset+0 and bind slot 1. Only
         * one row can hold a given mid value.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Cover = new Property(2, String.class, "cover", false, "cover");
        public final static Property Face = new Property(3, String.class, "face", false, "face");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        public final static Property Singer = new Property(5, String.class, "singer", false, "singer");
        /**
         * From here the field names and column names differ (currentSermonMid against
         * current_sermon_mid), so raw SQL must use the column names while QueryBuilder can use
         * these Property objects.
         */
        public final static Property CurrentSermonMid = new Property(6, String.class, "currentSermonMid", false, "current_sermon_mid");
        public final static Property CurrentSermonName = new Property(7, String.class, "currentSermonName", false, "current_sermon_name");
        public final static Property CurrentSermonMediaType = new Property(8, String.class, "currentSermonMediaType", false, "current_sermon_media_type");
        public final static Property UserId = new Property(9, String.class, "userId", false, "user_id");
        /**
         * currentPlayAt and createAt are Long values in INTEGER columns; an unset value is stored
         * as NULL, not as 0.
         */
        public final static Property CurrentPlayAt = new Property(10, Long.class, "currentPlayAt", false, "current_play_at");
        public final static Property CreateAt = new Property(11, Long.class, "createAt", false, "create_at");
    }


    /**
     * Creates the DAO from the table config only, with no session given to the base class.
     */
    public SermonHistorySheetDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the owning DaoSession to the base class along with the config.
     */
    public SermonHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix when ifNotExists is false makes the statement throw if the table already
        // exists; with the prefix it does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets ordinals 0 to 11. Only mid is NOT NULL, so every other field
        // may be missing from a stored row.
        db.execSQL("CREATE TABLE " + constraint + "\"sermon_history_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"name\" TEXT," + // 1: name
                "\"cover\" TEXT," + // 2: cover
                "\"face\" TEXT," + // 3: face
                "\"description\" TEXT," + // 4: description
                "\"singer\" TEXT," + // 5: singer
                "\"current_sermon_mid\" TEXT," + // 6: currentSermonMid
                "\"current_sermon_name\" TEXT," + // 7: currentSermonName
                "\"current_sermon_media_type\" TEXT," + // 8: currentSermonMediaType
                "\"user_id\" TEXT," + // 9: userId
                "\"current_play_at\" INTEGER," + // 10: currentPlayAt
                "\"create_at\" INTEGER);"); // 11: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps the drop from throwing on an absent table; dropping deletes all stored
        // history rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sermon_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SermonHistorySheet entity) {
        // After clearing, every slot is NULL until bound, so each null field skipped below is
        // stored as NULL instead of an earlier value.
        stmt.clearBindings();

        String mid = entity.getMid();
        if (mid != null) {
            // A null mid stays unbound, and the NOT NULL primary key then rejects the row.
            stmt.bindString(1, mid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }

        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(4, face);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(6, singer);
        }

        String currentSermonMid = entity.getCurrentSermonMid();
        if (currentSermonMid != null) {
            stmt.bindString(7, currentSermonMid);
        }

        String currentSermonName = entity.getCurrentSermonName();
        if (currentSermonName != null) {
            stmt.bindString(8, currentSermonName);
        }

        String currentSermonMediaType = entity.getCurrentSermonMediaType();
        if (currentSermonMediaType != null) {
            stmt.bindString(9, currentSermonMediaType);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }

        Long currentPlayAt = entity.getCurrentPlayAt();
        if (currentPlayAt != null) {
            stmt.bindLong(11, currentPlayAt);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            // Slot 12 is the last one, one above createAt's ordinal of 11.
            stmt.bindLong(12, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SermonHistorySheet entity) {
        // Repeats the DatabaseStatement binding for SQLiteStatement; the two overloads must use
        // identical slot numbers.
        stmt.clearBindings();

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }

        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(4, face);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(6, singer);
        }

        String currentSermonMid = entity.getCurrentSermonMid();
        if (currentSermonMid != null) {
            stmt.bindString(7, currentSermonMid);
        }

        String currentSermonName = entity.getCurrentSermonName();
        if (currentSermonName != null) {
            stmt.bindString(8, currentSermonName);
        }

        String currentSermonMediaType = entity.getCurrentSermonMediaType();
        if (currentSermonMediaType != null) {
            stmt.bindString(9, currentSermonMediaType);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }

        Long currentPlayAt = entity.getCurrentPlayAt();
        if (currentPlayAt != null) {
            stmt.bindLong(11, currentPlayAt);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(12, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key comes from column offset+0, where mid sits; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SermonHistorySheet readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 0, mid is column
        // 0 and createAt is column 11; with offset 12 they are columns 12 and 23. Values reach the
        // SermonHistorySheet constructor by position in column order.
        SermonHistorySheet entity = new SermonHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // face
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // singer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // currentSermonMid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // currentSermonName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // currentSermonMediaType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // currentPlayAt
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // createAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SermonHistorySheet entity, int offset) {
        // Overwrites every field of the given entity, including mid, from the current cursor row.
        // This is the refresh path that isEntityUpdateable enables.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSinger(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrentSermonMid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrentSermonName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCurrentSermonMediaType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCurrentPlayAt(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCreateAt(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }

    @Override
    protected final String updateKeyAfterInsert(SermonHistorySheet entity, long rowId) {
        // The caller-set mid is the key, so the insert's rowId is not used.
        return entity.getMid();
    }

    @Override
    public String getKey(SermonHistorySheet entity) {
        if(entity != null) {
            // A null entity returns a null key instead of throwing.
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SermonHistorySheet entity) {
        // Reads entity.getMid() directly, so the entity must be non-null; a record with a null mid
        // reports no key.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows the base class to refill existing SermonHistorySheet objects through the
        // three-argument readEntity.
        return true;
    }

}
