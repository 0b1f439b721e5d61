/*
 * Stores BanZou search-history entries in search_banzou_history_sheet, one row per distinct query
 * text, each with an optional creation time. The query string is the primary key, so a given text
 * can occupy only one row. The bindValues overloads write query and createAt to slots 1 and 2, and
 * the readEntity methods read them back from cursor columns offset+0 and offset+1.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.SearchBanZouHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "search_banzou_history_sheet".
 */
public class SearchBanZouHistorySheetDao extends AbstractDao<SearchBanZouHistorySheet, String> {

    public static final String TABLENAME = "search_banzou_history_sheet";

    /**
     * Properties of entity SearchBanZouHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The query text is the key column at ordinal 0. Texts that differ only in letter case
         * count as different keys, because the column uses SQLite's default binary comparison.
         */
        public final static Property Query = new Property(0, String.class, "query", true, "query");
        /**
         * Ordinal 1: it is bound at slot 2 and read from cursor column offset+1.
         */
        public final static Property CreateAt = new Property(1, Long.class, "createAt", false, "create_at");
    }


    public SearchBanZouHistorySheetDao(DaoConfig config) {
        super(config);
    }

    public SearchBanZouHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists the statement does nothing when the table already exists; the query
        // column refuses NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"search_banzou_history_sheet\" (" + //
                "\"query\" TEXT PRIMARY KEY NOT NULL ," + // 0: query
                "\"create_at\" INTEGER);"); // 1: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_banzou_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchBanZouHistorySheet entity) {
        // Clearing first means a null createAt is stored as NULL rather than as an earlier
        // binding. A null query also stays NULL and is then rejected by the NOT NULL primary key.
        stmt.clearBindings();

        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(1, query);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchBanZouHistorySheet entity) {
        // Mirrors the DatabaseStatement overload; both must keep the same slot numbers.
        stmt.clearBindings();

        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(1, query);
        }

        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SearchBanZouHistorySheet readEntity(Cursor cursor, int offset) {
        // With offset 0, query is column 0 and createAt is column 1; with offset 4 they are
        // columns 4 and 5.
        SearchBanZouHistorySheet entity = new SearchBanZouHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // query
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // createAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchBanZouHistorySheet entity, int offset) {
        entity.setQuery(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }

    @Override
    protected final String updateKeyAfterInsert(SearchBanZouHistorySheet entity, long rowId) {
        // The text key is set by the caller, so rowId is not used.
        return entity.getQuery();
    }

    @Override
    public String getKey(SearchBanZouHistorySheet entity) {
        if(entity != null) {
            return entity.getQuery();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchBanZouHistorySheet entity) {
        // An entry with no query text has no key. Unlike getKey, this needs a non-null entity.
        return entity.getQuery() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing entries to be refilled in place through the
        // three-argument readEntity.
        return true;
    }

}
