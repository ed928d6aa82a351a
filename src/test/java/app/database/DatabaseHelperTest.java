/*
 * Tests DatabaseHelper under Robolectric: a category row goes through insertRow, updateRow and
 * deleteRow, an insert targets an absent table, and onUpgrade runs from version 1 to 5 on an
 * in-memory database. The first two tests share the helper that getInstance returns. The upgrade
 * test builds its own helper over a bare version-1 schema.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Returns the row's name and color joined by a space, or null when no row has that id, so a
     * deleted row reads as null; try-with-resources closes the cursor.
     */
    private static String categoryName(DatabaseHelper helper, long id) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "select cat_name, cat_color from tab_categories where _id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? c.getString(0) + " " + c.getString(1) : null;
        }
    }

    @Test
    public void insertUpdateAndDeleteACategory() {
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("cat_name", "Food");
        values.put("cat_type", 0);
        long id = helper.insertRow(values, "tab_categories");
        assertTrue(id > 0);
        // No cat_color was put, yet the row reads #46DB6D, so the insert fills that column itself.
        assertEquals("Food #46DB6D", categoryName(helper, id));

        values.put("cat_name", "Groceries");
        // updateRow returns the number of changed rows; the id matches exactly one row.
        assertEquals(1, helper.updateRow(values, id, "tab_categories"));
        assertEquals("Groceries #46DB6D", categoryName(helper, id));

        assertTrue(helper.deleteRow(id, "tab_categories"));
        assertEquals(null, categoryName(helper, id));
    }

    @Test
    public void insertIntoAMissingTableGivesMinusOne() {
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // A failed insert reports -1 instead of throwing.
        assertEquals(-1, helper.insertRow(new ContentValues(), "tab_nothing"));
    }

    @Test
    public void upgradeFromVersionOneAddsTheLaterColumns() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table tab_accounts(_id integer primary key, acc_name text)");
        db.execSQL("create table tab_transactions(_id integer primary key, tr_sum text)");
        db.execSQL("create table tab_categories(_id integer primary key, cat_type text)");
        db.execSQL("create table tab_budgets(_id integer primary key)");
        // A category row exists before the upgrade so that the test can check the color the
        // upgrade steps give existing rows.
        db.execSQL("insert into tab_categories(cat_type) values ('1')");
        // A new helper, not getInstance, runs the steps from version 1 to 5 on this in-memory
        // database.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 1, 5);
        // each column the steps add can be read (a missing one throws)
        db.rawQuery("select acc_description, acc_tar_tran from tab_accounts", null).close();
        db.rawQuery("select tr_autocode, tr_planned from tab_transactions", null).close();
        db.rawQuery("select cat_cur_budget_w, cat_valute_y from tab_categories", null).close();
        db.rawQuery("select budget_type, budget_cat_valute_w from tab_budgets", null).close();
        try (Cursor c = db.rawQuery("select cat_color from tab_categories", null)) {
            c.moveToFirst();
            assertEquals("#5ab4f4", c.getString(0));
        }
    }
}
