/*
 * Keeps the download database. It opens download.db at schema version 6 through DatabaseContext,
 * which places the file in a directory from FileUtil, and hands table work to two DAO fields. Each
 * Dao maps one table to a model class through an array of Column entries, each holding a name, SQL
 * type text, flag bits and a ColumnGetSetter that copies values between a Cursor and the model.
 * create builds the CREATE TABLE and index statements from that array, and query and replace read
 * and write model objects through it. upgrade rebuilds a table by reading every row, dropping the
 * table, creating it again and writing the rows back. Raising VER triggers that rebuild for both
 * tables on the next open.
 */
package com.solrovel.djshow.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DJSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "download.db";
    /**
     * Bit flags for Column.flag that may be combined with |: FLAG_INDEX makes create add a
     * separate index, and FLAG_UNIQUE adds a UNIQUE table constraint.
     */
    public static final int FLAG_INDEX = 0x02;
    public static final int FLAG_UNIQUE = 0x01;
    /**
     * Changing this makes the next open call onUpgrade, which rebuilds both tables from the
     * current Column arrays.
     */
    private static final int VER = 6;

    /**
     * Each DAO keeps this helper so its methods without a database parameter can open the writable
     * database themselves.
     */
    public DownloadSongDao downloadSongDao = new DownloadSongDao(this);
    public DownloadVideoDao downloadVideoDao = new DownloadVideoDao(this);

    public DJSQLiteOpenHelper(Context ctx) {
        // The wrapper makes the helper resolve download.db through DatabaseContext.getDatabasePath
        // rather than the default database directory.
        super(new DatabaseContext(ctx), DBNAME, null, VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each create uses IF NOT EXISTS, so running it on a file that already has a table does
        // not fail.
        downloadSongDao.create(db);
        downloadVideoDao.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }
        LogUtil.d("DJSQL onUpgrade oldVersion=" + oldVersion + ",newVersion=" + newVersion);
        // Both tables are rebuilt on any version change, whatever the old version, because upgrade
        // carries over whichever columns still match by name.
        downloadSongDao.upgrade(db, SongDownloadSheet.class);
        downloadVideoDao.upgrade(db, VideoDownloadSheet.class);
    }

    /**
     * Generic table mapper: subclasses supply the table name and Column array. T needs an
     * accessible no-argument constructor because query builds rows with clazz.newInstance.
     */
    static abstract class Dao<T> {

        SQLiteOpenHelper helper;

        Dao(SQLiteOpenHelper helper) {
            this.helper = helper;
        }

        abstract String getTableName();

        abstract void upgrade(SQLiteDatabase db);

        /**
         * Array order is the column order in CREATE TABLE; it is read again on every query,
         * replace and create.
         */
        abstract Column[] getTableColumns();

        public List<T> query(SQLiteDatabase ddb, Class<T> clazz) {
            List<T> list = new ArrayList<T>();
            try {
                // Selects every column ordered by createAt ascending, so a table without a
                // createAt column fails here and yields an empty list.
                Cursor cursor = ddb.query(getTableName(), null,
                        null, null, null, null, "createAt");
                // An empty table skips the loop and returns an empty list.
                if (cursor.moveToFirst()) {
                    LogUtil.d("DJSQL query from table "+getTableName()+" count="+cursor.getCount());
                    do {
                        T res = clazz.newInstance();
                        for (Column c : getTableColumns()) {
                            // getColumnIndex gives -1 for a Column absent from the table, e.g. one
                            // added since the table was created. That field keeps whatever value
                            // the new instance was constructed with.
                            final int index = cursor.getColumnIndex(c.name);
                            if (index >= 0 && c.getSetter != null) {
                                c.getSetter.set(cursor, index, res);
                            }
                        }
                        list.add(res);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            return list;
        }

        public List<T> query(Class<T> clazz) {
            ArrayList<T> list = new ArrayList<>();
            try {
                // Opening the writable database here can itself run onCreate or onUpgrade on first
                // use.
                SQLiteDatabase db = helper.getWritableDatabase();
                return query(db, clazz);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            return list;
        }

        public void replace(SQLiteDatabase ddb, T r) {
            try {
                ContentValues cv = new ContentValues();
                for (Column c : getTableColumns()) {
                    if (c.getSetter != null) {
                        Object obj = c.getSetter.get(r);
                        // Only these boxed types are written. A null value, or any other type such
                        // as byte[], leaves the column out of cv, so SQLite uses its default; a
                        // missing NOT NULL column such as localpath makes the row fail.
                        if (obj instanceof String) {
                            cv.put(c.name, (String) obj);
                        }else if(obj instanceof Long){
                            cv.put(c.name, (Long) obj);
                        }else if(obj instanceof Float){
                            cv.put(c.name, (Float) obj);
                        } else if(obj instanceof Double){
                            cv.put(c.name, (Double) obj);
                        }else if(obj instanceof Byte){
                            cv.put(c.name, (Byte) obj);
                        }else if(obj instanceof Short){
                            cv.put(c.name, (Short) obj);
                        } else if(obj instanceof Integer){
                            cv.put(c.name, (Integer) obj);
                        }else if(obj instanceof Boolean){
                            cv.put(c.name, (Boolean) obj);
                        }
                    }
                }
                LogUtil.d("DJSQL replace into table "+getTableName() + " cv: " + cv);
                // REPLACE removes any existing row that clashes on mid, the download table's key,
                // and then inserts, so this acts as insert-or-update keyed by mid.
                ddb.replace(getTableName(), null, cv);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }

        public void replace(T r) {
            try {
                // A failure to open the database is logged and the row is not written; the caller
                // gets no signal.
                SQLiteDatabase db = helper.getWritableDatabase();
                replace(db, r);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }

        public <E> void delete(String key, E value) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                LogUtil.d("DJSQL delete from table "+getTableName()+" key="+key+", val="+value);
                // The value is bound as a string argument: key mid with value abc runs a delete
                // where mid=? with abc. key goes into the SQL text as given, and a null value
                // throws inside the try and is only logged.
                db.delete(getTableName(), key + "=?", new String[]{value.toString()});
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }


        public void upgrade(SQLiteDatabase db, Class<T> clazz) {
            LogUtil.d("DJSQL upgrade table "+getTableName());
            try{
                // Rows are read with the old table's columns, so only columns whose names are also
                // in the current array survive the drop.
                List<T> list = query(db, clazz);
                // If fewer rows were read than exist, e.g. 7 of 10 before an exception, dropping
                // would lose rows, so the old table and schema are kept. A missing table reads 0
                // and counts 0, so it goes on to be created.
                if (list.size() < countRows(db)) {
                    LogUtil.d("DJSQL upgrade keeps table " + getTableName() + ", rows not readable");
                    return;
                }
                // DROP TABLE IF EXISTS: a missing table is skipped and then created.
                db.execSQL("DROP TABLE IF EXISTS " + getTableName());
                // Recreated from the current array, then each saved row is written back. A newly
                // added column gets the value the freshly constructed model object holds.
                create(db);
                for (T ri : list) {
                    replace(db, ri);
                }
            }catch (Exception e){
                // Errors are logged and swallowed, so onUpgrade still goes on to the next table.
                LogUtil.exception(e);
            }

        }

        private long countRows(SQLiteDatabase db) {
            try {
                // Any failure, such as a missing table, counts as 0 rows.
                return DatabaseUtils.queryNumEntries(db, getTableName());
            } catch (Exception e) {
                return 0;
            }
        }

        public void create(SQLiteDatabase db) {
            LogUtil.d("DJSQL create table "+getTableName());
            List<Column> uniqueColumns = new ArrayList<Column>();
            List<Column> indexColumns = new ArrayList<Column>();
            List<String> contentsList = new ArrayList<String>();
            // One pass builds the definitions and sorts flagged columns; a column with both flags
            // goes into both lists.
            for (int i = 0; i < getTableColumns().length; i++) {
                final Column column = getTableColumns()[i];
                contentsList.add(column.name + " " + column.desc);
                if ((column.flag & FLAG_INDEX) != 0) {
                    indexColumns.add(column);
                }
                if ((column.flag & FLAG_UNIQUE) != 0) {
                    uniqueColumns.add(column);
                }
            }

            for (Column c : uniqueColumns) {
                // Unique columns become table constraints after all definitions, so the download
                // table's column list ends with UNIQUE (mid).
                contentsList.add("UNIQUE (" + c.name + ")");
            }

            String contents = "";
            int size = contentsList.size();
            for (int i = 0; i < size; i++) {
                // Joins with commas and no trailing comma: entries a INT and b TEXT become a INT,b
                // TEXT.
                contents += contentsList.get(i) + (i == size - 1 ? "" : ",");
            }

            // IF NOT EXISTS keeps an existing table unchanged even if its layout differs; only
            // upgrade's drop replaces a layout.
            String sql = String.format("create table IF NOT EXISTS %s (%s)",
                    getTableName(), contents);
            db.execSQL(sql);

            // Indexes are created after the table they need, named after the column plus _index,
            // e.g. time_index on download (time).
            for (Column c : indexColumns) {
                String indexSql = String.format(
                        "create index IF NOT EXISTS %s_index on %s (%s)",
                        c.name, getTableName(), c.name);
                db.execSQL(indexSql);
            }

        }
    }

    /**
     * One table column. name is used in SQL and cursor lookups, and desc is appended verbatim
     * after the name in CREATE TABLE. flag holds FLAG_ bits, and a null getSetter means the column
     * is created but never read or written.
     */
    static class Column {
        String name;
        String desc;
        int flag;
        ColumnGetSetter getSetter;

        Column(String name, String desc, int flag, ColumnGetSetter gs) {
            this.name = name;
            this.desc = desc;
            this.flag = flag;
            getSetter = gs;
        }
    }

    /**
     * set copies the cursor value at index into the model, and get returns the value replace
     * writes; the boxed type of that value picks the ContentValues put.
     */
    static interface ColumnGetSetter<T> {
        void set(Cursor cs, int index, T playlistSheet);
        Object get(T playlistSheet);
    }

    /**
     * Maps the download table to SongDownloadSheet, keyed by mid for replace and delete.
     */
    public static class DownloadSongDao extends Dao<SongDownloadSheet> {

        DownloadSongDao(SQLiteOpenHelper helper) {
            super(helper);
        }

        @Override
        public String getTableName() {
            return "download";
        }

        @Override
        void upgrade(SQLiteDatabase db) {
            upgrade(db, SongDownloadSheet.class);
        }

        public void delete(SongDownloadSheet song){
            // Deletes the single row whose mid matches this song.
            delete("mid", song.getMid());
        }

        @Override
        public Column[] getTableColumns() {
            return downloadTableColumns;
        }

        /**
         * mid is both PRIMARY KEY and flagged unique, and time is the only indexed column. Some
         * names differ from the model fields, e.g. aid holds album_mid and cover holds
         * album_cover. Renaming a name here renames the stored column, and upgrade does not carry
         * the old column's values to the new name.
         */
        static final Column[] downloadTableColumns = new Column[]{
                new Column("mid", "TEXT PRIMARY KEY", FLAG_UNIQUE, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setMid(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getMid();
                    }

                }),
                new Column("localpath", "TEXT NOT NULL", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setLocalpath(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getLocalpath();
                    }

                }),
                new Column("path", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setPath(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getPath();
                    }

                }),
                new Column("createAt", "INTEGER", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setCreateAt(cs.getLong(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getCreateAt();
                    }
                }),
                new Column("size", "INTEGER", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setSize(cs.getLong(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getSize();
                    }
                }),new Column("songName", "TEXT NOT NULL", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setName(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getName();
                    }

                }),
                new Column("time", "INTEGER", FLAG_INDEX, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        // The indexed time column fills the model's songtime, read as a long.
                        ri.setSongtime(cs.getLong(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getSongtime();
                    }

                }),
                new Column("quality", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setQuality(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getQuality();
                    }

                }),
                new Column("uid", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setUid(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getUid();
                    }

                }),
                new Column("nickname", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setNickname(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getNickname();
                    }

                }),
                new Column("face", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setFace(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getFace();
                    }

                }),
                new Column("aid", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setAlbum_mid(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getAlbum_mid();
                    }

                }),
                new Column("albumName", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setAlbum_name(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getAlbum_name();
                    }

                }),
                new Column("cover", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setAlbum_cover(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getAlbum_cover();
                    }

                }),
                new Column("lrcPath", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setLrcpath(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getLrcpath();
                    }

                }),
                new Column("lrcType", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setLrctype(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getLrctype();
                    }

                }),
                new Column("haslrc", "INTEGER", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        // haslrc and hasinfo are read with getInt, while the other INTEGER columns
                        // use getLong.
                        ri.setHaslrc(cs.getInt(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getHaslrc();
                    }

                }),new Column("auth", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setAuth(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getAuth();
                    }

                }),
                new Column("icon", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setIcon(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getIcon();
                    }

                }),
                new Column("hasinfo", "INTEGER", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setHasinfo(cs.getInt(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getHasinfo();
                    }

                }),
                new Column("infopath", "TEXT", 0, new ColumnGetSetter<SongDownloadSheet>() {

                    @Override
                    public void set(Cursor cs, int index, SongDownloadSheet ri) {
                        ri.setInfopath(cs.getString(index));
                    }

                    @Override
                    public Object get(SongDownloadSheet ri) {
                        return ri.getInfopath();
                    }

                })
        };
    }

    /**
     * Places the database file of any helper built with this context in a directory from FileUtil;
     * other Context calls pass through to base.
     */
    public static class DatabaseContext extends ContextWrapper {

        public DatabaseContext(Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(String name) {
            // The result is name inside getExtendLocalDBDir, e.g. download.db in that directory.
            File file = FileUtil.getExtendLocalDBDir(getApplicationContext());
            file = new File(file.getAbsolutePath() + File.separator + name);
            return file;
        }

        // 创建数据库时调用该函数
        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                   SQLiteDatabase.CursorFactory factory) {
            // Delegates to the four-argument overload without an error handler.
            return openOrCreateDatabase(name, mode, factory, null);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                   SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            // mode, factory and errorHandler are not passed on; the file at getDatabasePath is
            // opened or created with a null cursor factory.
            SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(
                    getDatabasePath(name), null);
            return result;
        }

    }

}
