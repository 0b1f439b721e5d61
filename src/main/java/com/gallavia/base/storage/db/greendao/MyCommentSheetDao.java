/*
 * Maps MyCommentSheet objects to rows of a 17-column table. Properties gives each field an
 * ordinal, a Java type, a property name and a column name. createTable and dropTable manage the
 * table. bindValues writes an entity into statement parameters 1 to 17, and the readEntity methods
 * read cursor columns offset+0 to offset+16 back. The same order is written out in Properties,
 * createTable, both bindValues and both readEntity methods, so any field added or moved must
 * change in all six. After an insert, the generated row id becomes the entity's id.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.MyCommentSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_comment_sheet".
 */
public class MyCommentSheetDao extends AbstractDao<MyCommentSheet, Long> {

    /**
     * createTable and dropTable spell the name out literally rather than using this constant, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "my_comment_sheet";

    /**
     * Properties of entity MyCommentSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: the cursor column relative to offset, and the bind
         * index minus one. The fourth marks the primary key, and the last is the column name.
         * Field names are camelCase and columns snake_case, as with toTid and to_tid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "uid");
        public final static Property Sid = new Property(2, String.class, "sid", false, "sid");
        public final static Property ToTid = new Property(3, String.class, "toTid", false, "to_tid");
        public final static Property Content = new Property(4, String.class, "content", false, "content");
        /**
         * Type, Rid, Status and EstimatedTime are Integer while Size and UploadedTime are Long.
         * All are INTEGER columns; the difference shows only in getInt or getLong on read and the
         * widening to long on bind.
         */
        public final static Property Type = new Property(5, Integer.class, "type", false, "type");
        public final static Property Path = new Property(6, String.class, "path", false, "path");
        public final static Property VideoPath = new Property(7, String.class, "videoPath", false, "video_path");
        public final static Property Format = new Property(8, String.class, "format", false, "format");
        public final static Property Md5 = new Property(9, String.class, "md5", false, "md5");
        public final static Property Time = new Property(10, String.class, "time", false, "time");
        public final static Property Size = new Property(11, Long.class, "size", false, "size");
        public final static Property TaskId = new Property(12, String.class, "taskId", false, "task_id");
        public final static Property Rid = new Property(13, Integer.class, "rid", false, "rid");
        public final static Property Status = new Property(14, Integer.class, "status", false, "status");
        public final static Property EstimatedTime = new Property(15, Integer.class, "estimatedTime", false, "estimated_time");
        public final static Property UploadedTime = new Property(16, Long.class, "uploadedTime", false, "uploaded_time");
    }


    /**
     * Builds a DAO without a session; the second constructor also hands AbstractDao its owning
     * DaoSession.
     */
    public MyCommentSheetDao(DaoConfig config) {
        super(config);
    }

    public MyCommentSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched. With false, CREATE fails when
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from id, every column may be NULL. id is the primary key, so
        // MigrationHelper.getNotNullColumns finds no column here that needs a filler.
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"my_comment_sheet\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"uid\" TEXT," + // 1: uid
                "\"sid\" TEXT," + // 2: sid
                "\"to_tid\" TEXT," + // 3: toTid
                "\"content\" TEXT," + // 4: content
                "\"type\" INTEGER," + // 5: type
                "\"path\" TEXT," + // 6: path
                "\"video_path\" TEXT," + // 7: videoPath
                "\"format\" TEXT," + // 8: format
                "\"md5\" TEXT," + // 9: md5
                "\"time\" TEXT," + // 10: time
                "\"size\" INTEGER," + // 11: size
                "\"task_id\" TEXT," + // 12: taskId
                "\"rid\" INTEGER," + // 13: rid
                "\"status\" INTEGER," + // 14: status
                "\"estimated_time\" INTEGER," + // 15: estimatedTime
                "\"uploaded_time\" INTEGER);"); // 16: uploadedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_comment_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyCommentSheet entity) {
        // A null field is skipped rather than bound, so without clearing, a reused statement would
        // keep the previous entity's value at that index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL, and SQLite assigns the next row id to the
            // INTEGER PRIMARY KEY on insert.
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(3, sid);
        }

        String toTid = entity.getToTid();
        if (toTid != null) {
            stmt.bindString(4, toTid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long, because bindLong is the only integer bind.
            stmt.bindLong(6, type);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(8, videoPath);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(9, format);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(10, md5);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }

        Long size = entity.getSize();
        if (size != null) {
            // Example: an entity whose only set fields are uid "u1" and size 42 binds parameter 2
            // to "u1" and parameter 12 to 42; the other fifteen stay NULL.
            stmt.bindLong(12, size);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(13, taskId);
        }

        Integer rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(14, rid);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(15, status);
        }

        Integer estimatedTime = entity.getEstimatedTime();
        if (estimatedTime != null) {
            stmt.bindLong(16, estimatedTime);
        }

        Long uploadedTime = entity.getUploadedTime();
        if (uploadedTime != null) {
            stmt.bindLong(17, uploadedTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyCommentSheet entity) {
        // Same bindings as the DatabaseStatement overload but for the platform SQLiteStatement.
        // The two must stay identical in index order and null handling.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(3, sid);
        }

        String toTid = entity.getToTid();
        if (toTid != null) {
            stmt.bindString(4, toTid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(8, videoPath);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(9, format);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(10, md5);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(12, size);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(13, taskId);
        }

        Integer rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(14, rid);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(15, status);
        }

        Integer estimatedTime = entity.getEstimatedTime();
        if (estimatedTime != null) {
            stmt.bindLong(16, estimatedTime);
        }

        Long uploadedTime = entity.getUploadedTime();
        if (uploadedTime != null) {
            stmt.bindLong(17, uploadedTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; a NULL column gives a null key instead of
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MyCommentSheet readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 3, id comes
        // from column 3 and uploadedTime from column 19. Each NULL column becomes a null field,
        // not 0 or an empty string. The arguments follow property order.
        MyCommentSheet entity = new MyCommentSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toTid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // path
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // videoPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // format
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // md5
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // time
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // size
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // taskId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // rid
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // status
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // estimatedTime
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // uploadedTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyCommentSheet entity, int offset) {
        // Refills an existing object instead of making a new one. Every field is set, including to
        // null, so no value from the object's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToTid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFormat(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMd5(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSize(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTaskId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRid(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setEstimatedTime(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setUploadedTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }

    @Override
    protected final Long updateKeyAfterInsert(MyCommentSheet entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so an entity inserted with a
        // null id comes back holding its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyCommentSheet entity) {
        // A null entity yields a null key. hasKey below calls getId directly and so needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyCommentSheet entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares the entity mutable, matching the setters that the three-argument
        // readEntity and updateKeyAfterInsert rely on.
        return true;
    }

}
