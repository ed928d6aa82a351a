/*
 * Builds a money review for one period on a statistics screen. ReadDateReview reads transactions
 * in a date range from the local SQLite database, converts each amount into the main currency, and
 * groups the amounts by category, or by tag when the tag flag is on. It then fills the totals
 * header and a RecyclerView, with incoming rows first and outgoing rows after. The host activity
 * pushes a range and three flags through setDataFromActivity, which stores them in lstFromFitler,
 * isDebt, isDebt2 and isTag for later reads and taps. Tapping a category row first lets
 * checktagsclick insert per-tag child rows below it; a later tap opens HistoryActivity with
 * request code 245, and its result triggers a fresh read in onActivityResult. onCreateView calls
 * requestCurrencies on currencyMaster before its first read, and every conversion reads
 * currencyMaster.list.
 */
package com.qualero.wimm.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.StatisticActivity;
import com.qualero.wimm.adapters.HistoryListRecyclerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.ui.PageViewModel;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

import static com.qualero.wimm.utils.DataAndUtils.utilsBcToMoneyFormat;

/**
 * Acts as the click listener for each adapter it creates, so onItemClick receives taps on
 * top-level rows and on the tag child rows inserted by checktagsclick alike.
 */
public class ReviewFragment extends Fragment implements HistoryListRecyclerAdapter.ItemClickListener  {
    /*
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Fragment-scoped view model; onCreate stores the section index from the arguments in it,
     * defaulting to 1.
     */
    private PageViewModel pageViewModel;
    /**
     * Date range as [from, to] in epoch milliseconds, built only by setDataFromActivity and null
     * until then; onItemClick, checktagsclick and onActivityResult read indexes 0 and 1 from it.
     */
    List<Long> lstFromFitler;
    /**
     * Database helper obtained in onCreateView; setDataFromActivity treats a null value as "view
     * not built yet" and then only stores the range.
     */
    dbHelperLocal dbHelper;
    SharedPreferences mSettings;
    /**
     * Replaced on each ReadDateReview call; onItemClick reads rows through it and checktagsclick
     * inserts child rows into its mData.
     */
    HistoryListRecyclerAdapter hAdapter;
    /**
     * Tag mode: passed to ReadDateReview as isDel, where it swaps the category rows for per-tag
     * rows plus untagged totals; onItemClick also skips expansion and sends type 12 while it is
     * set.
     */
    boolean isTag = false;
    /**
     * When true, type-2 transactions are left out of every sum and list in ReadDateReview, and the
     * pass that collects positive type-2 rows does not run.
     */
    boolean isDebt = false;
    /**
     * Outside tag mode, true moves positive type-2 amounts out of their categories into separate
     * rows; in tag mode, false pools type-2 tag amounts per tag before they are split by sign.
     */
    boolean isDebt2 = true; //всегда показыем
    /**
     * Its list is indexed both by the currency code stored in tr_valute and by setCurrencyMain;
     * each conversion multiplies an amount by the ratio of the two entries' rubValue.
     */
    CurrencyMaster currencyMaster = new CurrencyMaster();
    /**
     * Index of the main currency, read from the SettingsData preference setsCurrencyMain; every
     * displayed amount is converted to it and formatted with it.
     */
    int setCurrencyMain = 0;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ReviewFragment newInstance(int index) {
        // The index travels in the arguments bundle, so it survives re-creation of the fragment;
        // onCreate reads it back.
        ReviewFragment fragment = new ReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 245 is the one onItemClick uses to open HistoryActivity. When that screen
        // returns with one of these three result codes, the host's setRes runs first and the list
        // is then rebuilt from the stored range and flags.
        if (requestCode == 245 && (resultCode == 777 || resultCode == 775 || resultCode == 770)) {
            ((StatisticActivity) getActivity()).setRes();
            setDataFromActivity(lstFromFitler.get(0), lstFromFitler.get(1), isDebt, isDebt2, isTag);
        }
        // Result code 7916 triggers the same refresh for any request code. The try discards any
        // failure here, such as lstFromFitler still being null or the host not being a
        // StatisticActivity.
        if (resultCode == 7916) {
            try {
                ((StatisticActivity) getActivity()).setRes();
                setDataFromActivity(lstFromFitler.get(0), lstFromFitler.get(1), isDebt, isDebt2, isTag);
            } catch (Exception ignored) {
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance is
        // returned across configuration changes.
        pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        // Without arguments the section index stays 1.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_review, container, false);
        final TextView textView = root.findViewById(R.id.section_label);
        // dbHelper is first assigned here; before this point setDataFromActivity does not read the
        // database.
        dbHelper = dbHelperLocal.getInstance(getActivity());
        mSettings = this.getActivity().
                getSharedPreferences(
                        "SettingsData"
                        , Context.MODE_PRIVATE
                );
        // The main currency index is 0 when the preference has never been written.
        setCurrencyMain = mSettings.getInt("setsCurrencyMain", 0);
        // Runs before the first ReadDateReview call below, which reads currencyMaster.list for
        // every amount in another currency.
        currencyMaster.requestCurrencies(0, getActivity());
        // Fallback range from utilsGetPeriodMillis(3, ...). A range stored earlier through
        // setDataFromActivity replaces it, and the host's own range replaces both when the block
        // below succeeds.
        List<Long> dateRange = DataAndUtils.utilsGetPeriodMillis(3, getActivity());
        if (lstFromFitler != null) {
            dateRange = lstFromFitler;
        }
        Spinner spinner = (Spinner) root.findViewById(R.id.spinner2);

        // When the host is a StatisticActivity, its range and the three flags replace the current
        // values. Any exception, including a failed cast, leaves the range and the fields as they
        // were.
        try {
            StatisticActivity activity = (StatisticActivity) getActivity();
            dateRange = activity.frGetDate();
            isTag = activity.frGetisTag();
            isDebt = activity.frGetisDebt();
            isDebt2 = activity.frGetisDebt_sum();
        } catch (Exception ex) {

        }
        // The first read runs here, synchronously, with whichever range survived the steps above
        // and the current field flags.
        ReadDateReview(dateRange.get(0), dateRange.get(1), root, isDebt, isDebt2, isTag);
        // Each selection rebuilds the range from scratch: position 0 keeps the
        // utilsGetPeriodMillis(3, ...) range, 1 shifts it back one day, and 2 uses
        // utilsGetPeriodMillis(2, ...). Any other position behaves like 0.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                List<Long> dateRange = DataAndUtils.utilsGetPeriodMillis(3, getActivity());
                if (selectedItemPosition == 1) {
                    // Both bounds move back one calendar day through Calendar.add, which keeps the
                    // wall-clock time of each bound rather than subtracting a fixed number of
                    // milliseconds across a daylight-saving change.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dateRange.get(0) );
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    dateRange.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(dateRange.get(1) );
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    dateRange.set(1, calendar.getTimeInMillis());
                } else if (selectedItemPosition == 2) {
                    dateRange = DataAndUtils.utilsGetPeriodMillis(2, getActivity());
                }
                // The selected range is used only for this read; lstFromFitler is not changed, so
                // history screens opened afterwards and refreshes after a result use the range
                // from setDataFromActivity.
                ReadDateReview(dateRange.get(0), dateRange.get(1), getView(), isDebt, isDebt2, isTag);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return root;
    }

    /**
     * Builds every row and total for one range. The first pass groups transactions by category
     * into three parallel lists, and an optional second pass collects positive type-2 rows into
     * their own parallel lists. In tag mode a third query groups amounts by tag. The lists then
     * become TransactionData rows, which are split by sign, sorted and shown. isDebt and isDebt2
     * shadow the fields of the same name, and isDel carries the tag flag.
     */
    private void ReadDateReview(long getDateFrom, long getDateTo, View root, boolean isDebt,
                                boolean isDebt2,
                                boolean isDel) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        DataAndUtils dataEntity = new DataAndUtils();
        // dataEntity.data2 gathers rows with a sum of zero or more and dataEntityu.data2 rows
        // below zero; the two lists are joined at the end.
        DataAndUtils dataEntityu = new DataAndUtils();

        // lstCatSum, lstCatName and lstCatId are kept parallel: entry i is one category group with
        // its converted total, its label and its id.
        List<BigDecimal> lstCatSum = new ArrayList<>();
        // Parallel lists for the positive type-2 section, filled only by the second pass.
        List<BigDecimal> lstCatsDebt = new ArrayList<>();
        List<String> lstCatNameDebt = new ArrayList<>();
        List<Integer> lstCatIdDebt = new ArrayList<>();
        List<String> lstCatName = new ArrayList<>();
        List<Integer> lstCatId = new ArrayList<>();

        BigDecimal currentSum = new BigDecimal("0");
        BigDecimal sumAll = new BigDecimal("0");
        BigDecimal sumIn = new BigDecimal("0");
        BigDecimal sumOut = new BigDecimal("0");

        // Untagged totals for tag mode, split by the sign of each converted amount: zero or more
        // goes to sumInu, below zero to sumOutu. They become display rows only and are not added
        // to sumAll, sumIn or sumOut, because the category pass already counts the same
        // transactions.
        BigDecimal sumInu = new BigDecimal("0");
        BigDecimal sumOutu = new BigDecimal("0");

        // BETWEEN includes both bounds, so a transaction stamped exactly at getDateTo is counted.
        // Type 4 and account -793561 are excluded, and the tag-mode query reuses the same filter.
        String where;
        where = "tr_date BETWEEN " + getDateFrom + " AND " + getDateTo + " and tr_ttype != 4" + " and tr_acc_id != -793561";

        // The ordering is required: the grouping below only merges consecutive rows, so all rows
        // of one category must be adjacent. Example: categories 5, 5 and 7 with amounts -10, -4
        // and +20 give lstCatSum [-14, +20].
        Cursor cursor = database.query("tab_transactions", null, where, null, null, null, "tr_cat_id ASC");
        // catId is the category of the group being summed and catSum the index of its entry in
        // lstCatSum; -1 means no group has been opened yet.
        int catId = -1;
        int catSum = -1;

//FILL icome debt (if need) and debt to caegory
        if (cursor.moveToFirst()) {
            int dateIndex = cursor.getColumnIndex("tr_date");
            int sumIndex = cursor.getColumnIndex("tr_sum");
            int commentIndex = cursor.getColumnIndex("tr_comment");
            int typeIndex = cursor.getColumnIndex("tr_ttype");
            int accountIdIndex = cursor.getColumnIndex("tr_acc_id");
            int catIndex = cursor.getColumnIndex("tr_cat_id");
            int valIndex = cursor.getColumnIndex("tr_valute");
            int tagsIndex = cursor.getColumnIndex("tr_hash");

            do {
                BigDecimal currentSum2;
                String getTags = cursor.getString(tagsIndex);
                // Currency code of this row; it is converted only when it differs from
                // setCurrencyMain.
                int curval = cursor.getInt(valIndex);

                // With isDebt set, type-2 rows are dropped from this pass entirely, as are type-4
                // rows.
                if ((cursor.getInt(typeIndex) == 2 && isDebt) || cursor.getInt(typeIndex) == 4) {

                } else {
                    try {
                        // In tag mode, an empty tr_hash counts the row as untagged. A null tr_hash
                        // throws here and reaches the catch below, which applies the same
                        // accounting.
                        if (getTags.length() == 0) {
                            if (isDel) {
                                // tr_sum is read as text and parsed into BigDecimal, which keeps
                                // the stored decimal digits exactly.
                                currentSum2 = new BigDecimal(cursor.getString(sumIndex));
                                if (setCurrencyMain != curval) {
                                    BigDecimal currencyText1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                                    BigDecimal currencyText = currencyMaster.list.get(curval).rubValue;
                                    // Conversion is amount × (rate of its currency ÷ rate of the
                                    // main currency), with the ratio rounded half-up to 5
                                    // decimals. Example: rates 100 and 90 give a ratio of 1.11111,
                                    // so an amount of 10 becomes 11.11110.
                                    currentSum2 = currentSum2.multiply(currencyText.divide(currencyText1, 5, RoundingMode.HALF_UP));
                                }
                                // The sign test runs on the float value; an amount of exactly zero
                                // goes to sumInu.
                                float currentSum3 = currentSum2.floatValue();
                                if (currentSum3 >= 0) {
                                    sumInu = sumInu.add(currentSum2);
                                } else {
                                    sumOutu = sumOutu.add(currentSum2);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // a transaction without tags data is counted as untagged
                        if (isDel) {
                            currentSum2 = new BigDecimal(cursor.getString(sumIndex));
                            if (setCurrencyMain != curval) {
                                BigDecimal currencyText1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                                BigDecimal currencyText = currencyMaster.list.get(curval).rubValue;
                                currentSum2 = currentSum2.multiply(currencyText.divide(currencyText1, 5, RoundingMode.HALF_UP));
                            }
                            if (currentSum2.floatValue() >= 0) {
                                sumInu = sumInu.add(currentSum2);
                            } else {
                                sumOutu = sumOutu.add(currentSum2);
                            }
                        }
                    }
                    // A row in the same category as the open group adds to that group's total.
                    if ((catId != -1) && (catId == cursor.getInt(catIndex))) {
                        currentSum = new BigDecimal(cursor.getString(sumIndex));
                        // Outside tag mode and with isDebt2 set, positive type-2 rows stay out of
                        // the category totals; the second pass places them in lstCatsDebt instead.
                        if ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() >= 0) && isDebt2 && !isDel) {

                        } else {
                            if (setCurrencyMain != curval) {
                                BigDecimal currencyText1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                                BigDecimal currencyText = currencyMaster.list.get(curval).rubValue;
                                currentSum = currentSum.multiply(currencyText.divide(currencyText1, 5, RoundingMode.HALF_UP));
                            }
                            // catSum points at the last entry, which is the open group because
                            // entries are only ever appended.
                            currentSum2 = lstCatSum.get(catSum);
                            currentSum2 = currentSum2.add(currentSum);
                            lstCatSum.set(catSum, currentSum2);
                        }
                    } else {
                        // A new category opens a group. A positive type-2 row that the second pass
                        // will take is the exception: catId stays where it was, so the next row of
                        // that category is again treated as a new group.
                        currentSum = new BigDecimal(cursor.getString(sumIndex));
                        if (setCurrencyMain != curval) {
                            BigDecimal currencyText1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                            BigDecimal currencyText = currencyMaster.list.get(curval).rubValue;
                            currentSum = currentSum.multiply(currencyText.divide(currencyText1, 5, RoundingMode.HALF_UP));
                        }
                        if ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() >= 0) && isDebt2 && !isDel) {

                        } else {
                            catId = cursor.getInt(catIndex);
                            lstCatSum.add(currentSum);
                        }
                        if ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() >= 0) && isDebt2 && !isDel) {

                        } else {
                            // Looks up the label of the group just opened. catSum has not been
                            // advanced yet, so catSum + 1 is the index of the name appended below.
                            Cursor cursor2 = database.query("tab_categories", null, "_id = " + catId, null, null, null, "cat_order DESC");
                            /////// fill categories
                            if (cursor2.moveToFirst()) {
                                do {
                                    int cat_nameIndex = cursor2.getColumnIndex("cat_name");
                                    int cat_order = cursor2.getColumnIndex("cat_order");
                                    if (
                                            (cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() >= 0)
                                                    && isDebt2 && !isDel
                                    ) {

                                    } else {
                                        // Name and id are appended together, which keeps
                                        // lstCatName and lstCatId aligned with lstCatSum.
                                        lstCatName.add(cursor2.getString(cat_nameIndex));
                                        lstCatId.add(catId);
                                    }
                                    // A cat_order of -1985 appends str_dop_arc, or
                                    // str_dop_arc_debt for type 2; other categories get
                                    // str_dop_debt, and only for type-2 groups. The suffix follows
                                    // the type of the group's first row.
                                    if (cursor2.getInt(cat_order) == -1985) {
                                        if (
                                                ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() > 0))
                                                        && isDebt2 && !isDel
                                        ) {

                                        } else {
                                            if (cursor.getInt(typeIndex) != 2) {
                                                lstCatName.set(catSum + 1, (lstCatName.get(catSum + 1) + getString(R.string.str_dop_arc)));
                                            } else if (cursor.getInt(typeIndex) == 2) {
                                                lstCatName.set(catSum + 1, (lstCatName.get(catSum + 1) + getString(R.string.str_dop_arc_debt)));
                                            }
                                        }
                                    } else {
                                        if (
                                                ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() > 0))
                                                        && isDebt2 && !isDel
                                        ) {

                                        } else {
                                            if (cursor.getInt(typeIndex) == 2) {
                                                lstCatName.set(catSum + 1, (lstCatName.get(catSum + 1) + getString(R.string.str_dop_debt)));
                                            }
                                        }
                                    }
                                } while (cursor2.moveToNext());
                            } else if (cursor.getInt(catIndex) == -196734) {
                                // With no category row, ids -196734, -990345 and -990347 get fixed
                                // labels, and any other id gets a label chosen by the row's type.
                                lstCatName.add(getString(R.string.str_target_doneed));
                                lstCatId.add(-196734);
                            } else if (cursor.getInt(catIndex) == -990345 || cursor.getInt(catIndex) == -990347) {
                                // Both ids share one label. The id stored depends on the sign of
                                // this first converted amount: -990345 when it is negative,
                                // -990347 otherwise.
                                lstCatName.add(getString(R.string.str_all_unknown));
                                if (currentSum.floatValue() < 0) {
                                    lstCatId.add(-990345);
                                } else {
                                    lstCatId.add(-990347);
                                }
                            } else {
                                // Types 0, 1 and 2 get str_dop_catin, str_dop_catex and
                                // str_dop_debt_deleted, and the row's own id is stored.
                                if (cursor.getInt(typeIndex) == 0)
                                    lstCatName.add(getString(R.string.str_dop_catin));
                                else if (cursor.getInt(typeIndex) == 1)
                                    lstCatName.add(getString(R.string.str_dop_catex));
                                else if (cursor.getInt(typeIndex) == 2)
                                    lstCatName.add(getString(R.string.str_dop_debt_deleted));
                                lstCatId.add(cursor.getInt(catIndex));
                            }
                            if (cursor.getInt(typeIndex) == 2 && (currentSum.floatValue() >= 0) && isDebt2 && !isDel) {
                            } else {
                                // Advanced under the same condition as the append to lstCatSum, so
                                // catSum stays equal to lstCatSum.size() - 1.
                                catSum++;
                            }
                            cursor2.close();
                        }
                    }

                }

            } while (cursor.moveToNext());
        }

        //FILL icome debt (if need)  ?
        int catSum3 = -1;
        // catId3 and catSum3 play the roles of catId and catSum for the second pass.
        int catId3 = -1;
        // The second pass runs only outside tag mode, with isDebt2 set and isDebt clear. It
        // rewinds the same cursor and groups positive type-2 rows by category into lstCatsDebt,
        // lstCatIdDebt and lstCatNameDebt.
        if (!isDebt && isDebt2 && !isDel) {
            if (cursor.moveToFirst()) {
                int dateIndex = cursor.getColumnIndex("tr_date");
                int sumIndex = cursor.getColumnIndex("tr_sum");
                int commentIndex = cursor.getColumnIndex("tr_comment");
                int typeIndex = cursor.getColumnIndex("tr_ttype");
                int accountIdIndex = cursor.getColumnIndex("tr_acc_id");
                int catIndex = cursor.getColumnIndex("tr_cat_id");
                int tagsIndex = cursor.getColumnIndex("tr_hash");
                int valIndex = cursor.getColumnIndex("tr_valute");

                do {
                    BigDecimal currentSum2;
                    int curval = cursor.getInt(valIndex);

                    // Rows in the open group's category add to its total only when they are
                    // positive type 2; other rows of that category are passed over without closing
                    // the group.
                    if ((catId3 != -1) && (catId3 == cursor.getInt(catIndex))) {
                        if ((catId3 != -1) && (catId3 == cursor.getInt(catIndex))) {
                            currentSum = new BigDecimal(cursor.getString(sumIndex));
                            if (setCurrencyMain != curval) {
                                BigDecimal currencyText1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                                BigDecimal currencyText = currencyMaster.list.get(curval).rubValue;
                                currentSum = currentSum.multiply(currencyText.divide(currencyText1, 5, RoundingMode.HALF_UP));
                            }
                            if ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() >= 0)
                                    && isDebt2) {
                                currentSum2 = lstCatsDebt.get(catSum3);
                                currentSum2 = currentSum2.add(currentSum);
                                lstCatsDebt.set(catSum3, currentSum2);
                            }
                        } else {
                            catId3 = cursor.getInt(catIndex);
                        }
                    } else {
                        currentSum = new BigDecimal(cursor.getString(sumIndex));
                        if (setCurrencyMain != curval) {
                            BigDecimal currencyText1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                            BigDecimal currencyText = currencyMaster.list.get(curval).rubValue;
                            currentSum = currentSum.multiply(currencyText.divide(currencyText1, 5, RoundingMode.HALF_UP));
                        }
                        // A positive type-2 row in a new category opens a group and appends its id
                        // and amount; other rows fall through without touching the lists.
                        if ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() >= 0)
                                && isDebt2) {
                            catId3 = cursor.getInt(catIndex);
                            lstCatIdDebt.add(catId3);
                            lstCatsDebt.add(currentSum);
                        }
                        String getTags = cursor.getString(tagsIndex);

                        if ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() >= 0)
                                && isDebt2) {
                            // The label is the category name plus str_dop_debt, or plus
                            // str_dop_arc_debt when cat_order is -1985.
                            Cursor cursor1 = database.query("tab_categories", null, "_id = " + catId3, null, null, null, "cat_order DESC");
                            /////// fill categories
                            if (cursor1.moveToFirst()) {
                                do {
                                    int cat_nameIndex = cursor1.getColumnIndex("cat_name");
                                    int cat_order = cursor1.getColumnIndex("cat_order");
                                    if ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() >= 0)
                                            && isDebt2) {
                                        if (cursor1.getInt(cat_order) != -1985) {
                                            lstCatNameDebt.add(cursor1.getString(cat_nameIndex) + getString(R.string.str_dop_debt));
                                        } else {
                                            lstCatNameDebt.add(cursor1.getString(cat_nameIndex) + getString(R.string.str_dop_arc_debt));
                                        }
                                    }
                                    if (cursor1.getInt(cat_order) == -1985) {
                                        if (
                                                ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() > 0))
                                                        && isDebt2 && !isDel
                                        ) {

                                        } else {
                                            lstCatName.set(catSum + 1, (lstCatName.get(catSum + 1) + getString(R.string.str_dop_arc)));
                                        }
                                    }
                                } while (cursor1.moveToNext());
                            } else if (cursor.getInt(catIndex) == -196734) {
                                // Without a category row, the fixed ids from the first pass get
                                // their labels. The id was already appended above; for the shared
                                // unknown label it is overwritten by the sign rule.
                                lstCatNameDebt.add(getString(R.string.str_target_doneed));
                            } else if (cursor.getInt(catIndex) == -990345 || cursor.getInt(catIndex) == -990347) {
                                lstCatNameDebt.add(getString(R.string.str_all_unknown));
                                if (currentSum.floatValue() < 0) {
                                    lstCatIdDebt.set(lstCatIdDebt.size() - 1, -990345);
                                } else {
                                    lstCatIdDebt.set(lstCatIdDebt.size() - 1, -990347);
                                }
                            } else {
                                // Any other id with no category row is labelled
                                // str_dop_debt_deleted.
                                lstCatNameDebt.add(getString(R.string.str_dop_debt_deleted));
                            }
                            if ((cursor.getInt(typeIndex) == 2) && (currentSum.floatValue() >= 0)
                                    && isDebt2) {
                                // catSum3 now indexes the new entry, so following rows of the same
                                // category add to it.
                                catSum3++;
                            }
                            cursor1.close();
                        }
                    }
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

