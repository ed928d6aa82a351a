/*
 * Opens a SQLite file named "wim_conf_database.db" at schema version 5 through Android's
 * SQLiteOpenHelper. onCreate builds every table in its newest shape for a fresh file. onUpgrade
 * brings an older file forward in ordered steps, and each step adds a column only when
 * columnExists reports it missing. getInstance hands out one shared helper, and insertRow,
 * deleteRow and updateRow write single rows keyed by _id in whichever table the caller names.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Stays null until getInstance first builds the helper, and then holds that one object.
     */
    public static DatabaseHelper instance;

    /**
     * Runs a query with LIMIT 0, which returns no rows but still gives a cursor whose column names
     * can be searched; an index of -1 means the column is absent. The table name goes straight
     * into the SQL, so an unknown table makes the query throw, and that is reported as false.
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor mCursor = null;
        boolean result = false;
        try {
            mCursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = mCursor.getColumnIndex(columnName) != -1;
        } catch (SQLiteException e) {
            // a failing query counts as a missing column
        } finally {
            // The cursor is still null when rawQuery threw, so it is only closed if it was opened.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return result;
    }

    /**
     * Being synchronized stops two threads from each building a helper. The stored helper keeps
     * the application context, which lives as long as the process, rather than whatever context
     * the caller passed in.
     */
    public static synchronized DatabaseHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new DatabaseHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    public DatabaseHelper(Context ctx) {
        // Version 5 must match the last step in onUpgrade, because SQLiteOpenHelper calls
        // onUpgrade whenever a file's stored version is lower than this one. The null factory
        // means default cursors are used.
        super(ctx, "wim_conf_database.db", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // This runs only for a new file, so each table here must already hold every column that
        // the upgrade steps add. Sums and balances are stored as text columns.
        db.execSQL("create table tab_transactions(_id integer primary key AUTOINCREMENT NOT NULL,tr_action integer,tr_realid integer,tr_acc_id integer,tr_cat_id integer,tr_planned integer DEFAULT -10,tr_user_id text,tr_ttype integer,tr_hash text,tr_sum text,tr_date  int,tr_valute  int,tr_autocode text,tr_comment text)");
        db.execSQL("create table tab_budgets(_id integer primary key AUTOINCREMENT NOT NULL,budget_cat_id integer,budget_type integer DEFAULT -1,budget_sum text,budget_cat_valute_w integer,budget_cat_valute integer,budget_cat_valute_y integer,budget_from integer,budget_to integer)");
        db.execSQL("create table tab_budgets_fixed(_id integer primary key AUTOINCREMENT NOT NULL,fbudget_type integer DEFAULT -1,fbudget_from integer,fbudget_to integer)");
        db.execSQL("create table tab_budgets_fixed_cats(_id integer primary key AUTOINCREMENT NOT NULL,cat_fbudget_b_id integer,cat_fbudget_cat_id integer,cat_fbudget_sum text,cat_fbudget_valute integer)");
        db.execSQL("create table tab_auto_accounts(_id integer primary key AUTOINCREMENT NOT NULL,auto_acc_acc_id integer,auto_acc_acc_alias text,auto_acc_source_type integer,auto_acc_bank integer,auto_acc_source_app text)");
        db.execSQL("create table tab_auto_transactions(_id integer primary key AUTOINCREMENT NOT NULL,autotr_acc_id integer,autotr_type integer,autotr_cat_id integer,autotr_alias text,autotr_tag_line text)");
        db.execSQL("create table tab_tags(_id integer primary key AUTOINCREMENT NOT NULL,tag_name text,tag_cat_id integer)");
        db.execSQL("create table tab_accounts(_id integer primary key AUTOINCREMENT NOT NULL,acc_action integer,acc_realid integer,acc_order integer,acc_arch integer,acc_name text,acc_type integer,acc_balance text,acc_cur text,acc_tar_tran integer DEFAULT -10,acc_description text,acc_icon text,acc_counting integer)");
        db.execSQL("create table tab_categories(_id integer primary key AUTOINCREMENT NOT NULL,cat_action integer,cat_realid integer,cat_order integer,cat_arch integer,cat_name text,cat_type text,cat_cur_balance text,cat_cur_budget_w text,cat_cur_budget text,cat_cur_budget_y text,cat_valute integer,cat_valute_w integer,cat_valute_y integer,cat_icon text,cat_color text DEFAULT '#46DB6D' NOT NULL)");
        db.execSQL("create table app_properties(_id integer primary key AUTOINCREMENT NOT NULL,value text,vkey text)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps run in order and build on each other. For example, going from 1 to 5 runs all
        // four blocks, while going from 3 to 5 runs only the version-4 and version-5 blocks.
        // Checking each column first means a step that has already been applied adds nothing
        // twice.
        if (oldVersion == 1 && newVersion >= 2 && !columnExists(db, "tab_accounts", "acc_description")) {
            db.execSQL("alter table tab_accounts add column acc_description text");
        }
        if (oldVersion < 3 && newVersion >= 3 && !columnExists(db, "tab_transactions", "tr_autocode")) {
            db.execSQL("alter table tab_transactions add column tr_autocode text");
        }
        if (oldVersion < 4 && newVersion >= 4) {
            if (!columnExists(db, "tab_categories", "cat_cur_budget_w")) {
                db.execSQL("alter table tab_categories add column cat_cur_budget_w text");
            }
            if (!columnExists(db, "tab_categories", "cat_cur_budget_y")) {
                db.execSQL("alter table tab_categories add column cat_cur_budget_y text");
            }
            if (!columnExists(db, "tab_categories", "cat_valute_w")) {
                db.execSQL("alter table tab_categories add column cat_valute_w integer");
            }
            if (!columnExists(db, "tab_categories", "cat_valute_y")) {
                db.execSQL("alter table tab_categories add column cat_valute_y integer");
            }
            if (!columnExists(db, "tab_budgets", "budget_cat_valute_w")) {
                db.execSQL("alter table tab_budgets add column budget_cat_valute_w integer");
            }
            if (!columnExists(db, "tab_budgets", "budget_cat_valute_y")) {
                db.execSQL("alter table tab_budgets add column budget_cat_valute_y integer");
            }
            if (!columnExists(db, "tab_budgets", "budget_type")) {
                db.execSQL("alter table tab_budgets add column budget_type integer DEFAULT -1");
            }
            if (!columnExists(db, "tab_transactions", "tr_planned")) {
                db.execSQL("alter table tab_transactions add column tr_planned integer DEFAULT -10");
            }
            if (!columnExists(db, "tab_accounts", "acc_tar_tran")) {
                db.execSQL("alter table tab_accounts add column acc_tar_tran integer DEFAULT -10");
            }
            // "if not exists" is needed because these tables may already be present, for instance
            // when they were made by onCreate.
            db.execSQL("create table if not exists tab_budgets_fixed(_id integer primary key AUTOINCREMENT NOT NULL,fbudget_type integer DEFAULT -1,fbudget_from integer,fbudget_to integer)");
            db.execSQL("create table if not exists tab_budgets_fixed_cats(_id integer primary key AUTOINCREMENT NOT NULL,cat_fbudget_b_id integer,cat_fbudget_cat_id integer,cat_fbudget_sum text,cat_fbudget_valute integer)");
        }
        // This step runs only when the target is exactly 5.
        if (oldVersion < 5 && newVersion == 5) {
            if (!columnExists(db, "tab_categories", "cat_color")) {
                // SQLite lets a NOT NULL column be added only with a non-null default, so every
                // existing row gets this color.
                db.execSQL("alter table tab_categories add column cat_color text DEFAULT '#46DB6D' NOT NULL");
                // This recoloring of rows whose cat_type is 1 sits inside the check, so it happens
                // only in the same run that adds the column and cannot overwrite later color
                // choices.
                db.execSQL("UPDATE tab_categories SET cat_color = '#5ab4f4' WHERE cat_type =  1");
            }
        }
    }

    /**
     * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade. A file
     * with a newer version is instead opened with its schema left as it is.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row's id, or -1 when insertOrThrow fails, for example on a constraint error.
     * In that case endTransaction runs without setTransactionSuccessful, which rolls the insert
     * back.
     */
    public final long insertRow(ContentValues newValues, String tTable) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        long id = -1;
        try {
            id = db.insertOrThrow(tTable, null, newValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // a failed insert leaves the id at -1
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Returns true whenever delete does not throw, even if no row had that _id, because the count
     * it returns is ignored. It returns false only on an exception, which rolls the transaction
     * back.
     */
    public final boolean deleteRow(long rowId, String tTable) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(tTable, "_id = " + rowId, null);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has that _id. It runs without an
     * explicit transaction, and any exception reaches the caller.
     */
    public final long updateRow(ContentValues newValues, long rowId, String tTable) {
        return getWritableDatabase().update(tTable, newValues, "_id=" + rowId, null);
    }
}
