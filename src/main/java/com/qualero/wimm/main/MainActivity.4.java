package com.qualero.wimm.main;

import app.adapter.CategoryAdapter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import base.BaseActivity;
import app.budget.AlertNumbers;
import app.budget.CalendarUtils;
import app.budget.SettingsPrefs;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.R;
import app.database.DatabaseHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import app.listeners2.MainSpanSizeLookup;
import app.listeners2.SecondMainSpanSizeLookup;
import app.listeners2.ThirdMainSpanSizeLookup;
import app.util.StringUtils;

/**
 * This activity shows the expense, income and debt categories as three grids, each rebuilt by
 * populateList. It receives the tile events from their adapters.
 */
public class MainActivity extends BaseActivity
        implements
        CategoryAdapter.OnItemClickListener,
        CategoryAdapter.OnItemLongClickListener,
        CategoryAdapter.OnItemTouchListener,
        RatingDialogListener {

    public final CalendarUtils categorySums = new CalendarUtils();
    public TabLayout tabLayout;
    public CategoryAdapter expenseAdapter;
    public CategoryAdapter incomeAdapter;
    public CategoryAdapter debtAdapter;
    public boolean editAllMode = false;
    public TextView balanceText2;
    public ProgressBar progressBar;
    public RecyclerView expenseRecycler;
    public RecyclerView incomeList;
    public RecyclerView debtRecycler;
    public int dayPosition;
    public int incomeScrollPos;
    public int debtsScrollPos;
    public boolean hasArchiveDebt = false;
    public boolean showUnknownCategory = false;
    public String balanceSummary = "";
    public LinearLayout toolbarLayout;
    public boolean dragEnabled;
    public boolean hasArchiveIncome;
    public int baseCurrency = 0;
    public DatabaseHelper databaseHelper;
    public String[][][][] accArray;
    public boolean hasNegativeTotals = false;
    public boolean hasPlanIncome = false;

    /**
     * This rebuilds the tiles of one tab (0 expenses, 1 income, 2 debts) and attaches a new
     * adapter and layout manager to recyclerView. It also rewrites that tab's title with its
     * total. For tab 0 it further sets the remaining-budget text, balanceSummary and the progress
     * bar.
     */
    public final void populateList(RecyclerView recyclerView, int tab) {
        SQLiteDatabase readableDatabase = this.databaseHelper.getReadableDatabase();
        // The flags are reset because the loop below sets them only to true.
        this.dragEnabled = false;
        this.hasArchiveDebt = false;
        this.hasArchiveIncome = false;
        // These values are read from the current layout managers of all three lists before this
        // call replaces one of them. Each is handed to its list once the new adapter is attached.
        this.dayPosition = ((GridLayoutManager) this.expenseRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        this.incomeScrollPos = ((GridLayoutManager) this.incomeList.getLayoutManager()).findFirstVisibleItemPosition();
        this.debtsScrollPos = ((GridLayoutManager) this.debtRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        // Descending cat_order sets the tile order, so archived rows, with order -1985, come last.
        Cursor query = readableDatabase.query("tab_categories", null, null, null, null, null, "cat_order DESC");
        ArrayList<CalendarUtils.Entry> arrayList = new ArrayList<>();
        BigDecimal totalSum = new BigDecimal("0.0");
        BigDecimal spentSum = new BigDecimal("0.0");
        BigDecimal budgetSum = new BigDecimal("0.0");
        List<BigDecimal> totals = calculateTotals();
        // This synthetic tile uses type -5 and a fixed negative id, so it can be told apart from
        // category rows, whose type is the tab number 0 to 2. Its id is also what the alert list
        // is matched against.
        if (this.showUnknownCategory && tab == 0) {
            // entry for operations without a category
            CalendarUtils.Entry entry = new CalendarUtils.Entry();
            entry.name = getString(R.string.unknown);
            entry.balance = totals.get(0);
            entry.balanceText = CalendarUtils.formatAmount(totals.get(0), 0, this.baseCurrency);
            entry.type = -5;
            entry.id = -990345;
            try {
                // The alert list is a space-separated list of integer ids, and each token equal to
                // this entry's id counts once. A token that is not an integer ends the count
                // through the catch, and alertCount is then left unset.
                String[] split = AlertNumbers.getAlertNoList(this).split(" ");
                int alertCount = 0;
                for (int k = 0; k < split.length; k++) {
                    if (Integer.valueOf(split[k]).intValue() == entry.id) {
                        entry.alertAlpha = 1.0f;
                        alertCount++;
                    }
                }
                entry.alertCount = String.valueOf(alertCount);
            } catch (Exception ignored) {
            }
            entry.colorRes = R.color.catRed;
            totalSum = totalSum.add(totals.get(0));
            arrayList.add(entry);
        }
        // Indices 0 and 2 feed the expense plan tile, and indices 1 and 3 feed the income one.
        // Indices 2 and 3 are read as counts. The sums are computed even when neither tile is
        // shown.
        List<BigDecimal> sumTransactions = sumTransactions(0, -1);
        if (this.hasNegativeTotals && tab == 0) {
            CalendarUtils.Entry entry2 = new CalendarUtils.Entry();
            entry2.name = getString(R.string.plan);
            entry2.balance = sumTransactions.get(0);
            entry2.balanceText = getString(R.string.today);
            entry2.colorRes = R.color.catBlue;
            entry2.type = -33;
            entry2.id = -990349;
            entry2.alertCount = String.valueOf(sumTransactions.get(2).intValue());
            if (sumTransactions.get(2).intValue() > 0) {
                entry2.alertAlpha = 1.0f;
            }
            arrayList.add(entry2);
        }
        if (this.hasPlanIncome && tab == 1) {
            CalendarUtils.Entry entry3 = new CalendarUtils.Entry();
            entry3.name = getString(R.string.plan);
            entry3.balance = sumTransactions.get(1);
            entry3.balanceText = getString(R.string.today);
            entry3.colorRes = R.color.catAcc;
            entry3.type = -33;
            entry3.id = -990350;
            entry3.alertCount = String.valueOf(sumTransactions.get(3).intValue());
            if (sumTransactions.get(3).intValue() > 0) {
                entry3.alertAlpha = 1.0f;
            }
            arrayList.add(entry3);
        }
        if (query.moveToFirst()) {
            int idColumn = query.getColumnIndex("_id");
            query.getColumnIndex("cat_cur_balance");
            int budgetColumn = query.getColumnIndex("cat_cur_budget");
            int budgetWeekColumn = query.getColumnIndex("cat_cur_budget_w");
            int budgetYearColumn = query.getColumnIndex("cat_cur_budget_y");
            int nameColumn = query.getColumnIndex("cat_name");
            int typeColumn = query.getColumnIndex("cat_type");
            int orderColumn = query.getColumnIndex("cat_order");
            int iconColumn = query.getColumnIndex("cat_icon");
            int colorColumn = query.getColumnIndex("cat_color");
            int currencyColumn = query.getColumnIndex("cat_valute");
            int currencyWeekColumn = query.getColumnIndex("cat_valute_w");
            int currencyYearColumn = query.getColumnIndex("cat_valute_y");
            do {
                int currency = query.getInt(currencyColumn);
                int currencyWeek;
                // When the weekly or yearly currency cannot be read, the monthly currency is used.
                try {
                    currencyWeek = query.getInt(currencyWeekColumn);
                } catch (Exception ignored) {
                    currencyWeek = currency;
                }
                int currencyYear;
                try {
                    currencyYear = query.getInt(currencyYearColumn);
                } catch (Exception ignored) {
                    currencyYear = currency;
                }
                // order -1985 marks an archived category
                if (query.getInt(orderColumn) == -1985) {
                    if (query.getInt(typeColumn) == 0) {
                        this.dragEnabled = true;
                    } else if (query.getInt(typeColumn) == 1) {
                        this.hasArchiveIncome = true;
                    } else if (query.getInt(typeColumn) == 2) {
                        this.hasArchiveDebt = true;
                    }
                } else if (query.getInt(typeColumn) == tab && query.getInt(orderColumn) != -1985) {
                    CalendarUtils.Entry entry = new CalendarUtils.Entry();
                    int categoryId = entry.id = query.getInt(idColumn);
                    entry.currency = currency;
                    String approxPrefix;
                    if (tab == 2) {
                        BigDecimal zero = BigDecimal.ZERO;
                        entry.balance = computeSummary(categoryId, zero, zero, zero, 2, currency, currencyWeek, currencyYear).get(1);
                        try {
                            Calendar instance = Calendar.getInstance();
                            long parseLong = Long.parseLong(query.getString(budgetColumn));
                            instance.setTimeInMillis(parseLong);
                            entry.date = instance.getTime();
                            // The budget column of a debt row holds a due date as epoch
                            // milliseconds, and -1 means no due date. With a null date the
                            // progress calculation below ends in the catch, so entry.progress
                            // keeps its previous value.
                            if (parseLong == -1L) {
                                entry.date = null;
                            }
                            Date dueDate = entry.date;
                            Calendar dueCalendar = Calendar.getInstance();
                            dueCalendar.setTime(dueDate);
                            Date now = new Date();
                            Calendar nowCalendar = Calendar.getInstance();
                            nowCalendar.setTime(now);
                            long span;
                            long elapsed;
                            if (dueCalendar.get(Calendar.YEAR) > nowCalendar.get(Calendar.YEAR)) {
                                int years = dueCalendar.get(Calendar.YEAR) - nowCalendar.get(Calendar.YEAR);
                                int dueDay = dueCalendar.get(Calendar.DAY_OF_YEAR);
                                // The two day-of-year terms for now cancel, so span is years * 366
                                // plus the due day. With the due date one year ahead on day 40 and
                                // today on day 300, span = 366 + 40 = 406 and elapsed = 300,
                                // giving about 73 percent.
                                span = years * 366 - nowCalendar.get(Calendar.DAY_OF_YEAR) + dueDay + nowCalendar.get(Calendar.DAY_OF_YEAR);
                                elapsed = nowCalendar.get(Calendar.DAY_OF_YEAR);
                            } else if (dueCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                                // In the due year, progress is today's day over the due day. With
                                // due day 200 and today day 100, that gives 50 percent. A due date
                                // in an earlier year falls through to 1/1, which is 100 percent.
                                span = dueCalendar.get(Calendar.DAY_OF_YEAR);
                                elapsed = nowCalendar.get(Calendar.DAY_OF_YEAR);
                            } else {
                                elapsed = 1L;
                                span = 1L;
                            }
                            entry.progress = (int) ((double) elapsed / span * 100.0);
                        } catch (Exception ignored) {
                        }
                        Date dueDate = entry.date;
                        if (dueDate != null) {
                            Calendar instance = Calendar.getInstance();
                            instance.setTime(dueDate);
                            int day = instance.get(Calendar.DATE);
                            // The due date is shown as dd.MM with a year part. A year above 1999
                            // is cut to its last two digits, so day 5 of month index 2 reads
                            // "05.03.".
                            String dayText = day < 10 ? StringUtils.concat("0", day) : String.valueOf(day);
                            int month = instance.get(Calendar.MONTH);
                            String monthText;
                            if (month < 9) {
                                StringBuilder builder = new StringBuilder("0");
                                month++;
                                monthText = builder.append(month).toString();
                            } else {
                                month++;
                                monthText = String.valueOf(month);
                            }
                            int year = instance.get(Calendar.YEAR);
                            String yearText = String.valueOf(year);
                            if (year > 1999) {
                                yearText = yearText.substring(2);
                            }
                            entry.dateText = dayText + "." + monthText + "." + yearText;
                            entry.noDateAlpha = 0.0f;
                        } else {
                            entry.dateText = "";
                            entry.noDateAlpha = 1.0f;
                        }
                        approxPrefix = "";
                    } else {
                        // For expense and income rows the monthly budget must be a numeric string.
                        // A failure here is not caught, unlike the weekly and yearly values, which
                        // fall back to zero.
                        BigDecimal budget = new BigDecimal(query.getString(budgetColumn));
                        BigDecimal budgetWeek;
                        try {
                            budgetWeek = new BigDecimal(query.getString(budgetWeekColumn));
                        } catch (Exception ignored) {
                            budgetWeek = BigDecimal.ZERO;
                        }
                        BigDecimal budgetYear = BigDecimal.ZERO;
                        try {
                            budgetYear = new BigDecimal(query.getString(budgetYearColumn));
                        } catch (Exception ignored) {
                        }
                        List<BigDecimal> summary = computeSummary(entry.id, budget, budgetWeek, budgetYear, 0, currency, currencyWeek, currencyYear);
                        try {
                            // Index 2 of the summary picks the currency: 1 means monthly, 0 weekly
                            // and 2 yearly. A value of 4 or more carries the currency code plus 4,
                            // so 7 gives code 3. A value of 3 leaves the monthly currency set
                            // above.
                            int intValue = summary.get(2).intValue();
                            if (intValue == 1) {
                                entry.currency = currency;
                            } else if (intValue == 0) {
                                entry.currency = currencyWeek;
                            } else if (intValue == 2) {
                                entry.currency = currencyYear;
                            } else if (intValue >= 4) {
                                intValue -= 4;
                                entry.currency = intValue;
                            }
                        } catch (Exception ignored) {
                        }
                        entry.budget = summary.get(0);
                        sumTransactions(2, entry.id);
                        entry.balance = summary.get(1);
                        try {
                            // The marker -934 in index 3 flags the budget as approximate, so the
                            // budget text gets a "≈" prefix.
                            if (summary.get(3).floatValue() == -934.0f) {
                                approxPrefix = "\u2248";
                            } else {
                                approxPrefix = "";
                            }
                        } catch (Exception ignored) {
                            approxPrefix = "";
                        }
                    }
                    if (tab != 2) {
                        try {
                            entry.iconRes = getResources().getIdentifier(query.getString(iconColumn), "drawable", getPackageName());
                        } catch (Exception ignored) {
                        }
                        try {
                            entry.color = query.getString(colorColumn);
                        } catch (Exception ignored) {
                        }
                    }
                    if (tab == 0) {
                        List<BigDecimal> scheduled = sumTransactions(3, entry.id);
                        // Expense plan and scheduled amounts may come back negative. They are
                        // flipped so the budget and spent totals only ever grow.
                        if ((entry.plannedAmount = sumTransactions(2, entry.id).get(0)).floatValue() < 0.0f) {
                            entry.plannedAmount = new BigDecimal("-1").multiply(entry.plannedAmount);
                        }
                        if (entry.budget.floatValue() > 0.0f) {
                            entry.budget = entry.budget.add(entry.plannedAmount);
                        }
                        if ((entry.scheduledAmount = scheduled.get(0)).floatValue() < 0.0f) {
                            entry.scheduledAmount = new BigDecimal("-1").multiply(entry.scheduledAmount);
                        }
                        // With a budget, spending counted toward the total is capped at the
                        // budget. For example, budget 100 plus planned 20 gives 120; a balance of
                        // 150 then adds 120 to spentSum. Without a budget, the positive scheduled
                        // amount counts instead.
                        if (entry.budget.floatValue() > 0.0f) {
                            if (entry.balance.floatValue() > entry.budget.floatValue()) {
                                spentSum = spentSum.add(entry.budget);
                                entry.balance.subtract(entry.budget);
                            } else {
                                spentSum = spentSum.add(entry.balance);
                            }
                        } else {
                            spentSum = entry.scheduledAmount.floatValue() > 0.0f ? spentSum.add(entry.scheduledAmount) : spentSum;
                        }
                        // A category without a budget still adds its planned amount, so the header
                        // remaining amount includes planned expenses.
                        budgetSum = entry.budget.floatValue() > 0.0f ? budgetSum.add(entry.budget) : budgetSum.add(entry.plannedAmount);
                    } else if (tab == 1) {
                        List<BigDecimal> scheduled = sumTransactions(3, entry.id);
                        entry.plannedAmount = sumTransactions(2, entry.id).get(1);
                        if (entry.budget.floatValue() > 0.0f) {
                            entry.budget = entry.budget.add(entry.plannedAmount);
                        }
                        entry.scheduledAmount = scheduled.get(1);
                        if (entry.budget.floatValue() > 0.0f && entry.balance.floatValue() > entry.budget.floatValue()) {
                            entry.balance.subtract(entry.budget);
                        }
                        if (entry.budget.floatValue() > 0.0f) {
                            budgetSum = budgetSum.add(entry.budget);
                        } else {
                            budgetSum = budgetSum.add(entry.plannedAmount);
                        }
                    }
                    entry.name = query.getString(nameColumn);
                    entry.type = query.getInt(typeColumn);
                    entry.order = query.getInt(orderColumn);
                    try {
                        String[] split = AlertNumbers.getAlertNoList(this).split(" ");
                        int alertCount = 0;
                        for (int k = 0; k < split.length; k++) {
                            if (Integer.valueOf(split[k]).intValue() == entry.id) {
                                entry.alertAlpha = 1.0f;
                                alertCount++;
                            }
                        }
                        entry.alertCount = String.valueOf(alertCount);
                    } catch (Exception ignored) {
                    }
                    entry.balanceText = CalendarUtils.formatAmount(entry.balance, 0, this.baseCurrency);
                    if (tab != 2 && entry.budget.compareTo(BigDecimal.ZERO) > 0) {
                        entry.budgetText = CalendarUtils.formatAmount(entry.budget, 0, this.baseCurrency);
                        if (approxPrefix.length() > 0) {
                            entry.budgetText = new StringBuilder(approxPrefix).append(entry.budgetText).toString();
                        }
                    }
                    if (query.getInt(typeColumn) == 2) {
                        if (entry.balance.compareTo(BigDecimal.ZERO) > 0) {
                            entry.colorRes = R.color.catGreen;
                            entry.statusText = getString(R.string.pick_up);
                        } else if (entry.balance.compareTo(BigDecimal.ZERO) == 0) {
                            entry.colorRes = R.color.catGrey;
                            entry.statusText = getString(R.string.no_debt);
                        } else if (entry.balance.compareTo(BigDecimal.ZERO) < 0) {
                            // A negative debt balance is shown without its minus sign; the repay
                            // status and colour carry the direction.
                            entry.colorRes = R.color.catRed;
                            entry.statusText = getString(R.string.repay);
                            entry.balanceText = entry.balanceText.replaceAll("-", "");
                        }
                    }
                    if (entry.budget.compareTo(BigDecimal.ZERO) > 0 && tab != 2) {
                        // For example, a balance of 60 against a budget of 100 is 60 percent,
                        // which is orange for an expense. Above 65 percent it turns red, and 45
                        // percent or less is green.
                        double percent = entry.balance.doubleValue() / entry.budget.doubleValue() * 100.0;
                        entry.progress = (int) percent;
                        int entryType = entry.type;
                        if (entryType == 0 && percent > 45.0 && percent <= 65.0) {
                            entry.colorRes = R.color.catOrange;
                        } else if (entryType == 0 && percent > 65.0) {
                            entry.colorRes = R.color.catRed;
                        } else if (entryType == 0) {
                            entry.colorRes = R.color.catGreen;
                        }
                    } else if (entry.type == 0 && entry.budget.compareTo(BigDecimal.ZERO) == 0) {
                        entry.colorRes = R.color.catGreen2;
                    }
                    // Income tiles always take the income colour, whatever colour the steps above
                    // set.
                    if (entry.type == 1) {
                        entry.colorRes = R.color.catIncome;
                    }
                    arrayList.add(entry);
                    totalSum = totalSum.add(entry.balance);
                    if (entry.budget.floatValue() > 0.0f && tab == 1) {
                        spentSum = spentSum.add(entry.balance);
                    }
                }
            } while (query.moveToNext());
        }
        // The archive tile's id is the tab number, which identifies the archive that the tile
        // belongs to.
        if ((tab == 2 && this.hasArchiveDebt) || (tab == 1 && this.hasArchiveIncome) || (tab == 0 && this.dragEnabled)) {
            CalendarUtils.Entry entry5 = new CalendarUtils.Entry();
            entry5.name = getString(R.string.archive);
            entry5.balance = new BigDecimal("0.0");
            entry5.budget = new BigDecimal("0.0");
            entry5.type = -2;
            entry5.id = tab;
            arrayList.add(entry5);
        }
        if (tab == 0) {
            this.tabLayout.getTabAt(tab).setText(getResources().getString(R.string.expenses) + " " + CalendarUtils.formatAmount(totalSum, 1, this.baseCurrency));
        } else if (tab == 1) {
            this.tabLayout.getTabAt(tab).setText(getResources().getString(R.string.income) + " " + CalendarUtils.formatAmount(totalSum, 1, this.baseCurrency));
        } else if (tab == 2) {
            this.tabLayout.getTabAt(tab).setText(getResources().getString(R.string.debts) + " " + CalendarUtils.formatAmount(totalSum, 1, this.baseCurrency));
        }
        try {
            // The prefix is not doubled on repeated refreshes, because the debts title was
            // rewritten just above.
            if (SettingsPrefs.isAdvEnabled() && tab == 2) {
                this.tabLayout.getTabAt(2).setText("❗ " + this.tabLayout.getTabAt(2).getText());
            }
        } catch (Exception ignored) {
        }
        if (tab == 0) {
            BigDecimal zero = BigDecimal.ZERO;
            BigDecimal remaining = budgetSum.subtract(spentSum);
            this.balanceText2.setText(CalendarUtils.formatAmount(remaining, 1, this.baseCurrency));
            CalendarUtils.formatAmount(budgetSum, 0, this.baseCurrency);
            CalendarUtils.formatAmount(spentSum, 0, this.baseCurrency);
            CalendarUtils.formatAmount(totalSum.subtract(spentSum), 0, this.baseCurrency);
            this.balanceSummary = CalendarUtils.formatAmount(totalSum, 0, this.baseCurrency);
            CalendarUtils.formatAmount(remaining, 0, this.baseCurrency);
            try {
                // A zero budgetSum does not throw here. Double division gives Infinity or NaN,
                // which the int cast turns into Integer.MAX_VALUE or 0.
                double budgetValue = budgetSum.doubleValue();
                double percent = spentSum.doubleValue() / budgetValue * 100.0;
                this.progressBar.setProgress((int) percent);
            } catch (Exception ignored) {
            }
        }
        // filler entry when the list is short
        if (tab == 0 && ((this.dragEnabled && arrayList.size() < 3) || (!this.dragEnabled && arrayList.size() < 2))) {
            CalendarUtils.Entry entry6 = new CalendarUtils.Entry();
            entry6.type = -92;
            entry6.id = 0;
            arrayList.add(entry6);
        } else if (tab == 1 && ((this.hasArchiveIncome && arrayList.size() < 3) || (!this.hasArchiveIncome && arrayList.size() < 2))) {
            CalendarUtils.Entry entry7 = new CalendarUtils.Entry();
            entry7.type = -92;
            entry7.id = 0;
            arrayList.add(entry7);
        } else if (tab == 2 && ((this.hasArchiveDebt && arrayList.size() < 3) || (!this.hasArchiveDebt && arrayList.size() < 2))) {
            CalendarUtils.Entry entry8 = new CalendarUtils.Entry();
            entry8.type = -90;
            entry8.id = 0;
            arrayList.add(entry8);
        }
        // "add" entry at the top of the list
        CalendarUtils.Entry addEntry = new CalendarUtils.Entry();
        addEntry.name = getString(R.string.add);
        addEntry.balance = new BigDecimal("0.0");
        addEntry.budget = new BigDecimal("0.0");
        addEntry.type = -3;
        addEntry.id = tab;
        // The add tile always sits at index 0, after every other entry has been placed.
        arrayList.add(0, addEntry);
        // Tablets use 6 columns and other devices 4.
        int spanCount = getResources().getBoolean(R.bool.isTablet) ? 6 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, arrayList, this.databaseHelper);
        categoryAdapter.itemClickListener = this;
        categoryAdapter.itemLongClickListener = this;
        categoryAdapter.itemTouchListener = this;
        recyclerView.setAdapter(categoryAdapter);
        if (tab == 0) {
            this.expenseAdapter = categoryAdapter;
            recyclerView.scrollToPosition(this.dayPosition);
            gridLayoutManager.setSpanSizeLookup(new MainSpanSizeLookup(this));
        } else if (tab == 1) {
            this.incomeAdapter = categoryAdapter;
            recyclerView.scrollToPosition(this.incomeScrollPos);
            gridLayoutManager.setSpanSizeLookup(new SecondMainSpanSizeLookup(this));
        } else if (tab == 2) {
            this.debtAdapter = categoryAdapter;
            recyclerView.scrollToPosition(this.debtsScrollPos);
            gridLayoutManager.setSpanSizeLookup(new ThirdMainSpanSizeLookup(this));
        }
        // All three adapter fields must be non-null in both branches, so every tab must have been
        // populated once before this point.
        if (editAllMode) {
            this.expenseAdapter.setEditMode(true);
            this.incomeAdapter.setEditMode(true);
            this.debtAdapter.setEditMode(true);
            try {
                ((ImageView) this.toolbarLayout.findViewById(R.id.tb_edit_all_main_img)).setImageDrawable(getResources().getDrawable(R.drawable.ic_done_all_black_24dp, null));
            } catch (Exception ignored) {
            }
        } else {
            this.expenseAdapter.setEditMode(false);
            this.incomeAdapter.setEditMode(false);
            this.debtAdapter.setEditMode(false);
            try {
                ((ImageView) this.toolbarLayout.findViewById(R.id.tb_edit_all_main_img)).setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_black_24dp, null));
            } catch (Exception ignored) {
            }
        }
        query.close();
    }
}