/////// fill notags
        dataEntity.data2 = new ArrayList<>();
        // The tag section and the category section both put rows with a sum of zero or more into
        // dataEntity.data2 and negative rows into dataEntityu.data2.
        dataEntityu.data2 = new ArrayList<>();
        // In tag mode, the range is queried again and each converted amount is added to every tag
        // listed in its tr_hash. Separate per-tag totals are kept for incoming and outgoing
        // amounts and, when isDebt2 is clear, for type-2 amounts. lstCatIds only records whether
        // the current row had parsable tags.
        if (isDel) {
            DataAndUtils dataAndUtils = new DataAndUtils();
            List<Integer> lstCatIds = new ArrayList<>();

            List<DataAndUtils.TransactionData> lstNoTags_i = new ArrayList<>();
            List<Integer> lstCatIds_i = new ArrayList<>();

            List<DataAndUtils.TransactionData> lstNoTags_e = new ArrayList<>();
            List<Integer> lstCatIds_e = new ArrayList<>();

            List<DataAndUtils.TransactionData> lstNoTags_debt = new ArrayList<>();
            List<Integer> lstCatIds_debt = new ArrayList<>();

            Cursor cursor1 = database.query("tab_transactions", null, where, null, null, null, "tr_cat_id ASC");


            if (cursor1.moveToFirst()) {

                int dateIndex = cursor.getColumnIndex("tr_date");
                int sumIndex = cursor.getColumnIndex("tr_sum");
                int commentIndex = cursor.getColumnIndex("tr_comment");
                int typeIndex = cursor.getColumnIndex("tr_ttype");
                int accountIdIndex = cursor.getColumnIndex("tr_acc_id");
                int catIndex = cursor.getColumnIndex("tr_cat_id");
                int tagsIndex = cursor.getColumnIndex("tr_hash");
                int valIndex = cursor.getColumnIndex("tr_valute");

                do {
                    int curval = cursor1.getInt(valIndex);

                    sumIndex = cursor1.getColumnIndex("tr_sum");
                    // continue inside a do-while jumps to the moveToNext() test, so the cursor
                    // still advances past a skipped type-2 row.
                    if ((cursor1.getInt(typeIndex) == 2) && isDebt) {
                        continue;
                    }
                    String getTags = cursor1.getString(tagsIndex);
                    currentSum = new BigDecimal(cursor1.getString(sumIndex));

                    if (setCurrencyMain != curval) {
                        BigDecimal currencyText1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                        BigDecimal currencyText = currencyMaster.list.get(curval).rubValue;
                        currentSum = currentSum.multiply(currencyText.divide(currencyText1, 5, RoundingMode.HALF_UP));
                    }

                    String[] array2;
                    String str2 = "";
                    try {
                        // tr_hash is read as comma-separated tag ids: wrapping it in brackets lets
                        // JSONArray parse it, and the joined values form the IN clause. Example:
                        // "3,8" becomes [3,8], which becomes "_id IN(3, 8)".
                        if (getTags != null && (getTags.length() != 0)) {
                            JSONArray array1 = new JSONArray("[" + getTags + "]");
                            array2 = array1.join(",").split(",");
                            str2 = "_id IN(";
                            for (int counter = 0; counter < array2.length; counter++) {
                                str2 = str2 + array2[counter];
                                if (counter < (array2.length - 1)) str2 = str2 + ", ";
                            }
                            str2 = str2 + ")";
                            lstCatIds.add(1);
                        } else {
                            lstCatIds.add(0);
                        }
                    } catch (Exception e) {
                        // A parse failure counts the row as untagged by recording flag 0.
                        str2 = "";
                        lstCatIds.add(0);
                    }
                    // With an empty selection the query has no WHERE clause; the flag test below
                    // ignores its rows for untagged transactions.
                    Cursor cursor2 = database.query("tab_tags", null, str2, null, null, null, "tag_cat_id ASC");

                    if (cursor2.moveToFirst() && (lstCatIds.get(lstCatIds.size() - 1) != 0)) {
                        int tagIndex = cursor2.getColumnIndex("_id");
                        int tag_nameIndex = cursor2.getColumnIndex("tag_name");
                        int catIndex2 = cursor2.getColumnIndex("tag_cat_id");

                        do {
                            // Each tag gets a candidate row carrying the full transaction amount,
                            // so a transaction with two tags adds its whole amount to both, and
                            // tag totals can exceed the period total.
                            DataAndUtils.TransactionData dataEntity1 = dataAndUtils.new TransactionData();
                            dataEntity1.sum = currentSum;
                            dataEntity1.id = cursor2.getInt(tagIndex);
                            dataEntity1.type = -103;
                            dataEntity1.acc_name = "#" + cursor2.getString(tag_nameIndex);

                            // With isDebt2 clear, type-2 amounts are pooled per tag whatever their
                            // sign and split later by the pooled sign. All other amounts go by
                            // their own sign, so one tag can appear both as an incoming and as an
                            // outgoing row.
                            if ((cursor1.getInt(typeIndex) == 2) && !isDebt2) {
                                int pos = lstCatIds_debt.indexOf(dataEntity1.id);
                                // An existing entry for the tag absorbs the amount and the fresh
                                // object is discarded. Each lstCatIds_* list stays parallel to its
                                // lstNoTags_* list, so indexOf on the tag id gives the entry's
                                // position.
                                if (pos >= 0) {
                                    dataEntity1 = lstNoTags_debt.get(pos);
                                    dataEntity1.sum = dataEntity1.sum.add(currentSum);
                                    lstNoTags_debt.set(pos, dataEntity1);
                                } else {
                                    lstNoTags_debt.add(dataEntity1);
                                    lstCatIds_debt.add(dataEntity1.id);
                                }
                            } else {
                                if (dataEntity1.sum.floatValue() >= 0) {
                                    int pos = lstCatIds_i.indexOf(dataEntity1.id);
                                    if (pos >= 0) {
                                        dataEntity1 = lstNoTags_i.get(pos);
                                        dataEntity1.sum = dataEntity1.sum.add(currentSum);
                                        lstNoTags_i.set(pos, dataEntity1);
                                    } else {
                                        lstNoTags_i.add(dataEntity1);
                                        lstCatIds_i.add(dataEntity1.id);
                                    }
                                } else if (
                                        (dataEntity1.sum.floatValue() < 0)
                                ) {
                                    int pos = lstCatIds_e.indexOf(dataEntity1.id);
                                    if (pos >= 0) {
                                        dataEntity1 = lstNoTags_e.get(pos);
                                        dataEntity1.sum = dataEntity1.sum.add(currentSum);
                                        lstNoTags_e.set(pos, dataEntity1);
                                    } else {
                                        lstNoTags_e.add(dataEntity1);
                                        lstCatIds_e.add(dataEntity1.id);
                                    }
                                }
                            }

                        } while (cursor2.moveToNext());
                    }
                    cursor2.close();
                } while (cursor1.moveToNext());
            }
            cursor1.close();

            // Each pooled type-2 tag total joins the incoming or the outgoing list by its own
            // sign, merging with an entry for the same tag on that side. Example: type-2 amounts
            // +30 and -10 on tag 3 pool to +20, which is added to tag 3's incoming entry.
            for (int i = 0; i < lstNoTags_debt.size(); i++) {
                if (lstNoTags_debt.get(i).sum.floatValue() >= 0) {
                    int pos = lstCatIds_i.indexOf(lstNoTags_debt.get(i).id);
                    if (pos >= 0) {
                        DataAndUtils.TransactionData dataEntity1 = dataEntity.new TransactionData();
                        dataEntity1 = lstNoTags_i.get(pos);
                        dataEntity1.sum = dataEntity1.sum.add(lstNoTags_debt.get(i).sum);
                        lstNoTags_i.set(pos, dataEntity1);
                    } else {
                        lstNoTags_i.add(lstNoTags_debt.get(i));
                        lstCatIds_i.add(lstNoTags_debt.get(i).id);
                    }
                } else {
                    if (lstNoTags_debt.get(i).sum.floatValue() < 0) {
                        int pos = lstCatIds_e.indexOf(lstNoTags_debt.get(i).id);
                        if (pos >= 0) {
                            DataAndUtils.TransactionData dataEntity1 = dataEntity.new TransactionData();
                            dataEntity1 = lstNoTags_e.get(pos);
                            dataEntity1.sum = dataEntity1.sum.add(lstNoTags_debt.get(i).sum);
                            lstNoTags_e.set(pos, dataEntity1);
                        } else {
                            lstNoTags_e.add(lstNoTags_debt.get(i));
                            lstCatIds_e.add(lstNoTags_debt.get(i).id);
                        }
                    }
                }
            }

//mix
            lstNoTags_i.addAll(lstNoTags_e);
            // After the concatenation, each entry is routed by its final sign. Zero totals are
            // kept, as green rows.
            for (int i = 0; i < lstNoTags_i.size(); i++) {
                if (lstNoTags_i.get(i).sum.floatValue() >= 0) {
                    DataAndUtils.TransactionData dataEntity1 = dataEntity.new TransactionData();
                    dataEntity1 = lstNoTags_i.get(i);
                    dataEntity1.sumText = "+ " + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);
                    dataEntity1.curColor = R.color.catGreen;
                    dataEntity.data2.add(dataEntity1);
                } else if (lstNoTags_i.get(i).sum.floatValue() < 0) {
                    DataAndUtils.TransactionData dataEntity1 = dataEntity.new TransactionData();
                    dataEntity1 = lstNoTags_i.get(i);
                    dataEntity1.sumText = "" + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);
                    dataEntity1.curColor = R.color.catRed;
                    dataEntityu.data2.add(dataEntity1);
                }
            }


        }


        // Header views: overall total, incoming footer, outgoing footer and the date label.
        TextView tOverall = (TextView) root.findViewById(R.id.st_rv_topsum);
        TextView tIn = (TextView) root.findViewById(R.id.st_rv_footin);
        TextView tEx = (TextView) root.findViewById(R.id.st_rv_footex);
        TextView tt = (TextView) root.findViewById(R.id.st_rv_date);
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar.setTimeInMillis(getDateFrom);
        calendar2.setTimeInMillis(getDateTo);
        // One second is taken off the end, so a range ending exactly at midnight is labelled with
        // the previous day. The month and year shown come from the start of the range.
        calendar2.add(Calendar.SECOND, -1);
        String timeString = (String) DateFormat.format("MMMM", calendar.getTime());
        String forDate = "";
        // A day span such as "1-7" is shown only when the start and the adjusted end fall on
        // different days of the year.
        if (calendar.get(Calendar.DAY_OF_YEAR) != calendar2.get(Calendar.DAY_OF_YEAR)) {
            forDate = "-" + calendar2.get(Calendar.DAY_OF_MONTH);
        }
        tt.setText(calendar.get(Calendar.DAY_OF_MONTH) + forDate + " " + timeString + " " + calendar.get(Calendar.YEAR));
