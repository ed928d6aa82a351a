/*
 * Builds and shows a per-category budget list for one category type, and lets the user edit a
 * category's budget amount and currency. ReadBudgetsFromDB reads categories, their transactions
 * and their budget history from SQLite, converts every amount into the main currency, scales each
 * budget to the viewed period and fills a RecyclerView, then pushes the totals to the host
 * BudgetsActivity. The period comes from lstLong, which onCreateView sets before the first load
 * and setDataFromActivity later overwrites. onItemClick opens an edit dialog whose buttons update
 * tab_categories, store the previous budget in tab_budgets and reload the list.
 */
package com.qualero.wimm.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.BudgetsActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.adapters.BudgetsTagsAutosListRecyclerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.CurrencyEditText;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * Receives row taps from the list adapter through onItemClick; every reload creates a new adapter
 * bound to the rebuilt dataMonth list.
 */
public class BudgetsFragment extends Fragment implements BudgetsTagsAutosListRecyclerAdapter.ItemClickListener{
    dbHelperLocal dbHelper;
    SharedPreferences mSettings;
    BudgetsTagsAutosListRecyclerAdapter hAdapter2;
    RecyclerView hRecycler2;
    /**
     * Index of the tapped row, which the dialog buttons read later to find the category id in
     * hAdapter2.
     */
    int currentPosition = -1;
    /**
     * Budget amount the category held when the dialog opened; the buttons compare the new amount
     * with it and store it as history when it changes.
     */
    BigDecimal budgetedit = BigDecimal.ZERO;
    /**
     * Currency index the category held when the dialog opened, compared and stored the same way as
     * budgetedit.
     */
    int budgeteditvlt = 0;
    /**
     * Rows whose budget is above zero; after sorting, dataMonth2 is appended to it and the whole
     * list goes to the adapter.
     */
    List<DataAndUtils.BudgetData> dataMonth = new ArrayList<>();
    /**
     * Rows with a zero or negative budget, plus the row for unknown categories; they are sorted
     * apart and shown after the budgeted rows.
     */
    List<DataAndUtils.BudgetData> dataMonth2 = new ArrayList<>();
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Category type shown by this fragment, taken from the section number; it selects the cat_type
     * rows and the index into the unknown-category sums.
     */
    int BugType = 0;
    /**
     * Start and end of the viewed period in milliseconds, at indexes 0 and 1; it is null until
     * onCreateView runs.
     */
    List<Long> lstLong;
    /**
     * First visible row before a dialog button reloads the list, so the list can scroll back to it
     * afterwards.
     */
    int RecyclerScroll = 0;
    CurrencyMaster currencyMaster = new CurrencyMaster();
    /**
     * Index of the main currency in currencyMaster.list; every sum on screen is converted into it.
     */
    int setCurrencyMain = 0;

    /**
     * Rebuilds dataMonth from the database for one category type and the range dateL1..dateL2 and
     * shows it in rootView. For each category it sums the transactions inside the range as the
     * balance, picks the budget (the current one or a stored past one) and scales it to the length
     * of the range. Currency conversion multiplies an amount by the ratio of the two currencies'
     * rubValue, cut to 5 decimals: 10 units of a currency with rubValue 90, shown in a main
     * currency with rubValue 1, becomes 10 × 90 = 900.
     */
    private void ReadBudgetsFromDB(long dateL1, long dateL2, int budgetType, final View rootView) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // Snaps dateL1 to 00:00 local time on the first of its month; dateStart..dateEnd is then
        // that whole calendar month, so transactions of the month that fall outside the range can
        // still be summed.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateL1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long dateStart = cal.getTimeInMillis();
        cal.add(Calendar.MONTH, 1);
        long dateEnd = cal.getTimeInMillis();

        // Length of the range in days; one day gives about 1.0, and anything over 31 is treated as
        // a long range that replaces the month bounds with the range itself.
        float differenceSt = (dateL2-dateL1)/86400.0f/1000.0f;
        if (differenceSt > 31.0f) {
            dateStart = dateL1;
            dateEnd = dateL2;
        }

        Cursor cursor;
        Cursor cursor2;
        BigDecimal allSum = BigDecimal.ZERO;
        BigDecimal sumC = BigDecimal.ZERO;
        BigDecimal sumS = BigDecimal.ZERO;

