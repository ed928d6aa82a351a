package com.qualero.wimm.main;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.ViewPager;
import app.adapter.CategoryAdapter;
import base.BaseActivity;
import app.budget.CalendarUtils;
import app.budget.AlertNumbers;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.R;
import com.qualero.wimm.ui.CustomViewPager;
import app.database.DatabaseHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import app.listeners2.LearnModeListener;
import app.listeners2.PlanningClickListener;
import app.util.StringUtils;

public class MainActivity extends BaseActivity implements CategoryAdapter.OnItemLongClickListener, CategoryAdapter.OnItemClickListener, CategoryAdapter.OnItemTouchListener, RatingDialogListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public final CalendarUtils accountSums = new CalendarUtils();
    public final CalendarUtils categorySums = new CalendarUtils();
    public final CalendarUtils amountFormatter = new CalendarUtils();

    public View draggedView = null;

    public DatabaseHelper databaseHelper;
    public boolean dragEnabled;
    public boolean hasArchiveIncome;
    public boolean hasArchiveDebt = false;
    public int baseCurrency = 0; //= base currency code

    public boolean adFree = false;

    public boolean hasTransactions = false;

    public CustomViewPager customPager;

    public LinearLayout toolbarLayout;
    public LinearLayout helpLayout;

    /* lists for expenses, income, debts */
    public RecyclerView expenseRecycler, incomeList, debtRecycler;
    public CategoryAdapter expenseAdapter, incomeAdapter, debtAdapter; //category list adapter
    public ItemTouchHelper debtTouchHelper;

    public String[][][][] accountData;

    public int periodType = 1;
    public boolean editModeEnabled = false;
    public boolean toggleState = false;

    public final void showTrialPrompt() {
        try {
            // adFree is set before any view work, so it stays true even when a later step throws
            // and showMainUi runs instead.
            adFree = true;
            customPager.setCurrentItem(0);

            FloatingActionButton floatstop2 = (FloatingActionButton) findViewById(R.id.fab);
            floatstop2.show();

            floatstop2.setOnClickListener(new PlanningClickListener(this, 1));
            // Builder Class for easy alert dialog
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
            // Back and outside taps cannot dismiss the prompt, so it closes only through the
            // positive button and its LearnModeListener.
            alertDialog.setCancelable(false);
            // Setting Dialog Title
            alertDialog.setTitle(R.string.str_main_hp14).setMessage(R.string.str_main_hp14m);
            // Setting OK Button
            alertDialog.setPositiveButton(R.string.str_main_hptry, new LearnModeListener(this));
            // Showing Alert Message
            alertDialog.show();
        } catch (Exception e) {
            // Any failure while setting up the pager, button or dialog falls back to the normal
            // main screen instead of leaving it half built.
            showMainUi();
        }

        // This runs whether or not the prompt was shown, so edit mode always ends up off in all
        // three lists; any error here is ignored.
        try {
            editModeEnabled = false;
            expenseAdapter.setEditMode(false);
            incomeAdapter.setEditMode(false);
            debtAdapter.setEditMode(false);
            ImageView img = (ImageView) toolbarLayout.findViewById(R.id.tb_edit_all_main_img);
            img.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_black_24dp, null)); //change button image
        } catch (Exception ev) {
        }
    }

    /* loads all categories into the expense, income and debt sections and returns
     * {expenses, incomes, debts, expense budgets, covered expense budgets} */
    public final List loadCategorySums(BigDecimal expenseBase, BigDecimal incomeBase) {
        /* query for loading all categories */
        Cursor c = databaseHelper.getReadableDatabase().query("tab_categories", null, null, null, null, null, "cat_order DESC");

        ArrayList sums = new ArrayList();
        BigDecimal expenses_start = new BigDecimal("0.0");
        BigDecimal expenses_active_big = new BigDecimal("0.0");
        BigDecimal incomes_start = new BigDecimal("0.0");
        BigDecimal debts_big = new BigDecimal("0.0");
        // Totals start from the amounts the caller passes in, so those are included in the expense
        // and income results as well as the category sums.
        BigDecimal expenses_big = expenses_start.add(expenseBase);
        BigDecimal incomes_big = incomes_start.add(incomeBase);
        BigDecimal budgets_big = new BigDecimal("0.0");
        BigDecimal income_budgets_big = new BigDecimal("0.0");

        // Flags are cleared before every load, so they stay true only while a matching reserved
        // row is still in the table.
        dragEnabled = false;
        hasArchiveDebt = false;
        hasArchiveIncome = false;

        int c_type;
        int c_order;
        int valuteFix;
        int valuteFixW;
        int valuteFixY;

        if (c.moveToFirst()) {
            /*DB columns*/
            int cat_id = c.getColumnIndex("_id");
            c.getColumnIndex("cat_cur_balance");
            int cat_cur_budget = c.getColumnIndex("cat_cur_budget");
            int cat_cur_budget_w = c.getColumnIndex("cat_cur_budget_w");
            int cat_cur_budget_y = c.getColumnIndex("cat_cur_budget_y");
            int cat_name = c.getColumnIndex("cat_name");
            int cat_type = c.getColumnIndex("cat_type");
            int cat_icon = c.getColumnIndex("cat_icon");
            int cat_color = c.getColumnIndex("cat_color");
            int cat_order = c.getColumnIndex("cat_order");
            int cat_valute = c.getColumnIndex("cat_valute");
            int cat_valute_w = c.getColumnIndex("cat_valute_w");
            int cat_valute_y = c.getColumnIndex("cat_valute_y");

            do {
                // Set for any row at all, reserved ones included; this method never sets it back
                // to false.
                hasTransactions = true;
                valuteFix = c.getInt(cat_valute);
                // When the weekly or yearly currency cannot be read, that period uses the
                // category's main currency.
                try {valuteFixW = c.getInt(cat_valute_w);} catch (Exception ev) {valuteFixW = valuteFix;}
                try {valuteFixY = c.getInt(cat_valute_y);} catch (Exception ev) {valuteFixY = valuteFix;}

                c_order = c.getInt(cat_order);

                // Rows with this order value only switch on a flag for their type and are never
                // added to any list or total.
                if (c_order == -1985) {
                    //row is reserved
                    c_type = c.getInt(cat_type);
                    if (c_type == 0)
                        dragEnabled = true;
                    else if (c_type == 1)
                        hasArchiveIncome = true;
                    else if (c_type == 2)
                        hasArchiveDebt = true;
                }
                else {
                    c_type = c.getInt(cat_type);
                    String approxSign = "\u2248";
                    if (c_type == 0 && c_order != -1985) { //expense category
                        CalendarUtils.CatSum catSum = accountSums.new CatSum();
                        catSum.account_id = c.getInt(cat_id);
                        catSum.version = valuteFix;

                        try {catSum.ICON_ID = getResources().getIdentifier(c.getString(cat_icon), "drawable", getPackageName());} catch (Exception e) {}
                        try {catSum.caption = c.getString(cat_color);} catch (Exception e) {}
                        String s = c.getString(cat_cur_budget);
                        // The main budget column must hold a number string; unlike the weekly and
                        // yearly columns it has no fallback and a bad value throws out of the
                        // method.
                        BigDecimal b = new BigDecimal(s);
                        BigDecimal bw = new BigDecimal(0);
                        // A missing or unparsable weekly or yearly budget counts as zero.
                        try {s = c.getString(cat_cur_budget_w); bw = new BigDecimal(s);} catch (Exception e) {}
                        BigDecimal by = new BigDecimal(0);
                        try {s = c.getString(cat_cur_budget_y); by = new BigDecimal(s);} catch (Exception e) {}

                        ArrayList<BigDecimal> list = (ArrayList) computeSummary(catSum.account_id, b, bw, by, 0, valuteFix, valuteFixW, valuteFixY);

                        catSum.amount = list.get(0);

                        List<BigDecimal> list2 = sumTransactions(3, catSum.account_id);
                        catSum.amount_c = (BigDecimal) ((ArrayList) sumTransactions(2, catSum.account_id)).get(0);
                        // Only a negative sum is rewritten here; zero and positive values pass
                        // through unchanged.
                        if (catSum.amount_c.floatValue() < 0.0F)
                            catSum.amount_c = new BigDecimal("-1").multiply(catSum.amount_c);
                        // The extra sum is added only to a positive budget, so a category without
                        // a budget keeps zero and gets the catGreen2 status below.
                        if (catSum.amount.floatValue() > 0.0F)
                            catSum.amount = catSum.amount.add(catSum.amount_c);
                        catSum.amount_p = (BigDecimal) ((ArrayList) list2).get(0);
                        if (catSum.amount_p.floatValue() < 0.0F)
                            catSum.amount_p = new BigDecimal("-1").multiply(catSum.amount_p);

                        try {
                            // The approximate sign is kept only when element 3 of the summary is
                            // exactly -934; any other value or a missing element drops it.
                            if (list.get(3).floatValue() != -934.0F) approxSign = "";
                        } catch (Exception e) {
                            approxSign = "";
                        }

                        try {
                            // Element 2 picks the currency shown: 1 is the main one, 0 the weekly,
                            // 2 the yearly, and 4 or more carries the currency itself plus 4 (7
                            // gives 3). A value of 3 keeps the main currency.
                            int com25 = list.get(2).intValue();
                            if (com25 == 1)
                                catSum.version = valuteFix;
                            else if (com25 == 0)
                                catSum.version = valuteFixW;
                            else if (com25 == 2)
                                catSum.version = valuteFixY;
                            else if (com25 >= 4) {
                                com25 -= 4;
                                catSum.version = com25;
                            }
                        } catch (Exception e) {}

                        // Element 1 of the summary is stored in income and is also the text shown
                        // as the spent amount.
                        catSum.symbol = CalendarUtils.formatAmount(catSum.income = list.get(1), 0, baseCurrency);

                        if (catSum.amount.compareTo(BigDecimal.ZERO) > 0) {
                            catSum.summa = CalendarUtils.formatAmount(catSum.amount, 0, baseCurrency);
                            if (approxSign.length() > 0) {
                                // The approximate sign is only added in front of a positive
                                // budget.
                                catSum.summa = new StringBuilder(approxSign).append(catSum.summa).toString();
                            }
                        }

                        catSum.label = c.getString(cat_name);
                        catSum.ICON_INDEX = 0;
                        catSum.order = c.getInt(cat_order);

                        try {
                            // The preference holds category ids separated by spaces; label2
                            // becomes the number of times this id appears. A token that is not a
                            // number, including the single empty token from an empty preference,
                            // leaves label2 unset.
                            String[] nom = AlertNumbers.getAlertNoList(this).split(" ");
                            int b2 = 0;
                            for (int b4 = 0; b4 < nom.length; b4++) {
                                if (Integer.valueOf(nom[b4]).intValue() == catSum.account_id) {
                                    catSum.expenses = 1.0F;
                                    b2++;
                                }
                            }
                            catSum.label2 = String.valueOf(b2);
                        } catch (Exception e) {
                        }

                        if (catSum.amount.compareTo(BigDecimal.ZERO) > 0) {
                            // Only reached with a positive budget, so there is no division by
                            // zero. Example: 50 spent of 80 gives 62.5, m25 62 and orange; above
                            // 65 is red, 45 or less is green.
                            double percent = catSum.income.doubleValue() / catSum.amount.doubleValue() * 100.0;
                            catSum.m25 = (int) percent;
                            int section = catSum.ICON_INDEX;
                            if (section == 0 && percent > 45.0 && percent <= 65.0) {
                                catSum.STATUS = R.color.catOrange;
                            } else if (section == 0 && percent > 65.0) {
                                catSum.STATUS = R.color.catRed;
                            } else if (section == 0) {
                                catSum.STATUS = R.color.catGreen;
                            }
                        } else if (catSum.ICON_INDEX == 0 && catSum.amount.compareTo(BigDecimal.ZERO) == 0) {
                            catSum.STATUS = R.color.catGreen2;
                        }

                        accountSums.ids.add(catSum);
                        expenses_big = expenses_big.add(catSum.income);

                        // Covered spending is capped at the budget: 130 spent of a 100 budget adds
                        // 100. Without a budget, the amount_p sum is added when positive.
                        if (catSum.amount.floatValue() > 0.0F) {
                            if (catSum.income.floatValue() > catSum.amount.floatValue()) {
                                expenses_active_big = expenses_active_big.add(catSum.amount);
                                catSum.income.subtract(catSum.amount);
                            } else {
                                expenses_active_big = expenses_active_big.add(catSum.income);
                            }
                        } else if (catSum.amount_p.floatValue() > 0.0F) {
                            expenses_active_big = expenses_active_big.add(catSum.amount_p);
                        }

                        // A positive budget counts toward the budget total, otherwise the amount_c
                        // sum is used.
                        if (catSum.amount.floatValue() > 0.0F) {
                            budgets_big = budgets_big.add(catSum.amount);
                        } else {
                            budgets_big = budgets_big.add(catSum.amount_c);
                        }

                    } else if (c.getInt(cat_type) == 1 && c_order != -1985) { //income category
                        CalendarUtils.CatSum catSum = categorySums.new CatSum();
                        catSum.account_id = c.getInt(cat_id);
                        catSum.version = valuteFix;

                        CalendarUtils.getPeriodRange(periodType, this);

                        try {catSum.ICON_ID = getResources().getIdentifier(c.getString(cat_icon), "drawable", getPackageName());} catch (Exception e) {}
                        try {catSum.caption = c.getString(cat_color);} catch (Exception e) {}
                        String s = c.getString(cat_cur_budget);
                        BigDecimal b = new BigDecimal(s);
                        BigDecimal bw = new BigDecimal(0);
                        try {s = c.getString(cat_cur_budget_w); bw = new BigDecimal(s);} catch (Exception e) {}
                        BigDecimal by = new BigDecimal(0);
                        try {s = c.getString(cat_cur_budget_y); by = new BigDecimal(s);} catch (Exception e) {}
                        List list = computeSummary(catSum.account_id, b, bw, by, 0, valuteFix, valuteFixW, valuteFixY);

                        try {
                            int com25 = ((BigDecimal) list.get(2)).intValue();
                            if (com25 == 1)
                                catSum.version = valuteFix;
                            else if (com25 == 0)
                                catSum.version = valuteFixW;
                            else if (com25 == 2)
                                catSum.version = valuteFixY;
                            else if (com25 >= 4) {
                                com25 -= 4;
                                catSum.version = com25;
                            }
                        } catch (Exception e) {}

                        catSum.amount = (BigDecimal) list.get(0);
                        catSum.income = (BigDecimal) list.get(1);
                        try {
                            // The approximate sign for income is kept only when element 2 of the
                            // summary is exactly -934.
                            float spaceInChartStop = ((BigDecimal) list.get(2)).floatValue();
                            if (spaceInChartStop != -934.0F) {
                                approxSign = "";
                            }
                        } catch (Exception ex) {
                            approxSign = "";
                        }

                        List<BigDecimal> list5 = sumTransactions(3, catSum.account_id);
                        // Income categories read element 1 of these sums where expense categories
                        // read element 0, and negative values are not rewritten.
                        catSum.amount_c = (BigDecimal) ((ArrayList) sumTransactions(2, catSum.account_id)).get(1);
                        if (catSum.amount.floatValue() > 0.0F)
                            catSum.amount = catSum.amount.add(catSum.amount_c);
                        catSum.amount_p = (BigDecimal) ((ArrayList) list5).get(1);

                        catSum.symbol = CalendarUtils.formatAmount(catSum.income, 0, baseCurrency);

                        if (catSum.amount.compareTo(BigDecimal.ZERO) > 0) {
                            catSum.summa = CalendarUtils.formatAmount(catSum.amount, 0, baseCurrency);
                            if (approxSign.length() > 0) {
                                catSum.summa = new StringBuilder(approxSign).append(catSum.summa).toString();
                            }
                        }

                        catSum.label = c.getString(cat_name);
                        catSum.ICON_INDEX = 1;
                        catSum.STATUS = R.color.catIncome;
                        catSum.order = c.getInt(cat_order);

                        // This is computed even when the budget is zero; double division then
                        // yields Infinity or NaN, which the cast turns into Integer.MAX_VALUE or
                        // 0.
                        catSum.m25 = (int) (catSum.income.doubleValue() / catSum.amount.doubleValue() * 100.0);
                        categorySums.ids.add(catSum);
                        incomes_big = incomes_big.add(catSum.income);
                        income_budgets_big = income_budgets_big.add(catSum.amount);

                        if (catSum.amount.floatValue() > 0.0F && catSum.income.floatValue() > catSum.amount.floatValue()) {
                            catSum.income.subtract(catSum.amount);
                        }
                    } else if (c.getInt(cat_type) == 2 && c_order != -1985) { //debt section
                        CalendarUtils.CatSum catSum = amountFormatter.new CatSum();
                        int debtId = catSum.account_id = c.getInt(cat_id);
                        BigDecimal zero = BigDecimal.ZERO;
                        // Debts are summarised in mode 2 with zero budgets; element 1 is the
                        // balance, and its sign sets the status below.
                        catSum.symbol = CalendarUtils.formatAmount(catSum.income = (BigDecimal) ((ArrayList) computeSummary(debtId, zero, zero, zero, 2, valuteFix, valuteFixW, valuteFixY)).get(1), 0, baseCurrency);
                        catSum.label = c.getString(cat_name);
                        catSum.ICON_INDEX = 2;
                        catSum.order = c.getInt(cat_order);

                        if (catSum.income.compareTo(BigDecimal.ZERO) > 0) {
                            catSum.STATUS = R.color.catGreen;
                            catSum.statusText = getString(R.string.str_main_takeoff);
                        } else if (catSum.income.compareTo(BigDecimal.ZERO) == 0) {
                            catSum.STATUS = R.color.catGrey;
                            catSum.statusText = getString(R.string.no_debt);
                        } else if (catSum.income.compareTo(BigDecimal.ZERO) < 0) {
                            catSum.STATUS = R.color.catRed;
                            catSum.statusText = getString(R.string.repay);
                            // Amounts to repay are shown without the minus sign; the color and
                            // status text carry the direction.
                            catSum.symbol = catSum.symbol.replaceAll("-", "");
                        }

                        try {
                            Calendar calendar = Calendar.getInstance();
                            // For debt rows the budget column holds a date in milliseconds, with
                            // -1 meaning none. With no date, setTime(null) throws, so m25 is left
                            // as it was.
                            long datelong = Long.parseLong(c.getString(cat_cur_budget));
                            calendar.setTimeInMillis(datelong);
                            catSum.date25 = calendar.getTime();
                            if (datelong == -1L) catSum.date25 = null;

                            Date startDate = catSum.date25;
                            Calendar beg = Calendar.getInstance();
                            beg.setTime(startDate);
                            Date endDate = new Date();
                            Calendar end = Calendar.getInstance();
                            end.setTime(endDate);
                            double m1;
                            double m2;
                            // m25 compares today's day of the year with the due day: due on day
                            // 200 and today day 100 in the same year gives 50. A date in an
                            // earlier year gives 100.
                            if (beg.get(Calendar.YEAR) > end.get(Calendar.YEAR)) { //year forward
                                m2 = beg.get(Calendar.DAY_OF_YEAR) + end.get(360);
                                m1 = end.get(Calendar.DAY_OF_YEAR);
                            } else if (beg.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
                                m2 = beg.get(Calendar.DAY_OF_YEAR);
                                m1 = end.get(Calendar.DAY_OF_YEAR);
                            } else {
                                m2 = 1;
                                m1 = 1;
                            }

                            catSum.m25 = (int) (m1 / m2 * 100);

                        } catch (Exception e) {
                        }

                        if (catSum.date25 != null) {
                            Calendar beg = Calendar.getInstance();
                            beg.setTime(catSum.date25);
                            String dd;
                            String mm;
                            int d = beg.get(Calendar.DAY_OF_MONTH);
                            // Dates show as dd.mm.yy, for example 5 March 2024 becomes 05.03.24.
                            if (d < 10) {
                                dd = StringUtils.concat("0", d);
                            } else {
                                dd = String.valueOf(d);
                            }
                            int m = beg.get(Calendar.MONTH);
                            // Calendar.MONTH counts from 0, so values below 9 are January to
                            // September and need a leading zero once 1 is added.
                            if (m < 9) {
                                mm = new StringBuilder("0").append(m + 1).toString();
                            } else {
                                mm = String.valueOf(m + 1);
                            }
                            int y = beg.get(Calendar.YEAR);
                            String yy = String.valueOf(y);
                            // Years before 2000 keep every digit rather than being cut to two.
                            if (y > 1999) {
                                yy = yy.substring(2);
                            }
                            catSum.dateformat = dd + "." + mm + "." + yy;
                            // am_p is 0 when the debt has a date and 1 when it has none.
                            catSum.am_p = 0.0F;
                        } else {
                            catSum.dateformat = "";
                            catSum.am_p = 1.0F;
                        }
                        amountFormatter.ids.add(catSum);
                        debts_big = debts_big.add(catSum.income);
                    }
                }
            } while (c.moveToNext());
        }

        c.close();

        // Callers read these totals by position, so this order must match the one in the method
        // header.
        sums.add(expenses_big);
        sums.add(incomes_big);
        sums.add(debts_big);
        sums.add(budgets_big);
        sums.add(expenses_active_big);
        return sums;
    }

    /* refresh data after changing transactions data */
    public final void updateDataAfterChanging() {
        // The current page is read before the lists are rebuilt and passed to loadAccounts.
        int selected = viewPager.getCurrentItem();
        populateList(expenseRecycler, 0);
        populateList(incomeList, 1);
        populateList(debtRecycler, 2);
        loadAccounts(selected);
        updateTabTotals(0);
        updateTabTotals(1);
        updateTabTotals(2);
    }
}