//fill categories
        for (int position = 0; position < lstCatSum.size(); position++) {
            // Category groups with a zero total are skipped; the others add to sumIn or sumOut by
            // sign and to sumAll. In tag mode they still make up the totals but are not listed,
            // because tag rows take their place.
            DataAndUtils.TransactionData dataEntity1 = dataEntity.new TransactionData();

            dataEntity1.acc_name = lstCatName.get(position);
            dataEntity1.id = lstCatId.get(position);
            dataEntity1.sum = lstCatSum.get(position);
            if (dataEntity1.sum.floatValue() != 0) {
                dataEntity1.type = -103;
                if ((dataEntity1.sum.compareTo(BigDecimal.ZERO) < 0)) {
                    dataEntity1.curColor = R.color.catRed;
                    dataEntity1.sumText = "" + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);
                    sumOut = sumOut.add(dataEntity1.sum);
                } else {
                    dataEntity1.curColor = R.color.catGreen;
                    dataEntity1.sumText = "+ " + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);
                    sumIn = sumIn.add(dataEntity1.sum);
                }
                sumAll = sumAll.add(dataEntity1.sum);

                if (!isDel) {
                    if ((dataEntity1.sum.compareTo(BigDecimal.ZERO) < 0)) {
                        dataEntityu.data2.add(dataEntity1);
                    } else {
                        dataEntity.data2.add(dataEntity1);
                    }
                }
            }
        }
        // Tag mode adds up to two untagged rows with id -12, one for the incoming and one for the
        // outgoing untagged total, each only when it is non-zero.
        if (isDel) {

            if (sumInu.floatValue() != 0) {
                DataAndUtils.TransactionData dataEntity1 = dataEntity.new TransactionData();
                dataEntity1.acc_name = getString(R.string.str_stat_notags);
                dataEntity1.id = -12;
                dataEntity1.sum = sumInu;
                if (dataEntity1.sum.floatValue() != 0) {
                    dataEntity1.type = -103;
                    if ((dataEntity1.sum.compareTo(BigDecimal.ZERO) < 0)) {
                        dataEntity1.curColor = R.color.catRed;
                        dataEntity1.sumText = "" + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);

                    } else {
                        dataEntity1.curColor = R.color.catGreen;
                        dataEntity1.sumText = "+ " + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);

                    }
                    if ((dataEntity1.sum.compareTo(BigDecimal.ZERO) < 0)) {
                        dataEntityu.data2.add(dataEntity1);
                    } else {
                        dataEntity.data2.add(dataEntity1);
                    }
                }
            }
            if (sumOutu.floatValue() != 0) {
                DataAndUtils.TransactionData dataEntity1 = dataEntity.new TransactionData();
                dataEntity1.acc_name = getString(R.string.str_stat_notags);
                dataEntity1.id = -12;
                dataEntity1.sum = sumOutu;
                if (dataEntity1.sum.floatValue() != 0) {
                    dataEntity1.type = -103;
                    if ((dataEntity1.sum.compareTo(BigDecimal.ZERO) < 0)) {
                        dataEntity1.curColor = R.color.catRed;
                        dataEntity1.sumText = "" + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);
                    } else {
                        dataEntity1.curColor = R.color.catGreen;
                        dataEntity1.sumText = "+ " + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);
                    }
                    if ((dataEntity1.sum.compareTo(BigDecimal.ZERO) < 0)) {
                        dataEntityu.data2.add(dataEntity1);
                    } else {
                        dataEntity.data2.add(dataEntity1);
                    }
                }
            }
        }
