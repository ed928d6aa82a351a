/*
 * Builds a period report from the transactions table and shows it as a RecyclerView list with a
 * signed total and income and expense footers. Each row is converted into the main currency. Rows
 * are summed per category, or per tag when DEBTS_ON is set. onCreateView reads the currency, the
 * rates and the period and flags from the host AnalyticsActivity, then calls showReport. A spinner
 * selection redraws for another range, and setPeriod stores dates, flags and the
 * namerepname/idrepname filters before redrawing. Tapping a row either inserts its tag sums
 * beneath it or starts HistoryActivity for a result. onActivityResult then refreshes the host and
 * replays setPeriod with the stored state, so dates must already have been filled by setPeriod.
 */
package app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;

import app.adapter.TransactionAdapter;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import androidx.core.content.ContextCompat;
import app.database.DatabaseHelper;
import app.format.AmountFormatter;
import app.viewmodel.ChartViewModel;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class ReviewFragment extends Fragment implements TransactionAdapter.OnItemClickListener {

    /**
     * Created in onCreate and scoped to this fragment; it only receives the section index here.
     */
    public ChartViewModel viewModel;
    /**
     * Set in onCreateView; setPeriod uses it as the sign that the view exists and skips drawing
     * while it is null.
     */
    public DatabaseHelper dbHelper;
    /**
     * Two-element list of start and end millis, written only by setPeriod. onItemClick and
     * onActivityResult read both entries, while spinner selections and the default period in
     * onCreateView leave it unchanged.
     */
    public ArrayList<Long> dates;
    /**
     * Replaced by every showReport call; onItemClick reads and inserts into its item list, so
     * positions refer to the list drawn last.
     */
    public TransactionAdapter adapter;
    /**
     * When true, the list shows sums per tag plus untagged totals; when false, it shows sums per
     * category plus the separate debt group.
     */
    public boolean DEBTS_ON = false;
    /**
     * Both flags are the inverse of the host's check boxes as read in onCreateView, and setPeriod
     * overwrites them later.
     */
    public boolean incomeVisible = false;
    public boolean expenseVisible = true;
    /**
     * Space-separated account ids used to filter tr_acc_id; showReport receives it as
     * showKoshelek, and it is also passed to HistoryActivity as "accids".
     */
    public String namerepname = "";
    /**
     * Space-separated category ids passed to showReport as showDebtsKoshelek, where it filters
     * tr_cat_id but always lets tr_ttype 2 rows through.
     */
    public String idrepname = "";
    /**
     * Filled by loadFromActivity in onCreateView; ratesByIndex is indexed by currency id and read
     * for both the row's currency and systemCurrency.
     */
    public CurrencyRepository currencyRates = new CurrencyRepository();

    /**
     * Main currency id from the "SettingsData" preferences, 0 when unset; every sum is converted
     * into it before it is added.
     */
    public int systemCurrency = 0;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Repeated at the end of the method as well, so the superclass sees the result both before
        // and after the refresh.
        super.onActivityResult(requestCode, resultCode, data);

        // Request 245 is the code used when HistoryActivity is started from onItemClick; only
        // these three result codes trigger a refresh. The cast assumes the host is an
        // AnalyticsActivity, and dates must be non-null.
        if (requestCode == 245 && (resultCode == 777 || resultCode == 775 || resultCode == 770)) {
            AnalyticsActivity aActivity = (AnalyticsActivity) getActivity();
            aActivity.refreshData();
            setPeriod(dates.get(0), dates.get(1), incomeVisible, expenseVisible, DEBTS_ON, namerepname, idrepname);
        }

        // Refreshes for this result code whatever the request code was. The try block swallows a
        // missing host, a wrong host type or null dates, so a failure leaves the old list on
        // screen.
        if (resultCode == 7916) {
            try {
                AnalyticsActivity aActivity = (AnalyticsActivity) getActivity();
                aActivity.refreshData();
                setPeriod(dates.get(0), dates.get(1), incomeVisible, expenseVisible, DEBTS_ON, namerepname, idrepname);
            } catch (Exception ignored) {
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scopes the view model to this fragment, so it survives configuration changes together
        // with the fragment.
        viewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        BaseBundle arguments = getArguments();
        // Defaults to 1 only when there are no arguments at all; with a bundle that lacks
        // "section_number", Bundle.getInt returns 0.
        int index = 1;
        if (arguments != null) {
            index = arguments.getInt("section_number");
        }
        viewModel.setIndex(index);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_review, container, false);
        final TextView textView = root.findViewById(R.id.section_label);

        // Shared helper instance; showReport and onItemClick open readable databases from it on
        // each call.
        dbHelper = DatabaseHelper.getInstance(getActivity());

        // Read before any report is drawn, because every conversion compares row currencies
        // against this id.
        systemCurrency = getActivity().getSharedPreferences("SettingsData", 0).getInt("setsCurrencyMain", 0);
        currencyRates.loadFromActivity(getActivity());

        // Fallback period; it is replaced by dates when setPeriod ran before the view existed, and
        // then by the host's dtArr.
        List<Long> defaultPeriod = CalendarUtils.getPeriodRange(3, getActivity());
        if (dates != null) {
            defaultPeriod = dates;
        }
        final Spinner spin = root.findViewById(R.id.spinner2);
        try {
            // The activity's dtArr takes priority over both dates and the default range.
            // dates survives only when the host is null or not an AnalyticsActivity, because then
            // the cast or requireNonNull throws before anything is reassigned. A null dtArr
            // falls back to range 3 in the inner catch.
            AnalyticsActivity aActivity = (AnalyticsActivity) getActivity();
            Objects.requireNonNull(aActivity);
            try {
                if (aActivity.dtArr.size() > 0) {
                    defaultPeriod = aActivity.dtArr;
                } else {
                    defaultPeriod = CalendarUtils.getPeriodRange(3, aActivity);
                }
            } catch (Exception e) {
                defaultPeriod = CalendarUtils.getPeriodRange(3, aActivity);
            }
            RadioGroup modeGroup = aActivity.accountRadioGroup;
            // Tag mode is on when the checked radio button is not the first child. With nothing
            // checked, the id is -1, findViewById returns null and indexOfChild gives -1, so the
            // flag stays false.
            DEBTS_ON = modeGroup.indexOfChild(aActivity.findViewById(modeGroup.getCheckedRadioButtonId())) > 0;

            // The flags are inverted check box states, so a checked incomeCheckBox hides income
            // rows. debtCheckBox drives expenseVisible.
            incomeVisible = !aActivity.incomeCheckBox.isChecked();
            expenseVisible = !aActivity.debtCheckBox.isChecked();

        } catch (Exception eeeeee) {
            // keep the default period and flags
        }

        // The first draw passes empty filters, so no account or category conditions are added to
        // the query.
        showReport(defaultPeriod.get(0), defaultPeriod.get(1), root,
                incomeVisible, expenseVisible, DEBTS_ON, "", "");
        // Rebuilds the report for the chosen spinner position using the current flags and stored
        // filters. The new range is not written into dates, so later taps and history still use
        // the stored period.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int idx = i;
                // Position 0 uses range 3 as it is; position 1 moves both ends of that same range
                // back one day; position 2 switches to range 2.
                List<Long> newDates = CalendarUtils.getPeriodRange(3, getActivity());
                if (idx == 1) {
                    Calendar cStart = Calendar.getInstance();
                    // The cast assumes getPeriodRange returns an ArrayList. set() then changes
                    // that list in place, shifting the start and end by one day each, for example
                    // two midnights both moved one day earlier.
                    ArrayList<Long> range = (ArrayList<Long>) newDates;
                    cStart.setTimeInMillis(range.get(0));
                    cStart.add(Calendar.DATE, -1);

                    range.set(0, cStart.getTimeInMillis());
                    cStart.setTimeInMillis(range.get(1));
                    cStart.add(Calendar.DATE, -1);
                    range.set(1, cStart.getTimeInMillis());
                } else if (idx == 2) {
                    newDates = CalendarUtils.getPeriodRange(2, getActivity());
                }
                // Uses getView() because by the time a selection happens the inflated root has
                // been returned and attached.
                showReport(newDates.get(0), newDates.get(1), getView(), incomeVisible, expenseVisible, DEBTS_ON, namerepname, idrepname);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return root;
    }

    /**
     * Compares amounts after conversion to float, returning 1 when left is larger, -1 when smaller
     * and 0 on equal floats. Amounts that differ only beyond float precision therefore count as
     * equal.
     */
    static class AmountAscComparator implements Comparator<CalendarUtils.Transaction> {
        public int compare(CalendarUtils.Transaction left, CalendarUtils.Transaction right) {
            float leftC = left.amount.floatValue();
            float rightC = right.amount.floatValue();
            if (leftC == rightC) return 0;
            return leftC > rightC ? 1 : -1;
        }
    }

    /**
     * Uses the same float comparison and sign convention as AmountAscComparator: 1 when left is
     * larger.
     */
    static class AmountDescComparator implements Comparator<CalendarUtils.Transaction> {
        public int compare(CalendarUtils.Transaction left, CalendarUtils.Transaction right) {
            float leftC = left.amount.floatValue();
            float rightC = right.amount.floatValue();
            if (leftC == rightC) return 0;
            return leftC > rightC ? 1 : -1;
        }
    }

    // inc - expense by amount and category
    public final void showReport(final long d1,
                            final long d2,
                            View root,
                            final boolean showIncome,
                            final boolean showExpense,
                            final boolean DEBTS_ON,
                            String showKoshelek,
                            String showDebtsKoshelek) {
        // Builds the report for the closed range d1..d2 (SQL BETWEEN includes both ends) and
        // replaces the RecyclerView adapter and the three sum labels inside root. The first pass
        // over the rows builds fCat/scat/ids, index-aligned per category run. A second pass may
        // build the debt lists, and in tag mode a third query builds per-tag items. Zero sums are
        // dropped, and the shown lists are sorted with incomes first.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // fCat, scat and ids must stay the same length and in the same order, because each final
        // row i takes its sum, title and id from index i of all three. fCatDebts, scatDebts and
        // idcatDebts follow the same rule for the debt pass.
        ArrayList<BigDecimal> fCat = new ArrayList<BigDecimal>();
        ArrayList<BigDecimal> fCatDebts = new ArrayList<BigDecimal>();
        ArrayList<String> scatDebts = new ArrayList<String>();
        ArrayList<Integer> idcatDebts = new ArrayList<Integer>();
        ArrayList<String> scat = new ArrayList<String>();
        ArrayList<Integer> ids = new ArrayList<Integer>();
        BigDecimal bb = new BigDecimal("0");
        BigDecimal total = new BigDecimal("0");
        BigDecimal totalInc = new BigDecimal("0");
        BigDecimal totalExp = new BigDecimal("0");

        // Only filled in tag mode: converted sums of rows with an empty or null tr_hash, split by
        // sign into two untagged rows.
        BigDecimal totalNoHashIncome = new BigDecimal("0");
        BigDecimal totalNoHashExpense = new BigDecimal("0");

        // Index of the last fCat entry. It starts at -1 and is raised after each new category's
        // name is appended, so scat.get(offset + 1) is the name just added for the current run.
        int offset = -1;

        // Always restricts to the date range, excludes tr_ttype 4 and one fixed account id, and
        // drops rows with tr_planned = 1. The account and category filters are appended after
        // this.
        String whereInfo =
                StringUtils.concatClause(
                        StringUtils.startClause("tr_date BETWEEN ", d1, " AND ")
                                .append(d2)
                                .append(" and ")
                                .append("tr_ttype"),
                        " != 4 and ",
                        "tr_acc_id",
                        " != -793561"
                ) + " and tr_planned != 1";
        // account search -----------
        String koshrs = showKoshelek.trim().replaceAll(" +", " ");
        // Repeated spaces are collapsed first so split gives one token per id. For example "3  7"
        // becomes " and (tr_acc_id = 3 or tr_acc_id = 7)". A non-numeric token stops the loop,
        // keeping only the ids before it.
        if (koshrs.length() > 0) {
            String kstr[] = koshrs.split(" ");
            if (koshrs.contains(" ")) {
                whereInfo += " and (";
                try {
                    for (int k = 0; k < kstr.length; k++) {
                        // The parsed value is discarded; parsing only proves the token is numeric
                        // before it is pasted into the SQL text.
                        Integer.parseInt(kstr[k]);
                        if (k == 0)
                            whereInfo += "tr_acc_id = " + kstr[k];
                        else
                            whereInfo += " or tr_acc_id = " + kstr[k];
                    }
                } catch (Exception ee) {
                    // ids from the first non-numeric one on are left out
                }

                whereInfo += ")";

            } else {
                // A single non-numeric token adds no account condition at all, so the report
                // covers every account.
                try {
                    Integer.parseInt(koshrs);
                    whereInfo += " and tr_acc_id = " + koshrs;
                } catch (Exception eeee) {
                    // not an id
                }

            }
        }

        // Removes the group left empty when the first account token is not numeric, since " and
        // ()" is not valid SQL.
        whereInfo = whereInfo.replaceAll(" and \\(\\)", "");

        // category search -----------
        String catss = showDebtsKoshelek.trim().replaceAll(" +", " ");
        // Example "5 9" adds " and ( (tr_cat_id = 5 or tr_cat_id = 9)  or tr_ttype == 2 )". Type 2
        // rows therefore pass whatever categories are chosen.
        if (catss.length() > 0) {
            String cstr[] = catss.split(" ");
            if (catss.contains(" ")) {
                whereInfo += " and ( (";
                try {
                    for (int k = 0; k < cstr.length; k++) {
                        Integer.parseInt(cstr[k]);
                        if (k == 0)
                            whereInfo += "tr_cat_id = " + cstr[k];
                        else
                            whereInfo += " or tr_cat_id = " + cstr[k];
                    }
                } catch (Exception ee) {
                    // ids from the first non-numeric one on are left out
                }

                // The closing text must match the pattern removed below exactly, including the
                // double space, or an empty group stays in the SQL.
                whereInfo += ")  or tr_ttype == 2 )";

            } else {
                try {
                    Integer.parseInt(catss);
                    whereInfo += " and ( (tr_cat_id = " + catss + ")  or tr_ttype == 2 )";
                } catch (Exception eeee) {
                    // not an id
                }

            }
        }

        // Strips the category group when its first token was not numeric, the same way as the
        // account cleanup above.
        whereInfo = whereInfo.replaceAll(" and \\( \\(\\)  or tr_ttype == 2 \\)", "");

        // Ordering by tr_cat_id makes rows of one category consecutive. The grouping below relies
        // on this, starting a new fCat entry only when the category id changes.
        Cursor cc = db.query("tab_transactions", null, whereInfo, null, null, null, "tr_cat_id ASC");
        Cursor c;
        if (cc.moveToFirst()) {
            int drCol = cc.getColumnIndex("tr_date");
            int tdsCol = cc.getColumnIndex("tr_sum");
            int tdcCol = cc.getColumnIndex("tr_comment");
            int ttCol = cc.getColumnIndex("tr_ttype");
            int kCol = cc.getColumnIndex("tr_acc_id");
            int catCol = cc.getColumnIndex("tr_cat_id");
            // Category id of the current run; -1 before the first run starts.
            int lastCatId = -1;
            int vCol = cc.getColumnIndex("tr_valute");
            int hasH = cc.getColumnIndex("tr_hash");

            do {
                String hashStr = cc.getString(hasH);
                int valId = cc.getInt(vCol);
                // Type 2 rows are dropped from this pass when income is shown, and type 4 rows are
                // skipped too. A continue inside do-while still goes on to moveToNext.
                if (((cc.getInt(ttCol) == 2 && showIncome) || cc.getInt(ttCol) == 4))
                    continue;

                // sums of transactions without tags
                try {

                    // A null tr_hash throws on length() and lands in the catch, which repeats the
                    // same sum, so null and empty tags are both counted as untagged in tag mode.
                    if (hashStr.length() == 0 && DEBTS_ON) {
                        BigDecimal d = new BigDecimal(cc.getString(tdsCol));
                        int currInd = systemCurrency;
                        if (systemCurrency != valId) {
                            BigDecimal dd = currencyRates.ratesByIndex.get(currInd).rate;
                            // Converts by the ratio of the row's rate to the main currency's rate,
                            // rounded half-up to 5 places. With rates 2 and 4 the ratio is
                            // 0.50000, so a sum of 10 becomes 5.00000.
                            d = d.multiply(currencyRates.ratesByIndex.get(valId).rate.divide(dd, 5, RoundingMode.HALF_UP));
                        }
                        if (d.floatValue() >= 0)
                            totalNoHashIncome = totalNoHashIncome.add(d);
                        else
                            totalNoHashExpense = totalNoHashExpense.add(d);
                    }
                } catch (Exception eeeee) {
                    if (DEBTS_ON) {
                        BigDecimal d = new BigDecimal(cc.getString(tdsCol));
                        int currInd = systemCurrency;
                        if (systemCurrency != valId) {
                            BigDecimal dd = currencyRates.ratesByIndex.get(currInd).rate;
                            d = d.multiply(currencyRates.ratesByIndex.get(valId).rate.divide(dd, 5, RoundingMode.HALF_UP));
                        }
                        if (d.floatValue() >= 0)
                            totalNoHashIncome = totalNoHashIncome.add(d);
                        else
                            totalNoHashExpense = totalNoHashExpense.add(d);
                    }
                }

                // A new run begins on the first row or when the category id differs from
                // lastCatId; otherwise the row is added to the open run.
                if (lastCatId == -1 || lastCatId != cc.getInt(catCol)) {

                    BigDecimal d = new BigDecimal(cc.getString(tdsCol));
                    int currInd = systemCurrency;
                    if (systemCurrency != valId) {
                        BigDecimal dd = currencyRates.ratesByIndex.get(currInd).rate;
                        d = d.multiply(currencyRates.ratesByIndex.get(valId).rate.divide(dd, 5, RoundingMode.HALF_UP));
                    }

                    // A run is opened unless the row is a non-negative type 2 row while expenses
                    // are shown; tag mode opens it anyway. If the row is skipped, lastCatId keeps
                    // its old value, so the next row of that category is tested again here.
                    if (!(cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense) || DEBTS_ON) {

                        lastCatId = cc.getInt(catCol);
                        fCat.add(d);
                    }

                    if (!(cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense) || DEBTS_ON) {

                        // Looks up the category name. Every name appended in the loop is paired
                        // with lastCatId in ids, keeping scat and ids aligned with fCat.
                        c = db.query("tab_categories", null, StringUtils.concat("_id = ", lastCatId), null, null, null, "cat_order DESC");
                        if (c.moveToFirst()) {

                            int nameColIndex = c.getColumnIndex("cat_name");
                            int arColIndex = c.getColumnIndex("cat_order");

                            do {
                                if (!(cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense) || DEBTS_ON) {
                                    scat.add(c.getString(nameColIndex));
                                    ids.add(lastCatId);
                                }

                                // A cat_order of -1985 appends the archive suffix, or the
                                // archive-debt suffix for type 2 rows. Other categories get the
                                // debt suffix only on type 2 rows.
                                if (c.getInt(arColIndex) == -1985) {
                                    // archive category
                                    if ((cc.getInt(ttCol) == 2 && d.floatValue() > 0 && showExpense) && !DEBTS_ON) {
                                    }
                                    else if (cc.getInt(ttCol) != 2) {
                                        String xTmp3 = scat.get(offset + 1);
                                        scat.set(offset + 1, xTmp3 + getString(R.string.str_dop_arc));
                                    } else if (cc.getInt(ttCol) == 2) {
                                        String xTmp3 = scat.get(offset + 1);
                                        scat.set(offset + 1, xTmp3 + getString(R.string.str_dop_arc_debt));
                                    }
                                } else {
                                    // debt category
                                    if ((cc.getInt(ttCol) == 2 && d.floatValue() > 0 && showExpense) && !DEBTS_ON) {
                                    }
                                    else if (cc.getInt(ttCol) == 2) {
                                        String xTmp3 = scat.get(offset + 1);
                                        scat.set(offset + 1, xTmp3 + getString(R.string.str_dop_debt));
                                    }
                                }
                            } while (c.moveToNext());
                        } else if (cc.getInt(catCol) == -196734) {
                            scat.add(getString(R.string.str_target_doneed));
                            ids.add(-196734);
                        } else if (cc.getInt(catCol) == -990345 || cc.getInt(catCol) == -990347) {
                            scat.add(getString(R.string.unknown));
                            if (d.floatValue() < 0)
                                ids.add(-990345);
                            else
                                ids.add(-990347);
                        } else {
                            // For other missing categories the title follows tr_ttype: 0, 1 or 2
                            // each selects its own string.
                            if (cc.getInt(ttCol) == 0)
                                scat.add(getString(R.string.str_dop_catin));
                            else if (cc.getInt(ttCol) == 1)
                                scat.add(getString(R.string.str_dop_catex));
                            else if (cc.getInt(ttCol) == 2)
                                scat.add(getString(R.string.str_dop_debt_deleted));

                            ids.add(cc.getInt(catCol));
                        }

                        // Raised under the same condition that added to fCat, so offset keeps
                        // pointing at the entry just created.
                        if (!(cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense) || DEBTS_ON)
                            offset++;
                        c.close();
                    }
                } else {
                    // A following row of the open run. A non-negative type 2 row is skipped when
                    // expenses are shown outside tag mode; otherwise its converted sum is added to
                    // fCat[offset].
                    if (lastCatId == cc.getInt(catCol)) {
                        BigDecimal d = new BigDecimal(cc.getString(tdsCol));
                        if (cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense && !DEBTS_ON)
                            continue;

                        d = new BigDecimal(cc.getString(tdsCol));
                        int currInd = systemCurrency;
                        if (systemCurrency != valId) {
                            BigDecimal dd = currencyRates.ratesByIndex.get(currInd).rate;
                            d = d.multiply(currencyRates.ratesByIndex.get(valId).rate.divide(dd, 5, RoundingMode.HALF_UP));
                        }
                        fCat.set(offset, fCat.get(offset).add(d));
                    } else {
                        cc.getInt(catCol);
                    }
                }

            } while (cc.moveToNext());
        }

        // The debt pass runs only when expenses are shown, income is hidden and tag mode is off.
        // It rescans the same cursor from the start, collecting the non-negative type 2 rows that
        // the first pass left out.
        if (!showIncome && showExpense && !DEBTS_ON) {
            // ************** find Debt
            if (cc.moveToFirst()) {
                int drCol = cc.getColumnIndex("tr_date");
                int tdsCol = cc.getColumnIndex("tr_sum");
                int tdcCol = cc.getColumnIndex("tr_comment");
                int ttCol = cc.getColumnIndex("tr_ttype");
                int kCol = cc.getColumnIndex("tr_acc_id");
                int catCol = cc.getColumnIndex("tr_cat_id");
                int lastCatId = -1;
                int hasH = cc.getColumnIndex("tr_hash");
                int vCol = cc.getColumnIndex("tr_valute");
                // Index into fCatDebts of the current debt run, starting at -1 and raised after
                // each new run's title is added.
                int debtCategoryOffset = -1;
                do {
                    int valId = cc.getInt(vCol);
                    if (lastCatId != -1 && lastCatId == cc.getInt(catCol)) {
                        if (lastCatId != cc.getInt(catCol)) continue;
                        BigDecimal d = new BigDecimal(cc.getString(tdsCol));
                        int currInd = systemCurrency;
                        if (systemCurrency != valId) {
                            BigDecimal dd = currencyRates.ratesByIndex.get(currInd).rate;
                            d = d.multiply(currencyRates.ratesByIndex.get(valId).rate.divide(dd, 5, RoundingMode.HALF_UP));
                        }
                        // Only non-negative type 2 rows are added to an open debt run; every other
                        // row of that category is skipped.
                        if (!(cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense))
                            continue;
                        fCatDebts.set(debtCategoryOffset, fCatDebts.get(debtCategoryOffset).add(d));
                    } else {

                        BigDecimal d = new BigDecimal(cc.getString(tdsCol));
                        int currInd = systemCurrency;
                        if (systemCurrency != valId) {
                            BigDecimal dd = currencyRates.ratesByIndex.get(currInd).rate;
                            d = d.multiply(currencyRates.ratesByIndex.get(valId).rate.divide(dd, 5, RoundingMode.HALF_UP));
                        }

                        // Starts a debt run for this category when the row qualifies, recording
                        // its id and first converted sum together.
                        if (cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense) {

                            lastCatId = cc.getInt(catCol);
                            idcatDebts.add(lastCatId);
                            fCatDebts.add(d);
                        }
                        String hashStr = cc.getString(hasH);
                        if (!(cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense))
                            continue;


                        c = db.query("tab_categories", null, StringUtils.concat("_id = ", lastCatId), null, null, null, "cat_order DESC");
                        if (c.moveToFirst()) {

                            int nameColIndex = c.getColumnIndex("cat_name");
                            int arColIndex = c.getColumnIndex("cat_order");

                            do {
                                if (cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense) {

                                    // Each debt title gets the debt suffix, or the archive-debt
                                    // suffix when cat_order is -1985.
                                    if (c.getInt(arColIndex) != -1985)
                                        scatDebts.add(c.getString(nameColIndex) + getString(R.string.str_dop_debt));
                                    else
                                        scatDebts.add(c.getString(nameColIndex) + getString(R.string.str_dop_arc_debt));
                                }

                                if (c.getInt(arColIndex) == -1985) {
                                    // archive category
                                    if ((cc.getInt(ttCol) == 2 && d.floatValue() > 0 && showExpense))
                                        continue;
                                    String xTmp3 = scat.get(offset + 1);
                                    scat.set(offset + 1, xTmp3 + getString(R.string.str_dop_arc));
                                }
                            } while (c.moveToNext());
                        } else if (cc.getInt(catCol) == -196734) {
                            scatDebts.add(getString(R.string.str_target_doneed));
                        } else if (cc.getInt(catCol) == -990345 || cc.getInt(catCol) == -990347) {
                            scatDebts.add(getString(R.string.unknown));
                            // For unknown categories the id just added is replaced by one of the
                            // two fixed ids, chosen by the sign of the sum as in the first pass.
                            if (d.floatValue() < 0)
                                idcatDebts.set(idcatDebts.size() - 1, -990345);
                            else
                                idcatDebts.set(idcatDebts.size() - 1, -990347);
                        } else {

                            scatDebts.add(getString(R.string.str_dop_debt_deleted));
                        }

                        if (cc.getInt(ttCol) == 2 && d.floatValue() >= 0 && showExpense)
                            debtCategoryOffset++;
                        c.close();
                    }

                } while (cc.moveToNext());
            }

            // ************** end find Debt
        }
        // Closed only after both passes, because the debt pass reuses the same cursor by moving
        // back to its first row.
        cc.close();

        // posItems and negItems collect what the list shows. At the end negItems is appended to
        // posItems, and the combined list goes to the adapter.
        ArrayList<CalendarUtils.Transaction> posItems = new ArrayList<CalendarUtils.Transaction>();
        ArrayList<CalendarUtils.Transaction> negItems = new ArrayList<CalendarUtils.Transaction>();

        // Tag mode runs the same query again and sums converted amounts per tag id, keeping
        // separate lists for non-negative and negative transactions.
        if (DEBTS_ON) {

            ArrayList<CalendarUtils.Transaction> trnsIncome = new ArrayList<CalendarUtils.Transaction>();
            ArrayList<Integer> incomeTagIds = new ArrayList<Integer>();
            ArrayList<CalendarUtils.Transaction> trnsExpense = new ArrayList<CalendarUtils.Transaction>();
            ArrayList<Integer> expenseTagIds = new ArrayList<Integer>();
            ArrayList<CalendarUtils.Transaction> fCatDebtsTmpArray = new ArrayList<CalendarUtils.Transaction>();
            ArrayList<Integer> idcatDebtsTmpArray = new ArrayList<Integer>();


            Cursor cc2 = db.query("tab_transactions", null, whereInfo, null, null, null, "tr_cat_id ASC");
            if (cc2.moveToFirst()) {
                // Column indexes come from the first cursor; cc2 runs the identical query, so the
                // column order is the same.
                int drCol = cc.getColumnIndex("tr_date");
                int tdsCol = cc.getColumnIndex("tr_sum");
                int tdcCol = cc.getColumnIndex("tr_comment");
                int ttCol = cc.getColumnIndex("tr_ttype");
                int kCol = cc.getColumnIndex("tr_acc_id");
                int catCol = cc.getColumnIndex("tr_cat_id");
                int hasH = cc.getColumnIndex("tr_hash");
                int vCol = cc.getColumnIndex("tr_valute");
                do {
                    int valId = cc2.getInt(vCol);
                    if (cc2.getInt(ttCol) == 2 && showIncome)
                        continue;

                    BigDecimal d = new BigDecimal(cc2.getString(tdsCol));
                    int currInd = systemCurrency;
                    if (systemCurrency != valId) {
                        BigDecimal dd = currencyRates.ratesByIndex.get(currInd).rate;
                        d = d.multiply(currencyRates.ratesByIndex.get(valId).rate.divide(dd, 5, RoundingMode.HALF_UP));
                    }
                    String hashStr = cc2.getString(hasH);
                    boolean ifNoHash = true;

                    // tr_hash holds comma-separated tag ids that are parsed as a JSON array. For
                    // example "3,8" becomes "_id IN(3, 8)". A parse error marks the row as
                    // untagged.
                    if (hashStr != null) {
                        if (hashStr.length() != 0) {
                            ifNoHash = false;
                            try {
                                String tmpMas = new JSONArray("[" + hashStr + "]").join(",");

                                String[] hashtags = tmpMas.split(",");

                                hashStr = "_id IN(";
                                for (int j = 0; j < hashtags.length; j++) {
                                    hashStr += hashtags[j];
                                    if (j < hashtags.length - 1)
                                        hashStr += ", ";
                                }
                                hashStr += ")";
                            } catch (Exception eqqqqqq) {
                                ifNoHash = true;
                            }
                        }
                    }


                    // The tags query runs even for untagged rows, but its rows are ignored because
                    // of the ifNoHash check.
                    Cursor c3 = db.query("tab_tags", null, hashStr, null, null, null, "tag_cat_id ASC");
                    if (c3.moveToFirst()  && !ifNoHash) {
                        // get ids for tags
                        int idColIndex = c3.getColumnIndex("_id");
                        int nameColIndex = c3.getColumnIndex("tag_name");
                        int tcatNameColIndex = c3.getColumnIndex("tag_cat_id");

                        do {
                            // Each tag of a transaction receives the full converted amount. A sum
                            // of -20 tagged 3 and 8 adds -20 to both tags.
                            CalendarUtils.Transaction nItem = new CalendarUtils.Transaction();
                            nItem.amount = d;
                            nItem.id = c3.getInt(idColIndex);
                            nItem.type = -103;
                            nItem.title = new StringBuilder("#").append(c3.getString(nameColIndex)).toString();

                            // With expenses hidden, type 2 rows are pooled separately first, then
                            // split by the sign of each tag's pooled total below.
                            if (cc2.getInt(ttCol) == 2 && !showExpense) {
                                int iIndex = idcatDebtsTmpArray.indexOf(nItem.id);
                                if (iIndex >= 0) {
                                    CalendarUtils.Transaction i = fCatDebtsTmpArray.get(iIndex);
                                    i.amount = i.amount.add(nItem.amount);
                                    fCatDebtsTmpArray.set(iIndex, i);
                                } else {
                                    fCatDebtsTmpArray.add(nItem);
                                    idcatDebtsTmpArray.add(nItem.id);
                                }
                            } else if (nItem.amount.floatValue() >= 0) {
                                int iIndex = incomeTagIds.indexOf(nItem.id);
                                if (iIndex >= 0) {
                                    CalendarUtils.Transaction i = trnsIncome.get(iIndex);
                                    i.amount = i.amount.add(nItem.amount);
                                    trnsIncome.set(iIndex, i);
                                } else {
                                    trnsIncome.add(nItem);
                                    incomeTagIds.add(nItem.id);
                                }
                            } else if (nItem.amount.floatValue() < 0) {
                                int iIndex = expenseTagIds.indexOf(nItem.id);
                                if (iIndex >= 0) {
                                    CalendarUtils.Transaction i = trnsExpense.get(iIndex);
                                    i.amount = i.amount.add(nItem.amount);
                                    trnsExpense.set(iIndex, i);
                                } else {
                                    trnsExpense.add(nItem);
                                    expenseTagIds.add(nItem.id);
                                }
                            }

                        } while (c3.moveToNext());

                    }

                    c3.close();

                } while (cc2.moveToNext());
            }
            cc2.close();

            // Each pooled type 2 tag sum is merged by id into the income or expense list according
            // to its own sign. A zero pooled sum goes into neither.
            for (int y = 0; y < fCatDebtsTmpArray.size(); y++) {
                if (fCatDebtsTmpArray.get(y).amount.floatValue() >= 0) {
                    // INCOME
                    int iIndex = incomeTagIds.indexOf(fCatDebtsTmpArray.get(y).id);
                    if (iIndex >= 0) {
                        CalendarUtils.Transaction i = trnsIncome.get(iIndex);
                        i.amount = i.amount.add(fCatDebtsTmpArray.get(y).amount);
                        trnsIncome.set(iIndex, i);
                    } else {
                        trnsIncome.add(fCatDebtsTmpArray.get(y));
                        incomeTagIds.add(fCatDebtsTmpArray.get(y).id);
                    }
                } else if (fCatDebtsTmpArray.get(y).amount.floatValue() < 0) {
                    // EXPENSE
                    int iIndex = expenseTagIds.indexOf(fCatDebtsTmpArray.get(y).id);
                    if (iIndex >= 0) {
                        CalendarUtils.Transaction i = trnsExpense.get(iIndex);
                        i.amount = i.amount.add(fCatDebtsTmpArray.get(y).amount);
                        trnsExpense.set(iIndex, i);
                    } else {
                        trnsExpense.add(fCatDebtsTmpArray.get(y));
                        expenseTagIds.add(fCatDebtsTmpArray.get(y).id);
                    }
                }
            }
            // Expense items are appended after income items, so one loop can format both, using "+
            // " and green for non-negative and red for negative.
            trnsIncome.addAll(trnsExpense);

            for (int y = 0; y < trnsIncome.size(); y++) {
                if (trnsIncome.get(y).amount.floatValue() >= 0) {
                    BigDecimal zeroInc = new BigDecimal("0.0");
                    ArrayList<Integer> accountsIncomeArray = new ArrayList<Integer>();

                    CalendarUtils.Transaction nItemAcc = trnsIncome.get(y);
                    nItemAcc.sumText = AmountFormatter.format(nItemAcc.amount, 0, systemCurrency, new StringBuilder("+ "));
                    nItemAcc.colorRes = R.color.catGreen;
                    posItems.add(nItemAcc);
                } else if (trnsIncome.get(y).amount.floatValue() < 0) {
                    BigDecimal zeroInc = new BigDecimal("0.0");
                    ArrayList<Integer> accountsIncomeArray = new ArrayList<Integer>();

                    CalendarUtils.Transaction nItemAcc = trnsIncome.get(y);
                    nItemAcc.sumText = AmountFormatter.format(nItemAcc.amount, 0, systemCurrency, new StringBuilder(""));
                    nItemAcc.colorRes = R.color.catRed;
                    negItems.add(nItemAcc);
                }
            }
        }

        // ***********************

        TextView debText = root.findViewById(R.id.st_rv_topsum);
        TextView incText = root.findViewById(R.id.st_rv_footin);
        TextView expText = root.findViewById(R.id.st_rv_footex);

        TextView tvPeriod = root.findViewById(R.id.st_rv_date);

        // The end is moved back one second before formatting, so an end at midnight shows the
        // preceding day.
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(d1);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(d2);
        calEnd.add(Calendar.SECOND, -1);
        tvPeriod.setText(CalendarUtils.formatDateRange(calStart, calEnd, "MMMM"));

        // Category runs with a zero sum are dropped. Every other run adds to total, totalInc or
        // totalExp, but in tag mode it only feeds the totals, and the list shows the tag items
        // instead.
        for (int i = 0; i < fCat.size(); i++) {
            CalendarUtils.Transaction item = new CalendarUtils.Transaction();
            item.title = scat.get(i);
            item.id = ids.get(i);
            item.amount = fCat.get(i);

            if (item.amount.floatValue() != 0) {
                item.type = -103;
                if (item.amount.compareTo(BigDecimal.ZERO) < 0) {
                    item.colorRes = R.color.catRed;
                    item.sumText = AmountFormatter.format(item.amount, 0, systemCurrency, new StringBuilder(""));
                    totalExp = totalExp.add(item.amount);
                } else {
                    item.colorRes = R.color.catGreen;
                    item.sumText = AmountFormatter.format(item.amount, 0, systemCurrency, new StringBuilder("+ "));
                    totalInc = totalInc.add(item.amount);
                }

                total = total.add(item.amount);

                if (!DEBTS_ON) {

                    if (item.amount.compareTo(BigDecimal.ZERO) < 0)
                        negItems.add(item);
                    else
                        posItems.add(item);
                }
            }
        }

        // The two untagged rows share id -12 and go into the lists, but they do not add to the
        // totals, which already include these rows through the category runs.
        if (DEBTS_ON) {
            if (totalNoHashIncome.floatValue() != 0) {
                CalendarUtils.Transaction item = new CalendarUtils.Transaction();
                item.title = "" + getString(R.string.str_stat_notags);
                item.id = -12;
                item.amount = totalNoHashIncome;

                if (item.amount.floatValue() != 0) {
                    item.type = -103;
                    if (item.amount.compareTo(BigDecimal.ZERO) < 0) {
                        item.colorRes = R.color.catRed;
                        item.sumText = AmountFormatter.format(item.amount, 0, systemCurrency, new StringBuilder(""));
                    } else {
                        item.colorRes = R.color.catGreen;
                        item.sumText = AmountFormatter.format(item.amount, 0, systemCurrency, new StringBuilder("+ "));
                    }

                    if (item.amount.compareTo(BigDecimal.ZERO) < 0)
                        negItems.add(item);
                    else
                        posItems.add(item);
                }
            }


            if (totalNoHashExpense.floatValue() != 0) {
                CalendarUtils.Transaction item = new CalendarUtils.Transaction();
                item.title = "" + getString(R.string.str_stat_notags);
                item.id = -12;
                item.amount = totalNoHashExpense;

                if (item.amount.floatValue() != 0) {
                    item.type = -103;
                    if (item.amount.compareTo(BigDecimal.ZERO) < 0) {
                        item.colorRes = R.color.catRed;
                        item.sumText = AmountFormatter.format(item.amount, 0, systemCurrency, new StringBuilder(""));
                    } else {
                        item.colorRes = R.color.catGreen;
                        item.sumText = AmountFormatter.format(item.amount, 0, systemCurrency, new StringBuilder("+ "));
                    }

                    if (item.amount.compareTo(BigDecimal.ZERO) < 0)
                        negItems.add(item);
                    else
                        posItems.add(item);
                }
            }
        }

        // Debt runs go into both the totals and the lists, split by sign like the category runs.
        for (int i = 0; i < fCatDebts.size(); i++) {
            CalendarUtils.Transaction item = new CalendarUtils.Transaction();
            item.title = scatDebts.get(i);
            item.amount = fCatDebts.get(i);
            item.id = idcatDebts.get(i);

            if (item.amount.floatValue() != 0) {

                item.type = -103;
                if (item.amount.compareTo(BigDecimal.ZERO) < 0) {
                    item.colorRes = R.color.catRed;
                    item.sumText = AmountFormatter.format(item.amount, 0, systemCurrency, new StringBuilder(""));
                    totalExp = totalExp.add(item.amount);
                } else {
                    item.colorRes = R.color.catGreen;
                    item.sumText = AmountFormatter.format(item.amount, 0, systemCurrency, new StringBuilder("+ "));
                    totalInc = totalInc.add(item.amount);
                }
                total = total.add(item.amount);
                if (item.amount.compareTo(BigDecimal.ZERO) < 0)
                    negItems.add(item);
                else
                    posItems.add(item);
            }
        }

        // After sorting ascending and reversing, posItems starts with the largest income. negItems
        // sorted ascending starts with the most negative amount, so -50 comes before -5.
        Collections.sort(posItems, new AmountAscComparator());
        Collections.sort(negItems, new AmountDescComparator());
        Collections.reverse(posItems);
        posItems.addAll(negItems);


        // A negative total is shown red without a prefix; zero or more is shown green with "+ ".
        if (total.compareTo(BigDecimal.ZERO) < 0) {
            debText.setTextColor(ContextCompat.getColor(getActivity(), R.color.catRed));
            debText.setText(CalendarUtils.formatAmount(total, 0, systemCurrency));
        } else {
            debText.setTextColor(ContextCompat.getColor(getActivity(), R.color.catGreen));
            debText.setText("+ " + CalendarUtils.formatAmount(total, 0, systemCurrency));
        }

        expText.setText(CalendarUtils.formatAmount(totalExp, 0, systemCurrency));
        incText.setText("+ " + CalendarUtils.formatAmount(totalInc, 0, systemCurrency));

        // ***********************
        RecyclerView rvResult = root.findViewById(R.id.rev_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvResult.setLayoutManager(layoutManager);

        adapter = new TransactionAdapter(getActivity(), posItems, dbHelper);
        adapter.setOnItemClickListener(this);
        rvResult.setAdapter(adapter);

    }

    @Override
    public final void onItemClick(View view, int position, List<CalendarUtils.Transaction> t) {

        int catId = -1;
        int accId = -1;

        boolean isSpecial = false;

        // Type -104 marks tag rows inserted by an earlier expansion. For these the tag id is used
        // as catId, and accountId holds the parent category id.
        if (t.get(position).type == -104) {
            isSpecial = true;
            catId = t.get(position).id;
            accId = t.get(position).accountId;
        } else {

            catId = adapter.getItem(position).id;

            // The recurring flag is used here to mark a category row that is already expanded, so
            // a second tap opens the history instead.
            boolean forSumTestIsHashActive = adapter.getItem(position).recurring;
            // show the tag sums of the category below it instead of opening the history
            if (!DEBTS_ON && !forSumTestIsHashActive) {
                String buttonOfText = adapter.getItem(position).title;
                boolean tagsShown = false;
                try {
                    ArrayList<CalendarUtils.Transaction> newItems = new ArrayList<CalendarUtils.Transaction>();
                    ArrayList<Integer> newItemIds = new ArrayList<Integer>();

                    // sum of the transactions without tags
                    CalendarUtils.Transaction nItemAcc = new CalendarUtils.Transaction();
                    nItemAcc.amount = BigDecimal.ZERO;
                    nItemAcc.id = -12;
                    nItemAcc.accountId = catId;
                    nItemAcc.time = buttonOfText;
                    nItemAcc.type = -104;
                    nItemAcc.title = "#" + getString(R.string.str_stat_notags);

                    // Uses the stored dates from setPeriod rather than a spinner range. Only the
                    // namerepname account filter is applied, parsed the same way as in showReport.
                    String selectQueryTmp = "tr_cat_id = " + catId + " AND tr_date BETWEEN " + dates.get(0) + " AND " + dates.get(1) + " AND tr_ttype != 4 AND tr_acc_id != -793561";

                    try {
                        String koshrs = namerepname.trim().replaceAll(" +", " ");
                        if (koshrs.length() > 0) {
                            String kstr[] = koshrs.split(" ");
                            if (koshrs.contains(" ")) {
                                selectQueryTmp += " and (";
                                try {
                                    for (int k = 0; k < kstr.length; k++) {
                                        Integer.parseInt(kstr[k]);
                                        if (k == 0)
                                            selectQueryTmp += "tr_acc_id = " + kstr[k];
                                        else
                                            selectQueryTmp += " or tr_acc_id = " + kstr[k];
                                    }
                                } catch (Exception ee) {
                                    // ids from the first non-numeric one on are left out
                                }

                                selectQueryTmp += ")";

                            } else {
                                try {
                                    Integer.parseInt(koshrs);
                                    selectQueryTmp += " and tr_acc_id = " + koshrs;
                                } catch (Exception eeee) {
                                    // not an id
                                }

                            }
                        }

                        selectQueryTmp = selectQueryTmp.replaceAll(" and \\(\\)", "");
                    } catch (Exception eee) {
                        // no account filter
                    }

                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    Cursor c = db.query("tab_transactions", null, selectQueryTmp + " and tr_planned != 1", null, null, null, "tr_cat_id ASC");
                    if (c.moveToFirst()) {
                        int acColIndex = c.getColumnIndex("tr_date");
                        int dsumIndex = c.getColumnIndex("tr_sum");
                        int dtypeIndex = c.getColumnIndex("tr_comment");
                        int ddateIndex = c.getColumnIndex("tr_ttype");
                        int dacIndex = c.getColumnIndex("tr_acc_id");
                        int dcatIndex = c.getColumnIndex("tr_cat_id");
                        int vCol = c.getColumnIndex("tr_valute");
                        int hasH = c.getColumnIndex("tr_hash");

                        // Each transaction's converted amount is added to every tag it lists,
                        // merged by tag id, or to the untagged sum when it has no readable tags.
                        do {
                            int valId = c.getInt(vCol);
                            BigDecimal d = new BigDecimal(c.getString(dsumIndex));
                            int currInd = systemCurrency;
                            if (systemCurrency != valId) {
                                BigDecimal dd = currencyRates.ratesByIndex.get(currInd).rate;
                                d = d.multiply(currencyRates.ratesByIndex.get(valId).rate.divide(dd, 5, RoundingMode.HALF_UP));
                            }

                            String hashStr = c.getString(hasH);
                            boolean ifNoHash = true;

                            if (hashStr != null) {
                                if (hashStr.length() != 0) {
                                    ifNoHash = false;
                                    try {
                                        String tmpMas = new JSONArray("[" + hashStr + "]").join(",");

                                        String[] hashtags = tmpMas.split(",");

                                        hashStr = "_id IN(";
                                        for (int j = 0; j < hashtags.length; j++) {
                                            hashStr += hashtags[j];
                                            if (j < hashtags.length - 1)
                                                hashStr += ", ";
                                        }
                                        hashStr += ")";
                                    } catch (Exception eqqqqqq) {
                                        ifNoHash = true;
                                    }
                                }
                            }

                            Cursor c3 = db.query("tab_tags", null, hashStr, null, null, null, "tag_cat_id ASC");
                            if (c3.moveToFirst() && !ifNoHash) {
                                // get ids for tags
                                int idColIndex = c3.getColumnIndex("_id");
                                int nameColIndex = c3.getColumnIndex("tag_name");
                                int tcatNameColIndex = c3.getColumnIndex("tag_cat_id");

                                do {
                                    CalendarUtils.Transaction nItem = new CalendarUtils.Transaction();
                                    nItem.amount = d;
                                    nItem.id = c3.getInt(idColIndex);
                                    nItem.type = -104;
                                    nItem.accountId = catId;
                                    nItem.time = buttonOfText;
                                    nItem.title = "#" + c3.getString(nameColIndex);

                                    int iIndex = newItemIds.indexOf(nItem.id);
                                    if (iIndex >= 0) {
                                        CalendarUtils.Transaction i = newItems.get(iIndex);
                                        i.amount = i.amount.add(nItem.amount);
                                        newItems.set(iIndex, i);
                                    } else {
                                        newItems.add(nItem);
                                        newItemIds.add(nItem.id);
                                    }
                                } while (c3.moveToNext());

                            } else {
                                nItemAcc.amount = nItemAcc.amount.add(d);
                            }

                            c3.close();

                        } while (c.moveToNext());
                    }
                    c.close();

                    // Rows with a non-zero sum are replaced by copies with color and signed text;
                    // zero-sum tag rows stay in the list without them.
                    for (int i3 = 0; i3 < newItems.size(); i3++) {
                        CalendarUtils.Transaction nItem = new CalendarUtils.Transaction();
                        nItem.title = newItems.get(i3).title;
                        nItem.amount = newItems.get(i3).amount;
                        nItem.id = newItems.get(i3).id;
                        nItem.accountId = newItems.get(i3).accountId;
                        nItem.time = newItems.get(i3).time;
                        // make color for text
                        if (nItem.amount.floatValue() != 0) {
                            nItem.type = -104;
                            if (nItem.amount.compareTo(BigDecimal.ZERO) < 0) {
                                nItem.colorRes = R.color.catRed;
                                nItem.sumText = "" + CalendarUtils.formatAmount(
                                        nItem.amount, 0, systemCurrency);
                            } else {
                                nItem.colorRes = R.color.catGreen;
                                nItem.sumText = "+ " + CalendarUtils.formatAmount(
                                        nItem.amount, 0, systemCurrency);
                            }
                            newItems.set(i3, nItem);
                        }
                    }

                    // Inserts only when at least one tag was found. A non-zero untagged sum is
                    // added last, after the tag rows.
                    if (newItems.size() != 0) {
                        if (nItemAcc.amount.floatValue() != 0) {
                            newItems.add(nItemAcc);
                            if (nItemAcc.amount.compareTo(BigDecimal.ZERO) < 0) {
                                nItemAcc.colorRes = R.color.catRed;
                                nItemAcc.sumText = "" + CalendarUtils.formatAmount(
                                        nItemAcc.amount, 0, systemCurrency);
                            } else {
                                nItemAcc.colorRes = R.color.catGreen;
                                nItemAcc.sumText = "+ " + CalendarUtils.formatAmount(
                                        nItemAcc.amount, 0, systemCurrency);
                            }
                        }

                        // Inserts directly into the adapter's list after the tapped row and
                        // announces the range. Tapping position 2 with three tags and an untagged
                        // sum inserts four rows at positions 3 to 6.
                        List<CalendarUtils.Transaction> items = adapter.items;
                        int insertAt = position + 1;
                        items.addAll(insertAt, newItems);
                        adapter.notifyItemRangeInserted(insertAt, newItems.size());
                        tagsShown = true;
                    }
                } catch (Exception eeeee2) {
                    // the history is opened instead
                }

                if (tagsShown) {
                    // Marks the row as expanded, so the next tap skips expansion and opens the
                    // history.
                    adapter.getItem(position).recurring = true;
                    return;
                }
            }
        }

        // Passes the stored period, the account filter and the category id. The period label uses
        // the same minus-one-second end as the report header, and 13 is Calendar.SECOND.
        Intent intent = new Intent(getActivity(), HistoryActivity.class);
        intent.putExtra("catId", catId);
        intent.putExtra("accids", namerepname);
        intent.putExtra("datefrom", dates.get(0));
        intent.putExtra("dateto", dates.get(1));
        // Type 12 is set for tag mode and for expanded tag rows; plain category rows leave the
        // extra out.
        if (DEBTS_ON || isSpecial)
            intent.putExtra("type", 12);


        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(dates.get(0));
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(dates.get(1));
        calEnd.add(13, -1);
        intent.putExtra("extitle", CalendarUtils.formatDateRange(calStart, calEnd, "MMM"));

        // The unknown ids always get the generic title; other rows use the adapter's title, or the
        // tapped tag row's title.
        if (catId == -990345 || catId == -990347)
            intent.putExtra("catName", getString(R.string.unknown));
        else if (!isSpecial)
            intent.putExtra("catName", adapter.getItem(position).title);
        else if (isSpecial)
            intent.putExtra("catName", t.get(position).title);

        if (!isSpecial) {

            intent.putExtra("catSum", adapter.getItem(position).amount.toString());
            intent.putExtra("typecat", adapter.items.get(position).type);
        } else {

            intent.putExtra("catSum", t.get(position).amount.toString());

            // For expanded tag rows, accountId is always the parent category id, so these extras
            // carry that id and the parent title kept in time.
            if (accId != -1) {
                intent.putExtra("typenotags", accId);
                intent.putExtra("typenotags_name", t.get(position).time);
            }
            intent.putExtra("typecat", t.get(position).type);
        }

        // Request code 245 is what onActivityResult checks before refreshing on the listed result
        // codes.
        startActivityForResult(intent, 245);
    }

    public final void setPeriod(long d1,
                                long d2,
                                boolean showIncome,
                                boolean showExpense,
                                boolean DEBTS_ON,
                                String namerepname,
                                String idrepname) {
        // Dates are always stored, even before the view exists, so onCreateView can pick them up
        // later. Flags and filters are saved and the report redrawn only once dbHelper is set.
        dates = new ArrayList<Long>();
        dates.add(d1);
        dates.add(d2);
        if (dbHelper != null) {
            this.DEBTS_ON = DEBTS_ON;
            incomeVisible = showIncome;
            expenseVisible = showExpense;
            this.namerepname = namerepname;
            this.idrepname = idrepname;
            // Uses the parameters, which shadow the fields just assigned, so the values drawn
            // match those stored for later taps and results.
            showReport(d1, d2, getView(), showIncome, showExpense, DEBTS_ON, namerepname, idrepname);
        }
    }
}
