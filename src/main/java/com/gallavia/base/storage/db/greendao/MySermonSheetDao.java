/*
 * Maps MySermonSheet objects to and from the SQLite table my_sermon_sheet through greenDAO's
 * AbstractDao, keyed by a nullable Long id. The static createTable and dropTable methods manage
 * the schema. Properties gives each of the 31 columns an ordinal that fixes its position. On
 * insert and update, bindValues writes entity fields into statement slots at ordinal + 1. readKey
 * and both readEntity methods read cursor columns at offset + ordinal. Because the schema string,
 * Properties, both binders and both readers all rely on the same column order, any added, removed
 * or reordered column must change every one of them together.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.MySermonSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_sermon_sheet".
 */
public class MySermonSheetDao extends AbstractDao<MySermonSheet, Long> {

    /**
     * Table name shared with the CREATE and DROP statements below; those statements spell it out
     * again as a literal, so a rename must touch all three places.
     */
    public static final String TABLENAME = "my_sermon_sheet";

    /**
     * Properties of entity MySermonSheet.<br/>
     */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, field name, primary-key flag and SQL column
         * name; only Id sets the primary-key flag, and the ordinal is the column's position in the
         * CREATE statement and in every cursor read.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "mid");
        public final static Property Uid = new Property(2, String.class, "uid", false, "uid");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property Real_title = new Property(4, String.class, "real_title", false, "real_title");
        public final static Property Quality = new Property(5, String.class, "quality", false, "quality");
        public final static Property Desc = new Property(6, String.class, "desc", false, "desc");
        public final static Property Tid = new Property(7, String.class, "tid", false, "tid");
        public final static Property Md5 = new Property(8, String.class, "md5", false, "md5");
        public final static Property Aid = new Property(9, String.class, "aid", false, "aid");
        /**
         * From here the SQL column name can differ from the field name (albumName is stored as
         * album_name), so hand-written queries and selections must use the Property's columnName
         * rather than the field name.
         */
        public final static Property AlbumName = new Property(10, String.class, "albumName", false, "album_name");
        public final static Property IconPath = new Property(11, String.class, "iconPath", false, "icon_path");
        public final static Property MediaPath = new Property(12, String.class, "mediaPath", false, "media_path");
        public final static Property Duration = new Property(13, Long.class, "duration", false, "duration");
        public final static Property CreateAt = new Property(14, Long.class, "createAt", false, "create_at");
        public final static Property UploadAt = new Property(15, Long.class, "uploadAt", false, "upload_at");
        public final static Property FileSize = new Property(16, Long.class, "fileSize", false, "file_size");
        /**
         * The Boolean field fileVideo lives in the INTEGER column is_video, so raw SQL must filter
         * on is_video with 0 or 1, not on fileVideo.
         */
        public final static Property FileVideo = new Property(17, Boolean.class, "fileVideo", false, "is_video");
        public final static Property Status = new Property(18, Integer.class, "status", false, "status");
        public final static Property Channels = new Property(19, String.class, "channels", false, "channels");
        /**
         * Unlike the snake_case columns above, scurryInfo, taskId and the mv* columns keep
         * camelCase SQL names, and these column names are case-sensitive in any string-built query
         * that compares them.
         */
        public final static Property ScurryInfo = new Property(20, String.class, "scurryInfo", false, "scurryInfo");
        public final static Property TaskId = new Property(21, String.class, "taskId", false, "taskId");
        public final static Property Origin = new Property(22, Integer.class, "origin", false, "origin");
        public final static Property EstimatedTime = new Property(23, Integer.class, "estimatedTime", false, "estimated_time");
        public final static Property MvPath = new Property(24, String.class, "mvPath", false, "mvPath");
        public final static Property MvType = new Property(25, String.class, "mvType", false, "mvType");
        public final static Property MvMd5 = new Property(26, String.class, "mvMd5", false, "mvMd5");
        public final static Property MvSize = new Property(27, Long.class, "mvSize", false, "mvSize");
        public final static Property MvTitle = new Property(28, String.class, "mvTitle", false, "mvTitle");
        public final static Property ResTaskId = new Property(29, String.class, "resTaskId", false, "resTaskId");
        /**
         * The last column is the upper-case FILE_TYPE; its ordinal 30 makes 31 columns in all, so
         * bind index 31 and cursor position offset + 30 are the highest used.
         */
        public final static Property FileType = new Property(30, String.class, "fileType", false, "FILE_TYPE");
    }


    /**
     * Passes the configuration (table, properties, cached statements) straight to AbstractDao; no
     * session is attached.
     */
    public MySermonSheetDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as above but also hands the session to AbstractDao, which the base class uses for
     * session-wide features.
     */
    public MySermonSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes a no-op on an existing table; with false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals and the bind and read indexes. Only
        // id has a constraint: AUTOINCREMENT means a NULL id gets a new rowid that is never
        // reused. Other columns allow NULL and duplicates. Long, Integer and Boolean fields all
        // map to INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"my_sermon_sheet\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" TEXT," + // 1: mid
                "\"uid\" TEXT," + // 2: uid
                "\"title\" TEXT," + // 3: title
                "\"real_title\" TEXT," + // 4: real_title
                "\"quality\" TEXT," + // 5: quality
                "\"desc\" TEXT," + // 6: desc
                "\"tid\" TEXT," + // 7: tid
                "\"md5\" TEXT," + // 8: md5
                "\"aid\" TEXT," + // 9: aid
                "\"album_name\" TEXT," + // 10: albumName
                "\"icon_path\" TEXT," + // 11: iconPath
                "\"media_path\" TEXT," + // 12: mediaPath
                "\"duration\" INTEGER," + // 13: duration
                "\"create_at\" INTEGER," + // 14: createAt
                "\"upload_at\" INTEGER," + // 15: uploadAt
                "\"file_size\" INTEGER," + // 16: fileSize
                "\"is_video\" INTEGER," + // 17: fileVideo
                "\"status\" INTEGER," + // 18: status
                "\"channels\" TEXT," + // 19: channels
                "\"scurryInfo\" TEXT," + // 20: scurryInfo
                "\"taskId\" TEXT," + // 21: taskId
                "\"origin\" INTEGER," + // 22: origin
                "\"estimated_time\" INTEGER," + // 23: estimatedTime
                "\"mvPath\" TEXT," + // 24: mvPath
                "\"mvType\" TEXT," + // 25: mvType
                "\"mvMd5\" TEXT," + // 26: mvMd5
                "\"mvSize\" INTEGER," + // 27: mvSize
                "\"mvTitle\" TEXT," + // 28: mvTitle
                "\"resTaskId\" TEXT," + // 29: resTaskId
                "\"FILE_TYPE\" TEXT);"); // 30: fileType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error
        // instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_sermon_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement for one entity. Bind indexes are 1-based, so the field
     * with ordinal n goes to index n + 1; for example, mid (ordinal 1) is bound at index 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MySermonSheet entity) {
        // Statements are reused, so leftover values from the previous entity are cleared first;
        // any field skipped below because it is null then reaches the database as NULL, not as a
        // stale value.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite's AUTOINCREMENT picks the key on insert; a
        // non-null id is written as given, and inserting an id that already exists fails the
        // primary-key constraint.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String real_title = entity.getReal_title();
        if (real_title != null) {
            stmt.bindString(5, real_title);
        }

        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(6, quality);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }

        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(8, tid);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(10, aid);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(11, albumName);
        }

        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(12, iconPath);
        }

        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(13, mediaPath);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(14, duration);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(15, createAt);
        }

        Long uploadAt = entity.getUploadAt();
        if (uploadAt != null) {
            stmt.bindLong(16, uploadAt);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(17, fileSize);
        }

        // Boolean is stored as an integer: true binds 1, false binds 0, and null leaves the column
        // NULL so the three states stay distinct.
        Boolean fileVideo = entity.getFileVideo();
        if (fileVideo != null) {
            stmt.bindLong(18, fileVideo ? 1L : 0L);
        }

        // Integer fields such as status are widened to long for binding, so every int value is
        // stored unchanged.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(19, status);
        }

        String channels = entity.getChannels();
        if (channels != null) {
            stmt.bindString(20, channels);
        }

        String scurryInfo = entity.getScurryInfo();
        if (scurryInfo != null) {
            stmt.bindString(21, scurryInfo);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(22, taskId);
        }

        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(23, origin);
        }

        Integer estimatedTime = entity.getEstimatedTime();
        if (estimatedTime != null) {
            stmt.bindLong(24, estimatedTime);
        }

        String mvPath = entity.getMvPath();
        if (mvPath != null) {
            stmt.bindString(25, mvPath);
        }

        String mvType = entity.getMvType();
        if (mvType != null) {
            stmt.bindString(26, mvType);
        }

        String mvMd5 = entity.getMvMd5();
        if (mvMd5 != null) {
            stmt.bindString(27, mvMd5);
        }

        Long mvSize = entity.getMvSize();
        if (mvSize != null) {
            stmt.bindLong(28, mvSize);
        }

        String mvTitle = entity.getMvTitle();
        if (mvTitle != null) {
            stmt.bindString(29, mvTitle);
        }

        String resTaskId = entity.getResTaskId();
        if (resTaskId != null) {
            stmt.bindString(30, resTaskId);
        }

        // Last slot: fileType goes to index 31, matching ordinal 30 and the final FILE_TYPE column
        // of the table.
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(31, fileType);
        }
    }

    /**
     * The same binding for Android's own SQLiteStatement type. The body repeats the
     * DatabaseStatement version line for line, so any column change must be made in both methods
     * or one path will write shifted values.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MySermonSheet entity) {
        // Cleared for the same reason as above: without it, a null field would keep whatever value
        // the reused statement held before.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String real_title = entity.getReal_title();
        if (real_title != null) {
            stmt.bindString(5, real_title);
        }

        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(6, quality);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }

        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(8, tid);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(10, aid);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(11, albumName);
        }

        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(12, iconPath);
        }

        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(13, mediaPath);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(14, duration);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(15, createAt);
        }

        Long uploadAt = entity.getUploadAt();
        if (uploadAt != null) {
            stmt.bindLong(16, uploadAt);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(17, fileSize);
        }

        Boolean fileVideo = entity.getFileVideo();
        if (fileVideo != null) {
            stmt.bindLong(18, fileVideo ? 1L : 0L);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(19, status);
        }

        String channels = entity.getChannels();
        if (channels != null) {
            stmt.bindString(20, channels);
        }

        String scurryInfo = entity.getScurryInfo();
        if (scurryInfo != null) {
            stmt.bindString(21, scurryInfo);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(22, taskId);
        }

        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(23, origin);
        }

        Integer estimatedTime = entity.getEstimatedTime();
        if (estimatedTime != null) {
            stmt.bindLong(24, estimatedTime);
        }

        String mvPath = entity.getMvPath();
        if (mvPath != null) {
            stmt.bindString(25, mvPath);
        }

        String mvType = entity.getMvType();
        if (mvType != null) {
            stmt.bindString(26, mvType);
        }

        String mvMd5 = entity.getMvMd5();
        if (mvMd5 != null) {
            stmt.bindString(27, mvMd5);
        }

        Long mvSize = entity.getMvSize();
        if (mvSize != null) {
            stmt.bindLong(28, mvSize);
        }

        String mvTitle = entity.getMvTitle();
        if (mvTitle != null) {
            stmt.bindString(29, mvTitle);
        }

        String resTaskId = entity.getResTaskId();
        if (resTaskId != null) {
            stmt.bindString(30, resTaskId);
        }

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(31, fileType);
        }
    }

    /**
     * Returns only the primary key from the row starting at offset, without building an entity, so
     * the base DAO can match a row by id; a NULL id column yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row whose first column sits at offset, reading positions offset
     * + 0 through offset + 30 in Properties order; for example, with offset 5, id comes from
     * column 5 and fileType from column 35.
     */
    @Override
    public MySermonSheet readEntity(Cursor cursor, int offset) {
        // Arguments must be in the exact order of MySermonSheet's all-fields constructor. Each
        // column is checked with isNull first, so SQL NULL becomes a Java null rather than the 0
        // or 0L that getLong or getInt return for NULL.
        MySermonSheet entity = new MySermonSheet(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // real_title
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // quality
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tid
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // md5
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // aid
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // albumName
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // iconPath
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mediaPath
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // duration
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // createAt
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // uploadAt
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // fileSize
                cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // fileVideo
                cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // status
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // channels
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // scurryInfo
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // taskId
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // origin
                cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // estimatedTime
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // mvPath
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // mvType
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // mvMd5
                cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // mvSize
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // mvTitle
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // resTaskId
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // fileType
        );
        // The new entity has every field set, including id, so it can be used for later update or
        // delete calls without further steps.
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row at offset, including id, so an
     * object can be refreshed in place; the setter order follows the same ordinal layout as the
     * constructor read above.
     */
    @Override
    public void readEntity(Cursor cursor, MySermonSheet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReal_title(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuality(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMd5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAlbumName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIconPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMediaPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDuration(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCreateAt(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setUploadAt(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setFileSize(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        // Any non-zero stored value reads back as true; for example, 2 in is_video gives true, 0
        // gives false, and NULL gives null.
        entity.setFileVideo(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setStatus(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setChannels(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setScurryInfo(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTaskId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOrigin(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setEstimatedTime(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setMvPath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMvType(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setMvMd5(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMvSize(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setMvTitle(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setResTaskId(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Last read at offset + 30, the FILE_TYPE column; a new column would need both this method
        // and the constructor-based reader extended.
        entity.setFileType(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
    }

    /**
     * Called after a successful insert with SQLite's rowid; because id is an INTEGER PRIMARY KEY,
     * the rowid is the id, so copying it into the entity lets later update or delete calls find
     * the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(MySermonSheet entity, long rowId) {
        // Written even when the entity already carried an id; for an explicit id, SQLite returns
        // that same value as the rowid.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for an entity not yet inserted, so callers cannot
     * tell those two cases apart from the result alone.
     */
    @Override
    public Long getKey(MySermonSheet entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as stored once its id is non-null, which greenDAO's save uses to choose
     * update over insert. Unlike getKey, this calls entity.getId() without a null check, so the
     * entity argument must not be null.
     */
    @Override
    public boolean hasKey(MySermonSheet entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base DAO run update and refresh on these entities; refresh relies on
     * the in-place readEntity above.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
