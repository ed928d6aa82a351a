/*
 * Shows one fixed budget in a ViewPager. It reads the budget row named by the "b_id" extra, writes
 * that row's date range into the st_head header, and configures the pager's first BudgetFragment
 * with the budget id, side and range. The work waits for the pager's first global layout, because
 * the fragment is found by tag and must already have been added through BudgetPagerAdapter.
 * Exceptions while configuring the fragment are caught and dropped, leaving the page as the
 * adapter created it.
 */
package com.qualero.wimm;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;
import app.budget.CalendarUtils;
import app.database.DatabaseHelper;
import app.pager.BudgetPagerAdapter;
import app.ui.BudgetFragment;

import java.util.Calendar;

public class FixedBudgetActivity extends BaseActivity  {

    public ViewPager pager;
    public DatabaseHelper dbHelper;
    public TextView st_head;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_budget);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        BudgetPagerAdapter bPager = new BudgetPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.view_bugpager);
        pager.setAdapter(bPager);

        st_head = (TextView) findViewById(R.id.st_head);
        dbHelper = DatabaseHelper.getInstance(FixedBudgetActivity.this);

        Intent intent = this.getIntent();
        // Both extras default to 0 when absent; b_id is joined into the SQL filter as a plain int.
        final int b_type = intent.getIntExtra("b_type", 0);
        final int b_id = intent.getIntExtra("b_id", 0);

        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Removed first so later layout passes do not repeat the query and reset the
                // fragment.
                pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String filter = "_id=" + b_id;
                // Selects all columns of rows whose _id equals b_id, newest fbudget_from first.
                // Each matching row overwrites bounds and the header, so with several matches the
                // last one read, the earliest, wins.
                Cursor fcr = db.query("tab_budgets_fixed", null, filter, null, null, null, "fbudget_from DESC");
                long[] bounds = null;
                if (fcr.moveToFirst()) {
                    int index_id = fcr.getColumnIndex("_id");
                    int index_type = fcr.getColumnIndex("fbudget_type");
                    int index_from = fcr.getColumnIndex("fbudget_from");
                    int index_to = fcr.getColumnIndex("fbudget_to");

                    do {
                        long fr = fcr.getLong(index_from);
                        long t = fcr.getLong(index_to);
                        bounds = new long[]{fr, t};

                        Calendar cal_from = Calendar.getInstance();
                        cal_from.setTimeInMillis(fcr.getLong(index_from));
                        Calendar cal_to = Calendar.getInstance();
                        cal_to.setTimeInMillis(fcr.getLong(index_to));
                        // The stored end moves back 1 ms before formatting, so an end at midnight,
                        // the first instant after the range, shows as the previous day.
                        cal_to.add(Calendar.MILLISECOND, -1);
                        st_head.setText(CalendarUtils.formatDateRange(cal_from, cal_to, "MMM"));
                    }
                    while (fcr.moveToNext());
                }
                fcr.close();

                try {
                    // tag under which the pager adapter keeps its first page
                    BudgetFragment fr1 = (BudgetFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_bugpager + ":" + 0);
                    fr1.fixedBudgetId = b_id;
                    // The page shows this budget's categories (type -5) over its range, on the
                    // budget's side: b_type 0 expenses, 1 income.
                    fr1.sectionNumber = b_type + 1;
                    // If no row matched, bounds is still null and this line throws; the catch
                    // below swallows that, as it does a missing fragment or one of another class.
                    fr1.setDateRange(bounds[0], bounds[1], -5);
                } catch (Exception e) {}

           }
        });
    }

    /**
     * Returning true shows the inflated menu; onOptionsItemSelected acts only on Up.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_accs_targets, menu);
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            item.getItemId();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
