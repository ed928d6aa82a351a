/*
 * Builds the category grids on the main screen for three pages: expenses (page 0), incomes (page
 * 1) and debts (page 2). RefreshCats reads every row of tab_categories and turns each row whose
 * cat_type matches the page into a CatData tile with sums, budget, percentage, color and alert
 * badge. Those tiles sit between synthetic tiles for adding, unknown spending, the archive and an
 * empty state. Page totals go into the tab titles, and the expense page also fills the
 * remaining-budget text, the progress bar and the bg* summary strings. Adapters and scroll
 * positions live in fields, so a rebuilt page keeps its scroll position and edit mode is applied
 * to every page at once.
 */
package com.qualero.wimm;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;
import com.qualero.wimm.utils.serviceParsedAlerts;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        CatListRecyclerAdapter.ItemClickListener,
        CatListRecyclerAdapter.ItemLongClickListener,
        CatListRecyclerAdapter.ItemTouchListener {

    private RecyclerView exRecycler;
    private RecyclerView inRecycler;
    private RecyclerView debtRecycler;
    /**
     * First visible grid positions, saved at the start of each refresh and restored after the
     * adapter is replaced, so rebuilding a page does not jump it back to the top.
     */
    private int exRecyclerScroll;
    private int inRecyclerScroll;
    private int debtRecyclerScroll;

    /**
     * Adapters of the last build for each page; RefreshCats replaces one of them per call, and the
     * edit-mode step reads all three.
     */
    private CatListRecyclerAdapter mExAdapter;
    private CatListRecyclerAdapter mInAdapter;
    private CatListRecyclerAdapter mDebtAdapter;


    private dbHelperLocal mdbHelpLoc;
    private TextView AllBudget;

    private TabLayout tabLayout;
    ProgressBar budgProgress;

    private boolean EditMode = false;
    /**
     * Set during a refresh when an archived category of the matching type is found; they decide
     * whether the archive tile and the larger empty-state threshold apply.
     */
    private boolean archieveListEx = false;
    private boolean archieveListIn = false;
    private boolean archieveListDebt = false;
    private boolean unkwnownListEx = false;
    private boolean unkwnownListIn = false;


    private LinearLayout btalledit;

    /**
     * Formatted expense figures kept from the most recent page 0 refresh: budget total, spending
     * inside budgets, spending outside budgets, all spending and what is left.
     */
    String bgBudget = "";
    String bgEx = "";
    String bgOutEx = "";
    String bgAllEx = "";
    String bgLast = "";


    /**
     * Index into currencyMaster.list for the display currency; every amount on screen is formatted
     * with it, and category budgets in another currency are converted to it.
     */
    int setCurrencyMain = 0;
    CurrencyMaster currencyMaster = new CurrencyMaster();

    /**
     * Rebuilds one page: forPage picks the category type (0, 1 or 2) and which adapter field,
     * scroll field and tab title are updated, and rView is the grid that receives the new adapter.
     */
    private void RefreshCats(RecyclerView rView, CatListRecyclerAdapter ad, int forPage) {
        SQLiteDatabase qdb = mdbHelpLoc.getReadableDatabase();

        // Cleared first so that flags from an earlier refresh cannot add an archive tile when
        // nothing is archived any more.
        archieveListEx = false;
        archieveListIn = false;
        archieveListDebt = false;

        // All three positions are read because each grid must already have a GridLayoutManager
        // here; only the page being rebuilt is scrolled back later.
        exRecyclerScroll = ((GridLayoutManager) exRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        inRecyclerScroll = ((GridLayoutManager) inRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        debtRecyclerScroll = ((GridLayoutManager) debtRecycler.getLayoutManager()).findFirstVisibleItemPosition();

        Cursor c = qdb.query("tab_categories", null, null, null, null, null, "cat_order DESC");
        DataAndUtils dau = new DataAndUtils();
        dau.data = new ArrayList<>();

        // Page accumulators: BigAllEx is the total shown in the tab title, BigSumOutEx is spending
        // in categories that have a positive budget, and BigBudget is the sum of those budgets in
        // the display currency.
        BigDecimal BigAllEx = new BigDecimal("0.0");
        BigDecimal BigSumOutEx = new BigDecimal("0.0");
        BigDecimal BigBudget = new BigDecimal("0.0");

        // Leading "add category" item
        DataAndUtils.CatData dat = dau.new CatData();
        dat.name = getString(R.string.str_all_add);
        dat.sum = new BigDecimal("0.0");
        dat.sum2 = new BigDecimal("0.0");
        dat.type = -3;
        // The add tile stores the page number as its id, so the tile handler can tell which kind
        // of category to create.
        dat.id = forPage;
        dau.data.add(dat);

        // Element 0 is used as the unknown total for the expense page and element 1 for the income
        // page.
        List<BigDecimal> unknCats = CheckUnknownCategories();

        if(unkwnownListEx && forPage==0){
            DataAndUtils.CatData dat2unk = dau.new CatData();
            dat2unk.name = getString(R.string.str_all_unknown);
            dat2unk.sum = unknCats.get(0);
            dat2unk.sumText = DataAndUtils.utilsBcToMoneyFormat(unknCats.get(0), 0, setCurrencyMain);
            dat2unk.type = -5;
            // The fixed negative id keeps this tile apart from real row ids and is the key looked
            // up in the alert list for its badge.
            dat2unk.id = -990345;
            try {
                List<serviceParsedAlerts.catNotification> alist = serviceParsedAlerts.getList(this);
                for (int i = 0; i < alist.size(); i++) {
                    if(alist.get(i).id==dat2unk.id){
                        // Only an entry with a positive count shows a badge; the loop stops at the
                        // first such match, and any failure while reading alerts leaves the tile
                        // without one.
                        if(alist.get(i).count>0){
                            dat2unk.alertcountalpha = 1f;
                            dat2unk.alertcount = String.valueOf(alist.get(i).count);
                            break;
                        }

                    }
                }
            } catch (Exception e) {
            }

            dat2unk.curColor = R.color.catRed;

            // Unknown spending raises the tab total but not BigSumOutEx, so on page 0 it is
            // counted as spending outside budgets in bgOutEx.
            BigAllEx = BigAllEx.add(unknCats.get(0));
            dau.data.add(dat2unk);

        } else if(unkwnownListIn && forPage==1){
            DataAndUtils.CatData dat2unk = dau.new CatData();
            dat2unk.name = getString(R.string.str_all_unknown);
            dat2unk.sum = unknCats.get(1);
            dat2unk.sumText = DataAndUtils.utilsBcToMoneyFormat(unknCats.get(1), 0, setCurrencyMain);
            dat2unk.type = -5;
            dat2unk.id = -990347;

            dat2unk.curColor = R.color.catAcc;

            BigAllEx = BigAllEx.add(unknCats.get(1));
            dau.data.add(dat2unk);
        }

        // An empty table skips the loop, leaving only the synthetic tiles.
        if (c.moveToFirst()) {
            int IdCl = c.getColumnIndex("_id");
            c.getColumnIndex("cat_cur_balance");
            int BudCl = c.getColumnIndex("cat_cur_budget");
            int NameCl = c.getColumnIndex("cat_name");
            int TypeCl = c.getColumnIndex("cat_type");
            int OrdCl = c.getColumnIndex("cat_order");
            int IcnCl = c.getColumnIndex("cat_icon");
            int VluCl = c.getColumnIndex("cat_valute");

            do {
                int cval = c.getInt(VluCl);
                // categories with order -1985 are archived
                if (c.getInt(OrdCl) == -1985) {
                    if (c.getInt(TypeCl) == 0) {
                        archieveListEx = true;
                    } else if (c.getInt(TypeCl) == 1) {
                        archieveListIn = true;
                    } else if (c.getInt(TypeCl) == 2) {
                        archieveListDebt = true;
                    }
                } else if (c.getInt(TypeCl) == forPage && c.getInt(OrdCl) != -1985) {

                    DataAndUtils.CatData dat2 = dau.new CatData();

                    dat2.id = c.getInt(IdCl);
                    dat2.valute = cval;

                    // For debts, cat_cur_budget holds a due time in milliseconds instead of a
                    // budget amount, and the sum comes from element 1 of CountBudget with a zero
                    // budget.
                    if (forPage == 2) {
                        BigDecimal bbb = CountBudget(dat2.id, BigDecimal.ZERO, 2).get(1);
                        dat2.sum = bbb;
                        try {
                            Calendar calendarStart = Calendar.getInstance();
                            Calendar calendarEnd = Calendar.getInstance();
                            // A value that does not parse as a long goes to the outer catch,
                            // leaving the debt without a date or percentage from this block.
                            long longCalense = Long.parseLong(c.getString(BudCl));

                            calendarStart.setTimeInMillis(longCalense);
                            dat2.debtDate = calendarStart.getTime();

                            // A stored -1 means no due date, so debtDate is cleared; the steps
                            // that follow then fail inside the same try, curPercent is not set
                            // here, and the tile gets an empty date text below.
                            if (longCalense == -1L) {
                                dat2.debtDate = null;
                            }

                            Date curDate = dat2.debtDate;
                            calendarStart.setTime(curDate);

                            Date currentDate = new Date();
                            calendarEnd.setTime(currentDate);

                            long end = 0;
                            long start = 0;
                            // curPercent is today's day of the year divided by the due day of the
                            // year, times 100. In the same year, today on day 100 with the debt
                            // due on day 200 gives 50. A due date in an earlier year sets both
                            // values to 1, giving 100.
                            if (calendarStart.get(Calendar.YEAR) <= calendarEnd.get(Calendar.YEAR)) {
                                if (calendarStart.get(Calendar.YEAR) == calendarEnd.get(Calendar.YEAR)) {
                                    end = calendarStart.get(Calendar.DAY_OF_YEAR);
                                    start = calendarEnd.get(Calendar.DAY_OF_YEAR);
                                } else {
                                    end = 1;
                                    start = 1;
                                }
                            } else {
                                // A due date in a later year adds a full current year per year of
                                // difference: due on day 10 next year, today day 300 of a 365-day
                                // year gives end = 10 + 365 = 375 and 300 / 375 * 100 = 80.
                                end = calendarStart.get(Calendar.DAY_OF_YEAR) + (calendarStart.get(Calendar.YEAR) - calendarEnd.get(Calendar.YEAR)) * calendarEnd.getActualMaximum(Calendar.DAY_OF_YEAR);
                                start = calendarEnd.get(Calendar.DAY_OF_YEAR);
                            }

                            double curFl = (double) start / end * 100.0;
                            try {
                                dat2.curPercent = (int) curFl;
                            } catch (Exception ignored) {

                            }
                        } catch (Exception ignore) {
                        }
                        if (dat2.debtDate != null) {
                            Date curDate = dat2.debtDate;
                            Calendar calendarStart = Calendar.getInstance();
                            calendarStart.setTime(curDate);
                            String left = "";
                            String month = "";
                            String year = "";
                            // Builds a dd.MM.yy text: day 5 becomes "05", and Calendar's
                            // zero-based month 2 becomes "03".
                            if (calendarStart.get(Calendar.DAY_OF_MONTH) < 10) {
                                left = "0" + String.valueOf(calendarStart.get(Calendar.DAY_OF_MONTH));
                            } else {
                                left = String.valueOf(calendarStart.get(Calendar.DAY_OF_MONTH));
                            }
                            if (calendarStart.get(Calendar.MONTH) < 9) {
                                month = "0" + String.valueOf(calendarStart.get(Calendar.MONTH) + 1);
                            } else {
                                month = String.valueOf(calendarStart.get(Calendar.MONTH) + 1);
                            }
                            year = String.valueOf(calendarStart.get(Calendar.YEAR));
                            // Years after 1999 keep only their last two digits; earlier years stay
                            // at four digits.
                            if (calendarStart.get(Calendar.YEAR) > 1999) {
                                year = year.substring(2);
                            }
                            dat2.debtDateText = left + "." + month + "." + year;
                            // alp is 0 when the debt has a date text and 1 when it has none.
                            dat2.alp = 0;
                        } else {
                            dat2.debtDateText = "";
                            dat2.alp = 1;
                        }
                    } else {
                        // For expense and income rows the same column holds the budget as a
                        // decimal string; a value that does not parse throws here, and nothing in
                        // this method catches it.
                        BigDecimal BigSum3 = new BigDecimal(c.getString(BudCl));

                        List<BigDecimal> cntbg = CountBudget(dat2.id, BigSum3, 0);
                        dat2.sum2 = cntbg.get(0);
                        // Budgets in another currency are converted with the ratio of the two
                        // rubValue rates, rounded to 5 places. A category rate of 2 against a
                        // display rate of 1 gives a ratio of 2.00000, so a budget of 100 becomes
                        // 200.
                        if(setCurrencyMain!=cval){
                            BigDecimal allbg1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                            BigDecimal allbg2 = currencyMaster.list.get(cval).rubValue;
                            BigDecimal allbgZbs = allbg2.divide(allbg1, 5, RoundingMode.HALF_UP);
                            dat2.sum2 = dat2.sum2.multiply(allbgZbs);
                        }
                        dat2.sum = cntbg.get(1);
                    }

                    // Debt tiles get no icon; for the others the stored cat_icon name is looked up
                    // as a drawable in this package, and Android returns 0 when no drawable of
                    // that name exists.
                    if (forPage != 2) {
                        try {
                            String uri = c.getString(IcnCl);
                            int imageResource = getResources().getIdentifier(uri, "drawable", getPackageName());
                            dat2.icon = imageResource;
                        } catch (Exception ignored) {
                        }
                    }

                    // Only the expense page adds up budgets, for the remaining-budget figures
                    // below.
                    if (forPage == 0) {
                        BigBudget = BigBudget.add(dat2.sum2);
                    }
                    dat2.name = c.getString(NameCl);
                    dat2.type = c.getInt(TypeCl);
                    dat2.order = c.getInt(OrdCl);

                    // Alert badges are looked up only on the expense page, matched by category id
                    // in the same way as the unknown tile.
                    if (forPage == 0) {
                        try {
                            List<serviceParsedAlerts.catNotification> alist = serviceParsedAlerts.getList(this);
                            for (int i = 0; i < alist.size(); i++) {
                                if (alist.get(i).id == dat2.id) {
                                    if (alist.get(i).count > 0) {
                                        dat2.alertcountalpha = 1f;
                                        dat2.alertcount = String.valueOf(alist.get(i).count);
                                        break;
                                    }

                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    dat2.sumText = DataAndUtils.utilsBcToMoneyFormat(dat2.sum, 0, setCurrencyMain);
                    if (forPage != 2) {
                        // The budget text is filled only for a positive budget.
                        if (dat2.sum2.compareTo(BigDecimal.ZERO) > 0)
                            dat2.sumText2 = DataAndUtils.utilsBcToMoneyFormat(dat2.sum2, 0, setCurrencyMain);
                    }
                    // The debt color and label follow the sign of the balance; for a negative
                    // balance the minus sign is removed from the text, because the red color and
                    // label already show the direction.
                    if (c.getInt(TypeCl) == 2) {

                        if (dat2.sum.compareTo(BigDecimal.ZERO) > 0) {
                            dat2.curColor = R.color.catGreen;
                            dat2.debtLabel = getString(R.string.str_ar_s1);
                        } else if (dat2.sum.compareTo(BigDecimal.ZERO) == 0) {
                            dat2.curColor = R.color.catGrey;
                            dat2.debtLabel = getString(R.string.str_ar_s2);
                        } else if (dat2.sum.compareTo(BigDecimal.ZERO) < 0) {
                            dat2.curColor = R.color.catRed;
                            dat2.debtLabel = getString(R.string.str_ar_s3);
                            dat2.sumText = dat2.sumText.replaceAll("-", "");
                        }
                    }


                    // Expense tiles with a budget are colored by the share of it that was spent:
                    // 40 of 100 gives 40 and green, 60 gives orange (above 45 up to 65), 70 gives
                    // red. An expense with a zero budget gets catGreen2.
                    if (dat2.sum2.compareTo(BigDecimal.ZERO)>0 && forPage != 2) {
                        double percall = (dat2.sum.doubleValue() / dat2.sum2.doubleValue() * 100.0);
                        dat2.curPercent = (int) percall;
                        if (dat2.type == 0 && percall > 45 && percall <= 65) {
                            dat2.curColor = R.color.catOrange;
                        } else if (dat2.type == 0 && percall > 65) {
                            dat2.curColor = R.color.catRed;
                        } else if (dat2.type == 0) {
                            dat2.curColor = R.color.catGreen;
                        }
                    } else if(dat2.type == 0 && dat2.sum2.compareTo(BigDecimal.ZERO)==0){
                        dat2.curColor = R.color.catGreen2;
                    }

                    // Income tiles always use the income color, whatever the percentage.
                    if (dat2.type == 1) {
                        dat2.curColor = R.color.catIncome;
                    }

                    dau.data.add(dat2);
                    BigAllEx = BigAllEx.add(dat2.sum);
                    // Only categories with a positive budget add to BigSumOutEx, so spending in
                    // categories without a budget is left out of the progress bar and the
                    // remaining budget.
                    if(dat2.sum2.floatValue()>0)
                        BigSumOutEx = BigSumOutEx.add(dat2.sum);
                }
            } while (c.moveToNext());
        }

        // The archive tile goes after all active tiles and, like the add tile, carries the page
        // number as its id.
        if ( (forPage == 2 && archieveListDebt) || (forPage == 1 && archieveListIn) || (forPage == 0 && archieveListEx)) {
            DataAndUtils.CatData dat2 = dau.new CatData();
            dat2.name = getString(R.string.str_all_archieve);
            dat2.sum = new BigDecimal("0.0");
            dat2.sum2 = new BigDecimal("0.0");
            dat2.type = -2;
            dat2.id = forPage;
            dau.data.add(dat2);
        }

        // Every page shows its total in its tab title; page 0 gets it in the same call that also
        // fills the budget summary.
        if (forPage == 0) {
            tabLayout.getTabAt(forPage).setText(getResources().getString(R.string.cat_expense) + " "
                    + DataAndUtils.utilsBcToMoneyFormat(BigAllEx, 1, setCurrencyMain));
        } else if (forPage == 1) {
            tabLayout.getTabAt(forPage).setText(getResources().getString(R.string.cat_incomes) + " "
                    + DataAndUtils.utilsBcToMoneyFormat(BigAllEx, 1, setCurrencyMain));
        } else if (forPage == 2) {
            tabLayout.getTabAt(forPage).setText(getResources().getString(R.string.cat_debts) + " "
                    + DataAndUtils.utilsBcToMoneyFormat(BigAllEx, 1, setCurrencyMain));
        }

        // Remaining budget is budgets minus spending in budgeted categories: a budget total of 500
        // with 320 spent gives 180.
        if (forPage == 0) {
            BigDecimal alldiff = BigDecimal.ZERO;
            alldiff = BigBudget.subtract(BigSumOutEx);
            AllBudget.setText(DataAndUtils.utilsBcToMoneyFormat(alldiff, 1, setCurrencyMain));

            bgBudget = DataAndUtils.utilsBcToMoneyFormat(BigBudget, 0, setCurrencyMain);
            bgEx = DataAndUtils.utilsBcToMoneyFormat(BigSumOutEx, 0, setCurrencyMain);
            bgOutEx = DataAndUtils.utilsBcToMoneyFormat(BigAllEx.subtract(BigSumOutEx), 0, setCurrencyMain);
            bgAllEx = DataAndUtils.utilsBcToMoneyFormat(BigAllEx, 0, setCurrencyMain);
            bgLast = DataAndUtils.utilsBcToMoneyFormat(alldiff, 0, setCurrencyMain);
            try {
                // The progress bar shows spending as a percentage of budgets: 320 of 500 gives 64.
                double cntTobg = BigSumOutEx.doubleValue() / BigBudget.doubleValue() * 100.0;
                budgProgress.setProgress((int)cntTobg);
            } catch (Exception e) {
            }
        }

        if (forPage == 0) {
            // An empty-state tile is added when the list holds only the add tile, or the add tile
            // and the archive tile. An unknown tile also counts, so a page with only unknown
            // spending gets no empty-state tile.
            if ((archieveListEx && dau.data.size() < 3) || (!archieveListEx && dau.data.size() < 2)) {
                DataAndUtils.CatData dat2 = dau.new CatData();
                dat2.type = -92;
                dat2.id = 0;
                dau.data.add(dat2);
            }
        } else if (forPage == 1) {
            if ((archieveListIn && dau.data.size() < 3) || (!archieveListIn && dau.data.size() < 2)) {
                DataAndUtils.CatData dat2 = dau.new CatData();
                dat2.type = -92;
                dat2.id = 0;
                dau.data.add(dat2);
            }
        } else if (forPage == 2) {
            // Debts use a different empty-state type (-90) from expenses and incomes (-92).
            if ((archieveListDebt && dau.data.size() < 3) || (!archieveListDebt && dau.data.size() < 2)) {
                DataAndUtils.CatData dat2 = dau.new CatData();
                dat2.type = -90;
                dat2.id = 0;
                dau.data.add(dat2);
            }
        }

        // Four columns on phones, six on tablets; the span lookups below use the same counts so
        // that full-row tiles fill exactly one row.
        int cols = 4;
        if (getResources().getBoolean(R.bool.isTablet)) {
            cols = 6;
        }
        // A new layout manager and adapter are made on each refresh, with this activity handling
        // clicks, long clicks and touches.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, cols);
        rView.setLayoutManager(gridLayoutManager);
        CatListRecyclerAdapter adapter = new CatListRecyclerAdapter(this, dau.data, mdbHelpLoc);
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        adapter.setTouchListener(this);


        rView.setAdapter(adapter);
        // view types 90 and 92 span the whole row
        if (forPage == 0) {
            mExAdapter = adapter;
            // Scroll positions are restored only after the new adapter is set on the grid.
            rView.scrollToPosition(exRecyclerScroll);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (mExAdapter.getItemViewType(position) == 90
                            || mExAdapter.getItemViewType(position) == 92)
                            ? (getResources().getBoolean(R.bool.isTablet) ? 6 : 4) : 1;
                }
            });
        } else if (forPage == 1) {
            mInAdapter = adapter;
            rView.scrollToPosition(inRecyclerScroll);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (mInAdapter.getItemViewType(position) == 90
                            || mInAdapter.getItemViewType(position) == 92)
                            ? (getResources().getBoolean(R.bool.isTablet) ? 6 : 4) : 1;
                }
            });
        } else if (forPage == 2) {
            mDebtAdapter = adapter;
            rView.scrollToPosition(debtRecyclerScroll);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (mDebtAdapter.getItemViewType(position) == 90
                            || mDebtAdapter.getItemViewType(position) == 92)
                            ? (getResources().getBoolean(R.bool.isTablet) ? 6 : 4) : 1;
                }
            });
        }

        // Edit mode is pushed to all three adapters, so every adapter field must already be set
        // when this runs, or the call fails on the one that is still null. The edit button icon is
        // swapped to match, and a missing button view is ignored.
        if (EditMode) {
            mExAdapter.setEditMode(true);
            mInAdapter.setEditMode(true);
            mDebtAdapter.setEditMode(true);
            try {
                ImageView vb = btalledit.findViewById(R.id.tb_edit_all_main_img);
                vb.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_all_black_24dp, null));
            } catch (Exception ignore) {
            }
        } else {
            mExAdapter.setEditMode(false);
            mInAdapter.setEditMode(false);
            mDebtAdapter.setEditMode(false);
            try {
                ImageView vb = btalledit.findViewById(R.id.tb_edit_all_main_img);
                vb.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_black_24dp, null));
            } catch (Exception ignore) {
            }


        }


        // The cursor is closed only after all rows are read; the database from getReadableDatabase
        // is left open.
        c.close();
    }

}
