/*
 * Shows the per-category budgets of one section (the cost side or the income side) of a planning
 * screen as a RecyclerView list, and lets the user edit a category's limit in a dialog.
 * onCreateView loads the main currency and exchange rates and picks the date range, using the host
 * PlanningBudgetsActivity's list when it has one. It then calls loadCategories, or
 * loadFixedBudgets when budgetType is 3, and setDateRange makes the same choice for a new range.
 * loadCategories combines category rows, actual transactions, tr_planned totals from
 * sumTransactions and limit snapshots from tab_budgets, converts them to the main currency and
 * passes the section totals to the host. onItemClick stores the clicked position and the stored
 * limit and currency in fields, and saveCategoryBudget depends on those fields when it writes a
 * new limit, snapshots the old one and reloads.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatAdapter;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.budget.SettingsPrefs;
import app.database.DatabaseHelper;
import app.listeners.HistoryCancelListener;
import app.sorting.ItemComparator;

import com.qualero.wimm.FixedBudgetActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.PlanningBudgetsActivity;
import com.qualero.wimm.utils.CurrencyEditText;

import currency.Currency2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The fragment is its own adapter click callback, and every adapter it builds gets it as
 * onItemClickListener. Most fields are public and shared by the load, click and save paths, so
 * their values reflect whichever of those ran last.
 */
