package com.qualero.wimm;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;

/**
 * Rows and helpers shared by the tests of the screens. The main currency of the account screens'
 * settings is EUR (code 2); USD is 1.
 */
public final class AccountScreensFixture {
    public static final int EUR = 2;
    public static final int USD = 1;

    private AccountScreensFixture() {
    }

    /** The prefs the setup leaves behind, on the paid tier unless free is true. */
    public static void settings(boolean free) {
        DatabaseHelper.instance = null;
        context().getSharedPreferences("SettingsData", Context.MODE_PRIVATE).edit()
                .putInt("setsCurrencyMain", EUR).putBoolean("sets_advEnab", free).putInt("set_onhelp", 0).commit();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static DatabaseHelper db() {
        return DatabaseHelper.getInstance(context());
    }

    /** Inserts a row into table from column, value pairs (String, Integer, Long or null values). */
    public static long insert(String table, Object... columnsAndValues) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            String column = (String) columnsAndValues[i];
            Object value = columnsAndValues[i + 1];
            if (value == null) {
                v.putNull(column);
            } else if (value instanceof Integer) {
                v.put(column, (Integer) value);
            } else if (value instanceof Long) {
                v.put(column, (Long) value);
            } else {
                v.put(column, (String) value);
            }
        }
        return db().insertRow(v, table);
    }

    public static long account(String name, int type, String balance, String goal, int currency, int order) {
        return insert("tab_accounts", "acc_name", name, "acc_type", type, "acc_balance", balance, "acc_cur", goal,
                "acc_action", currency, "acc_order", order, "acc_icon", "acc_ic_wallet", "acc_counting", 0,
                "acc_realid", -1, "acc_arch", 0);
    }

    /** A plain account: balance 0, type 0, currency 0, order 0. */
    public static long account(String name) {
        return insert("tab_accounts", "acc_name", name, "acc_balance", "0", "acc_type", 0, "acc_action", 0, "acc_order", 0);
    }

    /** A transaction with an empty comment and tags, currency 0 and no real id; more: further column, value pairs. */
    public static long transaction(long cat, long acc, String sum, int type, long date, Object... more) {
        Object[] row = {"tr_cat_id", cat, "tr_acc_id", acc, "tr_sum", sum, "tr_ttype", type, "tr_date", date,
                "tr_comment", "", "tr_valute", 0, "tr_hash", "", "tr_realid", -1};
        Object[] all = java.util.Arrays.copyOf(row, row.length + more.length);
        System.arraycopy(more, 0, all, row.length, more.length);
        return insert("tab_transactions", all);
    }

    public static long category(String name, int type, String budget, int order) {
        return insert("tab_categories", "cat_name", name, "cat_type", type, "cat_cur_balance", "0", "cat_cur_budget", budget,
                "cat_order", order, "cat_icon", "cat_ic_cake_24px", "cat_valute", EUR);
    }

    public static long tag(String name, long catId) {
        return insert("tab_tags", "tag_name", name, "tag_cat_id", catId);
    }

    /** A rule that files the payments of alias on the account under the category with the tags. */
    public static long rule(long accountId, int type, long categoryId, String alias, String tags) {
        return insert("tab_auto_transactions", "autotr_acc_id", accountId, "autotr_type", type, "autotr_cat_id", categoryId,
                "autotr_alias", alias, "autotr_tag_line", tags);
    }

    /** The value of one column of row id, or null when the row is gone. */
    public static String value(String table, String column, long id) {
        return firstValue("select " + column + " from " + table + " where _id = ?", id);
    }

    /** The first column of the first row sql finds with args, or null when it finds none. */
    public static String firstValue(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            a[i] = String.valueOf(args[i]);
        }
        try (Cursor c = db().getReadableDatabase().rawQuery(sql, a)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** One column of the latest transaction row. */
    public static String lastTransaction(String column) {
        return firstValue("select " + column + " from tab_transactions order by _id desc limit 1");
    }

    /** Every row sql finds, its columns joined by a space and the rows by "; ". */
    public static String query(String sql) {
        StringBuilder b = new StringBuilder();
        try (Cursor c = db().getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    b.append(i == 0 ? "" : " ").append(c.getString(i));
                }
                b.append(c.isLast() ? "" : "; ");
            }
        }
        return b.toString();
    }

    public static int count(String table) {
        try (Cursor c = db().getReadableDatabase().rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Idles the main looper until the condition holds, and fails if it still does not after a
     * minute, which a busy machine meets; saves and loads run on their own threads.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; !condition.getAsBoolean() && System.nanoTime() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        org.junit.Assert.assertTrue("not reached within a minute", condition.getAsBoolean());
    }

    /** Presses a button of the latest android.app.AlertDialog; its handler runs on the looper. */
    public static void press(int which) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Swipes the row at position to the left with a finger, as ItemTouchHelper expects it. */
    public static void swipeLeft(RecyclerView list, int position) {
        View item = row(list, position);
        float y = item.getTop() + item.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int x = 880, i = 1; x >= 0; x -= 40, i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 0, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Drags a row to the left across the list, as a finger would. */
    public static void dragLeft(RecyclerView list, View child) {
        float x = child.getLeft() + child.getWidth() * 0.8f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x - i * child.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x - child.getWidth() * 0.8f, y, 0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    public static View row(RecyclerView list, int position) {
        // a tall layout, so that every row the test needs is bound
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
