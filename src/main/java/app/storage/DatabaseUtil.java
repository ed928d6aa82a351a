/*
 * Counts every row of tab_transactions by running an unfiltered query on the readable database,
 * reading the cursor's row count and then closing the cursor.
 */
package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public final class DatabaseUtil {

    public static int getRecordCount(DatabaseHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("tab_transactions", null, null, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }
}