public class BudgetFragment extends Fragment implements StatAdapter.OnStatItemClickListener {
    /**
     * Filter argument passed to every StatAdapter built here.
     */
    public static final int NO_FILTER = 0;
    public DatabaseHelper dbHelper;
    public StatAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Two-element list [start, end] in epoch milliseconds for the period on screen. It may be the
     * very list object the host activity holds (see onCreateView).
     */
    public List<Long> dateRange;
    /**
     * Adapter position of the row whose dialog opened last. saveCategoryBudget reads the category
     * id through it from the adapter that is current when it runs.
     */
    public int clickedPosition = -1;
    /**
     * Limit amount and currency code read from the database when the dialog opened.
     * saveCategoryBudget compares the new values with them and stores them as the previous
     * period's snapshot.
     */
    public BigDecimal budgetSum = BigDecimal.ZERO;
    public int budgetCurrency = 0;
    /**
     * Raw lists of CalendarUtils.Account2 rows, rebuilt on every load. After loadCategories,
     * budgetItems holds the whole displayed list.
     */
    public ArrayList budgetItems = new ArrayList<>();
    public ArrayList otherItems = new ArrayList<>();
    /**
     * Rows of the fixed budget list built by loadFixedBudgets.
     */
    public ArrayList fixedBudgets = new ArrayList<>();
    /**
     * One-based section taken from the arguments. Subtracting one gives the cat_type or
     * fbudget_type to query.
     */
    public int sectionNumber = 0;
    /**
     * Position the list scrolls back to after saveCategoryBudget reloads it. Nothing in this class
     * assigns it.
     */
    public int scrollPosition = 0;
    /**
     * Exchange rates indexed by the currency code stored in rows. A conversion from code a into
     * code b multiplies by rate(a) / rate(b).
     */
    public CurrencyRepository currencyRates = new CurrencyRepository();
    /**
     * Currency code that every displayed amount is converted into. It is read in onCreateView.
     */
    public int mainCurrency = 0;
    // 1 month, 0 week, 2 year, 3 list of fixed budgets, -5 categories of the fixed budget fixedBudgetId
    public int budgetType = 1;
    /**
     * Fixed budget whose categories are shown when budgetType is -5. Both tab_budgets_fixed_cats
     * lookups use it.
     */
    public int fixedBudgetId = -1;
    /**
     * _id of the clicked category's tab_budgets_fixed_cats row, or -1 when the category has none.
     */
    public int fixedCatId = -1;
    /**
     * Currency code of the clicked category's limit. It is reset to 0 at the start of every click.
     */
    public int fixedCatCurrency = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments the fragment shows section 1. With arguments that lack the key, getInt
        // yields 0.
        sectionNumber = args != null ? args.getInt("section_number") : 1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_budget, container, false);
        dbHelper = DatabaseHelper.getInstance(getActivity());
        SharedPreferences sp = getActivity().getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        // Currency code 0 is used when the preference was never written.
        mainCurrency =sp.getInt("setsCurrencyMain",0);
        // Rates must be loaded before any load path runs, because every conversion reads
        // ratesByIndex.
        currencyRates.loadFromActivity(getActivity());

        CalendarUtils.getPeriodRange(1,getActivity());

        Calendar currentTime = Calendar.getInstance();
        // The default is the current period of code 1. The try block replaces it with the host's
        // own list object when the host is a PlanningBudgetsActivity with a non-empty range, so
        // setDateRange later changes both.
        dateRange=CalendarUtils.getPeriodRange(1,getActivity());
        try {
            // Any other host makes the cast throw, and the default range stays.
            PlanningBudgetsActivity ma = (PlanningBudgetsActivity) getActivity();
            ArrayList<Long> lst =  ma.dateRange;
            if(lst.size()>0)
                dateRange = lst;
        } catch (Exception ignored) {}
        // budgetType 3 selects the fixed budget list. Every other value, including the initial 1,
        // builds the category list.
        if(budgetType!=3)
            loadCategories(dateRange.get(0),dateRange.get(1), sectionNumber, rootView);
        else
            loadFixedBudgets(sectionNumber, rootView);
        return rootView;
    }

    /**
     * Lists the fixed budgets whose fbudget_type equals the section minus one, newest start first,
     * and installs a fresh adapter even when no row exists. Each row becomes an Account2: sort
     * -110 marks it for onItemClick, parentId carries its type and startDate holds the display
     * label.
     */
    public final void loadFixedBudgets(int sectionNumber2, View rootView) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        BigDecimal sum2 = BigDecimal.ZERO;
        fixedBudgets = new ArrayList();
        Cursor cursor = db.query("tab_budgets_fixed", null, "fbudget_type=" + (sectionNumber2 - 1), null, null, null, "fbudget_from DESC");
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int idIndex2 = cursor.getColumnIndex("fbudget_type");
            int fromIndex = cursor.getColumnIndex("fbudget_from");
            int toIndex = cursor.getColumnIndex("fbudget_to");
            do {
                CalendarUtils.Account2 category = new CalendarUtils.Account2();
                category.accountId = cursor.getInt(idIndex);
                // Sort -110 sends a tap on this row to openFixedBudget.
                category.sort = -110;
                category.parentId = cursor.getInt(idIndex2);
                Calendar c3 = Calendar.getInstance();
                c3.setTimeInMillis(cursor.getLong(fromIndex));
                Calendar c4 = Calendar.getInstance();
                c4.setTimeInMillis(cursor.getLong(toIndex));
                // fbudget_to is treated as an exclusive end. Stepping back 1 ms puts the label's
                // end on the last included instant, so an end at midnight of the next period shows
                // as the day before.
                c4.add(Calendar.MILLISECOND, -1);
                category.startDate = CalendarUtils.formatDateRange(c3, c4, "MMM");
                fixedBudgets.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        recyclerView = rootView.findViewById(R.id.bug_ex_recycler2);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new StatAdapter(getActivity(), fixedBudgets, dbHelper, NO_FILTER, false);
        adapter.onItemClickListener = this;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the clickable currency label used by both edit dialogs. It has a down-arrow drawable
     * on the right tinted with blackcolor, 15sp text, and the theme's textColorPrimary as its text
     * colour.
     */
    public final TextView createAmountView() {
        TextView tv = new TextView(getActivity());
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_24, 0);
        tv.setCompoundDrawablePadding(20);
        tv.setPadding(10, 0, 10, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        for (Drawable d : tv.getCompoundDrawables()) {
            if (d != null) {
                // SRC_IN keeps the drawable's shape and replaces its colours with the tint.
                d.setColorFilter(new PorterDuffColorFilter(
                        ContextCompat.getColor(tv.getContext(), R.color.blackcolor),
                        PorterDuff.Mode.SRC_IN));
            }
        }
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(
                android.R.attr.textColorPrimary, typedValue, true);
        int color = typedValue.data;
        // The resolved attribute's data is passed to obtainStyledAttributes as a style resource.
        // getColor falls back to -1, which is 0xFFFFFFFF (opaque white), when that style yields no
        // textColorPrimary.
        TypedArray arr = getActivity().obtainStyledAttributes(color, new int[]{
                android.R.attr.textColorPrimary
        });
        int primaryColor = arr.getColor(0, -1);
        // recycle returns the TypedArray to its pool, so it must not be read afterwards.
        arr.recycle();
        tv.setTextColor(primaryColor);
        return tv;
    }

    @Override
    public final void onItemClick(View view, int position, int type) {
        fixedCatCurrency = 0;
        try {
            // -990345 and -990347 are the category ids of unknown transactions. The Unknown row
            // built in loadCategories carries -990345, so it opens no dialog. An exception from
            // getItem is swallowed and the code falls through.
            if (adapter.getItem(position).accountId == -990345 || adapter.getItem(position).accountId == -990347) {
                return;
            }
        } catch (Exception ignored) {
        }

        if (budgetType == -5) {
            // Starts from the main currency setting. A matching fixed-category row below overrides
            // it.
            fixedCatCurrency = SettingsPrefs.getCurrencyMain();
            try {
                if (adapter.getItem(position).accountId == -990345 || adapter.getItem(position).accountId == -990347) {
                    return;
                }
            } catch (Exception ignored) {
            }
            clickedPosition = position;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(adapter.getItem(position).name);
            LinearLayout l = new LinearLayout(getActivity());
            LinearLayout l2 = new LinearLayout(getActivity());
            l.setOrientation(LinearLayout.VERTICAL);
            l2.setOrientation(LinearLayout.HORIZONTAL);
            final CurrencyEditText e1 = new CurrencyEditText(getActivity(), null);
            final TextView r = new TextView(getActivity());
            final TextView r2 = new TextView(getActivity());
            r2.setText("Р");
            e1.setInputType(InputType.TYPE_CLASS_NUMBER);
            r.setText(R.string.str_bug_setto);
            e1.setHint(R.string.str_bug_notset2);
            r.setPadding(15, 0, 15, 25);
            e1.setPadding(12, 0, 72, 25);
            e1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            r2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            l.setPadding(52, 5, 52, 5);
            TextView amountView = createAmountView();
            // Here the currency label gets ActionClickListener with 0, whereas the category dialog
            // below uses CurrencyPickerClickListener.
            amountView.setOnClickListener(new ActionClickListener(this, amountView, 0));
            SQLiteDatabase readDataBase = dbHelper.getReadableDatabase();
            // Reset so that a category without a row reports -1 instead of the previous click's
            // id.
            fixedCatId = -1;
            // Looks up this category's amount inside the fixed budget fixedBudgetId.
            Cursor cCursor = readDataBase.query("tab_budgets_fixed_cats", null, "cat_fbudget_b_id = " +
                            fixedBudgetId + " and cat_fbudget_cat_id = " +
                            adapter.getItem(clickedPosition).accountId + ";",
                    null, null,
                    null, null);
            if (cCursor.moveToFirst()) {
                int colId = cCursor.getColumnIndex("_id");
                int colSum = cCursor.getColumnIndex("cat_fbudget_sum");
                int colVal = cCursor.getColumnIndex("cat_fbudget_valute");
                // If several rows match, the last one's values win. If none match, budgetSum and
                // budgetCurrency keep the values left by the previous click.
                do {
                    fixedCatId = cCursor.getInt(colId);
                    BigDecimal summ = BigDecimal.ZERO;
                    try {
                        summ = new BigDecimal(cCursor.getString(colSum));
                    } catch (Exception ignored) {
                    }
                    // A zero amount leaves the field empty so that the hint shows instead of 0.
                    if (summ.floatValue() == 0) {
                        e1.setText("");
                    } else {
                        e1.setText(CalendarUtils.formatDecimal(summ));

                    }
                    budgetSum = summ;
                    Currency2 curr2 = Currency2.findByNumericCode(cCursor.getInt(colVal));
                    fixedCatCurrency = curr2.numericCode;
                    amountView.setText(curr2.getSymbol());
                    budgetCurrency = cCursor.getInt(colVal);
                } while (cCursor.moveToNext());

            }
            cCursor.close();

            l.addView(r);
            l2.addView(e1);
            l2.addView(amountView);
            l.addView(l2);

            builder.setView(l);
            // Each button listener receives this fragment and the open readable database. The
            // listeners run on a later tap, after this method has returned.
            builder.setPositiveButton(getString(R.string.change), new BudgetSaveListener(this, e1, readDataBase));
            builder.setNeutralButton(android.R.string.cancel, CancelClickListener.INSTANCE);
            builder.setNegativeButton(getString(R.string.delete_under), DismissClickListener.NOOP);
            builder.show();
            return;
        }
        try {
                // Rows from loadFixedBudgets carry sort -110 and open the fixed budget screen
                // instead of a dialog.
                if (adapter.getItem(position).sort == -110) {
                    openFixedBudget(position);
                    return;
                }
        } catch (Exception ignored) {
        }

        // mainRange is the current period of the same kind as budgetType. The period codes are
        // swapped relative to budgetType: week budgets (0) use code 2 and year budgets (2) use
        // code 0.
        List<Long> mainRange = CalendarUtils.getPeriodRange(1,getActivity());
        if (budgetType == 0) {
            mainRange = CalendarUtils.getPeriodRange(2,getActivity());
        }
        if (budgetType == 2) {
            mainRange = CalendarUtils.getPeriodRange(0,getActivity());
        }
        // Editing is refused for past periods. Months are refused when the viewed start is before
        // the current month's start, weeks when the viewed end is at or before the current week's
        // start, and years when the viewed end is before the current year's end. Viewing last
        // month, for example, gives a start earlier than mainRange.get(0), so the message appears.
        if (budgetType == 1) {
            if (dateRange.get(0) < mainRange.get(0)) {
                CalendarUtils.showMessageDialog("", getString(R.string.str_budg_editno), getString(R.string.str_all_got), getActivity());
                return;
            }
        } else if (budgetType == 0) {
            if (dateRange.get(1) <= mainRange.get(0)) {
                CalendarUtils.showMessageDialog("", getString(R.string.str_budg_editno), getString(R.string.str_all_got), getActivity());
                return;
            }
        } else if (budgetType == 2) {
            if (dateRange.get(1) < mainRange.get(1)) {
                CalendarUtils.showMessageDialog("", getString(R.string.str_budg_editno), getString(R.string.str_all_got), getActivity());
                return;
            }
        }

        clickedPosition = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(adapter.getItem(position).name);
        LinearLayout l = new LinearLayout(getActivity());
        LinearLayout l2 = new LinearLayout(getActivity());
        l.setOrientation(LinearLayout.VERTICAL);
        l2.setOrientation(LinearLayout.HORIZONTAL);
        final CurrencyEditText e1 = new CurrencyEditText(getActivity(), null);
        final TextView r = new TextView(getActivity());
        final TextView r2 = new TextView(getActivity());
        r2.setText("Р");
        e1.setInputType(InputType.TYPE_CLASS_NUMBER);
        r.setText(R.string.str_bug_setto);
        e1.setHint(R.string.str_bug_notset2);
        r.setPadding(15, 0, 15, 25);
        e1.setPadding(12, 0, 72, 25);
        e1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        r2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        l.setPadding(52, 5, 52, 5);
        final TextView amountView = createAmountView();
        // This dialog's label opens the currency picker listener with this fragment and the label.
        amountView.setOnClickListener(new CurrencyPickerClickListener(this, amountView));

        Log.e("onFixedClickCat", "onFixedClickCat");
        SQLiteDatabase readDataBase = dbHelper.getReadableDatabase();
        // Reads the clicked category's row. Only the amount and currency columns of the current
        // budgetType are used.
        Cursor cCursor = readDataBase.query("tab_categories", null, "_id = " +
                        adapter.getItem(clickedPosition).accountId +
                        ";",
                null, null,
                null, null);
        if (cCursor.moveToFirst()) {
            int colBudget = cCursor.getColumnIndex("cat_cur_budget");
            int colBudget2 = cCursor.getColumnIndex("cat_cur_budget_w");
            int colBudget3 = cCursor.getColumnIndex("cat_cur_budget_y");
            int colName = cCursor.getColumnIndex("cat_name");

            int colValuta = cCursor.getColumnIndex("cat_valute");
            int colValuta2 = cCursor.getColumnIndex("cat_valute_w");
            int colValuta3 = cCursor.getColumnIndex("cat_valute_y");
            do {
                int valuta = cCursor.getInt(colValuta);
                BigDecimal summ = BigDecimal.ZERO;
                try {

                    // A null or non-numeric column makes BigDecimal throw, and the amount becomes
                    // zero. When budgetType is 3 no branch runs and the amount stays zero.
                    if (budgetType == 1) {
                        summ = new BigDecimal(cCursor.getString(colBudget));
                    } else if (budgetType == 0) {
                        summ = new BigDecimal(cCursor.getString(colBudget2));
                    } else if (budgetType == 2) {
                        summ = new BigDecimal(cCursor.getString(colBudget3));
                    }
                } catch (Exception ignored) {
                    summ = BigDecimal.ZERO;
                }
                if (summ.floatValue() == 0) {
                    e1.setText("");
                } else {
                    e1.setText(CalendarUtils.formatDecimal(summ));

                }
                // Kept as the amount before the edit. saveCategoryBudget snapshots it into
                // tab_budgets if the user changes it.
                budgetSum = summ;
                if (budgetType == 1) {
                    budgetCurrency = cCursor.getInt(colValuta);
                } else if (budgetType == 0) {
                    budgetCurrency = cCursor.getInt(colValuta2);
                } else if (budgetType == 2) {
                    budgetCurrency = cCursor.getInt(colValuta3);
                }
                // fixedCatCurrency is also set in this dialog, from the code that Currency2
                // returns for budgetCurrency.
                Currency2 curr2 = Currency2.findByNumericCode(budgetCurrency);
                fixedCatCurrency = curr2.numericCode;
                amountView.setText(curr2.getSymbol());
            } while (cCursor.moveToNext());
        }
        cCursor.close();

        l.addView(r);
        l2.addView(e1);

        l2.addView(amountView);
        l.addView(l2);

        builder.setView(l);
        // DialogClickHandler and ResetClickListener receive this fragment and the readable
        // database. saveCategoryBudget takes such a database as its third argument.
        builder.setPositiveButton(getString(R.string.change), new DialogClickHandler(this, e1, readDataBase, 0));
        builder.setNeutralButton(android.R.string.cancel, HistoryCancelListener.SETTINGS_CANCEL);

        builder.setNegativeButton(getString(R.string.delete_under), new ResetClickListener(this, readDataBase));
        builder.show();
    }

    /**
     * Opens the fixed budget behind a row from loadFixedBudgets. b_id is its tab_budgets_fixed
     * _id, b_type its fbudget_type and b_head its formatted date label. Request code 9415
     * identifies the result when FixedBudgetActivity finishes.
     */
    public final void openFixedBudget(int position) {
        Intent i = new Intent(getActivity(), FixedBudgetActivity.class);
        i.putExtra("b_id", adapter.getItem(position).accountId);
        i.putExtra("b_type", adapter.getItem(position).parentId);
        i.putExtra("b_head", adapter.getItem(position).startDate);
        startActivityForResult(i, 9415);
    }

    /**
     * Totals transactions in the main currency and returns [costSum, incomeSum, costCount,
     * incomeCount]. type selects the rows: 1 is tr_planned 1 before the period end; 2 adds
     * tr_planned 2 inside the period; 3 is tr_planned 2 inside; 4 is tr_planned 1 inside. Any
     * other type takes tr_planned 1 up to the end of period code 3 and ignores period. Negative
     * amounts go to costSum, so costSum is zero or negative, and the counts grow only for type 0.
     */
    public final List<BigDecimal> sumTransactions(int type, int catId, List<Long> period) {
        SQLiteDatabase database = DatabaseHelper.getInstance(getActivity()).getReadableDatabase();
        ArrayList<BigDecimal> result = new ArrayList<>();
        List<Long> currentPeriod = CalendarUtils.getPeriodRange(3, getActivity());
        BigDecimal incomeSum = BigDecimal.ZERO;
        BigDecimal costSum = BigDecimal.ZERO;
        BigDecimal incomeCount = BigDecimal.ZERO;
        BigDecimal costCount = BigDecimal.ZERO;
        String sql = "tr_planned = 1 and tr_date <= " + currentPeriod.get(1);
        if (type == 1) {
            sql = "tr_planned = 1 and tr_date < " + period.get(1);
        } else if (type == 2) {
            sql = "( ( tr_planned = 1 and tr_date < " + period.get(1) + " ) or ( tr_planned = " + 2 + " and tr_date BETWEEN " + period.get(0) + " AND " + period.get(1) + " ) )";

        } else if (type == 3) {
            sql = "( ( tr_planned = 2 and tr_date BETWEEN " + period.get(0) + " AND " + period.get(1) + " ) )";
        } else if (type == 4) {
            sql = "( ( tr_planned = 1 and tr_date BETWEEN " + period.get(0) + " AND " + period.get(1) + " ) )";
        }
        // A negative catId, including the unknown ids, turns the category filter off.
        if (catId >= 0) {
            sql += " and tr_cat_id = " + catId;
        }
        Cursor cursor = database.query("tab_transactions", null, sql, null, null, null, null);
        if (cursor.moveToFirst()) {
            int indDate = cursor.getColumnIndex("tr_date");
            int indSum = cursor.getColumnIndex("tr_sum");
            int indDescr = cursor.getColumnIndex("tr_comment");
            int indCat = cursor.getColumnIndex("tr_ttype");
            int indAcc = cursor.getColumnIndex("tr_acc_id");
            int indCategory = cursor.getColumnIndex("tr_cat_id");
            int indCurrency = cursor.getColumnIndex("tr_valute");
            do {
                int valuta = cursor.getInt(indCurrency);
                // tr_sum is stored as text, so a null or non-numeric value throws out of this
                // method.
                BigDecimal summ = new BigDecimal(cursor.getString(indSum));
                // Converts into the main currency by multiplying by rate(tr_valute) / rate(main),
                // with the ratio rounded HALF_UP to 5 decimals. With a source rate of 1 and a main
                // rate of 3, 100 becomes 100 × 0.33333 = 33.33300.
                if (mainCurrency != valuta) {
                    BigDecimal koef1 = currencyRates.ratesByIndex.get(mainCurrency).rate;
                    BigDecimal koef2 = currencyRates.ratesByIndex.get(valuta).rate;
                    summ = summ.multiply(koef2.divide(koef1, 5, RoundingMode.HALF_UP));
                }
                // Zero amounts count as income.
                if (summ.floatValue() < 0) {
                    if (type == 0) {
                        costCount = costCount.add(new BigDecimal("1"));
                    }
                    costSum = costSum.add(summ);
                } else if (summ.floatValue() >= 0) {
                    if (type == 0) {
                        incomeCount = incomeCount.add(new BigDecimal("1"));
                    }
                    incomeSum = incomeSum.add(summ);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        result.add(costSum);
        result.add(incomeSum);
        result.add(costCount);
        result.add(incomeCount);
        return result;
    }

    /**
     * Builds the list for cat_type typeCat2 - 1 and the period that contains start, installs it in
     * the RecyclerView and sends the section totals to the host. For each category it computes
     * balance (actual transactions in [start, end]), spent (tr_planned totals from
     * sumTransactions) and limit, all in the main currency. The limit comes from the budget
     * column, a tab_budgets snapshot for past periods, or the fixed-category amount when
     * budgetType is -5.
     */
    public final void loadCategories(long start, long end, int typeCat2, View rootView) {
        // Section 1 maps to cat_type 0, the cost side, and section 2 maps to 1, the income side.
        // The unknown totals below are indexed by this value.
        int typeCat = typeCat2 - 1;
        SQLiteDatabase readDataBase = dbHelper.getReadableDatabase();
        // c1 is start moved to local midnight, so the period lookups below depend on the day and
        // not on the time of day.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(start);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.clear(Calendar.MINUTE);
        c1.clear(Calendar.SECOND);
        c1.clear(Calendar.MILLISECOND);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(start);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.clear(Calendar.MINUTE);
        c2.clear(Calendar.SECOND);
        c2.clear(Calendar.MILLISECOND);
        List<Long> mainCurrentPeriod = CalendarUtils.getPeriodRange(1, getActivity());
        List<Long> currentPeriod2 = null;
        long startSelect = 0;
        long endSelect = 0;
        // startSelect and endSelect become the whole period of budgetType's kind that contains
        // start, and mainCurrentPeriod is the current period of that kind. Comparing the two later
        // shows whether the current period is on screen.
        if (budgetType == 1) {
            currentPeriod2 = CalendarUtils.getPeriodRangeAt(1, c1.getTimeInMillis(), getActivity());
            mainCurrentPeriod = CalendarUtils.getPeriodRange(1, getActivity());
            startSelect = currentPeriod2.get(0);
            endSelect = currentPeriod2.get(1);
        } else if (budgetType == 0) {
            currentPeriod2 = CalendarUtils.getPeriodRangeAt(2, c1.getTimeInMillis(), getActivity());
            mainCurrentPeriod = CalendarUtils.getPeriodRange(2, getActivity());
            startSelect = currentPeriod2.get(0);
            endSelect = currentPeriod2.get(1);
        } else if (budgetType == 2) {
            currentPeriod2 = CalendarUtils.getPeriodRangeAt(0, c1.getTimeInMillis(), getActivity());
            mainCurrentPeriod = CalendarUtils.getPeriodRange(0, getActivity());
            startSelect = currentPeriod2.get(0);
            endSelect = currentPeriod2.get(1);
        } else if (budgetType == -5) {
            startSelect = start;
            endSelect = end;
            mainCurrentPeriod = new ArrayList<>();
            mainCurrentPeriod.add((long) -100);
            mainCurrentPeriod.add((long) -100);
        }

        budgetItems = new ArrayList();
        otherItems = new ArrayList();
        // Only categories of this section are read, highest cat_order first, so the rCatType test
        // further down holds for every row.
        Cursor cursor = readDataBase.query("tab_categories", null, "cat_type=" +
                        typeCat, null, null,
                null, "cat_order DESC");
        BigDecimal neighbor = BigDecimal.ZERO;
        BigDecimal neighborBalance = BigDecimal.ZERO;
        BigDecimal catIncomes = BigDecimal.ZERO;
        BigDecimal catCosts = BigDecimal.ZERO;
        BigDecimal catFreeAmount = BigDecimal.ZERO;
        if (cursor.moveToFirst()) {
            int colId = cursor.getColumnIndex("_id");
            int colBalance = cursor.getColumnIndex("cat_cur_balance");
            int colBudget = cursor.getColumnIndex("cat_cur_budget");
            int colBudget2 = cursor.getColumnIndex("cat_cur_budget_w");
            int colBudget3 = cursor.getColumnIndex("cat_cur_budget_y");
            int colName = cursor.getColumnIndex("cat_name");
            int colType = cursor.getColumnIndex("cat_type");
            int colOrder = cursor.getColumnIndex("cat_order");
            int colCurrency = cursor.getColumnIndex("cat_valute");
            int colCurrency2 = cursor.getColumnIndex("cat_valute_w");
            int colCurrency3 = cursor.getColumnIndex("cat_valute_y");
            do {
                // The category's currency comes from the column of the current budget kind. When
                // budgetType is -5, the fixed-category row further down replaces it.
                int currency = cursor.getInt(colCurrency);
                try {
                    if (budgetType == 0) {
                        currency = cursor.getInt(colCurrency2);
                    } else if (budgetType == 2) {
                        currency = cursor.getInt(colCurrency3);
                    }
                } catch (Exception ignored) {
                }
                BigDecimal budgetFromTransactions = BigDecimal.ZERO;
                CalendarUtils.Account2 valuteItem = new CalendarUtils.Account2();
                valuteItem.name = cursor.getString(colName);
                valuteItem.accountId = cursor.getInt(colId);
                int rCatType = cursor.getInt(colType);
                // Selects the category's actual transactions in the whole selected period, leaving
                // out tr_ttype 4 and tr_planned 1.
                String sql2 = "tr_cat_id=" + cursor.getInt(colId) + " and tr_date BETWEEN " + startSelect + " AND " + endSelect + " and tr_ttype != 4";
                sql2 = sql2 + " and tr_planned != 1";
                Cursor cTransaction = readDataBase.query("tab_transactions", null, sql2, null, null, null, null);
                if (cTransaction.moveToFirst()) {
                    int colDate2 = cTransaction.getColumnIndex("tr_date");
                    int colSum2 = cTransaction.getColumnIndex("tr_sum");
                    int colDescription2 = cTransaction.getColumnIndex("tr_comment");
                    int colType2 = cTransaction.getColumnIndex("tr_ttype");
                    int colAcc2 = cTransaction.getColumnIndex("tr_acc_id");
                    int colCategory2 = cTransaction.getColumnIndex("tr_cat_id");
                    int colCurrency_2 = cTransaction.getColumnIndex("tr_valute");
                    do {
                        int valuta2 = cTransaction.getInt(colCurrency_2);
                        BigDecimal summ2 = new BigDecimal(cTransaction.getString(colSum2));
                        if (mainCurrency != valuta2) {
                            BigDecimal koef1 = currencyRates.ratesByIndex.get(mainCurrency).rate;
                            BigDecimal koef2 = currencyRates.ratesByIndex.get(valuta2).rate;
                            summ2 = summ2.multiply(koef2.divide(koef1, 5, RoundingMode.HALF_UP));
                        }
                        // Only amounts inside [start, end] make up the balance. When start is not
                        // a period boundary, the rest of the period is left out.
                        if (cTransaction.getLong(colDate2) >= start && cTransaction.getLong(colDate2) <= end) {
                            valuteItem.balance = valuteItem.balance.add(summ2);
                        } else {
                            budgetFromTransactions = budgetFromTransactions.add(summ2);
                        }
                    } while (cTransaction.moveToNext());

                }
                cTransaction.close();
                List<Long> dateTransactions = new ArrayList<>();
                dateTransactions.add(startSelect);
                dateTransactions.add(endSelect);
                // For the current period, spent counts tr_planned 1 rows before its end plus
                // tr_planned 2 rows inside it (type 2). For any other period it counts only
                // tr_planned 1 rows inside it (type 4).
                List<BigDecimal> summArr = sumTransactions(2, cursor.getInt(colId), dateTransactions);
                if (startSelect != mainCurrentPeriod.get(0) || endSelect != mainCurrentPeriod.get(1)) {
                    summArr = sumTransactions(4, cursor.getInt(colId), dateTransactions);
                }
                // Cost sections take the negative cost total and income sections the income total.
                // The next step makes spent non-negative.
                if (typeCat == 0) {
                    valuteItem.spent = summArr.get(0);
                } else if (typeCat == 1) {
                    valuteItem.spent = summArr.get(1);
                }
                if (valuteItem.spent.floatValue() < 0) {
                    valuteItem.spent = new BigDecimal("-1").multiply(valuteItem.spent);
                }

                // currentPeriod is the current period of budgetType's kind. tab_budgets snapshots
                // are read only when the shown period starts at or before it.
                List<Long> currentPeriod = CalendarUtils.getPeriodRange(1, getActivity());
                if (budgetType == 0) {
                    currentPeriod = CalendarUtils.getPeriodRangeAt(2, CalendarUtils.getPeriodRange(3, getActivity()).get(0), getActivity());
                } else if (budgetType == 2) {
                    currentPeriod = CalendarUtils.getPeriodRangeAt(0, CalendarUtils.getPeriodRange(3, getActivity()).get(0), getActivity());
                }
                // Month budgets also accept snapshots with budget_type -1.
                String sql3 = "budget_cat_id = " + cursor.getInt(colId);
                if (budgetType != 1) {
                    sql3 += " and budget_type = " + budgetType;
                } else {
                    sql3 += " and ( budget_type = " + budgetType + " or budget_type = -1  )";
                }
                Cursor bCursor = readDataBase.query("tab_budgets", null, sql3, null, null, null, "budget_from ASC");
                int cnts = 0;
                bCursor.moveToLast();

                // Balances are shown as magnitudes, so costs of -250 become 250.
                if (valuteItem.balance.compareTo(BigDecimal.ZERO) < 0) {
                    valuteItem.balance = new BigDecimal("-1").multiply(valuteItem.balance);
                }
                // A null or unparsable budget column gives a zero limit. When budgetType is -5 no
                // branch runs, and the limit is set from tab_budgets_fixed_cats below.
                try {
                    if (budgetType == 1) {
                        valuteItem.limit = new BigDecimal(cursor.getString(colBudget));
                    } else if (budgetType == 0) {
                        valuteItem.limit = new BigDecimal(cursor.getString(colBudget2));
                    } else if (budgetType == 2) {
                        valuteItem.limit = new BigDecimal(cursor.getString(colBudget3));
                    }
                } catch (Exception ignored) {
                    valuteItem.limit = BigDecimal.ZERO;
                }
                if (budgetType == -5) {
                    Cursor cCursor = readDataBase.query("tab_budgets_fixed_cats", null, "cat_fbudget_b_id = " +
                                    fixedBudgetId + " and cat_fbudget_cat_id = " +
                                    valuteItem.accountId + ";",
                            null, null,
                            null, null);
                    if (cCursor.moveToFirst()) {
                        int colId2 = cCursor.getColumnIndex("_id");
                        int colSum = cCursor.getColumnIndex("cat_fbudget_sum");
                        int colVal = cCursor.getColumnIndex("cat_fbudget_valute");
                        do {
                            BigDecimal summ = BigDecimal.ZERO;
                            currency = cCursor.getInt(colVal);
                            try {
                                summ = new BigDecimal(cCursor.getString(colSum));
                            } catch (Exception ignored) {
                            }
                            valuteItem.limit = summ;
                        } while (cCursor.moveToNext());

                    }
                    cCursor.close();
                }

                // Snapshots are read in ascending budget_from order, and the first one starting at
                // or after startSelect replaces the limit; cnts blocks later rows.
                // saveCategoryBudget stores the old amount at the start of the period before the
                // edit. Viewing that earlier period therefore hits exactly that row, while for the
                // current period the row starts too early and is skipped.
                if (bCursor.getCount() > 0 && budgetType != -5) {
                    if (startSelect <= currentPeriod.get(0)) {
                        if (bCursor.moveToFirst()) {
                            int colDate6 = bCursor.getColumnIndex("budget_from");
                            int colDate7 = bCursor.getColumnIndex("budget_to");
                            int colSum2 = bCursor.getColumnIndex("budget_sum");
                            int colValutaBudget = bCursor.getColumnIndex(budgetType == 0 ? "budget_cat_valute_w" : budgetType == 2 ? "budget_cat_valute_y" : "budget_cat_valute");
                            int colIdBudget = bCursor.getColumnIndex("budget_cat_id");
                            do {
                                if (cnts == 0 && startSelect <= bCursor.getLong(colDate6)) {
                                    BigDecimal summ = new BigDecimal(bCursor.getString(colSum2));
                                    int valuta2 = bCursor.getInt(colValutaBudget);
                                    // A snapshot in another currency is converted into the
                                    // category's currency with rate(snapshot) / rate(category),
                                    // rounded HALF_UP to 5 decimals.
                                    if (currency != valuta2) {
                                        BigDecimal koef1 = currencyRates.ratesByIndex.get(currency).rate;
                                        BigDecimal koef2 = currencyRates.ratesByIndex.get(valuta2).rate;
                                        summ = summ.multiply(koef2.divide(koef1, 5, RoundingMode.HALF_UP));
                                        valuteItem.limit = summ;
                                    } else {
                                        valuteItem.limit = summ;
                                    }
                                    cnts++;
                                }
                            } while (bCursor.moveToNext());

                        }
                    }
                }
                bCursor.close();
                // The limit is then converted from the category's currency into the main currency,
                // with budgetFromTransactions reused to hold the ratio.
                if (mainCurrency != currency) {
                    BigDecimal koef1 = currencyRates.ratesByIndex.get(mainCurrency).rate;
                    BigDecimal koef2 = currencyRates.ratesByIndex.get(currency).rate;
                    budgetFromTransactions = koef2.divide(koef1, 5, RoundingMode.HALF_UP);
                    valuteItem.limit = valuteItem.limit.multiply(budgetFromTransactions);
                }
                try {
                    // position is balance as a percentage of limit plus spent. The quotient is
                    // rounded HALF_UP to two decimals, then scaled and truncated: balance 150 with
                    // limit 200 and spent 100 gives 0.50, so 50. A zero denominator throws
                    // ArithmeticException, which is caught and leaves position as it was.
                    valuteItem.position = (int) (valuteItem.balance.divide(valuteItem.limit.add(valuteItem.spent), 2, RoundingMode.HALF_UP).floatValue() * 100);
                } catch (Exception ignored) {
                }
                // Cost categories with a limit or spent are coloured by position: above 65 red,
                // above 45 up to 65 orange, otherwise green. So 50 is orange and 70 is red. Income
                // categories of that kind are blue, and rows with neither a limit nor spent are
                // grey.
                if (typeCat == 0 && (valuteItem.limit.floatValue() > 0 || valuteItem.spent.floatValue() > 0)) {
                    if (valuteItem.position > 45 && valuteItem.position <= 65) {
                        valuteItem.colorRes = R.color.catOrange;
                    } else if (valuteItem.position > 65) {
                        valuteItem.colorRes = R.color.catRed;
                    } else {
                        valuteItem.colorRes = R.color.catGreen;
                    }
                } else if (valuteItem.limit.floatValue() > 0 || valuteItem.spent.floatValue() > 0) {
                    valuteItem.colorRes = R.color.catBlue;
                } else {
                    valuteItem.colorRes = R.color.catGrey;
                }
                // The display strings are built from limit, spent and balance before limit is
                // merged with spent at the end of the loop.
                valuteItem.startDate = CalendarUtils.formatAmount(valuteItem.limit, 0, mainCurrency);
                if (valuteItem.spent.floatValue() != 0) {
                    StringBuilder sb3 = new StringBuilder("+");
                    valuteItem.endDate = sb3.append(CalendarUtils.formatAmount(valuteItem.spent, 0, mainCurrency)).toString();
                }
                valuteItem.memo = CalendarUtils.formatAmount(valuteItem.balance, 0, mainCurrency);

                // catIncomes sums the limits and catCosts the spent amounts of every category in
                // the section, whether or not it is listed.
                catIncomes = catIncomes.add(valuteItem.limit);
                catCosts = catCosts.add(valuteItem.spent);
                // For a budgeted category, the part of the balance covered by limit plus spent
                // adds to neighborBalance. Any excess goes to neighbor when a limit exists, and
                // otherwise to catFreeAmount. For example, limit 100, spent 50 and balance 180 add
                // 150 and 30. The balances of unbudgeted categories go entirely to catFreeAmount.
                if (valuteItem.limit.floatValue() > 0 || valuteItem.spent.floatValue() > 0) {
                    if (valuteItem.balance.floatValue() > valuteItem.limit.floatValue() + valuteItem.spent.floatValue()) {
                        neighborBalance = neighborBalance.add(valuteItem.limit.add(valuteItem.spent));
                        if (valuteItem.limit.floatValue() > 0) {
                            neighbor = neighbor.add(valuteItem.balance.subtract(valuteItem.limit.add(valuteItem.spent)));
                        } else if (valuteItem.spent.floatValue() > 0) {
                            catFreeAmount = catFreeAmount.add(valuteItem.balance.subtract(valuteItem.limit.add(valuteItem.spent)));
                        }
                    } else {
                        neighborBalance = neighborBalance.add(valuteItem.balance);
                    }
                } else {
                    catFreeAmount = catFreeAmount.add(valuteItem.balance);
                }
                // Categories with cat_order -1985 are listed only when their balance is positive,
                // and they get the str_dop_arc suffix. Budgeted rows go to budgetItems and the
                // rest to otherItems.
                if (rCatType == typeCat && (cursor.getInt(colOrder) != -1985 || valuteItem.balance.floatValue() > 0)) {
                    if (valuteItem.limit.floatValue() > 0 || valuteItem.spent.floatValue() > 0) {
                        budgetItems.add(valuteItem);
                    } else {
                        otherItems.add(valuteItem);
                    }
                    if (cursor.getInt(colOrder) == -1985) {
                        valuteItem.name += getString(R.string.str_dop_arc);
                    }
                }
                // The item given to the adapter holds limit plus spent in limit, while startDate
                // still shows the limit alone.
                valuteItem.limit = valuteItem.limit.add(valuteItem.spent);

            } while (cursor.moveToNext());
        }
        cursor.close();

        BigDecimal unknownIncome = BigDecimal.ZERO;
        BigDecimal unknownCost = BigDecimal.ZERO;
        List<Long> dateRange = this.dateRange;
        // Reads every transaction of the two unknown ids whose tr_planned is not 1. The loop
        // applies the date filter using the fragment's dateRange rather than start and end.
        String sql = "tr_cat_id IN(-990345, -990347) and tr_planned != 1";
        Cursor cursor2 = readDataBase.query("tab_transactions", null, sql, null, null, null, null);
        if (cursor2.moveToFirst()) {
            int colDate4 = cursor2.getColumnIndex("tr_date");
            int colSum2 = cursor2.getColumnIndex("tr_sum");
            int colDescription2 = cursor2.getColumnIndex("tr_comment");
            int colType2 = cursor2.getColumnIndex("tr_ttype");
            int colAcc2 = cursor2.getColumnIndex("tr_acc_id");
            int colCategory2 = cursor2.getColumnIndex("tr_cat_id");
            int colCurrency_2 = cursor2.getColumnIndex("tr_valute");
            do {
                if (cursor2.getInt(colCategory2) == -990345) {
                    long rDate = cursor2.getLong(colDate4);
                    if (rDate >= dateRange.get(0) && rDate <= dateRange.get(1)) {
                        BigDecimal summ2 = new BigDecimal(cursor2.getString(colSum2));
                        if (cursor2.getInt(colCurrency_2) != mainCurrency) {
                            BigDecimal koef1 = currencyRates.ratesByIndex.get(mainCurrency).rate;
                            BigDecimal koef2 = currencyRates.ratesByIndex.get(cursor2.getInt(colCurrency_2)).rate;
                            summ2 = summ2.multiply(koef2.divide(koef1, 5, RoundingMode.HALF_UP));
                        }
                        unknownIncome = unknownIncome.add(summ2);
                    }
                } else if (cursor2.getInt(colCategory2) == -990347) {
                    long rDate = cursor2.getLong(colDate4);
                    if (rDate >= dateRange.get(0) && rDate <= dateRange.get(1)) {
                        BigDecimal summ2 = new BigDecimal(cursor2.getString(colSum2));
                        if (cursor2.getInt(colCurrency_2) != mainCurrency) {
                            BigDecimal koef1 = currencyRates.ratesByIndex.get(mainCurrency).rate;
                            BigDecimal koef2 = currencyRates.ratesByIndex.get(cursor2.getInt(colCurrency_2)).rate;
                            summ2 = summ2.multiply(koef2.divide(koef1, 5, RoundingMode.HALF_UP));
                        }
                        unknownCost = unknownCost.add(summ2);
                    }
                }
            } while (cursor2.moveToNext());

        }
        cursor2.close();
        // Both totals become magnitudes, like the category balances.
        if (unknownIncome.floatValue() < 0) {
            unknownIncome = new BigDecimal("-1").multiply(unknownIncome);
        }
        if (unknownCost.floatValue() < 0) {
            unknownCost = new BigDecimal("-1").multiply(unknownCost);
        }

        // unknownIncome sums -990345, the unknown expenses, and unknownCost -990347, the unknown
        // incomes, so index 0 serves the cost section (typeCat 0).
        ArrayList<BigDecimal> unkResults = new ArrayList<>();
        unkResults.add(unknownIncome);
        unkResults.add(unknownCost);

            // typeCat must be 0 or 1 here, or get throws IndexOutOfBoundsException. The row uses
            // id -990345 in both sections, so onItemClick ignores it, and its amount counts as
            // free.
            if (unkResults.get(typeCat).floatValue() > 0) {
                CalendarUtils.Account2 unknownItem = new CalendarUtils.Account2();
                unknownItem.name = getString(R.string.unknown);
                unknownItem.accountId = -990345;
                unknownItem.limit = BigDecimal.ZERO;
                unknownItem.balance = unkResults.get(typeCat);
                unknownItem.memo = CalendarUtils.formatAmount(unknownItem.balance, 0, mainCurrency);
                unknownItem.colorRes = R.color.catGrey;
                unknownItem.position = 0;
                otherItems.add(unknownItem);
                catFreeAmount = catFreeAmount.add(unknownItem.balance);
            }

        // Collections.sort is stable, so the second sort by ItemComparator sets the order and
        // FloatDescendingComparator only breaks ties.
        Collections.sort(budgetItems, FloatDescendingComparator.INSTANCE);
        Collections.sort(budgetItems, ItemComparator.INSTANCE);
        Collections.sort(otherItems, SumDescendingComparator.INSTANCE);

        // A row with id and sort -959 and an empty name goes between the budgeted and the other
        // rows, and only when budgeted rows exist.
        CalendarUtils.Account2 valuteItem = new CalendarUtils.Account2();
        valuteItem.name = "";
        valuteItem.accountId = -959;
        valuteItem.sort = -959;
        valuteItem.limit = BigDecimal.ZERO;
        if (budgetItems.size() > 0) {
            budgetItems.add(valuteItem);
        }
        budgetItems.addAll(otherItems);
        // When there is nothing to show, the previous adapter stays in place and the host's
        // summary is not updated.
        if (budgetItems.size() > 0) {
            recyclerView = rootView.findViewById(R.id.bug_ex_recycler2);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            adapter = new StatAdapter(getActivity(), budgetItems, dbHelper, NO_FILTER, false);
            adapter.onItemClickListener = this;
            recyclerView.setAdapter(adapter);
            int newSectionNumber = typeCat + 1;
            try {
                PlanningBudgetsActivity ma = (PlanningBudgetsActivity) getActivity();
                // The summary receives neighborBalance, the sum of limits, catFreeAmount, neighbor
                // and the sum of spent. A host of another type makes the cast throw, and the
                // summary is skipped.
                ma.showBudgetSummary(neighborBalance, catIncomes, catFreeAmount, neighbor, catCosts, newSectionNumber);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes a new limit and currency into the clicked category's columns for the current budget
     * kind. If the amount or currency differs from what onItemClick loaded, it keeps the old pair
     * in tab_budgets at the start of the previous period and then reloads. It needs
     * clickedPosition, budgetSum and budgetCurrency from the last onItemClick. For a budgetType
     * other than 0, 1 and 2 the update carries no columns.
     */
    public final void saveCategoryBudget(BigDecimal budgetSum2, int budgetCurrency2, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        if (budgetType == 1) {
            cv.put("cat_cur_budget", budgetSum2.toString());
            cv.put("cat_valute", budgetCurrency2);
        } else if (budgetType == 0) {
            cv.put("cat_cur_budget_w", budgetSum2.toString());
            cv.put("cat_valute_w", budgetCurrency2);
        } else if (budgetType == 2) {
            cv.put("cat_cur_budget_y", budgetSum2.toString());
            cv.put("cat_valute_y", budgetCurrency2);
        }
        dbHelper.updateRow(cv, adapter.getItem(clickedPosition).accountId, "tab_categories");
        // Amounts are compared as floats, so differences smaller than float precision count as no
        // change.
        if (budgetSum2.floatValue() != budgetSum.floatValue() || budgetCurrency != budgetCurrency2) {
            // Start of the current period of budgetType's kind, anchored on the first value of
            // period code 3.
            List<Long> currentTime = CalendarUtils.getMonthRangeUtc(CalendarUtils.getPeriodRange(3, getActivity()).get(0));
            if (budgetType == 0) {
                currentTime = CalendarUtils.getPeriodRangeAt(2, CalendarUtils.getPeriodRange(3, getActivity()).get(0), getActivity());
            } else if (budgetType == 2) {
                currentTime = CalendarUtils.getPeriodRangeAt(0, CalendarUtils.getPeriodRange(3, getActivity()).get(0), getActivity());
            }
            Calendar c2 = Calendar.getInstance();
            c2.setTimeZone(TimeZone.getTimeZone("gmt"));
            c2.setTimeInMillis(currentTime.get(0));
            // Moves c2 to the start of the previous period: one month or one year back in GMT. For
            // weeks it goes one second before the current week and then to that week's start.
            if (budgetType == 1) {
                c2.add(Calendar.MONTH, -1);
            } else if (budgetType == 2) {
                c2.add(Calendar.YEAR, -1);
            } else if (budgetType == 0) {
                c2.add(Calendar.SECOND, -1);
                c2.setTimeInMillis(CalendarUtils.getPeriodRangeAt(2, c2.getTimeInMillis(), getActivity()).get(0));
            }
            String sql3 = "budget_cat_id = " + adapter.getItem(clickedPosition).accountId;
            sql3 += " and budget_from = " + c2.getTimeInMillis();
            // Only the first change within a period records a snapshot. Once a row exists at that
            // budget_from, later edits leave it alone, so it keeps the amount that was in force
            // before the period's first edit.
            Cursor bCursor = db.query("tab_budgets", null, sql3, null, null, null, null);
            bCursor.moveToLast();
            // keep the previous amount for the period before the current one
            if (bCursor.getCount() <= 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("budget_cat_id", adapter.getItem(clickedPosition).accountId);
                contentValues.put("budget_sum", budgetSum.toString());
                contentValues.put("budget_from", c2.getTimeInMillis());
                if (budgetType == 1) {
                    contentValues.put("budget_cat_valute", budgetCurrency);
                } else if (budgetType == 0) {
                    contentValues.put("budget_cat_valute_w", budgetCurrency);
                } else if (budgetType == 2) {
                    contentValues.put("budget_cat_valute_y", budgetCurrency);
                }
                // loadCategories selects snapshots by budget_cat_id and budget_type and orders
                // them by budget_from.
                contentValues.put("budget_to", 0);
                contentValues.put("budget_type", budgetType);
                dbHelper.insertRow(contentValues, "tab_budgets");
            }
            bCursor.close();
            try {
                PlanningBudgetsActivity ma = (PlanningBudgetsActivity) getActivity();
                // Gives the host activity result code 777, so the activity that started it learns
                // that a limit changed. A host of another type is skipped.
                ma.setResult(777, new Intent());
            } catch (Exception ignored) {
            }
            // The reload rebuilds the adapter, then the list scrolls back to scrollPosition.
            loadCategories(dateRange.get(0), dateRange.get(1), sectionNumber, this.getView());
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    /**
     * Switches the fragment to a new range and budget kind, then reloads the matching list.
     */
    public final void setDateRange(long from, long to, int budgetType2) {
        // The list is changed in place. When onCreateView adopted the activity's list, the
        // activity sees the new bounds as well. It must already hold two elements.
        dateRange.set(0, from);
        dateRange.set(1, to);
        // budgetType is stored before the reload because both loaders and later clicks read it.
        // getView must return the inflated view, so this runs only after onCreateView.
        budgetType = budgetType2;
        if (budgetType2 != 3) {
            loadCategories(dateRange.get(0), dateRange.get(1), sectionNumber, this.getView());
        } else {
            loadFixedBudgets(sectionNumber, this.getView());
        }
    }

}
