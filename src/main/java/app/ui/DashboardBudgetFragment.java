/*
 * Shows a budget dashboard for one period. Expense and income categories are read from SQLite, and
 * each one gets a period budget from computePlannedAmounts and actual and planned sums from
 * getTransactionSums, all converted into the main currency. loadBudgetStats turns these into
 * per-category entries, summary labels and progress bars. onCreateView must run first, because it
 * loads the currency rates and creates the two entry holders that loadBudgetStats fills. The
 * spinner maps its four positions to period codes and reloads the stats on each selection, and a
 * one-shot layout listener does the first load once the view exists.
 */
package app.ui;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.budget.AlertNumbers;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.database.DatabaseHelper;
import app.viewmodel.ChartViewModel;

import com.qualero.wimm.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

public class DashboardBudgetFragment extends Fragment {

    public Spinner periodSpinner;
    /**
     * Rates looked up by currency code through ratesByIndex. They are filled by loadFromActivity
     * in onCreateView and read by both sum methods whenever an amount's currency differs from the
     * main one.
     */
    public CurrencyRepository currencyRates;
    /**
     * Receives the expense-category entries in its ids list, which is replaced with a new list on
     * each loadBudgetStats call; created in onCreateView.
     */
    public CalendarUtils expenseData;
    /**
     * Receives the income-category entries in the same way as expenseData.
     */
    public CalendarUtils incomeData;
    public ChartViewModel viewModel;
    public static final int defaultIndex = 0;

    /**
     * Only the rate holder is created here; it stays empty until onCreateView loads it.
     */
    public DashboardBudgetFragment() {
        this.currencyRates = new CurrencyRepository();
    }

