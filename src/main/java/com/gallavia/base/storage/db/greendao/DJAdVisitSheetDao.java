/*
 * Maps the one-column dj_ad_visit_sheet table to DJAdVisitSheet objects for greenDAO, using the
 * text column mid as both the only value and the primary key. bindValues writes mid into a
 * statement, readKey and readEntity read it back from a cursor, and the key methods let
 * AbstractDao identify rows by it.
 */
package com.gallavia.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallavia.base.storage.db.sheets.DJAdVisitSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DJAdVisitSheetDao extends AbstractDao<DJAdVisitSheet, String> {

    public static final String TABLENAME = "dj_ad_visit_sheet";

    public DJAdVisitSheetDao(DaoConfig config) {
        super(config);
    }

    public DJAdVisitSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static class Properties {
        /**
         * Ordinal 0 and primary key, so the same value is bound at parameter 1 and read at cursor
         * offset plus 0.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
    }


    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because mid is the whole row, inserting a mid that already exists breaks the primary
        // key, so each mid is stored at most once.
        db.execSQL("CREATE TABLE " + constraint + "\"dj_ad_visit_sheet\" (" +
                "\"mid\" TEXT PRIMARY KEY NOT NULL );"); // 0: mid
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"dj_ad_visit_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Clearing first makes an unset mid bind as NULL, which the NOT NULL key rejects.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DJAdVisitSheet entity) {
        stmt.clearBindings();

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DJAdVisitSheet entity) {
        stmt.clearBindings();

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DJAdVisitSheet readEntity(Cursor cursor, int offset) {
        DJAdVisitSheet entity = new DJAdVisitSheet(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DJAdVisitSheet entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    /**
     * Ignores rowId because the key is the text mid set before insert.
     */
    @Override
    protected final String updateKeyAfterInsert(DJAdVisitSheet entity, long rowId) {
        return entity.getMid();
    }

    @Override
    public String getKey(DJAdVisitSheet entity) {
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * Reads the entity directly, so a null argument is not handled here.
     */
    @Override
    public boolean hasKey(DJAdVisitSheet entity) {
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