        dataMonth = new ArrayList<>();
        dataMonth2 = new ArrayList<>();
        DataAndUtils dataUtil = new DataAndUtils();
        DataAndUtils.BudgetData newBD;
        // Categories of the requested type, highest cat_order first, which is also the order rows
        // keep before sorting.
        cursor = database.query("tab_categories", null, "cat_type="+budgetType, null, null, null, "cat_order DESC");
        if (cursor.moveToFirst()) {
            int idColIndex = cursor.getColumnIndex("_id");
            int curBColIndex = cursor.getColumnIndex("cat_cur_balance");
            int sumBColIndex = cursor.getColumnIndex("cat_cur_budget");
            int nameColIndex = cursor.getColumnIndex("cat_name");
            int typeColIndex = cursor.getColumnIndex("cat_type");
            int orderColIndex = cursor.getColumnIndex("cat_order");
            int valuteIndex = cursor.getColumnIndex("cat_valute");
            do {
                // Collects the month's transactions that fall outside dateL1..dateL2; they are
                // later taken off the monthly budget so that only the part still available is
                // spread over the range.
                BigDecimal SumPer = BigDecimal.ZERO;
                newBD = dataUtil.new BudgetData();
                newBD.name = cursor.getString(nameColIndex);
                newBD.id = cursor.getInt(idColIndex);
                int catID = cursor.getInt(typeColIndex);
                int valute = cursor.getInt(valuteIndex);

                /////////////calculate current balance of a category
                cursor2 = database.query("tab_transactions", null, "tr_cat_id=" + cursor.getInt(idColIndex) + " and tr_date BETWEEN " + dateStart + " AND " + dateEnd + " and tr_ttype != 4", null, null, null, null);
                if (cursor2.moveToFirst()) {
                    int dateColIndexTE = cursor2.getColumnIndex("tr_date");
                    int sumColIndexTE = cursor2.getColumnIndex("tr_sum");
                    int idColIndexTE = cursor2.getColumnIndex("tr_comment");
                    int typeColIndexTE = cursor2.getColumnIndex("tr_ttype");
                    int fromColIndexTE = cursor2.getColumnIndex("tr_acc_id");
                    int destColIndexTE = cursor2.getColumnIndex("tr_cat_id");
                    int valuteIndexTE = cursor2.getColumnIndex("tr_valute");

                    do {
                        //conversion for multicurrency
                        int AccValute = cursor2.getInt(valuteIndexTE);
                        BigDecimal currentBalance = new BigDecimal(cursor2.getString(sumColIndexTE));
                        // Transaction sums are stored in their own currency and are brought to the
                        // main currency here, before they are split between balance and SumPer.
                        if (setCurrencyMain != AccValute) {
                            BigDecimal valMainRev = currencyMaster.list.get(setCurrencyMain).rubValue;
                            currentBalance = currentBalance.multiply(currencyMaster.list.get(AccValute).rubValue.divide(valMainRev, 5, RoundingMode.HALF_UP));
                        }

                        // Inclusive test on both ends: a transaction exactly at dateL1 or dateL2
                        // counts towards the balance.
                        if (cursor2.getLong(dateColIndexTE) >= dateL1 && cursor2.getLong(dateColIndexTE) <= dateL2)
                            newBD.balance = newBD.balance.add(currentBalance);
                        else
                            SumPer = SumPer.add(currentBalance);
                    } while (cursor2.moveToNext());
                }
                cursor2.close();

                // Start and end of the current period, used below to tell whether the viewed month
                // lies in the past.
                List<Long> lstLongM = DataAndUtils.utilsGetPeriodMillis(1, getActivity());
                List<Long> lstLong0 = DataAndUtils.utilsGetPeriodMillisUTC(1, dateStart);
                Calendar c = Calendar.getInstance();
                c.setTimeZone(TimeZone.getTimeZone("gmt"));
                c.setTimeInMillis(lstLong0.get(0));

                // Stored budget history of the category, oldest budget_from first, so the scan
                // below meets the earliest matching entry first.
                cursor2 = database.query("tab_budgets", null, "budget_cat_id = " + cursor.getInt(idColIndex), null, null, null, "budget_from ASC");
                cursor2.moveToLast();

                // Balance and SumPer are turned positive so expenses, which may be stored as
                // negative sums, compare directly with a positive budget.
                if (newBD.balance.compareTo(BigDecimal.ZERO) < 0)
                    newBD.balance = newBD.balance.multiply(new BigDecimal("-1"));
                // The category's current budget is the default; a stored past budget only replaces
                // it for a month before the current period.
                BigDecimal currentSumm1 = new BigDecimal(cursor.getString(sumBColIndex));
                newBD.sum = currentSumm1;
                if (SumPer.compareTo(BigDecimal.ZERO) < 0)
                    SumPer = SumPer.multiply(new BigDecimal("-1"));

                if (cursor2.getCount() > 0) {
                    // Uses history only for a past month of at most 32 days, so ranges longer than
                    // a month and the current period keep the current budget.
                    if (dateStart < lstLongM.get(0) && differenceSt < 32) {
                        boolean FLGbugFind = false;
                        if (cursor2.moveToFirst()) {
                            int bugCahtFrom = cursor2.getColumnIndex("budget_from");
                            int bugCahtTo = cursor2.getColumnIndex("budget_to");
                            int bugCahtSum = cursor2.getColumnIndex("budget_sum");
                            int bugValute = cursor2.getColumnIndex("budget_cat_valute");
                            int budCatID = cursor2.getColumnIndex("budget_cat_id");
                            if (!FLGbugFind) {
                                do {
                                    // Takes the first history row, in ascending order, whose
                                    // budget_from is on or after the viewed month's start;
                                    // FLGbugFind stops later rows from overwriting it.
                                    if (!FLGbugFind && dateStart<=cursor2.getLong(bugCahtFrom)) {
                                        String summj = cursor2.getString(bugCahtSum);
                                        BigDecimal currentSumm = new BigDecimal(summj);
                                        int budValute = cursor2.getInt(bugValute);
                                        //conversion for multicurrency
                                        if (valute != budValute) {
                                            // History rows keep their own currency, so the amount
                                            // is converted into the category's currency, the unit
                                            // newBD.sum holds at this point.
                                            BigDecimal valMainRev = currencyMaster.list.get(valute).rubValue;
                                            currentSumm = currentSumm.multiply(currencyMaster.list.get(budValute).rubValue.divide(valMainRev, 5, RoundingMode.HALF_UP));
                                        }
                                        FLGbugFind = true;
                                        newBD.sum = currentSumm;
                                    }
                                } while (cursor2.moveToNext());
                            }
                        }
                    }
                }
                cursor2.close();
                // Runs when the range does not cover the whole month, such as a single day or
                // week; the budget left after SumPer is then split over what remains of the month.
                if (!(dateL1<=dateStart && dateL2 >= dateEnd - 1)) {
                    float differenceSt2 = 1;
                    float differenceSt3 = 1;
                    // Divisor is the number of days (for a range of about one day) or of weeks
                    // (for a longer one) from dateL1 to the month's end. Example: viewing the 10th
                    // of a 30-day month gives 21 days; a 2100 budget with 420 spent on other days
                    // gives (2100 − 420) / 21 = 80.
                    if (Math.round(differenceSt) == 1) {
                        differenceSt3 = (dateEnd - dateL1) / 86400.0f;
                        differenceSt2=differenceSt3/1000.0f;
                    } else if (Math.round(differenceSt) > 1) {
                        differenceSt3 = (dateEnd - dateL1) / 604800.0f;
                        differenceSt2 = differenceSt3/1000.0f;
                    } else
                        differenceSt2 = differenceSt;
                    // SumPer was summed in the main currency while newBD.sum is in the category's
                    // currency, so SumPer is converted into the category currency before the
                    // subtraction.
                    if (setCurrencyMain != valute)
                        SumPer = SumPer.multiply(currencyMaster.list.get(setCurrencyMain).rubValue.divide(currencyMaster.list.get(valute).rubValue, 5, RoundingMode.HALF_UP));
                    newBD.sum = newBD.sum.subtract(SumPer);
                    // Divisors of 1 or less leave the sum undivided, so the remainder is never
                    // inflated by dividing by a fraction.
                    if (differenceSt2 > 1) {
                        BigDecimal bigDec1 = new BigDecimal(differenceSt2);
                        newBD.sum = newBD.sum.divide(bigDec1, 2, BigDecimal.ROUND_HALF_UP);
                    }
                } else {
                    // For a range over 31 days dateStart and dateEnd equal the range, so every
                    // queried transaction counted as balance and SumPer is zero; the monthly
                    // budget is multiplied by 12.
                    if (differenceSt > 31.0f) {
                        newBD.sum = newBD.sum.subtract(SumPer);
                        BigDecimal bigDec = new BigDecimal(12.0f);
                        newBD.sum = newBD.sum.multiply(bigDec);
                    }
                }

                //conversion for multicurrency
                if (setCurrencyMain != valute) {
                    // Last step of scaling: the sum leaves the category's currency for the main
                    // currency, so sum and balance now share a unit.
                    BigDecimal valMainRev = currencyMaster.list.get(setCurrencyMain).rubValue;
                    valMainRev = currencyMaster.list.get(valute).rubValue.divide(valMainRev, 5, RoundingMode.HALF_UP);
                    newBD.sum = newBD.sum.multiply(valMainRev);
                }

                try {
                    // Percent used, e.g. balance 80 against sum 200 gives 0.40 → 40. A zero sum
                    // throws ArithmeticException, which is swallowed, so curPercent keeps the
                    // value BudgetData already had.
                    newBD.curPercent = (int) (newBD.balance.divide(newBD.sum, 2, RoundingMode.HALF_UP).floatValue() * 100);
                } catch(Exception e){}

                // Only for category type 0 with a positive budget is the row coloured by use: up
                // to 45 green, above 45 up to 65 orange, above 65 red. Other rows are blue with a
                // budget and grey without.
                if (budgetType == 0 && newBD.sum.floatValue()>0) {
                    if (newBD.curPercent > 45 && newBD.curPercent <= 65)
                        newBD.curColor = R.color.catOrange;
                    else if (newBD.curPercent > 65)
                        newBD.curColor = R.color.catRed;
                    else
                        newBD.curColor = R.color.catGreen;
                } else{
                    if (newBD.sum.floatValue()>0)
                        newBD.curColor = R.color.catBlue;
                    else
                        newBD.curColor = R.color.catGrey;
                }

                newBD.sumText = DataAndUtils.utilsBcToMoneyFormat(newBD.sum,0, setCurrencyMain);
                newBD.balanceText = DataAndUtils.utilsBcToMoneyFormat(newBD.balance,0, setCurrencyMain);
                // Totals are added before the hidden-row filter below, so rows that are not shown
                // still count; balances split into sumC or sumS by whether the row has a budget.
                allSum = allSum.add(newBD.sum);
                if (newBD.sum.floatValue()>0) sumC = sumC.add(newBD.balance);
                else sumS = sumS.add(newBD.balance);

                if (catID == budgetType) {
                    //We don't show the deleted hidden pairs of categories if they have a zero balance
                    if (cursor.getInt(orderColIndex) == -1985 && newBD.balance.floatValue() <= 0)
                    {}
                    else {
                        // Rows go to one of the two lists by the sign of the sum, the same test
                        // that split the balance totals.
                        if (newBD.sum.floatValue()>0)
                            dataMonth.add(newBD);
                        else
                            dataMonth2.add(newBD);
                        if (cursor.getInt(orderColIndex) == -1985)
                            newBD.name = newBD.name + getString(R.string.str_dop_arc);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        //checking for unsorted categories
        List<BigDecimal> Cunknow = CheckUnknownCategories(database);
        // The returned list has two entries, so budgetType must be 0 or 1 here; a non-zero unknown
        // sum is added as a grey row with no budget and counts towards sumS only.
        if (Cunknow.get(budgetType).floatValue() > 0) {
            newBD = dataUtil.new BudgetData();
            newBD.name = getString(R.string.str_all_unknown);
            newBD.sum = BigDecimal.ZERO;
            newBD.balance = Cunknow.get(budgetType);
            newBD.curColor = R.color.catGrey;
            newBD.curPercent = 0;
            dataMonth2.add(newBD);
            sumS = sumS.add(newBD.balance);
        }

        // Budgeted rows are first ordered by balance, largest first.
        Collections.sort(dataMonth, new Comparator<DataAndUtils.BudgetData>() {
            public int compare(DataAndUtils.BudgetData b1, DataAndUtils.BudgetData b2) {
                float c1 = b1.balance.floatValue();
                float c2 = b2.balance.floatValue();
                if (c1 == c2) {
                    return 0;
                } else if (c1 > c2) {
                    return -1;
                } else if (c2 > c1) {
                    return 1;
                }
                return 0;
            }
        });
        // Then by percent, highest first; Collections.sort is stable, so rows with the same
        // percent keep the balance order from the sort above.
        Collections.sort(dataMonth, new Comparator<DataAndUtils.BudgetData>() {
            public int compare(DataAndUtils.BudgetData b1, DataAndUtils.BudgetData b2) {
                float c1 = b1.curPercent;
                float c2 = b2.curPercent;
                if (c1 == c2) {
                    return 0;
                } else if (c1 > c2) {
                    return -1;
                } else if (c2 > c1) {
                    return 1;
                }
                return 0;
            }
        });
        // Unbudgeted rows, including the unknown row, are ordered by balance alone, largest first.
        Collections.sort(dataMonth2, new Comparator<DataAndUtils.BudgetData>() {
            public int compare(DataAndUtils.BudgetData b1, DataAndUtils.BudgetData b2) {
                float c1 = b1.balance.floatValue();
                float c2 = b2.balance.floatValue();
                if (c1 == c2) {
                    return 0;
                } else if (c1 > c2) {
                    return -1;
                } else if (c2 > c1) {
                    return 1;
                }
                return 0;
            }
        });
        // Budgeted rows come first, then the unbudgeted ones, in one list for the adapter.
        dataMonth.addAll(dataMonth2);
        // With no rows the recycler and the activity totals are left as they were, so a previous
        // list stays on screen.
        if (dataMonth.size()>0) {
            hRecycler2 = rootView.findViewById(R.id.bug_ex_recycler2);
            hRecycler2.setLayoutManager(new LinearLayoutManager(getActivity()));
            hAdapter2 = new BudgetsTagsAutosListRecyclerAdapter(getActivity(), dataMonth, dbHelper, 0, false);
            hAdapter2.setClickListener(this);
            hRecycler2.setAdapter(hAdapter2);

            // Any exception, such as a host that is not a BudgetsActivity, is swallowed and only
            // the totals are not shown.
            try {
                ((BudgetsActivity) getActivity()).setBudgetTexts(sumC, allSum, sumS, budgetType);
            } catch (Exception e) {}

        }
    }

    /**
     * Stores the section number in the arguments, where onCreate reads it back as the category
     * type.
     */
    public static BudgetsFragment newInstance(int sectionNumber) {
        BudgetsFragment fragment = new BudgetsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads this.lstLong, not a range passed in; every caller in this class has just passed the
     * same lstLong values to ReadBudgetsFromDB, so both use one period. Index 0 of the result
     * holds the sum for -990345 and index 1 the sum for -990347.
     */
    public List<BigDecimal> CheckUnknownCategories(SQLiteDatabase database) {
        // sums up the transactions of the two "unknown" categories within the current period
        Cursor cursor2;
        BigDecimal sum0 = BigDecimal.ZERO;
        BigDecimal sum1 = BigDecimal.ZERO;
        List<Long> lstLong = this.lstLong;
        cursor2 = database.query("tab_transactions", null, "tr_cat_id IN(-990345, -990347)", null, null, null, null);
        if (cursor2.moveToFirst()) {
            int dateColIndexTE = cursor2.getColumnIndex("tr_date");
            int sumColIndexTE = cursor2.getColumnIndex("tr_sum");
            int idColIndexTE = cursor2.getColumnIndex("tr_comment");
            int typeColIndexTE = cursor2.getColumnIndex("tr_ttype");
            int fromColIndexTE = cursor2.getColumnIndex("tr_acc_id");
            int destColIndexTE = cursor2.getColumnIndex("tr_cat_id");

            do {
                if (cursor2.getInt(destColIndexTE) == -990345) {
                    long datev = cursor2.getLong(dateColIndexTE);
                    // Inclusive on both ends, the same bounds ReadBudgetsFromDB uses for balances;
                    // the date is filtered in Java because the query selects all rows of the two
                    // ids.
                    if (datev >= lstLong.get(0) && datev <= lstLong.get(1)) {
                        BigDecimal currentSumm = new BigDecimal(cursor2.getString(sumColIndexTE));
                        sum0 = sum0.add(currentSumm);
                    }
                } else if (cursor2.getInt(destColIndexTE) == -990347) {
                    long datev = cursor2.getLong(dateColIndexTE);
                    if (datev >= lstLong.get(0) && datev <= lstLong.get(1)) {
                        BigDecimal currentSumm = new BigDecimal(cursor2.getString(sumColIndexTE));
                        sum1 = sum1.add(currentSumm);
                    }
                }
            } while (cursor2.moveToNext());
        }
        cursor2.close();

        // Made positive so the caller's test for a sum above zero also catches categories whose
        // amounts are stored as negative values.
        if (sum0.floatValue()<0) sum0 = sum0.multiply(new BigDecimal("-1"));
        if (sum1.floatValue()<0) sum1 = sum1.multiply(new BigDecimal("-1"));

        List<BigDecimal> listS = new ArrayList<>();
        listS.add(sum0);
        listS.add(sum1);
        return listS;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fragment falls back to type 1.
        if (getArguments() != null) {
            BugType = getArguments().getInt(ARG_SECTION_NUMBER);
        } else
            BugType = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Sets up the database helper, the main currency and the period before the first load,
        // since ReadBudgetsFromDB and onItemClick need all of them.
        View rootView = inflater.inflate(R.layout.fragment_budget, container, false);
        dbHelper = dbHelperLocal.getInstance(getActivity());
        mSettings = getActivity().getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        setCurrencyMain = mSettings.getInt("setsCurrencyMain", 0);
        // Currency rates must be requested before ReadBudgetsFromDB, which reads rubValue from
        // currencyMaster.list.
        currencyMaster.requestCurrencies(0, getActivity());

        List<Long> lstLongM = DataAndUtils.utilsGetPeriodMillis(1, getActivity());

        Calendar c = Calendar.getInstance();
        // Defaults to the current period; a non-empty list of dates from the host activity
        // replaces it, and a failed cast or call keeps the default.
        lstLong = DataAndUtils.utilsGetPeriodMillis(1, getActivity());
        try {
            List<Long> lstLong2 = ((BudgetsActivity) getActivity()).getDatesToFragment();
            if (lstLong2.size() > 0)
                lstLong = lstLong2;
        } catch (Exception e) {
        }
        // Passes rootView because getView() still returns null inside onCreateView; later reloads
        // use getView().
        ReadBudgetsFromDB(lstLong.get(0), lstLong.get(1), BugType, rootView);
        return rootView;
    }

    @Override
    public void onItemClick(View view, final int position, int setLvl) {
        List<Long> lstLongM = DataAndUtils.utilsGetPeriodMillis(1, getActivity());
        // Budgets can only be edited while the viewed range lies within the current period;
        // otherwise an explanatory dialog is shown instead.
        if (lstLong.get(0) >= lstLongM.get(0) && lstLong.get(1) <= lstLongM.get(1)) {
            currentPosition = position;
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(hAdapter2.getItem(position).name);
            LinearLayout layout = new LinearLayout(getActivity());
            LinearLayout layout2 = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            // Number-only input, so the entered budget is a whole amount; spaces from the money
            // format are removed before parsing.
            final CurrencyEditText inputBalance = new CurrencyEditText(getActivity());
            TextView lbBalance = new TextView(getActivity());
            TextView lbCurrense = new TextView(getActivity());
            lbCurrense.setText("Р");
            inputBalance.setInputType(InputType.TYPE_CLASS_NUMBER);
            lbBalance.setText(R.string.str_bug_setto);
            inputBalance.setHint(R.string.str_bug_notset2);
            lbBalance.setPadding(15, 0, 15, 25);
            inputBalance.setPadding(12, 0, 72, 25);
            inputBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            lbCurrense.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            layout.setPadding(52, 5, 52, 5);

            final Spinner spinner = new Spinner(getActivity(), Spinner.MODE_DIALOG);
            spinner.setAdapter(new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.set_valute_ar)));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                    try {
                        TextView txtView = (TextView) spinner.getSelectedView();
                        // Keeps only the text from the last space on, so the closed spinner shows
                        // the short end of the currency entry; text with no space throws, which is
                        // caught and leaves the text unchanged.
                        txtView.setText(txtView.getText().toString().substring(txtView.getText().toString().lastIndexOf(" ")));
                    } catch (Exception e) {
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            final SQLiteDatabase database = dbHelper.getReadableDatabase();
            // Reloads the tapped category from the database by its id, so the dialog shows its
            // stored budget and currency rather than the scaled value from the list.
            Cursor cursor = database.query("tab_categories", null, "_id = " + hAdapter2.getItem(currentPosition).id + ";", null, null, null, null);
            if (cursor.moveToFirst()) {
                int balanceColIndex = cursor.getColumnIndex("cat_cur_budget");
                int nameColIndex = cursor.getColumnIndex("cat_name");
                int valColIndex = cursor.getColumnIndex("cat_valute");
                do {
                    int Tvaluete = cursor.getInt(valColIndex);
                    BigDecimal balance = BigDecimal.ZERO;
                    balance = new BigDecimal(cursor.getString(balanceColIndex));
                    // A zero budget leaves the field empty so the hint shows instead of a 0.
                    if (balance.floatValue() == 0) {
                        inputBalance.setText("");
                    } else {
                        inputBalance.setText(DataAndUtils.utilsBcToMoneyFormatTrans(balance));
                    }
                    // Keeps the values as they were before editing; both buttons compare against
                    // them and write them into the history.
                    budgetedit = balance;
                    spinner.setSelection(cursor.getInt(valColIndex));
                    budgeteditvlt = cursor.getInt(valColIndex);
                } while (cursor.moveToNext());
            }
            cursor.close();

            layout.addView(lbBalance);
            layout2.addView(inputBalance);
            layout2.addView(spinner);

            layout.addView(layout2);
            dialogBuilder.setView(layout);

            // Change button: saves the typed amount and chosen currency, then, if either changed,
            // keeps the old values in tab_budgets and reloads.
            dialogBuilder.setPositiveButton(getString(R.string.str_all_change), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialo, int which) {
                    // Remembers the first visible row before the reload replaces the adapter; on
                    // failure the list goes back to the top.
                    try {
                        LinearLayoutManager llm = (LinearLayoutManager) hRecycler2.getLayoutManager();
                        RecyclerScroll = llm.findFirstVisibleItemPosition();
                    } catch(Exception e){RecyclerScroll = 0;}

                    BigDecimal BalanceMonth = BigDecimal.ZERO;
                    // Empty or unparsable input stays zero, so clearing the field removes the
                    // budget.
                    try {
                        String ilbs = inputBalance.getText().toString();
                        ilbs = ilbs.replaceAll(" ", "");
                        BalanceMonth = new BigDecimal(ilbs);
                    } catch (Exception e){
                    }

                    ContentValues cv1 = new ContentValues();
                    cv1.put("cat_cur_budget", BalanceMonth.toString());
                    cv1.put("cat_valute", spinner.getSelectedItemPosition());

                    // The category row is updated even when nothing changed; only the history
                    // insert and reload depend on a change.
                    dbHelper.dataUpdate(cv1, hAdapter2.getItem(currentPosition).id, "tab_categories");
                    // Compared as floats, so a change of amount or of currency index both count.
                    if (BalanceMonth.floatValue() != budgetedit.floatValue() || budgeteditvlt != spinner.getSelectedItemPosition()) {
                        // Month start from period type 3 in UTC, moved back one month in GMT; it
                        // becomes budget_from of the history row that keeps the pre-edit budget.
                        List<Long> lstLong0 = DataAndUtils.utilsGetPeriodMillisUTC(1, DataAndUtils.utilsGetPeriodMillis(3, getActivity()).get(0));
                        Calendar c = Calendar.getInstance();
                        c.setTimeZone(TimeZone.getTimeZone("gmt"));
                        c.setTimeInMillis(lstLong0.get(0));
                        c.add(Calendar.MONTH, -1);

                        String query = "budget_cat_id = " + hAdapter2.getItem(currentPosition).id + " and budget_from = " + c.getTimeInMillis();
                        Cursor cursor = database.query("tab_budgets", null, query, null, null, null, null);

                        cursor.moveToLast();
                        // Inserts only when no history row exists for this category and month, so
                        // after several edits in one month the first pre-edit value is the one
                        // kept.
                        if (cursor.getCount() <= 0) {
                            cv1 = new ContentValues();
                            cv1.put("budget_cat_id", hAdapter2.getItem(currentPosition).id);
                            cv1.put("budget_sum", budgetedit.toString());
                            cv1.put("budget_from", c.getTimeInMillis());
                            cv1.put("budget_cat_valute", budgeteditvlt);
                            cv1.put("budget_to", 0);
                            dbHelper.dataInsert(cv1, "tab_budgets");  // заносим значение
                        }
                        cursor.close();
                        // Lets the host activity refresh; any failure is swallowed so the list
                        // still reloads.
                        try {
                            ((BudgetsActivity) getActivity()).setRes();
                        } catch (Exception e) {
                        }
                        // Rebuilds the list with the new budget and then scrolls back to the saved
                        // row.
                        ReadBudgetsFromDB(lstLong.get(0), lstLong.get(1), BugType, getView());

                        hRecycler2.scrollToPosition(RecyclerScroll);
                    }
                }
            });
            dialogBuilder.setNeutralButton(getString(R.string.str_all_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // Delete button: sets the budget to zero with the chosen currency and keeps the old
            // values in history the same way as the change button.
            dialogBuilder.setNegativeButton(getString(R.string.delete_under), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        LinearLayoutManager llm = (LinearLayoutManager) hRecycler2.getLayoutManager();
                        RecyclerScroll = llm.findFirstVisibleItemPosition();
                    } catch(Exception e){RecyclerScroll = 0;}

                    // Fixed zero, so the change test below passes whenever the old budget was
                    // non-zero or the currency changed.
                    BigDecimal BalanceMonth = new BigDecimal("0");
                    ContentValues cv1 = new ContentValues();
                    cv1.put("cat_cur_budget", BalanceMonth.toString());
                    cv1.put("cat_valute", spinner.getSelectedItemPosition());
                    dbHelper.dataUpdate(cv1, hAdapter2.getItem(currentPosition).id, "tab_categories");
                    if (BalanceMonth.floatValue() != budgetedit.floatValue() || budgeteditvlt != spinner.getSelectedItemPosition()) {
                        List<Long> lstLong0 = DataAndUtils.utilsGetPeriodMillisUTC(1, DataAndUtils.utilsGetPeriodMillis(3, getActivity()).get(0));
                        Calendar c = Calendar.getInstance();
                        c.setTimeZone(TimeZone.getTimeZone("gmt"));
                        c.setTimeInMillis(lstLong0.get(0));
                        c.add(Calendar.MONTH, -1);

                        String query = "budget_cat_id = " + hAdapter2.getItem(currentPosition).id + " and budget_from = " + c.getTimeInMillis();
                        Cursor cursor = database.query("tab_budgets", null, query, null, null, null, null);
                        cursor.moveToLast();
                        if (cursor.getCount() <= 0) {
                            cv1 = new ContentValues();
                            cv1.put("budget_cat_id", hAdapter2.getItem(currentPosition).id);
                            cv1.put("budget_sum", budgetedit.toString());
                            cv1.put("budget_from", c.getTimeInMillis());
                            cv1.put("budget_cat_valute", budgeteditvlt);
                            cv1.put("budget_to", 0);
                            dbHelper.dataInsert(cv1, "tab_budgets");  // заносим значение
                        }
                        cursor.close();
                        ReadBudgetsFromDB(lstLong.get(0), lstLong.get(1), BugType, getView());

                        hRecycler2.scrollToPosition(RecyclerScroll);
                    }
                }
            });
            dialogBuilder.show();
        }else DataAndUtils.showDialogCustom("", getString(R.string.str_budg_editno), getString(R.string.str_all_got), getActivity());
    }

    /**
     * Overwrites the stored period in place and reloads; lstLong must already be set by
     * onCreateView, and when it is the activity's own list, that list changes too.
     */
    public void setDataFromActivity(long d1, long d2) {
        lstLong.set(0, d1);
        lstLong.set(1, d2);

        ReadBudgetsFromDB(lstLong.get(0), lstLong.get(1), BugType, getView());
    }
}
