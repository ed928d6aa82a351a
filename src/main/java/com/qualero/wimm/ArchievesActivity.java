/*
 * Shows a grid of category rows from tab_categories, account rows from tab_accounts, or installed
 * apps, and lets the user open a row's history, return a picked row, or drag a row onto a restore
 * or delete zone. onCreate reads the intent extras into type, actionType, actionTypeIn, selectedId
 * and typeToTran. It then fills data.ids with CalendarUtils.Entry objects for types below 4, or
 * data.groups with CalendarUtils.Budget objects through loadAccounts for types 4 and 5, and sets
 * the title. Next, setupAdapter binds a CategoryAdapter or an AccountAdapter to the RecyclerView.
 * onDragTouch starts a platform drag and records draggedView and draggedPosition, which
 * RestoreDragListener and DeleteDragListener read on drop. Results reach the caller through
 * setResult with a code chosen by type, after a drop or when onItemClick returns a picked item.
 */
package com.qualero.wimm;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.adapter.AccountAdapter;
import app.adapter.CategoryAdapter;
import app.budget.CalendarUtils;
import app.database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The adapters built in setupAdapter get this activity as their click and touch listener, so item
 * events come back here rather than being handled inside the adapters.
 */
public class ArchievesActivity extends BaseActivity implements AccountAdapter.OnDragTouchListener, AccountAdapter.OnItemLongClickListener, AccountAdapter.OnItemClickListener,
        CategoryAdapter.OnItemClickListener, CategoryAdapter.OnItemLongClickListener, CategoryAdapter.OnItemTouchListener {

    /**
     * Kind of list shown: 0 to 3 select category rows by cat_type, 4 and 5 select account rows,
     * and 9 lists installed apps; -1, the default when the extra is missing, skips both loading
     * branches in onCreate.
     */
    public int type;
    /**
     * 0 shows rows carrying the order marker -1985 and enables dragging, 1 shows the other rows
     * and returns the tapped one to the caller, and 2 is the app selection mode tested in
     * onItemClick and setupAdapter.
     */
    public int actionType;
    /**
     * When this is 1 together with actionType 1, onCreate runs a second category pass that appends
     * cat_type 1 rows and sets the title to the categories string.
     */
    public int actionTypeIn = 0;
    /**
     * Currency argument for CalendarUtils.formatAmount on debt rows, read from the SettingsData
     * preferences with 0 as default.
     */
    public int mainCurrency = 0;
    /**
     * Id of the row the caller marked as selected; a matching category or account is drawn in
     * catGrey whatever its normal color.
     */
    public int selectedId = -1;

    public AccountAdapter cardAdapter;
    /**
     * Only one of the two adapters is created per screen, by setupAdapter; the drop listeners and
     * onItemClick choose between them by type, so the one not built stays null.
     */
    public CategoryAdapter listAdapter;
    public RecyclerView recyclerView;
    public AppBarLayout appBarLayout;

    public DatabaseHelper dbHelper;

    /**
     * Used as a holder: data.ids keeps category or app entries and data.groups keeps account
     * entries, and the inner Entry and Budget objects are created through this instance.
     */
    public final CalendarUtils data = new CalendarUtils();

    /**
     * restoreLayout and deleteLayout receive the drag events; the hover layouts are only shown,
     * hidden and faded by the listeners.
     */
    public ConstraintLayout restoreLayout, deleteLayout, restoreHoverLayout, deleteHoverLayout;
    /**
     * Set by onDragTouch when a drag starts. draggedView is faded to alpha 0 during the drag and
     * restored on ACTION_DRAG_ENDED. draggedPosition is the adapter index the drop handlers change
     * and remove, so the list must not change between drag start and drop.
     */
    public View draggedView;
    public int draggedPosition;

    /**
     * When true, type 4 loads only account type 0 and type 5 loads only account type 1, instead of
     * appending the other kind after them.
     */
    public boolean typeToTran = false;

    /**
     * Holds the sum of x and y at the last ACTION_DOWN, not y alone; the starting value only
     * matters if a move arrives before any down event.
     */
    public int touchStartY = -91234;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiry_archieves);
        // Находим Toolbar в макете
        Toolbar toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.tool);
        // Устанавливаем Toolbar как ActionBar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // The main currency is read once here, so a change to the setting takes effect the next
        // time the screen is created.
        SharedPreferences dataOptions = getSharedPreferences("SettingsData", MODE_PRIVATE);
        mainCurrency = dataOptions.getInt("setsCurrencyMain", 0);

        restoreLayout = findViewById(R.id.lay_restore);
        restoreHoverLayout = findViewById(R.id.lay_restore_hv);
        deleteLayout = findViewById(R.id.lay_delete);
        deleteHoverLayout = findViewById(R.id.lay_delete_hv);

        // Both zones listen to the same drag; each listener returns true for every event, which
        // keeps it receiving the events that follow ACTION_DRAG_STARTED.
        restoreLayout.setOnDragListener(new RestoreDragListener());
        deleteLayout.setOnDragListener(new DeleteDragListener());


        recyclerView = findViewById(R.id.items_recycler);
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        // One readable database handle serves every query in onCreate, including the calls to
        // loadAccounts.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Intent intent1 = getIntent();
        type = intent1.getIntExtra("type", -1);
        actionType = intent1.getIntExtra("actionType", 0);
        actionTypeIn = intent1.getIntExtra("actionTypeIn", 0);
        selectedId = intent1.getIntExtra("selected", -1);
        typeToTran = intent1.getBooleanExtra("typeToTran", false);

        // data.ids is set before branching so a category or picker screen always hands
        // setupAdapter a list, even when no row matches or type is -1.
        data.ids = new ArrayList<>();
        if (type != -1 && type < 4){
            // All categories are read, highest cat_order first, and filtered row by row in Java
            // rather than in SQL.
            Cursor cursor = database.query("tab_categories", null, null, null, null, null, "cat_order DESC");
            List<BigDecimal> sums = new ArrayList<>();
            BigDecimal expense = new BigDecimal("0.0");
            BigDecimal income = new BigDecimal("0.0");
            BigDecimal debt = new BigDecimal("0.0");
            data.ids = new ArrayList<>();
            // ставим позицию курсора на первую строку выборки
// если в выборке нет строк, вернется false
            if (cursor.moveToFirst()) {
                // определяем номера столбцов по имени в выборке
                int idColIndex = cursor.getColumnIndex("_id");
                int descColIndex = cursor.getColumnIndex("cat_cur_balance");
                int budgetColIndex = cursor.getColumnIndex("cat_cur_budget");
                int nameColIndex = cursor.getColumnIndex("cat_name");
                int typeColIndex = cursor.getColumnIndex("cat_type");
                int iconColIndex = cursor.getColumnIndex("cat_icon");
                int orderColIndex = cursor.getColumnIndex("cat_order");
                do {
                    // A row is kept when its cat_type equals type and either it carries order
                    // -1985 with actionType 0, or any other order with actionType 1; with
                    // actionType 2 no row is kept. Example: type 1, actionType 1 and a row with
                    // cat_type 1 and cat_order 3 is kept.
                    if ((cursor.getInt(typeColIndex) == type && cursor.getInt(orderColIndex) == -1985 && actionType == 0) || (cursor.getInt(typeColIndex) == type && cursor.getInt(orderColIndex) != -1985 && actionType == 1)) {
                        if (cursor.getInt(typeColIndex) == 0) {
                            // Entry is an inner class of CalendarUtils, so it must be created
                            // through the data instance.
                            CalendarUtils.Entry entry =data.new Entry();
                            entry.id = cursor.getInt(idColIndex);
                            // new BigDecimal throws on a null or non-numeric column value, and
                            // nothing here catches it, so one such row stops onCreate.
                            entry.income = new BigDecimal(cursor.getString(descColIndex));
                            entry.expense = new BigDecimal(cursor.getString(budgetColIndex));
                            entry.label = cursor.getString(nameColIndex);
                            entry.iconRes = 0;
                            // width carries cat_order, which the restore drop later sets to 0
                            // before saving the order.
                            entry.width = cursor.getInt(orderColIndex);
                            double totalSum = entry.income.doubleValue();
                            double totalBudget = entry.expense.doubleValue();
                            // height becomes 100 only when the budget is positive; otherwise it
                            // keeps the Entry's initial value.
                            if (entry.expense.compareTo(BigDecimal.ZERO) > 0) {
                                entry.height = 100;
                            }
                            // Green in picker mode and grey in the other modes; a selected row is
                            // greyed below in either case.
                            if (actionType == 0) {
                                entry.colorRes = R.color.catGrey;
                            } else {
                                entry.colorRes = R.color.catGreen;
                            }
                            try {
                                // getIdentifier returns 0 for a name with no matching drawable;
                                // any exception leaves index at its previous value.
                                entry.index = getResources().getIdentifier(cursor.getString(iconColIndex), "drawable", getPackageName());
                            } catch (Exception ignored){}
                            // The selection check runs after the normal color is set, so selection
                            // wins over the type color.
                            if (selectedId == entry.id){
                                entry.colorRes = R.color.catGrey;
                            }
                            data.ids.add(entry);

                            expense = expense.add(entry.income);
                        } else if (cursor.getInt(typeColIndex) == 1) {
                            CalendarUtils.Entry entry =data.new Entry();
                            entry.id = cursor.getInt(idColIndex);
                            entry.income = new BigDecimal(cursor.getString(descColIndex));
                            entry.expense = new BigDecimal(cursor.getString(budgetColIndex));
                            entry.label = cursor.getString(nameColIndex);
                            entry.iconRes = 1;
                            entry.colorRes = R.color.catIncome;
                            entry.width = cursor.getInt(orderColIndex);
                            double totalSum = entry.income.doubleValue();
                            double totalBudget = entry.expense.doubleValue();
                            // Balance as a truncated percent of budget: balance 50 and budget 200
                            // give 25. A zero budget makes the double division give Infinity or
                            // NaN, which the cast turns into Integer.MAX_VALUE or 0.
                            entry.height = (int) (totalSum / totalBudget * 100);
                            try {
                                entry.index = getResources().getIdentifier(cursor.getString(iconColIndex), "drawable", getPackageName());
                            } catch (Exception ignored){}
                            if (selectedId == entry.id){
                                entry.colorRes = R.color.catGrey;
                            }
                            data.ids.add(entry);

                            income = income.add(entry.income);
                        } else if (cursor.getInt(typeColIndex) == 2) {
                            CalendarUtils.Entry entry =data.new Entry();
                            entry.id = cursor.getInt(idColIndex);
                            entry.income = new BigDecimal(cursor.getString(descColIndex));
                            // symbol holds the balance formatted with the user's main currency.
                            entry.symbol = CalendarUtils.formatAmount(entry.income, 0, mainCurrency);
                            entry.label = cursor.getString(nameColIndex);
                            entry.iconRes = 2;
                            entry.width = cursor.getInt(orderColIndex);
                            // The sign of the balance picks color and status text: positive gives
                            // green and pick_up, zero gives grey and no_debt, negative gives red
                            // and repay.
                            if (entry.income.compareTo(BigDecimal.ZERO) > 0) {
                                entry.colorRes = R.color.catGreen;
                                entry.rawDate = getString(R.string.pick_up);
                            } else if (entry.income.compareTo(BigDecimal.ZERO) == 0) {
                                entry.colorRes = R.color.catGrey;
                                entry.rawDate = getString(R.string.no_debt);
                            } else if (entry.income.compareTo(BigDecimal.ZERO) < 0) {
                                entry.colorRes = R.color.catRed;
                                entry.rawDate = getString(R.string.repay);
                            }
                            try {
                                DateFormat dateFormat1 = DateFormat.getDateTimeInstance();
                                dateFormat1.setTimeZone(TimeZone.getTimeZone("gmt"));
                                // For debts the cat_cur_budget column holds a date string, parsed
                                // with the default locale's date-time format in GMT; a parse
                                // failure jumps to the catch and leaves date and height at their
                                // initial values.
                                entry.date = dateFormat1.parse(cursor.getString(budgetColIndex));
                                Date from = entry.date;
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(from);
                                Date to = new Date();
                                Calendar ca2 = Calendar.getInstance();
                                ca2.setTime(to);
                                long differ = 1;
                                long differ2 = 1;
                                // differ and differ2 stay 1 for a date in an earlier year or an
                                // earlier month of this year, which gives height 170 from the
                                // formula below.
                                if (cal.get(Calendar.YEAR) > ca2.get(Calendar.YEAR)) {
                                    // Later year: the days left this year are added to the due day of the year
                                    differ = cal.get(Calendar.DAY_OF_YEAR) + (ca2.getActualMaximum(Calendar.DAY_OF_YEAR) - ca2.get(Calendar.DAY_OF_YEAR));
                                    // Example: due on day 41 of next year, today day 350 of a
                                    // 365-day year: differ is 41 + 15 = 56, differ2 is 350, and
                                    // height becomes 1062.
                                    differ2 = ca2.get(Calendar.DAY_OF_YEAR);
                                } else if (cal.get(Calendar.YEAR) == ca2.get(Calendar.YEAR)) {
                                    if (cal.get(Calendar.MONTH) == ca2.get(Calendar.MONTH)) {
                                        // Same month: differ is the due day and differ2 today's
                                        // day of month, so a due day already past gives a height
                                        // above 170.
                                        differ = cal.get(Calendar.DAY_OF_MONTH);
                                        differ2 = ca2.get(Calendar.DAY_OF_MONTH);
                                    } else if (cal.get(Calendar.MONTH) > ca2.get(Calendar.MONTH)) {
                                        // A later month in this year counts the due day plus the
                                        // days left, taken as 31 minus today's day. Example: today
                                        // the 20th and due the 5th of a later month give differ 16
                                        // and differ2 20.
                                        differ = cal.get(Calendar.DAY_OF_MONTH) + (31 - ca2.get(Calendar.DAY_OF_MONTH));
                                        differ2 = ca2.get(Calendar.DAY_OF_MONTH);
                                    }
                                }
                                // 1.7 makes the division double, so nothing truncates until the
                                // cast. Example: same month, due day 20 and today the 10th give 10
                                // / (20 / 1.7) * 100 = 85; the later-month example above gives
                                // 212.
                                entry.height = (int) (differ2 / (differ / 1.7) * 100);
                            } catch (Exception ignored) {

                            }
                            if (selectedId == entry.id){
                                entry.colorRes = R.color.catGrey;
                            }
                            data.ids.add(entry);

                            debt = debt.add(entry.income);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            sums.add(expense);
            sums.add(income);
            sums.add(debt);
            // Titles for types 0 to 2 set here are replaced below when actionType is 1.
            if (type == 0){
                setTitle(getString(R.string.str_arch_ex));
            } else if (type == 1){
                setTitle(getString(R.string.str_arch_in));
            } else if (type == 2){
                setTitle(getString(R.string.str_arch_debt));
            }
        } else if (type != -1 && type >= 4){
            // data.groups is created only on this branch, so loadAccounts must run after it; type
            // 9 also lands here, keeps an empty list and gets its apps in setupAdapter.
            data.groups = new ArrayList<>();
            if (type == 4){
                // The call order fixes the display order because loadAccounts appends to
                // data.groups: type 4 lists account type 0 first, type 5 lists type 1 first.
                loadAccounts(database, 0);
                if (!typeToTran) loadAccounts(database, 1);
            } else if (type == 5){
                loadAccounts(database, 1);
                if (!typeToTran) loadAccounts(database, 0);
            }

            if (type == 0){
                setTitle(getString(R.string.str_arch_ex));
            } else if (type == 1){
                setTitle(getString(R.string.str_arch_in));
            } else if (type == 2){
                setTitle(getString(R.string.str_arch_debt));
            } else if (type == 4){
                setTitle(getString(R.string.str_arch_accs));
            } else if (type == 5){
                setTitle(getString(R.string.str_arch_targets));
            }
        }
        // In picker mode the archive titles set above are replaced with the picker titles.
        if (actionType == 1) {
            if (type == 0){
                setTitle(getString(R.string.str_pll_ex));
            } else if (type == 1){
                setTitle(getString(R.string.str_pll_in));
            } else if (type == 2){
                setTitle(getString(R.string.str_pll_debt));
            } else if (type == 4){
                setTitle(getString(R.string.my_accounts));
            } else if (type == 5){
                setTitle(getString(R.string.my_targets));
            }
            // This pass reuses the category filter but tests cat_type against 1 instead of type,
            // and adds to data.ids without clearing it, so its rows follow those of the first
            // pass.
            if (actionTypeIn == 1){
                setTitle(getString(R.string.categories));
                Cursor cursor = database.query("tab_categories", null, null, null, null, null, "cat_order DESC");
                List<BigDecimal> sums = new ArrayList<>();
                BigDecimal expense = new BigDecimal("0.0");
                BigDecimal income = new BigDecimal("0.0");
                BigDecimal debt = new BigDecimal("0.0");
                // ставим позицию курсора на первую строку выборки
                // если в выборке нет строк, вернется false
                if (cursor.moveToFirst()) {
                    // определяем номера столбцов по имени в выборке
                    int idColIndex = cursor.getColumnIndex("_id");
                    int descColIndex = cursor.getColumnIndex("cat_cur_balance");
                    int budgetColIndex = cursor.getColumnIndex("cat_cur_budget");
                    int nameColIndex = cursor.getColumnIndex("cat_name");
                    int typeColIndex = cursor.getColumnIndex("cat_type");
                    int iconColIndex = cursor.getColumnIndex("cat_icon");
                    int orderColIndex = cursor.getColumnIndex("cat_order");
                    do {
                        // Because the test requires cat_type 1, only the cat_type 1 branch below
                        // adds entries in this pass.
                        if ((cursor.getInt(typeColIndex) == 1 && cursor.getInt(orderColIndex) == -1985 && actionType == 0) || (cursor.getInt(typeColIndex) == 1 && cursor.getInt(orderColIndex) != -1985 && actionType == 1)) {
                            if (cursor.getInt(typeColIndex) == 0) {
                                CalendarUtils.Entry entry =data.new Entry();
                                entry.id = cursor.getInt(idColIndex);
                                entry.income = new BigDecimal(cursor.getString(descColIndex));
                                entry.expense = new BigDecimal(cursor.getString(budgetColIndex));
                                entry.label = cursor.getString(nameColIndex);
                                entry.iconRes = 0;
                                entry.width = cursor.getInt(orderColIndex);
                                double totalSum = entry.income.doubleValue();
                                double totalBudget = entry.expense.doubleValue();
                                if (entry.expense.compareTo(BigDecimal.ZERO) > 0) {
                                    entry.height = 100;
                                }
                                if (actionType == 0) {
                                    entry.colorRes = R.color.catGrey;
                                } else {
                                    entry.colorRes = R.color.catGreen;
                                }
                                try {
                                    entry.index = getResources().getIdentifier(cursor.getString(iconColIndex), "drawable", getPackageName());
                                } catch (Exception ignored){}
                                if (selectedId == entry.id){
                                    entry.colorRes = R.color.catGrey;
                                }
                                data.ids.add(entry);

                                expense = expense.add(entry.income);
                            } else if (cursor.getInt(typeColIndex) == 1) {
                                CalendarUtils.Entry entry =data.new Entry();
                                entry.id = cursor.getInt(idColIndex);
                                entry.income = new BigDecimal(cursor.getString(descColIndex));
                                entry.expense = new BigDecimal(cursor.getString(budgetColIndex));
                                entry.label = cursor.getString(nameColIndex);
                                entry.iconRes = 1;
                                entry.colorRes = R.color.catIncome;
                                entry.width = cursor.getInt(orderColIndex);
                                double totalSum = entry.income.doubleValue();
                                double totalBudget = entry.expense.doubleValue();
                                // Same truncated percentage as in the first pass: balance 30 of
                                // budget 120 gives 25.
                                entry.height = (int) (totalSum / totalBudget * 100);
                                try {
                                    entry.index = getResources().getIdentifier(cursor.getString(iconColIndex), "drawable", getPackageName());
                                } catch (Exception ignored){}
                                if (selectedId == entry.id){
                                    entry.colorRes = R.color.catGrey;
                                }
                                data.ids.add(entry);

                                income = income.add(entry.income);
                            } else if (cursor.getInt(typeColIndex) == 2) {
                                CalendarUtils.Entry entry =data.new Entry();
                                entry.id = cursor.getInt(idColIndex);
                                entry.income = new BigDecimal(cursor.getString(descColIndex));
                                entry.label = cursor.getString(nameColIndex);
                                entry.iconRes = 2;
                                entry.width = cursor.getInt(orderColIndex);
                                if (entry.income.compareTo(BigDecimal.ZERO) > 0) {
                                    entry.colorRes = R.color.catGreen;
                                    entry.rawDate = getString(R.string.pick_up);
                                } else if (entry.income.compareTo(BigDecimal.ZERO) == 0) {
                                    entry.colorRes = R.color.catGrey;
                                    entry.rawDate = getString(R.string.no_debt);
                                } else if (entry.income.compareTo(BigDecimal.ZERO) < 0) {
                                    entry.colorRes = R.color.catRed;
                                    entry.rawDate = getString(R.string.repay);
                                }
                                try {
                                    DateFormat dateFormat1 = DateFormat.getDateTimeInstance();
                                    dateFormat1.setTimeZone(TimeZone.getTimeZone("gmt"));
                                    entry.date = dateFormat1.parse(cursor.getString(budgetColIndex));
                                    Date from = entry.date;
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(from);
                                    Date to = new Date();
                                    Calendar ca2 = Calendar.getInstance();
                                    ca2.setTime(to);
                                    long differ = 1;
                                    long differ2 = 1;
                                    if (cal.get(Calendar.YEAR) > ca2.get(Calendar.YEAR)) {
                                        // Later year: the days left this year are added to the due day of the year
                                        differ = cal.get(Calendar.DAY_OF_YEAR) + (ca2.getActualMaximum(Calendar.DAY_OF_YEAR) - ca2.get(Calendar.DAY_OF_YEAR));
                                        differ2 = ca2.get(Calendar.DAY_OF_YEAR);
                                    } else if (cal.get(Calendar.YEAR) == ca2.get(Calendar.YEAR)) {
                                        if (cal.get(Calendar.MONTH) == ca2.get(Calendar.MONTH)) {
                                            differ = cal.get(Calendar.DAY_OF_MONTH);
                                            differ2 = ca2.get(Calendar.DAY_OF_MONTH);
                                        } else if (cal.get(Calendar.MONTH) > ca2.get(Calendar.MONTH)) {
                                            differ = cal.get(Calendar.DAY_OF_MONTH) + (31 - ca2.get(Calendar.DAY_OF_MONTH));
                                            differ2 = ca2.get(Calendar.DAY_OF_MONTH);
                                        }
                                    }
                                    // Same day-ratio formula as the first pass; with a date in an
                                    // earlier year both counts stay 1 and height is 170.
                                    entry.height = (int) (differ2 / (differ / 1.7) * 100);
                                } catch (Exception ignored) {

                                }
                                if (selectedId == entry.id){
                                    entry.colorRes = R.color.catGrey;
                                }
                                data.ids.add(entry);

                                debt = debt.add(entry.income);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                sums.add(expense);
                sums.add(income);
                sums.add(debt);
            }
        } else if (actionType == 2){
            // The app list for this mode is built in setupAdapter, not here.
            setTitle(getString(R.string.select_app));
        }

        // setupAdapter must come after the lists are filled, since it hands data.ids or
        // data.groups to the new adapter.
        setupAdapter();


        // ItemTouchHelper passes item gestures to DragSwipeCallback, whose onMove returns false,
        // so items are neither reordered nor removed by it; list changes come from the drop
        // listeners.
        DragSwipeCallback callback = new DragSwipeCallback();
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }
    /**
     * Drag shadow the size of the dragged view, with its touch point set below the view's bottom
     * edge so the shadow is drawn above and to the left of the finger.
     */
    public final class ItemShadowBuilder extends View.DragShadowBuilder {
        public int shadowWidth, shadowHeight;

        public ItemShadowBuilder(View view) {
            super(view);
            new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {

            // Example: a 140 by 80 view gives a 140 by 80 shadow and touch point (100, 90), since
            // 140 / 1.4 is 100 and 80 / 8 adds 10 by integer division.
            shadowWidth = (int) (1.0f * getView().getWidth());
            shadowHeight = (int) (1.0f * getView().getHeight());
            shadowSize.set(shadowWidth, shadowHeight);
            shadowTouchPoint.set((int) (shadowWidth/1.4), shadowHeight + (shadowHeight / 8));
        }
    }

    /**
     * Appends one Budget per matching account to data.groups and returns a list of three
     * BigDecimal totals started at zero. data.groups must exist before the call, and data.ids is
     * replaced with an empty list as a side effect.
     */
    public List loadAccounts(SQLiteDatabase database, int accType){
        String grp = null;

        // grp is null, so the query selects every account, ordered by acc_order ascending.
        Cursor cursor = database.query("tab_accounts", null, grp, null, null, null, "acc_order ASC");
        List<BigDecimal> sums = new ArrayList<>();
        BigDecimal expense = new BigDecimal("0.0");
        BigDecimal income = new BigDecimal("0.0");
        BigDecimal debt = new BigDecimal("0.0");
        data.ids = new ArrayList<>();
        // ставим позицию курсора на первую строку выборки
// если в выборке нет строк, вернется false
        if (cursor.moveToFirst()) {
            // определяем номера столбцов по имени в выборке
            int idColIndex = cursor.getColumnIndex("_id");
            int descColIndex = cursor.getColumnIndex("acc_balance");
            int nameColIndex = cursor.getColumnIndex("acc_name");
            int typeColIndex = cursor.getColumnIndex("acc_type");
            int valueColIndex = cursor.getColumnIndex("acc_cur");
            int orderColIndex = cursor.getColumnIndex("acc_order");
            int actionColIndex = cursor.getColumnIndex("acc_action");
            int realColIndex = cursor.getColumnIndex("acc_realid");
            int widColIndex = cursor.getColumnIndex("acc_icon");
            do {
                // Same marker rule as for categories: rows with acc_order -1985 show when
                // actionType is 0, the others when it is 1, and acc_type must then also equal
                // accType.
                if ((cursor.getInt(orderColIndex) != -1985 && this.actionType == 1) || (cursor.getInt(orderColIndex) == -1985 && this.actionType == 0)) {


                        if (cursor.getInt(typeColIndex) == 0){
                            if (cursor.getInt(typeColIndex) == accType) {
                                // Account type 0 rows become Budget entries with rowIndex 0 and no
                                // spent amount; type 1 rows below add spent, description and a
                                // percentage tag.
                                CalendarUtils.Budget budget =data.new Budget();
                                budget.id = cursor.getInt(idColIndex);
                                // acc_action is kept as count, passed as the currency argument to
                                // formatAmount, and returned by onItemClick as new_valute.
                                budget.count = cursor.getInt(actionColIndex);
                                budget.budget = new BigDecimal(cursor.getString(descColIndex));
                                budget.iconName = CalendarUtils.formatAmount(budget.budget, 0, budget.count);
                                budget.name = cursor.getString(nameColIndex);
                                budget.rowIndex = 0;
                                // pageIndex carries acc_order; the restore drop sets it to 0
                                // before updateAccountOrder.
                                budget.pageIndex = cursor.getInt(orderColIndex);

                                if (selectedId != budget.id){
                                    budget.colorValue = ContextCompat.getColor(this, R.color.colorblue2);
                                    try {
                                        // acc_realid replaces the default blue as a color value
                                        // unless it is 0, -1 or 1; a read error keeps the default.
                                        int realColor = cursor.getInt(realColIndex);
                                        if (realColor != 0 && realColor != -1 && realColor != 1) budget.colorValue = realColor;
                                    } catch (Exception ignored){}
                                } else {
                                    budget.colorValue = ContextCompat.getColor(this, R.color.catGrey);
                                }

                                budget.tag = 0;
                                try {
                                    budget.sort = getResources().getIdentifier(cursor.getString(widColIndex), "drawable", getPackageName());
                                } catch (Exception ignored){}
                                data.groups.add(budget);
                            }
                        } else if (cursor.getInt(typeColIndex) == 1) {
                            if (cursor.getInt(typeColIndex) == accType) {
                                CalendarUtils.Budget budget =data.new Budget();
                                budget.id = cursor.getInt(idColIndex);
                                budget.count = cursor.getInt(actionColIndex);
                                budget.budget = new BigDecimal(cursor.getString(descColIndex));
                                budget.iconName = CalendarUtils.formatAmount(budget.budget, 0, budget.count);
                                try {
                                    // acc_cur is parsed as an amount; a null or non-numeric value
                                    // throws and leaves spent, description and tag unset.
                                    budget.spent = new BigDecimal(cursor.getString(valueColIndex));
                                    budget.description = CalendarUtils.formatAmount(budget.spent, 0, budget.count);
                                    // tag is the balance as a truncated percent of that amount:
                                    // 300 of 1200 gives 25. A zero amount gives Infinity or NaN,
                                    // which the cast makes Integer.MAX_VALUE or 0.
                                    budget.tag = (int) (budget.budget.doubleValue() / budget.spent.doubleValue() * 100);
                                } catch (Exception ignored){

                                }
                                budget.name = cursor.getString(nameColIndex);
                                budget.rowIndex = 1;
                                budget.pageIndex = cursor.getInt(orderColIndex);
                                // Type 1 accounts use catAcc and get no acc_realid override,
                                // unlike type 0.
                                if (selectedId != budget.id){
                                    budget.colorValue = ContextCompat.getColor(this, R.color.catAcc);
                                } else {
                                    budget.colorValue = ContextCompat.getColor(this, R.color.catGrey);
                                }
                                try {
                                    budget.sort = getResources().getIdentifier(cursor.getString(widColIndex), "drawable", getPackageName());
                                } catch (Exception ignored){}
                                // A balance equal to -9284569 as a float replaces the formatted
                                // amount with the str_target_cls1 text, sets colorAccent and fixes
                                // tag at 100.
                                if (budget.budget.floatValue() == -9284569){
                                    budget.iconName = getString(R.string.str_target_cls1);
                                    budget.colorValue = ContextCompat.getColor(this, R.color.colorAccent);
                                    budget.tag = 100;
                                }
                                data.groups.add(budget);
                            }
                        }

                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        sums.add(expense);
        sums.add(income);
        sums.add(debt);

        // The callers in onCreate ignore this return value.
        return sums;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Обработка результата возврата
        if (requestCode != 0) {
            setupAdapter();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Возвращаемся назад
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the restore zone and also the screen-wide state of a drag: at drag start it shows
     * both hover layouts and hides the app bar, and at drag end it brings the app bar back.
     */
    public final class RestoreDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {

            switch (event.getAction()) {


                case DragEvent.ACTION_DRAG_LOCATION:
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:

                    // Entering the zone makes its hover layout fully opaque; leaving it returns it
                    // to 0.92.
                    restoreHoverLayout.setAlpha(1f);
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    restoreHoverLayout.setAlpha(0.92f);

                    break;

                case DragEvent.ACTION_DRAG_STARTED:
                    // ACTION_DRAG_STARTED reaches every listening view, so both zones become
                    // visible together when any drag begins.
                    restoreHoverLayout.setVisibility(View.VISIBLE);
                    deleteHoverLayout.setVisibility(View.VISIBLE);
                    appBarLayout.setVisibility(View.INVISIBLE);
                    restoreHoverLayout.setAlpha(0.92f);
                    deleteHoverLayout.setAlpha(0.92f);
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    restoreHoverLayout.setVisibility(View.GONE);
                    appBarLayout.setVisibility(View.VISIBLE);
                    // draggedView is null if no drag was started by onDragTouch; the catch covers
                    // that case.
                    try {
                        draggedView.setAlpha(1f);
                    } catch (Exception e){

                    }
                    break;

                case DragEvent.ACTION_DROP:
                    if (type < 4) {
                        // The order value is cleared first and saveOrder runs while the item is
                        // still in the list, so the saved list includes the changed item; only
                        // then is it removed from the adapter.
                        listAdapter.items.get(draggedPosition).width = 0;
                        listAdapter.saveOrder(listAdapter.items);
                        listAdapter.items.remove(draggedPosition);
                        listAdapter.notifyItemRemoved(draggedPosition);
                    } else {
                        // Accounts follow the same sequence: clear pageIndex, save the order with
                        // the item still present, then remove it.
                        cardAdapter.accounts.get(draggedPosition).pageIndex = 0;
                        cardAdapter.updateAccountOrder(cardAdapter.accounts);
                        cardAdapter.accounts.remove(draggedPosition);
                        cardAdapter.notifyItemRemoved(draggedPosition);
                    }
                    Intent intent = new Intent();
                    // The result code tells the caller which kind of list changed: 777 for type 0,
                    // 775 for 1, 770 for 2 and 771 for every other type.
                    if (type == 0) {
                        setResult(777, intent);
                    } else if (type == 1) {
                        setResult(775, intent);
                    } else if (type == 2) {
                        setResult(770, intent);
                    } else {
                        setResult(771, intent);
                    }

                    break;
                default:
                    break;

            }
            return true;
        }

    }

    /**
     * Handles only the delete zone's own hover layout; the app bar and the restore layout are
     * handled by RestoreDragListener, which receives the same start and end events.
     */
    public final class DeleteDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            switch (event.getAction()) {


                case DragEvent.ACTION_DRAG_LOCATION:
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:

                    deleteHoverLayout.setAlpha(1f);
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    deleteHoverLayout.setAlpha(0.92f);

                    break;

                case DragEvent.ACTION_DRAG_STARTED:
                    deleteHoverLayout.setVisibility(View.VISIBLE);
                    deleteHoverLayout.setAlpha(0.92f);
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    // Only the delete hover hides here; the restore listener hides its own layout
                    // and shows the app bar.
                    deleteHoverLayout.setVisibility(View.GONE);
                    try {
                        draggedView.setAlpha(1f);
                    } catch (Exception e){

                    }
                    break;

                case DragEvent.ACTION_DROP:
                    if (type < 4) {
                        // Removal goes through the adapter's deleteItem or removeAccount at the
                        // position recorded when the drag started.
                        listAdapter.deleteItem(draggedPosition);
                    } else {
                        cardAdapter.removeAccount(draggedPosition);
                    }
                    // Same result codes by type as the restore drop.
                    Intent intent = new Intent();
                    if (type == 0) {
                        setResult(777, intent);
                    } else if (type == 1) {
                        setResult(775, intent);
                    } else if (type == 2) {
                        setResult(770, intent);
                    } else {
                        setResult(771, intent);
                    }
                    break;
                default:
                    break;

            }
            return true;
        }

    }

    @Override
    public void onItemClick(View view, int position, int id, String name, int type) {
        if (type >= 0 && actionType == 0){
            // In view mode any non-negative item type opens HistoryActivity with the position
            // argument sent as catId; request code 90 makes onActivityResult rebuild the adapter
            // on return.
            Intent intent = new Intent(ArchievesActivity.this, HistoryActivity.class);
            intent.putExtra("catId", position);
            intent.putExtra("catName", name);
            intent.putExtra("archieved", true);
            // Account screens add keyField tr_acc_id, and type 5 also sets Istarget to Yes.
            if (this.type == 5 || this.type == 4){
                intent.putExtra("keyField", "tr_acc_id");
            }
            if (this.type == 5){
                intent.putExtra("Istarget", "Yes");
            }
            startActivityForResult(intent, 90);
        } else if (type >= 0 && actionType == 1){
            // Picker mode returns the tapped item's name, amount as text, id and its version or
            // count field under new_* keys with code 777, then closes. Category screens look the
            // item up in listAdapter by id and send the item type; account screens use cardAdapter
            // and send the screen type.
            Intent intent = new Intent();
            if (this.type < 4) {
                intent.putExtra("new_name", listAdapter.getItem(id).label);
                intent.putExtra("new_sum", listAdapter.getItem(id).income.toString());
                intent.putExtra("new_id", listAdapter.getItem(id).id);
                intent.putExtra("new_valute", listAdapter.getItem(id).version);
                intent.putExtra("new_type", type);
            } else {
                intent.putExtra("new_name", cardAdapter.getAccount(id).name);
                intent.putExtra("new_sum", cardAdapter.getAccount(id).budget.toString());
                intent.putExtra("new_id", cardAdapter.getAccount(id).id);
                intent.putExtra("new_valute", cardAdapter.getAccount(id).count);
                intent.putExtra("new_type", this.type);
            }


            setResult(777, intent);
            finish();
        } else if (type == -6 && actionType == 2){
            // App selection returns the package name, kept in dateText, and the app label, kept in
            // symbol, both set for each app entry in setupAdapter.
            Intent intent = new Intent();
            intent.putExtra("new_source", listAdapter.getItem(id).dateText);
            intent.putExtra("new_sourceName", listAdapter.getItem(id).symbol);
            setResult(777, intent);
            finish();
        }
    }

    public void setupAdapter() {
        // Four columns on phones and six when the isTablet resource is true.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        int spanCount = 4; // Количество элементов в строке
        if (isTablet) {
            spanCount = 6;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Type 9 replaces data.ids with one entry per installed app.
        if (type == 9){
            PackageManager packageManager = this.getPackageManager();

            // Получаем список всех приложений в системе
            List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            // DisplayNameComparator orders by the label the package manager reports, so the list
            // follows label order rather than package name.
            Collections.sort(applicationInfos, new ApplicationInfo.DisplayNameComparator(packageManager));

            // Создаем список для хранения информации о приложениях

            List<String> sums = new ArrayList<>();
            List<String> installedApps = new ArrayList<>();
            data.ids = new ArrayList<>();
            List<CalendarUtils.Entry> otherApplications = new ArrayList<>();
            // Проходим по всем приложениям и извлекаем информацию о приложении
            for (ApplicationInfo appInfo : applicationInfos) {
                try {
                    // The label is looked up again by package name; any exception here drops that
                    // app from the list, while a failed icon lookup only leaves icon null.
                    String appName = getApplicationContext().getPackageManager().getApplicationLabel(getApplicationContext().getPackageManager().getApplicationInfo(appInfo.packageName, PackageManager.GET_META_DATA)).toString();
                    Drawable icon = null;
                    try {
                        icon = getApplicationContext().getPackageManager().getApplicationIcon(appInfo.packageName);
                    } catch (Exception ignore){
                    }
                    CalendarUtils.Entry entry = data.new Entry();
                    entry.id = 0;
                    entry.pattern = "";
                    entry.symbol = appName;
                    entry.dateText = appInfo.packageName;
                    entry.index = -1;
                    entry.icon = icon;
                    entry.iconRes = -6;
                    if (getApplicationContext().getPackageManager().getLaunchIntentForPackage(appInfo.packageName) != null) {
                        // apps with launcher intent
                        data.ids.add(entry);
                    } else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                        // system apps without launcher intent are left out
                    } else {
                        // non-system apps without launcher intent
                        otherApplications.add(entry);
                    }
                } catch (Exception ignore){
                }
            }
            // Non-launchable, non-system apps are appended after all launchable ones, and each
            // group keeps the label order from the sort.
            data.ids.addAll(otherApplications);
            listAdapter = new CategoryAdapter(this, data.ids, dbHelper);
            listAdapter.itemClickListener = this;
            listAdapter.itemTouchListener = this;
        } else {
            if (type < 4) {
                listAdapter = new CategoryAdapter(this, data.ids, dbHelper);
                listAdapter.itemClickListener = this;
                listAdapter.itemTouchListener = this;
            } else {
                cardAdapter = new AccountAdapter(this, data.groups, dbHelper);
                cardAdapter.onItemClickListener = this;
                cardAdapter.onDragTouchListener = this;
            }
        }
        // The app list built for type 9 is a CategoryAdapter and is attached through this
        // actionType 2 branch; otherwise types below 4 get listAdapter and the rest get
        // cardAdapter.
        if (actionType == 2){
            recyclerView.setAdapter(listAdapter);
        } else if (type < 4) {
            recyclerView.setAdapter(listAdapter);
        } else {
            recyclerView.setAdapter(cardAdapter);
        }
    }

    @Override
    public boolean onLongClick2(View view, int position, int id) {
        return false;
    }

    @Override
    public boolean onDragTouch(View view, MotionEvent motionEvent, int position, int id){
        if (motionEvent.getPointerCount() > 1) return false;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) touchStartY = ((int) motionEvent.getX()) + ((int) motionEvent.getY());

        if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && this.actionType == 0){
            int current = (int) (motionEvent.getX() + motionEvent.getY());
            // Example: a down at (20, 30) stores 50; a move to (24, 33) gives 57, a change of 7,
            // so the drag starts.
            if (Math.abs(touchStartY - current) > 5) {
                // The position goes in the ClipData label and text, and the view is passed as
                // local state; the drop listeners use draggedPosition instead.
                ClipData data = ClipData.newPlainText(String.valueOf(position), String.valueOf(position));
                ItemShadowBuilder shadowBuilder = new ItemShadowBuilder(view);

                // Calling this first fills shadowWidth and shadowHeight; the platform calls it
                // again with its own points when the drag starts.
                shadowBuilder.onProvideShadowMetrics(new Point(1, 2), new Point(1, 2));

                // startDragAndDrop exists from API 24; older versions use startDrag with the same
                // arguments.
                if(Build.VERSION.SDK_INT >= 24) {
                    view.startDragAndDrop(data, shadowBuilder, view, 0);
                } else {
                    view.startDrag(data, shadowBuilder, view, 0);
                }
                draggedView = view;
                draggedPosition = position;
                // The item is hidden while its shadow is dragged; ACTION_DRAG_ENDED in both
                // listeners sets its alpha back to 1.
                view.setAlpha(0f);
            }
            return true;
        }
        return false;
    }
}
