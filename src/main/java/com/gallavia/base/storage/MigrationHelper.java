/*
 * Rebuilds greenDAO tables for a new schema while keeping their rows. migrate turns each DAO class
 * into its table name and snapshots every existing table into a temporary copy. It then lets the
 * listener drop and recreate all tables, and for each copy inserts back the columns both versions
 * share before dropping the copy. The snapshot must come before the listener runs, or the rows are
 * gone. The helpers read schema through cursors, log any failure, and answer false or an empty
 * list.
 */
package com.gallavia.base.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.gallavia.base.utils.LogUtil;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves to a new schema without losing the rows of the given tables: each is copied to a temporary
 * table, all tables are dropped and created again (by the listener), and the columns that the old
 * and the new table share are copied back (a new NOT NULL column gets 0 or an empty text).
 */
public final class MigrationHelper {

    /**
     * For example, my_comment_sheet is copied to my_comment_sheet_TEMP; a real table already using
     * that name would be dropped at the next step.
     */
    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * The helper calls drop with ifExists true, then create with ifNotExists false, so create
     * fails if the drop left any table behind.
     */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Wraps the platform database in greenDAO's Database type so that both entry points share
        // one path.
        migrate(new StandardDatabase(db), listener, daoClasses);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig is built here only to read the table name that the DAO class declares.
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        for (String table : tables) {
            // A table new in this schema has no rows to keep, so no copy is made, and the restore
            // loop later skips it because its copy never exists.
            if (!tableExists(db, table)) {
                continue;
            }
            String temp = table + TEMP_SUFFIX;
            // Removes a copy left by a run that stopped before its final drop, since CREATE would
            // otherwise fail on the existing name.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            // A TEMPORARY table is listed in sqlite_temp_master rather than sqlite_master and goes
            // away when the connection closes. CREATE ... AS SELECT copies the rows and the column
            // names, not the constraints.
            db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
        }
        // With a null listener nothing is dropped or created, and the old tables stay in place.
        if (listener != null) {
            listener.onDropAllTables(db, true);
            listener.onCreateAllTables(db, false);
        }
        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            if (!tableExists(db, temp)) {
                continue;
            }
            // The new columns are read after recreation. Only names found in both lists are
            // copied, so a removed column's data is lost and a renamed column counts as new.
            List<String> newColumns = getColumns(db, table);
            List<String> oldColumns = getColumns(db, temp);
            List<String> common = new ArrayList<>();
            for (String column : newColumns) {
                if (oldColumns.contains(column)) {
                    common.add("\"" + column + "\"");
                }
            }
            // A new column that may not be null gets a neutral value, else no row could be copied.
            List<String> filled = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (String[] column : getNotNullColumns(db, table)) {
                if (!oldColumns.contains(column[0])) {
                    filled.add(",\"" + column[0] + "\"");
                    // The declared type picks the filler. INTEGER and BOOLEAN match, giving 0L;
                    // TEXT or VARCHAR gives an empty string.
                    values.add(column[1].toUpperCase().matches(".*(INT|REAL|FLOA|DOUB|NUM|BOOL).*") ? (Object) 0L : "");
                }
            }
            try {
                // When no column is shared, nothing is copied and the filler values go unused.
                if (!common.isEmpty()) {
                    String columns = TextUtils.join(",", common);
                    // Example: shared a and b plus a new NOT NULL c of type INTEGER gives INSERT
                    // INTO "t" ("a","b","c") SELECT "a","b",? FROM "t_TEMP" with ? bound to 0 for
                    // every row.
                    db.execSQL("INSERT INTO \"" + table + "\" (" + columns + TextUtils.join("", filled) + ") SELECT "
                            + columns + TextUtils.join("", java.util.Collections.nCopies(values.size(), ",?"))
                            + " FROM \"" + temp + "\"", values.toArray());
                }
            } catch (Exception e) {
                // A failed copy is only logged. The recreated table then stays empty, and the copy
                // is still dropped below.
                LogUtil.exception(e);
            }
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = null;
        try {
            // Returns one count row from each master table, and true if either count is positive,
            // so permanent and temporary tables are both found.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?"
                    + " UNION ALL SELECT COUNT(*) FROM sqlite_temp_master WHERE type = 'table' AND name = ?",
                    new String[]{table, table});
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LogUtil.exception(e);
            // An error is treated the same as a table that does not exist.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Name and declared type of each column that is NOT NULL and no part of the primary key. */
    private static List<String[]> getNotNullColumns(Database db, String table) {
        List<String[]> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // table_info returns one row per column with name, type, notnull and pk; pk is nonzero
            // for any primary key column, and those are left out here.
            cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("notnull")) == 1 && cursor.getInt(cursor.getColumnIndex("pk")) == 0) {
                    columns.add(new String[]{cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("type"))});
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    private static List<String> getColumns(Database db, String table) {
        Cursor cursor = null;
        try {
            // LIMIT 0 fetches no rows, yet the cursor still reports the column names in table
            // order.
            cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } catch (Exception e) {
            LogUtil.exception(e);
            // An empty list leaves no shared columns, so no rows are copied for this table.
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
