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
 * Rows and helpers shared by the tests of the account, category, tag and archive screens. The main
 * currency is EUR (code 2); USD is 1.
 */
final class AccountScreensFixture {
    static final int EUR = 2;
    static final int USD = 1;

    private AccountScreensFixture() {
    }

    /** The prefs the setup leaves behind, on the paid tier unless free is true. */
    static void settings(boolean free) {
        DatabaseHelper.instance = null;
        context().getSharedPreferences("SettingsData", Context.MODE_PRIVATE).edit()
                .putInt("setsCurrencyMain", EUR).putBoolean("sets_advEnab", free).putInt("set_onhelp", 0).commit();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static DatabaseHelper db() {
        return DatabaseHelper.getInstance(context());
    }

    static long account(String name, int type, String balance, String goal, int currency, int order) {
        ContentValues v = new ContentValues();
        v.put("acc_name", name);
        v.put("acc_type", type);
        v.put("acc_balance", balance);
        v.put("acc_cur", goal);
        v.put("acc_action", currency);
        v.put("acc_order", order);
        v.put("acc_icon", "acc_ic_wallet");
        v.put("acc_counting", 0);
        v.put("acc_realid", -1);
        v.put("acc_arch", 0);
        return db().insertRow(v, "tab_accounts");
    }

    static long category(String name, int type, String budget, int order) {
        ContentValues v = new ContentValues();
        v.put("cat_name", name);
        v.put("cat_type", type);
        v.put("cat_cur_balance", "0");
        v.put("cat_cur_budget", budget);
        v.put("cat_order", order);
        v.put("cat_icon", "cat_ic_cake_24px");
        v.put("cat_valute", EUR);
        return db().insertRow(v, "tab_categories");
    }

    static long tag(String name, long catId) {
        ContentValues v = new ContentValues();
        v.put("tag_name", name);
        v.put("tag_cat_id", catId);
        return db().insertRow(v, "tab_tags");
    }

    /** The value of one column of row id, or null when the row is gone. */
    static String value(String table, String column, long id) {
        try (Cursor c = db().getReadableDatabase().rawQuery(
                "select " + column + " from " + table + " where _id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static int count(String table) {
        try (Cursor c = db().getReadableDatabase().rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Idles the main looper until the condition holds; saves run on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the latest android.app.AlertDialog; its handler runs on the looper. */
    static void press(int which) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Swipes the row at position to the left with a finger, as ItemTouchHelper expects it. */
    static void swipeLeft(RecyclerView list, int position) {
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

    static View row(RecyclerView list, int position) {
        // a tall layout, so that every row the test needs is bound
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
