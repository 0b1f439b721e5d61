/*
 * Maps MySongSheet objects to rows of the my_song_sheet table and back, using greenDAO's
 * AbstractDao with the text id column as the key. createTable and dropTable manage the table
 * itself. The bindValues overloads write an entity's eighteen fields into statement slots 1 to 18.
 * readKey and the readEntity methods read them back from cursor columns offset+0 to offset+17.
 * Properties, the CREATE TABLE statement, the bind indexes and the cursor offsets work by position
 * rather than by name, so they must list the columns in the same order; null fields are stored as
 * SQL NULL and booleans as 0 or 1 integers.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.MySongSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_song_sheet".
 */
public class MySongSheetDao extends AbstractDao<MySongSheet, String> {

    /**
     * Name of the table this DAO reads and writes; it must match the quoted name used in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "my_song_sheet";

    /**
     * Properties of entity MySongSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the 0-based cursor column and is one less than the bind
         * slot. Id is the only property flagged as key, matching the TEXT PRIMARY KEY column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property Songtime = new Property(1, Long.class, "songtime", false, "songtime");
        public final static Property Hot = new Property(2, String.class, "hot", false, "hot");
        public final static Property Singer = new Property(3, String.class, "singer", false, "singer");
        public final static Property Singerpic = new Property(4, String.class, "singerpic", false, "singerpic");
        public final static Property Name = new Property(5, String.class, "name", false, "name");
        /**
         * From here the field name and the column name differ (localPath against local_path), so
         * raw SQL must use the column name, while QueryBuilder conditions can use the Property.
         */
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "local_path");
        public final static Property LocalIconPath = new Property(7, String.class, "localIconPath", false, "local_icon_path");
        public final static Property Size = new Property(8, Long.class, "size", false, "size");
        public final static Property MediaType = new Property(9, String.class, "mediaType", false, "media_type");
        public final static Property Grade = new Property(10, String.class, "grade", false, "grade");
        /**
         * Score is a Float kept in a REAL column; it is bound as a double and read back with
         * getFloat, so it comes back at float precision.
         */
        public final static Property Score = new Property(11, Float.class, "score", false, "score");
        /**
         * A Boolean kept in an INTEGER column as 1 for true and 0 for false, or NULL when unset.
         */
        public final static Property IsAddedVideo = new Property(12, Boolean.class, "isAddedVideo", false, "is_added_video");
        public final static Property Duration = new Property(13, Long.class, "duration", false, "duration");
        public final static Property CreateAt = new Property(14, Long.class, "createAt", false, "create_at");
        public final static Property TopicJson = new Property(15, String.class, "topicJson", false, "topic_json");
        public final static Property Bzid = new Property(16, String.class, "bzid", false, "bzid");
        public final static Property Status = new Property(17, Integer.class, "status", false, "status");
    }


    /**
     * Builds the DAO from the table config alone, with no session passed to the base class.
     */
    public MySongSheetDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the config-only constructor, but it also hands the owning DaoSession to the base
     * class.
     */
    public MySongSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions used by every bind and cursor read below. Only
        // id refuses NULL, so a row cannot be stored without an id.
        db.execSQL("CREATE TABLE " + constraint + "\"my_song_sheet\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"songtime\" INTEGER," + // 1: songtime
                "\"hot\" TEXT," + // 2: hot
                "\"singer\" TEXT," + // 3: singer
                "\"singerpic\" TEXT," + // 4: singerpic
                "\"name\" TEXT," + // 5: name
                "\"local_path\" TEXT," + // 6: localPath
                "\"local_icon_path\" TEXT," + // 7: localIconPath
                "\"size\" INTEGER," + // 8: size
                "\"media_type\" TEXT," + // 9: mediaType
                "\"grade\" TEXT," + // 10: grade
                "\"score\" REAL," + // 11: score
                "\"is_added_video\" INTEGER," + // 12: isAddedVideo
                "\"duration\" INTEGER," + // 13: duration
                "\"create_at\" INTEGER," + // 14: createAt
                "\"topic_json\" TEXT," + // 15: topicJson
                "\"bzid\" TEXT," + // 16: bzid
                "\"status\" INTEGER);"); // 17: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that dropping an absent table does not throw; a drop removes
        // every stored row along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_song_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MySongSheet entity) {
        // Clearing first resets every slot to NULL. Each null field below is simply skipped, so it
        // is written as NULL rather than keeping a value from an earlier use of the statement.
        stmt.clearBindings();

        // Slot 1 is the id. A null id leaves the slot NULL, and the NOT NULL primary key then
        // makes the insert fail.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(2, songtime);
        }

        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(3, hot);
        }

        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(4, singer);
        }

        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(5, singerpic);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }

        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(8, localIconPath);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(9, size);
        }

        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(10, mediaType);
        }

        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(11, grade);
        }

        Float score = entity.getScore();
        if (score != null) {
            // bindDouble widens the Float; for example, 3.5f is stored as 3.5.
            stmt.bindDouble(12, score);
        }

        Boolean isAddedVideo = entity.getIsAddedVideo();
        if (isAddedVideo != null) {
            // true binds 1 and false binds 0, while null leaves the slot NULL, so the column can
            // hold three states.
            stmt.bindLong(13, isAddedVideo ? 1L: 0L);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(14, duration);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(15, createAt);
        }

        String topicJson = entity.getTopicJson();
        if (topicJson != null) {
            stmt.bindString(16, topicJson);
        }

        String bzid = entity.getBzid();
        if (bzid != null) {
            stmt.bindString(17, bzid);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // Slot 18 is the last one, one above the status column's 0-based ordinal of 17.
            stmt.bindLong(18, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MySongSheet entity) {
        // Does the same binding as the DatabaseStatement overload above. Both must keep identical
        // slot numbers, so any column change has to be made in both.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(2, songtime);
        }

        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(3, hot);
        }

        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(4, singer);
        }

        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(5, singerpic);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }

        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(8, localIconPath);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(9, size);
        }

        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(10, mediaType);
        }

        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(11, grade);
        }

        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(12, score);
        }

        Boolean isAddedVideo = entity.getIsAddedVideo();
        if (isAddedVideo != null) {
            stmt.bindLong(13, isAddedVideo ? 1L: 0L);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(14, duration);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(15, createAt);
        }

        String topicJson = entity.getTopicJson();
        if (topicJson != null) {
            stmt.bindString(16, topicJson);
        }

        String bzid = entity.getBzid();
        if (bzid != null) {
            stmt.bindString(17, bzid);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(18, status);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from column offset+0, matching Id's ordinal 0; a NULL there yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MySongSheet readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the row can be read
        // out of a wider result. With offset 0, id is column 0 and status is column 17; with
        // offset 5 they are columns 5 and 22. Values are passed to the MySongSheet constructor by
        // position, in the same order as the columns.
        MySongSheet entity = new MySongSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // songtime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hot
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // singer
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // singerpic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localIconPath
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // size
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mediaType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // grade
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // score
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isAddedVideo
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // duration
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // createAt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // topicJson
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // bzid
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MySongSheet entity, int offset) {
        // Fills an existing entity in place instead of building a new one, overwriting every field
        // including the id. This is the path the base class can use because isEntityUpdateable
        // returns true.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSongtime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHot(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSinger(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSingerpic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalIconPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSize(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setMediaType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGrade(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setScore(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        // Any non-zero stored value reads as true; for example, 1 gives true and 0 gives false.
        entity.setIsAddedVideo(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setDuration(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCreateAt(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setTopicJson(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBzid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStatus(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
     }

    @Override
    protected final String updateKeyAfterInsert(MySongSheet entity, long rowId) {
        // The key is the text id that the caller sets, so the SQLite rowId from the insert is not
        // used and the entity's key is left unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(MySongSheet entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MySongSheet entity) {
        // Unlike getKey, this calls entity.getId() directly, so the argument must not be null. An
        // entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refill existing entity objects through the
        // three-argument readEntity.
        return true;
    }

}
