/*
 * Maps VideoDownloadSheet download records to the "video_download" table through column
 * descriptors that are handed to the DJSQLiteOpenHelper.Dao base class. Each descriptor pairs a
 * column name and SQL type with a getter, which produces the value to store from a sheet, and a
 * setter, which fills a sheet from a cursor value. Besides the separate columns, the whole sheet
 * is also stored as JSON in json_obj, and reading that column copies the parsed object back into
 * the sheet. The base class's upgrade and delete work from the table name and columns supplied
 * here.
 */
package com.solrovel.djshow.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;
import com.google.gson.Gson;

public class DownloadVideoDao extends DJSQLiteOpenHelper.Dao<VideoDownloadSheet> {
    public DownloadVideoDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    @Override
    String getTableName() {
        return "video_download";
    }

    /**
     * uni_id is declared TEXT PRIMARY KEY, so each download record is keyed by its uni_id; mid,
     * dtype and json_obj are NOT NULL, so inserting a sheet whose getter returns null for them is
     * rejected by SQLite.
     */
    static final DJSQLiteOpenHelper.Column[] TableColumns = {
            new DJSQLiteOpenHelper.Column("uni_id", "TEXT PRIMARY KEY", 1, new DJSQLiteOpenHelper.ColumnGetSetter<VideoDownloadSheet>() {
                @Override
                public void set(Cursor cur, int index, VideoDownloadSheet sheet) {
                    sheet.setUni_id(cur.getString(index));
                }

                @Override
                public Object get(VideoDownloadSheet sheet) {
                    return sheet.getUni_id();
                }
            }),
            new DJSQLiteOpenHelper.Column("mid", "TEXT NOT NULL", 2, new DJSQLiteOpenHelper.ColumnGetSetter<VideoDownloadSheet>() {
                @Override
                public void set(Cursor cur, int index, VideoDownloadSheet sheet) {
                    sheet.setMid(cur.getString(index));
                }

                @Override
                public Object get(VideoDownloadSheet sheet) {
                    return sheet.getMid();
                }
            }),
            new DJSQLiteOpenHelper.Column("rid", "TEXT", 0, new DJSQLiteOpenHelper.ColumnGetSetter<VideoDownloadSheet>() {
                @Override
                public void set(Cursor cur, int index, VideoDownloadSheet sheet) {
                    sheet.setRid(cur.getString(index));
                }

                @Override
                public Object get(VideoDownloadSheet sheet) {
                    return sheet.getRid();
                }
            }),
            new DJSQLiteOpenHelper.Column("dtype", "TEXT NOT NULL", 0, new DJSQLiteOpenHelper.ColumnGetSetter<VideoDownloadSheet>() {
                @Override
                public void set(Cursor cur, int index, VideoDownloadSheet sheet) {
                    sheet.setDtype(cur.getString(index));
                }

                @Override
                public Object get(VideoDownloadSheet sheet) {
                    return sheet.getDtype();
                }
            }),
            new DJSQLiteOpenHelper.Column("json_obj", "TEXT NOT NULL", 0, new DJSQLiteOpenHelper.ColumnGetSetter<VideoDownloadSheet>() {
                @Override
                public void set(Cursor cur, int index, VideoDownloadSheet sheet) {
                    // Parses the full stored JSON and copies it into the sheet with copyObj, so
                    // fields that have no column of their own are also restored.
                    VideoDownloadSheet tmp = new Gson().fromJson(cur.getString(index), VideoDownloadSheet.class);
                    sheet.copyObj(tmp);
                }

                @Override
                public Object get(VideoDownloadSheet sheet) {
                    // Serializes the entire sheet with Gson, so this column repeats the values
                    // that the other columns store separately.
                    return new Gson().toJson(sheet);
                }
            }),
            new DJSQLiteOpenHelper.Column("createAt", "INTEGER", 0, new DJSQLiteOpenHelper.ColumnGetSetter<VideoDownloadSheet>() {
                @Override
                public void set(Cursor cur, int index, VideoDownloadSheet sheet) {
                    // createAt is read as a long from an INTEGER column; the other columns are
                    // read as strings.
                    sheet.setCreateAt(cur.getLong(index));
                }

                @Override
                public Object get(VideoDownloadSheet sheet) {
                    return sheet.getCreateAt();
                }
            }),

    };

    @Override
    DJSQLiteOpenHelper.Column[] getTableColumns() {
        return TableColumns;
    }

    @Override
    void upgrade(SQLiteDatabase db) {
        // Hands the sheet class to the base upgrade routine along with the database.
        upgrade(db, VideoDownloadSheet.class);
    }


    public void delete(VideoDownloadSheet obj) {
        // Matches on the primary key column, so at most one row is removed.
        delete("uni_id", obj.getUni_id());
    }
}