///fill debt
        for (int position = 0; position < lstCatsDebt.size(); position++) {
            // Positive type-2 groups from the second pass. They count toward the totals here
            // because the first pass left them out of lstCatSum; the list is empty when that pass
            // did not run.
            DataAndUtils.TransactionData dataEntity1 = dataEntity.new TransactionData();
            dataEntity1.acc_name = lstCatNameDebt.get(position);
            dataEntity1.sum = lstCatsDebt.get(position);
            dataEntity1.id = lstCatIdDebt.get(position);
            if (dataEntity1.sum.floatValue() != 0) {
                dataEntity1.type = -103;
                if ((dataEntity1.sum.compareTo(BigDecimal.ZERO) < 0)) {
                    dataEntity1.curColor = R.color.catRed;
                    dataEntity1.sumText = "" + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);
                    sumOut = sumOut.add(dataEntity1.sum);
                } else {
                    dataEntity1.curColor = R.color.catGreen;
                    dataEntity1.sumText = "+ " + utilsBcToMoneyFormat(dataEntity1.sum, 0, setCurrencyMain);
                    sumIn = sumIn.add(dataEntity1.sum);
                }
                sumAll = sumAll.add(dataEntity1.sum);

                if ((dataEntity1.sum.compareTo(BigDecimal.ZERO) < 0)) {
                    dataEntityu.data2.add(dataEntity1);
                } else {
                    dataEntity.data2.add(dataEntity1);
                }
            }
        }

        // Both lists are sorted ascending by the float value of each sum. Collections.sort is
        // stable, so equal sums keep their insertion order, and amounts that differ only beyond
        // float precision compare as equal.
        Collections.sort(dataEntity.data2, new Comparator<DataAndUtils.TransactionData>() {
            @Override
            public int compare(DataAndUtils.TransactionData o1, DataAndUtils.TransactionData o2) {
                float sum1 = o1.sum.floatValue();
                float sum2 = o2.sum.floatValue();
                if (sum1 == sum2)
                    return 0;
                if (sum1 > sum2)
                    return 1;
                if (sum2 > sum1)
                    return -1;
                return 0;
            }
        });
        Collections.sort(dataEntityu.data2, new Comparator<DataAndUtils.TransactionData>() {
            @Override
            public int compare(DataAndUtils.TransactionData o1, DataAndUtils.TransactionData o2) {
                float sum1 = o1.sum.floatValue();
                float sum2 = o2.sum.floatValue();
                if (sum1 == sum2)
                    return 0;
                if (sum1 > sum2)
                    return 1;
                if (sum2 > sum1)
                    return -1;
                return 0;
            }
        });
        // Reversing puts the largest incoming row first, and the outgoing list stays ascending, so
        // the largest outflow leads it. Example: incoming [5, 20] and outgoing [-40, -3] end as
        // [20, 5, -40, -3].
        Collections.reverse(dataEntity.data2);
        dataEntity.data2.addAll(dataEntityu.data2);
        // A total of exactly zero is shown in green with the "+ " prefix.
        if ((sumAll.compareTo(BigDecimal.ZERO) < 0)) {
            tOverall.setTextColor(ContextCompat.getColor(getActivity(), R.color.catRed));
            tOverall.setText(utilsBcToMoneyFormat(sumAll, 0, setCurrencyMain));
        } else {
            tOverall.setTextColor(ContextCompat.getColor(getActivity(), R.color.catGreen));
            tOverall.setText("+ " + utilsBcToMoneyFormat(sumAll, 0, setCurrencyMain));
        }
        // sumOut holds the negative sum of outgoing rows, so no sign prefix is added.
        tEx.setText(utilsBcToMoneyFormat(sumOut, 0, setCurrencyMain));
        tIn.setText("+ " + utilsBcToMoneyFormat(sumIn, 0, setCurrencyMain));


        RecyclerView recyclerView = root.findViewById(R.id.rev_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each read attaches a new adapter over the merged list, which also drops any tag rows
        // inserted by earlier expansions.
        hAdapter = new HistoryListRecyclerAdapter(getActivity(), dataEntity.data2, dbHelper);
        hAdapter.setClickListener(this);
        recyclerView.setAdapter(hAdapter);


    }

    /**
     * Type -104 marks tag child rows from checktagsclick: their id is the tag, their cat_id is the
     * parent category, and a tap always opens the history. Outside tag mode, another row gets one
     * chance to expand: if checktagsclick inserts child rows the tap ends there. A second tap, or
     * a row with nothing tagged, opens HistoryActivity.
     */
    @Override
    public void onItemClick(View view, int position, List<DataAndUtils.TransactionData> mData) {
        int xtype = -1;
        int intType = 0;
        int catId = -1;

        if (mData.get(position).type == -104) {
            catId = mData.get(position).id;
            xtype = mData.get(position).cat_id;
            intType = 1;
        } else {
            catId = hAdapter.getItem(position).id;
            boolean isExpanded = hAdapter.getItem(position).isExpanded;
            // Short-circuit order matters: checktagsclick, which inserts rows, runs only when tag
            // mode is off and the row is not yet expanded.
            if (isTag || isExpanded || !checktagsclick(view, catId, position, hAdapter.getItem(position).acc_name)) {
            } else {
                if (!isExpanded) {
                    // Marking the row keeps the next tap from inserting the same children again.
                    hAdapter.getItem(position).isExpanded = true;
                    return;
                }
            }
        }
        Intent intent = new Intent(getActivity(), HistoryActivity.class);
        intent.putExtra("catId", catId);
        // The range sent comes from lstFromFitler, which setDataFromActivity has to have filled
        // before any tap.
        intent.putExtra("datefrom", lstFromFitler.get(0));
        intent.putExtra("dateto", lstFromFitler.get(1));
        // Type 12 is sent in tag mode and for tag child rows.
        if (isTag || (intType != 0)) intent.putExtra("type", 12);
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar.setTimeInMillis(lstFromFitler.get(0));
        calendar2.setTimeInMillis(lstFromFitler.get(1));
        calendar2.add(Calendar.SECOND, -1);
        // Uses the same label rule as the header, but with the short month name.
        String timeString = (String) DateFormat.format("MMM", calendar.getTime());
        String forDate = "";
        if (calendar.get(Calendar.DAY_OF_YEAR) != calendar2.get(Calendar.DAY_OF_YEAR)) {
            forDate = "-" + calendar2.get(Calendar.DAY_OF_MONTH);
        }
        intent.putExtra("extitle", ( calendar.get(Calendar.DAY_OF_MONTH) + forDate + " "  + timeString + " " + calendar.get(Calendar.YEAR)));

        // The two unknown-category ids get the shared label instead of the row text.
        if (catId == -990345 || catId == -990347) {
            intent.putExtra("catName", getString(R.string.str_all_unknown));
        } else if (intType == 0) {
            intent.putExtra("catName", hAdapter.getItem(position).acc_name);
        } else {
            if (intType != 0) {
                intent.putExtra("catName", mData.get(position).acc_name);
            }
        }
        // Top-level rows are read through the adapter, and child rows through mData as handed in
        // by the adapter.
        if (intType == 0) {
            intent.putExtra("catSum", ((hAdapter.getItem(position).sum)).toString());
            intent.putExtra("typecat", hAdapter.mData.get(position).type);
        } else {
            intent.putExtra("catSum", ((mData.get(position).sum)).toString());
            // For child rows, cat_id holds the parent category and dateText holds its name, as set
            // in checktagsclick.
            if (xtype != -1) {
                intent.putExtra("typenotags", xtype);
                intent.putExtra("typenotags_name", mData.get(position).dateText);
            }
            intent.putExtra("typecat", mData.get(position).type);
        }
        // onActivityResult matches request code 245 to refresh the list after the history screen
        // closes.
        startActivityForResult(intent, 245);
    }


    /**
     * Builds the tag breakdown of one category for the stored range and inserts it directly below
     * the tapped row. Returns true only when at least one tagged transaction was found. An empty
     * category, untagged amounts alone, or any exception give false and leave the adapter
     * untouched.
     */
    public boolean checktagsclick(View view, int catId, int position, String acc_name) {
        DataAndUtils dataEntity = new DataAndUtils();
        List<Integer> lstCatIds = new ArrayList<>();
        try {
            // Collects the category's untagged remainder; it is appended only when tag rows exist
            // and its sum is non-zero.
            DataAndUtils.TransactionData tdata_no = dataEntity.new TransactionData();
            tdata_no.sum = BigDecimal.ZERO;
            tdata_no.id = -12;
            tdata_no.cat_id = catId;
            tdata_no.dateText = acc_name;
            tdata_no.type = -104;
            tdata_no.acc_name = "#" + this.getString(R.string.str_stat_notags);
/////// fill notags
            dataEntity.data2 = new ArrayList<>();
            // Uses the same range and exclusions as ReadDateReview, narrowed to this category; it
            // does not drop type-2 rows when isDebt is set.
            String where = "tr_cat_id = " + catId + " AND tr_date BETWEEN " + lstFromFitler.get(0) + " AND "
                    + lstFromFitler.get(1) + " AND tr_ttype != 4" + " AND tr_acc_id != -793561";
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            Cursor cursor1 = database.query("tab_transactions", null, where, null, null, null, "tr_cat_id ASC");


            if (cursor1.moveToFirst()) {

                int dateIndex = cursor1.getColumnIndex("tr_date");
                int sumIndex = cursor1.getColumnIndex("tr_sum");
                int commentIndex = cursor1.getColumnIndex("tr_comment");
                int typeIndex = cursor1.getColumnIndex("tr_ttype");
                int accountIdIndex = cursor1.getColumnIndex("tr_acc_id");
                int catIndex = cursor1.getColumnIndex("tr_cat_id");
                int valIndex = cursor1.getColumnIndex("tr_valute");
                int tagsIndex = cursor1.getColumnIndex("tr_hash");

                do {
                    int curval = cursor1.getInt(valIndex);

                    sumIndex = cursor1.getColumnIndex("tr_sum");
                    String getTags = cursor1.getString(tagsIndex);
                    BigDecimal currentSum = new BigDecimal(cursor1.getString(sumIndex));

                    if (setCurrencyMain != curval) {
                        BigDecimal currencyText1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                        BigDecimal currencyText = currencyMaster.list.get(curval).rubValue;
                        currentSum = currentSum.multiply(currencyText.divide(currencyText1, 5, RoundingMode.HALF_UP));
                    }


                    String[] array2;
                    String str2 = "";
                    int hasTags = 0;
                    try {
                        if (getTags != null && (getTags.length() != 0)) {

                            // Parses tr_hash the same way as the tag-mode read; a parse failure
                            // counts the row as untagged.
                            JSONArray array1 = new JSONArray("[" + getTags + "]");
                            array2 = array1.join(",").split(",");
                            str2 = "_id IN(";
                            for (int counter = 0; counter < array2.length; counter++) {
                                str2 = str2 + array2[counter];
                                if (counter < (array2.length - 1)) str2 = str2 + ", ";
                            }
                            str2 = str2 + ")";
                            hasTags = 1;
                        }
                    } catch (Exception e) {
                        str2 = "";
                        hasTags = 0;
                    }
                    Cursor cursor2 = database.query("tab_tags", null, str2, null, null, null, "tag_cat_id ASC");

                    // A transaction with tags adds its full amount to each of its tags; otherwise
                    // the amount goes to the untagged row.
                    if (cursor2.moveToFirst() && (hasTags != 0)) {
                        int tagIndex = cursor2.getColumnIndex("_id");
                        int tag_nameIndex = cursor2.getColumnIndex("tag_name");
                        int catIndex2 = cursor2.getColumnIndex("tag_cat_id");

                        do {
                            DataAndUtils.TransactionData dataEntity1 = dataEntity.new TransactionData();
                            dataEntity1.sum = currentSum;
                            dataEntity1.id = cursor2.getInt(tagIndex);
                            dataEntity1.type = -104;
                            dataEntity1.cat_id = catId;
                            dataEntity1.dateText = acc_name;
                            dataEntity1.acc_name = "#" + cursor2.getString(tag_nameIndex);

                            // lstCatIds holds tag ids in the same order as dataEntity.data2, so
                            // indexOf gives the entry to extend.
                            int pos = lstCatIds.indexOf(dataEntity1.id);
                            if (pos >= 0) {
                                dataEntity1 = dataEntity.data2.get(pos);
                                dataEntity1.sum = dataEntity1.sum.add(currentSum);
                                dataEntity.data2.set(pos, dataEntity1);
                            } else {
                                dataEntity.data2.add(dataEntity1);
                                lstCatIds.add(dataEntity1.id);
                            }
                        } while (cursor2.moveToNext());
                    } else {
                        tdata_no.sum = tdata_no.sum.add(currentSum);
                    }
                    cursor2.close();
                } while (cursor1.moveToNext());
            }
            cursor1.close();

            // Rows with a non-zero sum are replaced by copies that carry colour and formatted
            // text; zero-sum entries stay as collected, without them.
            for (int i = 0; i < dataEntity.data2.size(); i++) {
                DataAndUtils.TransactionData dataEntity2 = dataEntity.new TransactionData();
                dataEntity2.acc_name = dataEntity.data2.get(i).acc_name;
                dataEntity2.sum = dataEntity.data2.get(i).sum;
                dataEntity2.id = dataEntity.data2.get(i).id;
                dataEntity2.cat_id = dataEntity.data2.get(i).cat_id;
                dataEntity2.dateText = dataEntity.data2.get(i).dateText;
                if (dataEntity2.sum.floatValue() != 0) {
                    dataEntity2.type = -104;
                    if ((dataEntity2.sum.compareTo(BigDecimal.ZERO) < 0)) {
                        dataEntity2.curColor = R.color.catRed;
                        dataEntity2.sumText = "" + utilsBcToMoneyFormat(dataEntity2.sum, 0, setCurrencyMain);
                    } else {
                        dataEntity2.curColor = R.color.catGreen;
                        dataEntity2.sumText = "+ " + utilsBcToMoneyFormat(dataEntity2.sum, 0, setCurrencyMain);
                    }
                    dataEntity.data2.set(i, dataEntity2);
                }
            }
            // Child rows appear in the order their tags were first met, not sorted by amount.
            // notifyItemRangeInserted binds only the new rows after the tapped position.
            if (dataEntity.data2.size() != 0) {
                if (tdata_no.sum.floatValue() != 0) {
                    dataEntity.data2.add(tdata_no);
                    // The row is added before its colour and text are set; the list holds the same
                    // object, so it still shows them.
                    if ((tdata_no.sum.compareTo(BigDecimal.ZERO) < 0)) {
                        tdata_no.curColor = R.color.catRed;
                        tdata_no.sumText = "" + utilsBcToMoneyFormat(tdata_no.sum, 0, setCurrencyMain);
                    } else {
                        tdata_no.curColor = R.color.catGreen;
                        tdata_no.sumText = "+ " + utilsBcToMoneyFormat(tdata_no.sum, 0, setCurrencyMain);
                    }
                }

                hAdapter.mData.addAll(position + 1, dataEntity.data2);
                hAdapter.notifyItemRangeInserted(position + 1, dataEntity.data2.size());
                return true;
            } else return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Entry point for the host. It stores the range, and once onCreateView has set dbHelper it
     * also stores the flags and re-reads. The arguments map as isXnumber_plus to isDebt, debt to
     * isDebt2 and isXnumber to isTag. Before the view exists only the range is kept; onCreateView
     * uses it unless the host's own range replaces it.
     */
    public void setDataFromActivity(long datefrom, long dateto, boolean isXnumber_plus, boolean debt, boolean isXnumber) {
        lstFromFitler = new ArrayList<>();

        lstFromFitler.add(datefrom);
        lstFromFitler.add(dateto);
        if (dbHelper != null) {
            isTag = isXnumber;
            isDebt = isXnumber_plus;
            isDebt2 = debt;
            ReadDateReview(datefrom, dateto, getView(), isXnumber_plus, debt, isXnumber);
        }
    }
}