    /**
     * Returns the negative sum, the positive sum, the negative count and the positive count
     * of the matching transactions, converted to the main currency.
     */
    public final List<BigDecimal> getTransactionSums(int mode, int catId, int period, int mainValute) {
        SQLiteDatabase db = DatabaseHelper.getInstance(this.getActivity()).getReadableDatabase();
        ArrayList<BigDecimal> result = new ArrayList<BigDecimal>();
        // The end of the code-3 range bounds the default selection, while periodRange is the range
        // of the requested period code.
        List<Long> todayRange = CalendarUtils.getPeriodRange(3, this.getActivity());
        List<Long> periodRange = CalendarUtils.getPeriodRange(period, this.getActivity());
        BigDecimal negativeCount = BigDecimal.ZERO;
        // Default selection, used for mode 0 and any mode not handled below: rows with tr_planned
        // 1 dated up to the end of the code-3 range.
        String selection = "tr_planned = 1 and tr_date <= " + todayRange.get(1);
        if (mode == 1) {
            // Mode 1: tr_planned 1 rows dated before the end of the period, with no lower bound.
            selection = "tr_planned = 1 and tr_date < " + periodRange.get(1);
        }
        else if (mode == 2) {
            // Mode 2 combines every tr_planned 1 row before the period end with the tr_planned 2
            // rows inside the period.
            selection = "( ( tr_planned = 1 and tr_date < " + periodRange.get(1) + " ) or ( " + "tr_planned" + " = " + 2 + " and " + "tr_date" + " BETWEEN " + periodRange.get(0) + " AND " + periodRange.get(1) + " ) )";
        }
        else if (mode != 3) {
            if (mode == 4) {
                // Mode 4: tr_planned 1 rows inside the period, with both ends inclusive through
                // BETWEEN.
                selection = "( ( tr_planned = 1 and tr_date BETWEEN " + periodRange.get(0) + " AND " + periodRange.get((int)1) + " ) )";
            }
        }
        else {
            // Mode 3: only tr_planned 2 rows inside the period.
            selection = "( ( tr_planned = 2 and tr_date BETWEEN " + periodRange.get(0) + " AND " + periodRange.get((int)1) + " ) )";
        }
        // A negative catId leaves out the category filter, so rows of every category are summed.
        String where = catId >= 0 ? selection + " and tr_cat_id = " + catId : selection;
        Cursor cursor = db.query("tab_transactions", null, where, null, null, null, null);
        BigDecimal negativeSum = BigDecimal.ZERO;
        BigDecimal positiveSum = negativeSum;
        BigDecimal positiveCount = negativeCount;
        // With no matching rows, all four results stay zero.
        if (cursor.moveToFirst()) {
            cursor.getColumnIndex("tr_date");
            int colSum = cursor.getColumnIndex("tr_sum");
            cursor.getColumnIndex("tr_comment");
            cursor.getColumnIndex("tr_ttype");
            cursor.getColumnIndex("tr_acc_id");
            cursor.getColumnIndex("tr_cat_id");
            int colValute = cursor.getColumnIndex("tr_valute");
            do {
                int rowValute = cursor.getInt(colValute);
                // tr_sum is read as text so that BigDecimal keeps its decimal digits. A value that
                // does not parse throws out of the method.
                BigDecimal amount = new BigDecimal(cursor.getString(colSum));
                // Conversion multiplies by the row's rate over the main rate, rounded to 5
                // decimals half-up. With a row rate of 2 and a main rate of 4, an amount of 10
                // becomes 10 × 0.50000 = 5.00000.
                if (mainValute != rowValute) {
                    BigDecimal mainRate = currencyRates.ratesByIndex.get(mainValute).rate;
                    amount = amount.multiply(currencyRates.ratesByIndex.get(rowValute).rate.divide(mainRate, 5, RoundingMode.HALF_UP));
                }
                // The sign picks the bucket, and a zero amount counts as positive. The counts grow
                // only in mode 0, so every other mode returns zero counts.
                if (amount.floatValue() < 0.0f) {
                    if (mode == 0) {
                        negativeCount = negativeCount.add(new BigDecimal("1"));
                    }
                    negativeSum = negativeSum.add(amount);
                } else if (amount.floatValue() >= 0.0f) {
                    if (mode == 0) {
                        positiveCount = positiveCount.add(new BigDecimal("1"));
                    }
                    positiveSum = positiveSum.add(amount);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        result.add(negativeSum);
        result.add(positiveSum);
        result.add(negativeCount);
        result.add(positiveCount);
        return result;
    }

    /**
     * Rebuilds the expense and income entries for the period code and fills the summary views. It
     * relies on onCreateView having created expenseData and incomeData and loaded the currency
     * rates.
     */
    public final void loadBudgetStats(int period) {
        SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("SettingsData", 0);
        // Currency code that every amount on this screen is converted to and formatted in; it is 0
        // when the setting is absent.
        int mainValute = sharedPreferences.getInt("setsCurrencyMain", 0);
        BigDecimal zero = BigDecimal.ZERO;
        // Fresh lists on each call, so a reload replaces the previous entries instead of appending
        // to them.
        this.expenseData.ids = new ArrayList<>();
        this.incomeData.ids = new ArrayList<>();
        // Categories come in descending cat_order, which sets the order of both entry lists.
        Cursor cursor = DatabaseHelper.getInstance(this.getActivity()).getReadableDatabase()
                .query("tab_categories", null, null, null, null, null, "cat_order DESC");
        ArrayList<BigDecimal> totals = new ArrayList<BigDecimal>();
        BigDecimal expenseBase = new BigDecimal("0.0");
        BigDecimal expenseBudgetUsed = new BigDecimal("0.0");
        BigDecimal incomeBase = new BigDecimal("0.0");
        BigDecimal incomeBudgetUsed = new BigDecimal("0.0");
        BigDecimal expenseSpent = expenseBase.add(zero);
        BigDecimal incomeReceived = incomeBase.add(zero);
        BigDecimal expensePlanned = new BigDecimal("0.0");
        BigDecimal incomePlanned = new BigDecimal("0.0");
        BigDecimal expenseReserve = new BigDecimal("0.0");
        BigDecimal incomeReserve = new BigDecimal("0.0");
        if (cursor.moveToFirst()) {
            int colId = cursor.getColumnIndex("_id");
            cursor.getColumnIndex("cat_cur_balance");
            int colBudget = cursor.getColumnIndex("cat_cur_budget");
            int colBudgetW = cursor.getColumnIndex("cat_cur_budget_w");
            int colBudgetY = cursor.getColumnIndex("cat_cur_budget_y");
            int colName = cursor.getColumnIndex("cat_name");
            int colType = cursor.getColumnIndex("cat_type");
            int colIcon = cursor.getColumnIndex("cat_icon");
            int colOrder = cursor.getColumnIndex("cat_order");
            int colValute = cursor.getColumnIndex("cat_valute");
            int colValuteW = cursor.getColumnIndex("cat_valute_w");
            int colValuteY = cursor.getColumnIndex("cat_valute_y");
            do {
                String prefix = "";
                // cat_valute is the currency of the monthly budget. The weekly and yearly currency
                // codes fall back to it when their columns cannot be read.
                int valute = cursor.getInt(colValute);
                int valuteW;
                try {
                    valuteW = cursor.getInt(colValuteW);
                }
                catch (Exception exception) {
                    valuteW = valute;
                }
                int valuteY;
                try {
                    valuteY = cursor.getInt(colValuteY);
                }
                catch (Exception exception) {
                    valuteY = valute;
                }
                // categories with this order value are skipped
                if (cursor.getInt(colOrder) != -1985) {
                    // Type 0 categories become expense entries. The loop continues afterwards, so
                    // these rows are never also checked as income.
                    if (cursor.getInt(colType) == 0 && cursor.getInt(colOrder) != -1985) {
                        CalendarUtils.Entry entry = this.expenseData.new Entry();
                        entry.id = cursor.getInt(colId);
                        entry.version = valute;
                        try {
                            // The icon name is resolved to a drawable id; if that fails, index
                            // keeps its default.
                            entry.index = this.getResources().getIdentifier(cursor.getString(colIcon), "drawable", this.getActivity().getPackageName());
                        }
                        catch (Exception exception) {}
                        // The main budget column must parse. The weekly and yearly budgets default
                        // to zero when their column is missing or not numeric.
                        BigDecimal budget = new BigDecimal(cursor.getString(colBudget));
                        BigDecimal budgetW = BigDecimal.ZERO;
                        try {
                            budgetW = new BigDecimal(cursor.getString(colBudgetW));
                        }
                        catch (Exception exception) {}
                        BigDecimal budgetY = BigDecimal.ZERO;
                        try {
                            budgetY = new BigDecimal(cursor.getString(colBudgetY));
                        }
                        catch (Exception exception) {}
                        // planned holds the period budget, the amount spent in the current period,
                        // the plan type and, for averaged budgets, a fourth marker value.
                        List<BigDecimal> planned = this.computePlannedAmounts(entry.id, budget, budgetW, budgetY, valute, valuteW, valuteY, period, mainValute, sharedPreferences);
                        entry.expense = planned.get(0);
                        // plannedSums covers only tr_planned 2 rows in the period, and total keeps
                        // their negative sum as a positive number.
                        List<BigDecimal> plannedSums = this.getTransactionSums(3, entry.id, period, mainValute);
                        // net is the mode-2 negative sum (tr_planned 1 rows before the period end
                        // plus tr_planned 2 rows in it), made positive. It is added to the budget
                        // only when a budget exists, so a category with budget 100 and net 30
                        // shows 130.
                        entry.net = this.getTransactionSums(2, entry.id, period, mainValute).get(0);
                        if (entry.net.floatValue() < 0.0f) {
                            entry.net = new BigDecimal("-1").multiply(entry.net);
                        }
                        if (entry.expense.floatValue() > 0.0f) {
                            entry.expense = entry.expense.add(entry.net);
                        }
                        entry.total = plannedSums.get(0);
                        if (entry.total.floatValue() < 0.0f) {
                            entry.total = new BigDecimal("-1").multiply(entry.total);
                        }
                        // -934 marks an averaged budget amount
                        try {
                            if (planned.get(3).floatValue() == -934.0f) {
                                prefix = "\u2248";
                            }
                        }
                        catch (Exception exception) {}
                        // The plan type picks the currency code stored in version: 1 is monthly, 0
                        // weekly, 2 yearly, and 4 or more encodes the code as planType − 4. Any
                        // other value keeps the cat_valute set above.
                        try {
                            int planType = planned.get(2).intValue();
                            if (planType == 1) {
                                entry.version = valute;
                            }
                            else if (planType == 0) {
                                entry.version = valuteW;
                            }
                            else if (planType == 2) {
                                entry.version = valuteY;
                            }
                            else if (planType >= 4) {
                                entry.version = planType - 4;
                            }
                        }
                        catch (Exception exception) {}
                        // income holds the spent amount and symbol its formatted text. pattern is
                        // the formatted budget and is set only when the budget is positive.
                        entry.income = planned.get(1);
                        entry.symbol = CalendarUtils.formatAmount(entry.income, 0, mainValute);
                        if (entry.expense.compareTo(BigDecimal.ZERO) > 0) {
                            entry.pattern = CalendarUtils.formatAmount(entry.expense, 0, mainValute);
                            if (prefix.length() > 0) {
                                entry.pattern = prefix + entry.pattern;
                            }
                        }
                        // width keeps cat_order. iconRes is 0 for expense entries and 1 for income
                        // entries.
                        entry.label = cursor.getString(colName);
                        entry.iconRes = 0;
                        entry.width = cursor.getInt(colOrder);
                        try {
                            // The alert list is a space-separated string of category ids. Each
                            // match sets ratio to 1, and value records how many times this id
                            // appears. A token that is not an integer stops the loop and leaves
                            // value unset.
                            String[] alertIds = AlertNumbers.getAlertNoList(this.getActivity()).split(" ");
                            int count = 0;
                            for (int j = 0; j < alertIds.length; ++j) {
                                if (Integer.valueOf(alertIds[j]).intValue() == entry.id) {
                                    entry.ratio = 1.0f;
                                    count++;
                                }
                            }
                            entry.value = String.valueOf(count);
                        }
                        catch (Exception exception) {}
                        // The usage percent picks the colour: above 65 is red, above 45 up to 65
                        // orange, otherwise green. With budget 200 and spent 100 the percent is
                        // 50, so orange; spent 140 gives 70, so red. A zero budget gets catGreen2
                        // and no height.
                        if (entry.expense.compareTo(BigDecimal.ZERO) > 0) {
                            double percent = entry.income.doubleValue() / entry.expense.doubleValue() * 100.0;
                            entry.height = (int) percent;
                            int type = entry.iconRes;
                            if (type == 0 && percent > 45.0 && percent <= 65.0) {
                                entry.colorRes = R.color.catOrange;
                            } else if (type == 0 && percent > 65.0) {
                                entry.colorRes = R.color.catRed;
                            } else if (type == 0) {
                                entry.colorRes = R.color.catGreen;
                            }
                        }
                        else if (entry.iconRes == 0 && entry.expense.compareTo(BigDecimal.ZERO) == 0) {
                            entry.colorRes = R.color.catGreen2;
                        }
                        this.expenseData.ids.add(entry);
                        // Running sums: spent adds every category. Budget-used adds the spent
                        // amount capped at the budget, or the planned total when there is no
                        // budget. Planned adds the budget, or net when there is none.
                        expenseSpent = expenseSpent.add(entry.income);
                        if (entry.expense.floatValue() > 0.0f) {
                            if (entry.income.floatValue() > entry.expense.floatValue()) {
                                expenseBudgetUsed = expenseBudgetUsed.add(entry.expense);
                                entry.income.subtract(entry.expense);
                            } else {
                                expenseBudgetUsed = expenseBudgetUsed.add(entry.income);
                            }
                        } else {
                            expenseBudgetUsed = entry.total.floatValue() > 0.0f ? expenseBudgetUsed.add(entry.total) : expenseBudgetUsed;
                        }
                        expensePlanned = entry.expense.floatValue() > 0.0f ? expensePlanned.add(entry.expense) : expensePlanned.add(entry.net);
                        continue;
                    }
                    // Type 1 categories become income entries. They are built like expense
                    // entries, except that net and total come from the positive sums and keep
                    // their sign.
                    if (cursor.getInt(colType) == 1 && cursor.getInt(colOrder) != -1985) {
                        CalendarUtils.Entry entry = this.incomeData.new Entry();
                        entry.id = cursor.getInt(colId);
                        entry.version = valute;
                        CalendarUtils.getPeriodRange(period, this.getActivity());
                        try {
                            entry.index = this.getResources().getIdentifier(cursor.getString(colIcon), "drawable", this.getActivity().getPackageName());
                        }
                        catch (Exception exception) {}
                        BigDecimal budget = new BigDecimal(cursor.getString(colBudget));
                        BigDecimal budgetW = BigDecimal.ZERO;
                        try {
                            budgetW = new BigDecimal(cursor.getString(colBudgetW));
                        }
                        catch (Exception exception) {}
                        BigDecimal budgetY = BigDecimal.ZERO;
                        try {
                            budgetY = new BigDecimal(cursor.getString(colBudgetY));
                        }
                        catch (Exception exception) {}
                        List<BigDecimal> planned = this.computePlannedAmounts(entry.id, budget, budgetW, budgetY, valute, valuteW, valuteY, period, mainValute, sharedPreferences);
                        try {
                            int planType = planned.get(2).intValue();
                            if (planType == 1) {
                                entry.version = valute;
                            }
                            else if (planType == 0) {
                                entry.version = valuteW;
                            }
                            else if (planType == 2) {
                                entry.version = valuteY;
                            }
                            else if (planType >= 4) {
                                entry.version = planType - 4;
                            }
                        }
                        catch (Exception exception) {}
                        entry.expense = planned.get(0);
                        entry.income = planned.get(1);
                        try {
                            if (planned.get(3).floatValue() == -934.0f) {
                                prefix = "\u2248";
                            }
                        }
                        catch (Exception exception) {}
                        List<BigDecimal> plannedSums = this.getTransactionSums(3, entry.id, period, mainValute);
                        entry.net = this.getTransactionSums(2, entry.id, period, mainValute).get(1);
                        if (entry.expense.floatValue() > 0.0f) {
                            entry.expense = entry.expense.add(entry.net);
                        }
                        entry.total = plannedSums.get(1);
                        entry.symbol = CalendarUtils.formatAmount(entry.income, 0, mainValute);
                        if (entry.expense.compareTo(BigDecimal.ZERO) > 0) {
                            entry.pattern = CalendarUtils.formatAmount(entry.expense, 0, mainValute);
                            if (prefix.length() > 0) {
                                entry.pattern = prefix + entry.pattern;
                            }
                        }
                        entry.label = cursor.getString(colName);
                        entry.iconRes = 1;
                        // Income entries always get the income colour, so the percent only sets
                        // height.
                        entry.colorRes = R.color.catIncome;
                        entry.width = cursor.getInt(colOrder);
                        // Height is the received amount over the budget, in percent; without a
                        // positive budget it keeps its default.
                        if (entry.expense.compareTo(BigDecimal.ZERO) > 0)
                            entry.height = (int)((entry.income.doubleValue() / entry.expense.doubleValue()) * 100.0);
                        this.incomeData.ids.add(entry);
                        incomeReceived = incomeReceived.add(entry.income);
                        if (entry.expense.floatValue() > 0.0f) {
                            if (entry.income.floatValue() > entry.expense.floatValue()) {
                                incomeBudgetUsed = incomeBudgetUsed.add(entry.expense);
                                entry.income.subtract(entry.expense);
                            } else {
                                incomeBudgetUsed = incomeBudgetUsed.add(entry.income);
                            }
                        } else if (entry.total.floatValue() > 0.0f) {
                            incomeBudgetUsed = incomeBudgetUsed.add(entry.total);
                        }
                        incomePlanned = entry.expense.floatValue() > 0.0f ? incomePlanned.add(entry.expense) : incomePlanned.add(entry.net);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // totals is ordered as expense spent, planned, budget-used and reserve, then the same four
        // for income; both reserve values stay zero.
        totals.add(expenseSpent);
        totals.add(expensePlanned);
        totals.add(expenseBudgetUsed);
        totals.add(expenseReserve);
        totals.add(incomeReceived);
        totals.add(incomePlanned);
        totals.add(incomeBudgetUsed);
        totals.add(incomeReserve);
        BigDecimal expenseUsed = BigDecimal.ZERO;
        BigDecimal expenseBudget = expenseUsed;
        BigDecimal expensePlannedSum = expenseBudget;
        BigDecimal expenseUnbudgeted = expensePlannedSum;
        BigDecimal expenseOverspent = expenseUnbudgeted;
        BigDecimal expenseTotal = expenseOverspent;
        // This second pass builds the summary figures. With a budget, spending above it goes to
        // overspent and the budget goes to used. Without one, the planned total goes to used and
        // any spending beyond it to unbudgeted. For budget 100, net 20 (expense 120) and spent
        // 150, overspent gets 30, used 120, budget 100 and planned 20.
        for (int i = 0; i < this.expenseData.ids.size(); ++i) {
            CalendarUtils.Entry item = (CalendarUtils.Entry) this.expenseData.ids.get(i);
            if (item.iconRes != -33) {
                if (item.expense.floatValue() > 0.0f) {
                    if (item.income.floatValue() > item.expense.floatValue()) {
                        expenseOverspent = expenseOverspent.add(item.income.subtract(item.expense));
                        expenseUsed = expenseUsed.add(item.expense);
                    } else {
                        expenseUsed = expenseUsed.add(item.income);
                    }
                } else {
                    if (item.total.floatValue() > 0.0f) {
                        expenseUsed = expenseUsed.add(item.total);
                    }
                    expenseUnbudgeted = expenseUnbudgeted.add(item.income.subtract(item.total));
                }
                // Taking net off the budget again lets budget and planned be shown apart. A
                // zero-budget entry has expense 0, so budgetPart is −net and is skipped when
                // negative.
                BigDecimal budgetPart = item.expense.subtract(item.net);
                if (budgetPart.floatValue() >= 0.0f) {
                    expenseBudget = expenseBudget.add(budgetPart);
                }
                expensePlannedSum = expensePlannedSum.add(item.net);
                expenseTotal = expenseTotal.add(item.income);
            }
        }
        ((TextView)this.getView().findViewById(R.id.bg_txV4)).setText((CharSequence)(CalendarUtils.formatAmount(expenseUsed, 0, mainValute) + " / " + CalendarUtils.formatAmount(expenseBudget.add(expensePlannedSum), 0, mainValute)));
        try {
            // The bar shows used as a percent of budget plus planned, cut to an int; with used 120
            // and limit 120 it reads 100 and turns red. A zero limit gives a double NaN or
            // infinity rather than an exception, and NaN casts to 0 and tints green.
            double limit = expenseBudget.add(expensePlannedSum).doubleValue();
            double percent = expenseUsed.doubleValue() / limit * 100.0;
            ProgressBar progressBar = (ProgressBar)this.getView().findViewById(R.id.st_bug_progressbar3);
            progressBar.setProgress((int)percent);
            if (percent > 45.0 && percent <= 65.0) {
                progressBar.getProgressDrawable().setTint(ContextCompat.getColor(this.getActivity(), R.color.catOrange));
            } else if (percent > 65.0) {
                progressBar.getProgressDrawable().setTint(ContextCompat.getColor(this.getActivity(), R.color.catRed));
            } else {
                progressBar.getProgressDrawable().setTint(ContextCompat.getColor(this.getActivity(), R.color.catGreen));
            }
        }
        catch (Exception exception) {
        }
        try {
            double limit = expenseBudget.add(expensePlannedSum).doubleValue();
            // The second bar measures all spending minus the unbudgeted part against the same
            // limit. It counts spending above a budget, which the first bar caps.
            double percent = expenseTotal.subtract(expenseUnbudgeted).doubleValue() / limit * 100.0;
            ProgressBar progressBar2 = (ProgressBar)this.getView().findViewById(R.id.st_bug_progressbar332);
            progressBar2.setProgress((int)percent);
            if (percent > 45.0 && percent <= 65.0) {
                progressBar2.getProgressDrawable().setTint(ContextCompat.getColor(this.getActivity(), R.color.catOrange));
            } else if (percent > 65.0) {
                progressBar2.getProgressDrawable().setTint(ContextCompat.getColor(this.getActivity(), R.color.catRed));
            } else {
                progressBar2.getProgressDrawable().setTint(ContextCompat.getColor(this.getActivity(), R.color.catGreen));
            }
        }
        catch (Exception exception) {
        }
        ((TextView)this.getView().findViewById(R.id.bg_txV2)).setText((CharSequence)CalendarUtils.formatAmount(expenseBudget, 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV3)).setText((CharSequence)CalendarUtils.formatAmount(expensePlannedSum, 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV1)).setText((CharSequence)CalendarUtils.formatAmount(expenseBudget.add(expensePlannedSum).subtract(expenseUsed), 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV5)).setText((CharSequence)CalendarUtils.formatAmount(expenseUnbudgeted, 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV6)).setText((CharSequence)CalendarUtils.formatAmount(expenseOverspent, 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV444)).setText((CharSequence)(CalendarUtils.formatAmount(expenseTotal.subtract(expenseUnbudgeted), 1, mainValute) + " / " + CalendarUtils.formatAmount(expenseBudget.add(expensePlannedSum), 1, mainValute)));
        // The income summary repeats the expense pass over incomeData, with received amounts above
        // a budget counted as overflow.
        BigDecimal incomeUsed = BigDecimal.ZERO;
        BigDecimal incomeBudget = incomeUsed;
        BigDecimal incomePlannedSum = incomeBudget;
        BigDecimal incomeUnbudgeted = incomePlannedSum;
        BigDecimal incomeOverflow = incomeUnbudgeted;
        BigDecimal incomeTotal = incomeOverflow;
        for (int i = 0; i < this.incomeData.ids.size(); ++i) {
            CalendarUtils.Entry item = (CalendarUtils.Entry) this.incomeData.ids.get(i);
            if (item.iconRes != -33) {
                if (item.expense.floatValue() > 0.0f) {
                    if (item.income.floatValue() > item.expense.floatValue()) {
                        incomeOverflow = incomeOverflow.add(item.income.subtract(item.expense));
                        incomeUsed = incomeUsed.add(item.expense);
                    } else {
                        incomeUsed = incomeUsed.add(item.income);
                    }
                } else {
                    if (item.total.floatValue() > 0.0f) {
                        incomeUsed = incomeUsed.add(item.total);
                    }
                    incomeUnbudgeted = incomeUnbudgeted.add(item.income.subtract(item.total));
                }
                BigDecimal budgetPart = item.expense.subtract(item.net);
                if (budgetPart.floatValue() >= 0.0f) {
                    incomeBudget = incomeBudget.add(budgetPart);
                }
                incomePlannedSum = incomePlannedSum.add(item.net);
                incomeTotal = incomeTotal.add(item.income);
            }
        }
        ((TextView)this.getView().findViewById(R.id.bg_txV42)).setText((CharSequence)(CalendarUtils.formatAmount(incomeUsed, 0, mainValute) + " / " + CalendarUtils.formatAmount(incomeBudget.add(incomePlannedSum), 0, mainValute)));
        // This income bar keeps its drawable colour; only the second income bar is tinted, and
        // always blue.
        try {
            double limit = incomeBudget.add(incomePlannedSum).doubleValue();
            double percent = incomeUsed.doubleValue() / limit * 100.0;
            ((ProgressBar)this.getView().findViewById(R.id.st_bug_progressbar32)).setProgress((int)percent);
        }
        catch (Exception exception) {
        }
        try {
            double limit = incomeBudget.add(incomePlannedSum).doubleValue();
            double percent = incomeTotal.subtract(incomeUnbudgeted).doubleValue() / limit * 100.0;
            ProgressBar progressBar2 = (ProgressBar)this.getView().findViewById(R.id.st_bug_progressbar332_2);
            progressBar2.setProgress((int)percent);
            progressBar2.getProgressDrawable().setTint(ContextCompat.getColor(this.getActivity(), R.color.catBlue));
        }
        catch (Exception exception) {
        }
        ((TextView)this.getView().findViewById(R.id.bg_txV22)).setText((CharSequence)CalendarUtils.formatAmount(incomeBudget, 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV32)).setText((CharSequence)CalendarUtils.formatAmount(incomePlannedSum, 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV12)).setText((CharSequence)CalendarUtils.formatAmount(incomeBudget.add(incomePlannedSum).subtract(incomeUsed), 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV52)).setText((CharSequence)CalendarUtils.formatAmount(incomeUnbudgeted, 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV62)).setText((CharSequence)CalendarUtils.formatAmount(incomeOverflow, 0, mainValute));
        ((TextView)this.getView().findViewById(R.id.bg_txV444_2)).setText((CharSequence)(CalendarUtils.formatAmount(incomeTotal.subtract(incomeUnbudgeted), 1, mainValute) + " / " + CalendarUtils.formatAmount(incomeBudget.add(incomePlannedSum), 1, mainValute)));
    }

    @Override
    public final void onCreate(Bundle bl) {
        super.onCreate(bl);
        // The view model comes from this fragment's own ViewModelProvider scope and receives the
        // section index from the arguments.
        this.viewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        // When the arguments are null the section index is 1.
        int n = this.getArguments() != null ? this.getArguments().getInt("section_number") : 1;
        this.viewModel.setIndex(n);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bl) {
        View view = layoutInflater.inflate(R.layout.fragment_dashbudget, viewGroup, false);
        // Rates must be loaded before any stats call converts amounts.
        this.currencyRates.loadFromActivity(this.getActivity());
        SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("SettingsData", 0);
        // statsMainPeriod stores a period code, defaulting to 1. The branches map it to a spinner
        // position as the inverse of the listener below: code 0 → position 3, 1 → 0, 2 → 1, 3 → 2.
        // Any other value leaves the spinner's default.
        int n = sharedPreferences.getInt("statsMainPeriod", 1);
        this.expenseData = new CalendarUtils();
        this.incomeData = new CalendarUtils();
        this.periodSpinner = (Spinner)view.findViewById(R.id.spinner2);
        if (n == 0) {
            this.periodSpinner.setSelection(3);
        } else if (n == 1) {
            this.periodSpinner.setSelection(0);
        } else if (n == 2) {
            this.periodSpinner.setSelection(1);
        } else if (n == 3) {
            this.periodSpinner.setSelection(2);
        }
        // The first load waits for layout because loadBudgetStats reads getView(), which is null
        // until onCreateView has returned. The listener removes itself first so it runs only once.
        // It loads period code 1 whatever the spinner shows, and any exception is dropped.
        this.periodSpinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                DashboardBudgetFragment.this.periodSpinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                try {
                    DashboardBudgetFragment.this.loadBudgetStats(1);
                }
                catch (Exception exception) {
                }
            }
        });
        // Positions 0 to 3 map to period codes 1, 2, 3 and 0. Each selection rebuilds all entries
        // and labels.
        this.periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int n, long l) {
                if (n == 0) {
                    DashboardBudgetFragment.this.loadBudgetStats(1);
                } else if (n == 1) {
                    DashboardBudgetFragment.this.loadBudgetStats(2);
                } else if (n == 2) {
                    DashboardBudgetFragment.this.loadBudgetStats(3);
                } else if (n == 3) {
                    DashboardBudgetFragment.this.loadBudgetStats(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return view;
    }

    /**
     * Returns the budget for the period (in the main currency), the amount spent in the period,
     * the plan type and, for averaged budgets, the marker -934.
     */
    public final List computePlannedAmounts(int catId, BigDecimal budgetM, BigDecimal budgetW, BigDecimal budgetY, int valute, int valuteW, int valuteY, int period, int mainValuteId, SharedPreferences settings) {
        SQLiteDatabase db = DatabaseHelper.getInstance(this.getActivity()).getReadableDatabase();
        new BigDecimal("0");
        BigDecimal currentSum = new BigDecimal("0");
        // Fixed ranges by code: 1 is the month range, 2 the week range and 0 the year range.
        // period is the code being viewed.
        List<Long> monthRange = CalendarUtils.getPeriodRange(1, this.getActivity());
        List<Long> weekRange = CalendarUtils.getPeriodRange(2, this.getActivity());
        List<Long> yearRange = CalendarUtils.getPeriodRange(0, this.getActivity());
        Calendar.getInstance().getTimeInMillis();
        List<Long> periodRange = CalendarUtils.getPeriodRange(period, this.getActivity());
        String startData = "" + periodRange.get(0);
        String endData = "" + periodRange.get(1);
        ArrayList<BigDecimal> executedAmounts = new ArrayList<>();
        ArrayList<Long> startDates = new ArrayList<>();
        ArrayList<Long> endDates = new ArrayList<>();
        List<Long> checkTimeRange = CalendarUtils.getPeriodRange(period, this.getActivity());
        Objects.toString(checkTimeRange.get(0));
        Objects.toString(checkTimeRange.get(0));
        Objects.toString(checkTimeRange.get(0));
        Objects.toString(checkTimeRange.get(1));

        // istart and iend bound the chosen budget's own range. useRange is false only when the
        // budget's span matches a viewed code 0, 1 or 2. mainTimeType marks a monthly (1) or
        // weekly (2) budget shown over a longer period. planType is 0 weekly, 1 monthly, 2 yearly.
        long istart;
        long iend;
        boolean useRange;
        int mainTimeType = -1;
        int planType;
        BigDecimal balance;
        int valutePlan;
        // The first positive budget wins, in a fixed order per period. The month view tries
        // monthly, yearly, weekly; the week view tries weekly, monthly, yearly; the year view
        // tries yearly, monthly, weekly; code 3 tries weekly, monthly, yearly. startData and
        // endData set the span of the transaction query below.
        if ((period == 1) && (budgetM.floatValue() > 0.0f)) {
            istart = monthRange.get(0);
            iend = monthRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(1, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = false;
            planType = 1;
            balance = budgetM;
            valutePlan = valute;
        } else if ((period == 1) && (budgetY.floatValue() > 0.0f)) {
            istart = yearRange.get(0);
            iend = yearRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(0, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = true;
            planType = 2;
            balance = budgetY;
            valutePlan = valuteY;
        } else if ((period == 1) && (budgetW.floatValue() > 0.0f)) {
            istart = weekRange.get(0);
            iend = weekRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(1, this.getActivity());
            if (istart < periodRange.get(0)) {
                istart = periodRange.get(0);
            }
            if (iend > periodRange.get(1)) {
                iend = periodRange.get(1);
            }
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = true;
            mainTimeType = 2;
            planType = 0;
            balance = budgetW;
            valutePlan = valuteW;
        } else if ((period == 2) && (budgetW.floatValue() > 0.0f)) {
            istart = weekRange.get(0);
            iend = weekRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(2, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = false;
            planType = 0;
            balance = budgetW;
            valutePlan = valuteW;
        } else if ((period == 2) && (budgetM.floatValue() > 0.0f)) {
            istart = monthRange.get(0);
            iend = monthRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(1, this.getActivity());
            if (monthRange.get(0) > weekRange.get(0)) {
                periodRange.set(0, weekRange.get(0));
            }
            if (monthRange.get(1) < weekRange.get(1)) {
                periodRange.set(1, weekRange.get(1));
            }
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = true;
            planType = 1;
            balance = budgetM;
            valutePlan = valute;
        } else if ((period == 2) && (budgetY.floatValue() > 0.0f)) {
            istart = yearRange.get(0);
            iend = yearRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(0, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = true;
            planType = 2;
            balance = budgetY;
            valutePlan = valuteY;
        } else if ((period == 0) && (budgetY.floatValue() > 0.0f)) {
            istart = yearRange.get(0);
            iend = yearRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(0, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = false;
            planType = 2;
            balance = budgetY;
            valutePlan = valuteY;
        } else if ((period == 0) && (budgetM.floatValue() > 0.0f)) {
            istart = monthRange.get(0);
            iend = monthRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(0, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = true;
            mainTimeType = 1;
            planType = 1;
            balance = budgetM;
            valutePlan = valute;
        } else if ((period == 0) && (budgetW.floatValue() > 0.0f)) {
            istart = weekRange.get(0);
            iend = weekRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(0, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = true;
            mainTimeType = 2;
            planType = 0;
            balance = budgetW;
            valutePlan = valuteW;
        } else if ((period == 3) && (budgetW.floatValue() > 0.0f)) {
            istart = weekRange.get(0);
            iend = weekRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(2, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = true;
            planType = 0;
            balance = budgetW;
            valutePlan = valuteW;
        } else if ((period == 3) && (budgetM.floatValue() > 0.0f)) {
            istart = monthRange.get(0);
            iend = monthRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(1, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = true;
            planType = 1;
            balance = budgetM;
            valutePlan = valute;
        } else if ((period == 3) && (budgetY.floatValue() > 0.0f)) {
            istart = yearRange.get(0);
            iend = yearRange.get(1);
            periodRange = CalendarUtils.getPeriodRange(0, this.getActivity());
            startData = "" + periodRange.get(0);
            endData = "" + periodRange.get(1);
            useRange = true;
            planType = 2;
            balance = budgetY;
            valutePlan = valuteY;
        } else {
            istart = 0L;
            iend = 0L;
            useRange = false;
            planType = 1;
            balance = budgetM;
            valutePlan = 0;
        }
        BigDecimal plannedBalance;
        // The budget is converted with the same rate ratio as transactions, rounded to 5 decimals.
        if (mainValuteId != valutePlan) {
            BigDecimal mainRate = currencyRates.ratesByIndex.get(mainValuteId).rate;
            plannedBalance = balance.multiply(currencyRates.ratesByIndex.get(valutePlan).rate.divide(mainRate, 5, RoundingMode.HALF_UP));
        } else {
            plannedBalance = balance;
        }
        BigDecimal temp = BigDecimal.ZERO;
        List<Long> currentRange = CalendarUtils.getPeriodRange(period, this.getActivity());
        // Reads this category's transactions in the budget's query span, leaving out tr_ttype 4
        // and tr_planned 1 rows.
        Cursor cursor = db.query("tab_transactions", null, "tr_cat_id=" + catId + " and " + "tr_date" + " BETWEEN " + startData + " AND " + endData + " and " + "tr_ttype" + " != 4" + " and tr_planned != 1", null, null, null, null);
        if (cursor.moveToFirst()) {
            int i1 = cursor.getColumnIndex("tr_date");
            int i2 = cursor.getColumnIndex("tr_sum");
            cursor.getColumnIndex("tr_comment");
            cursor.getColumnIndex("tr_ttype");
            cursor.getColumnIndex("tr_acc_id");
            cursor.getColumnIndex("tr_cat_id");
            int iValute = cursor.getColumnIndex("tr_valute");
            int iPlanned = cursor.getColumnIndex("tr_planned");
            do {
                int j1 = cursor.getInt(iValute);
                try {
                    BigDecimal temp2 = new BigDecimal(cursor.getString(i2));
                    if (mainValuteId != j1) {
                        BigDecimal mainRate = currencyRates.ratesByIndex.get(mainValuteId).rate;
                        temp2 = temp2.multiply(currencyRates.ratesByIndex.get(j1).rate.divide(mainRate, 5, RoundingMode.HALF_UP));
                    }
                    // Amounts are made positive, so expense and income categories are both summed
                    // as magnitudes.
                    if (temp2.compareTo(BigDecimal.ZERO) < 0) {
                        temp2 = temp2.multiply(new BigDecimal("-1"));
                    }
                    // Rows inside the viewed period add to currentSum. Rows elsewhere in the span
                    // add to temp unless tr_planned is 2. A row that fails to parse or convert is
                    // skipped.
                    if ((currentRange.get(0) <= cursor.getLong(i1)) && (currentRange.get(1) >= cursor.getLong(i1))) {
                        currentSum = currentSum.add(temp2);
                    } else if (cursor.getInt(iPlanned) != 2) {
                        temp = temp.add(temp2);
                    }
                }
                catch (Exception e) {
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        int n9 = 0;
        // If both values are zero the budget is zero; otherwise scaling needs a known budget
        // range.
        if ((balance.compareTo(BigDecimal.ZERO) == 0) && (plannedBalance.compareTo(BigDecimal.ZERO) == 0)) {
            plannedBalance = BigDecimal.ZERO;
        } else if ((istart != 0L) && (iend != 0L)) {
            Calendar nowEndDate = Calendar.getInstance();
            nowEndDate.set(Calendar.HOUR_OF_DAY, 0);
            nowEndDate.clear(Calendar.MINUTE);
            nowEndDate.clear(Calendar.SECOND);
            nowEndDate.clear(Calendar.MILLISECOND);
            long timeNow = nowEndDate.getTimeInMillis();
            // dateDif is the milliseconds from today's midnight to the end of the budget range.
            // Dividing by 86,400,000 gives days, and that count is kept for code 3.
            float dateDif = iend - timeNow;
            float dayCount = dateDif / 8.64E07F;
            List<Long> mainTimeRangeAM = CalendarUtils.getPeriodRange(period, this.getActivity());
            if ((useRange) && (useRange)) {
                // When the budget range reaches outside the viewed period, the leftover budget is
                // spread over the periods that remain until the range ends.
                if ((mainTimeRangeAM.get(0) > istart) || (mainTimeRangeAM.get(1) < iend)) {
                    if (period == 0) {
                        // Year view: milliseconds over 366 × 86,400, then over 1000, gives the
                        // years left, rounded up each time; getMaximum returns the largest
                        // possible day of the year.
                        dayCount = (float) Math.ceil(Math.ceil(dateDif / (nowEndDate.getMaximum(Calendar.DAY_OF_YEAR) * 24 * 60 * 60)) / 1000.0);
                    } else if (period != 1) {
                        if (period == 2) {
                            Calendar dateTimeS = Calendar.getInstance();
                            Calendar dateTimeE = Calendar.getInstance();
                            dateTimeS.setTimeInMillis(timeNow);
                            dateTimeE.setTimeInMillis(periodRange.get(1));
                            dateTimeE.add(Calendar.MILLISECOND, -1);
                            // Week view: week-of-year numbers from today to the last millisecond
                            // of the query span, inclusive, so week 50 to week 52 gives 52 − 49 =
                            // 3.
                            dayCount = dateTimeE.get(Calendar.WEEK_OF_YEAR) - (dateTimeS.get(Calendar.WEEK_OF_YEAR) - 1);
                            // When the two dates fall in different calendar years, or the end's
                            // week number is not above today's (a late December day in week 1),
                            // their week numbers cannot be subtracted, so the count is redone from
                            // week-start dates.
                            if ((dateTimeE.get(Calendar.MONTH) - dateTimeS.get(Calendar.MONTH) > 11) || (dateTimeS.get(Calendar.YEAR) != dateTimeE.get(Calendar.YEAR)) || (dateTimeE.get(Calendar.WEEK_OF_YEAR) <= dateTimeS.get(Calendar.WEEK_OF_YEAR))) {
                                // set_weektype 1 starts weeks on Monday; any other value starts
                                // them on Sunday.
                                int wtyp = settings.getInt("set_weektype", 1);
                                Calendar date1 = new GregorianCalendar();
                                date1.setTimeInMillis(timeNow);
                                date1.set(date1.get(Calendar.YEAR), date1.get(Calendar.MONTH), date1.get(Calendar.DAY_OF_MONTH));
                                if (wtyp == 1) {
                                    date1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                } else {
                                    date1.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                                }
                                Calendar date2 = new GregorianCalendar();
                                date2.setTimeInMillis(iend);
                                date2.set(date2.get(Calendar.YEAR), date2.get(Calendar.MONTH), date2.get(Calendar.DAY_OF_MONTH));
                                if (wtyp == 1) {
                                    date2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                } else {
                                    date2.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                                }
                                // The difference between week starts, over 604,800,000 ms per
                                // week, plus 1; starts two weeks apart give 3.
                                dayCount = (date2.getTimeInMillis() - date1.getTimeInMillis()) / 6.048E08F + 1.0F;
                            }
                        }
                    } else {
                        // Month view: the same formula with the 31-day maximum of DAY_OF_MONTH
                        // gives the months left. With 92 days to the end of a yearly range, 92 ×
                        // 86,400,000 / (31 × 86,400) ≈ 2967.7, rounded up to 2968; over 1000 that
                        // is 2.968, rounded up to 3.
                        dayCount = (float) Math.ceil(Math.ceil(dateDif / (nowEndDate.getMaximum(Calendar.DAY_OF_MONTH) * 24 * 60 * 60)) / 1000.0);
                    }

                    // Amounts already spent in the span outside the viewed period are taken off
                    // first. A yearly budget of 1200 in the month view, with 600 spent earlier and
                    // 3 months left, gives (1200 − 600) / 3 = 200.00, flagged as averaged.
                    plannedBalance = plannedBalance.subtract(temp);
                    // A count of 1 or less leaves the remainder undivided and unflagged.
                    if (dayCount > 1.0F) {
                        plannedBalance = plannedBalance.divide(new BigDecimal(dayCount), 2, RoundingMode.HALF_UP);
                        if (dayCount != 1.0F) {
                            n9 = 1;
                        }
                    }
                } else if (period == 0) {
                    // Year view with the budget range inside the year: a monthly budget is
                    // multiplied by 12, and a weekly one by the year's actual number of weeks, 52
                    // or 53. Both are flagged as averaged unless that count is 1.
                    if (mainTimeType == 1) {
                        Calendar dStart = Calendar.getInstance();
                        Calendar dEnd = Calendar.getInstance();
                        dStart.setTimeInMillis(istart);
                        dEnd.setTimeInMillis(mainTimeRangeAM.get(1));
                        plannedBalance = plannedBalance.multiply(new BigDecimal(12));
                        n9 = 1;
                    } else if (mainTimeType == 2) {
                        int weekCount = nowEndDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
                        plannedBalance = plannedBalance.multiply(new BigDecimal(weekCount));
                        if (weekCount != 1) {
                            n9 = 1;
                        }
                    }
                } else if (period == 1 && mainTimeType == 2) {
                    // Month view with a weekly budget: it is multiplied by the number of weeks
                    // this month has. For example, with 5 weeks, 50 per week shows 250.
                    int weekCount = nowEndDate.getActualMaximum(Calendar.WEEK_OF_MONTH);
                    plannedBalance = plannedBalance.multiply(new BigDecimal(weekCount));
                    if (weekCount != 1) {
                        n9 = 1;
                    }
                }
            }
        }
        BigDecimal bigDecimal = BigDecimal.ZERO;
        for (int i = 0; i < executedAmounts.size(); i++) {
            long dateStart = ((Long) startDates.get(i)).longValue();
            long dateEnd = ((Long) endDates.get(i)).longValue();
            BigDecimal amount = (BigDecimal) executedAmounts.get(i);
        }
        if (bigDecimal.floatValue() != 0.0f) {
            float executedValue = bigDecimal.floatValue();
            float balanceValue = plannedBalance.floatValue();
        }
        ArrayList localListPE = new ArrayList();
        // A remainder below zero, left after spending past the budget, is returned as zero.
        if (plannedBalance.floatValue() < 0.0F) {
            plannedBalance = BigDecimal.ZERO;
        }
        localListPE.add(plannedBalance);
        localListPE.add(currentSum);
        localListPE.add(new BigDecimal(planType));
        // The −934 marker is added only for a budget scaled across periods that is still positive,
        // so callers must guard when they read index 3.
        if ((useRange) && (n9 != 0))
        if (plannedBalance.floatValue() > 0.0F) {
            localListPE.add(new BigDecimal("-934"));
        }
        return localListPE;
    }
}
