/*
 * Main screen of the app: an account pager, three category lists (expense, income, debt) and a
 * bottom navigation bar that opens the statistics and budgets screens. A broadcast receiver
 * listens for status intents from the NotificationParser service. It either asks that service to
 * rebind, or reloads the expense list and the current account page and then acknowledges. Two
 * budget calculators read tab_budgets and tab_transactions through mdbHelpLoc. Each returns a
 * two-element list: a budget figure, then the sum spent within the statistics period. Both read
 * mSettings, statPeriod and the currency fields, so those must be ready before either calculator
 * is called.
 */
package com.qualero.wimm;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.gdrive.GdriveOauth;
import com.qualero.wimm.services.NotificationParser;
import com.qualero.wimm.ui.CustomViewPager;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity takes the click, long-click and touch callbacks of CatListRecyclerAdapter, so
 * events from every category list it wires up arrive here.
 */
public class MainActivity extends AppCompatActivity
        implements CatListRecyclerAdapter.ItemClickListener,
        CatListRecyclerAdapter.ItemLongClickListener,
        CatListRecyclerAdapter.ItemTouchListener {

    private static String buyForever = "commountwim_forever";
    /**
     * Double-brace initialisation builds an anonymous ArrayList subclass that holds four
     * identifier strings, shared by every instance because the field is static.
     */
    private static ArrayList<String> subsListIds = new ArrayList<String>() {
        {
            add("commountwim_month");
            add("commountwim_year");
            add("commountwim_3month");
            add("commountwim_6month");
        }
    };

    private TextView mTextMessage;

    private dbHelperLocal mdbHelpLoc;
    private GdriveOauth gDrive;
    /**
     * One adapter per list. The receiver refreshes only exRecycler with mExAdapter.
     */
    private CatListRecyclerAdapter mExAdapter, mInAdapter, mDebtAdapter;
    private RecyclerView inRecycler, exRecycler, debtRecycler;

    /**
     * The receiver reads this pager's current page and passes it to GetAccountsFromBase, so the
     * page the user is on is reloaded after a parse.
     */
    private ViewPager mAccountViewPager;
    CustomViewPager mCatPager;
    private TabLayout tabLayout;

    private LinearLayout btalledit;
    private List<View> mPagesAccountsList;

    private TextView debtPlusLabel, debtMinusLabel;
    private LinearLayout mDebtMinusLayout, mDebtPlusLayout;

    private ItemTouchHelper mItemTouchHelper, mItemTouchHelper2, mItemTouchHelper3;

    private DataAndUtils dt= new DataAndUtils();
    private DataAndUtils dt2= new DataAndUtils();
    private DataAndUtils dt3= new DataAndUtils();

    private View mDragView=null;
    private View mPressedView=null;
    private View mDragViewParent=null;
    private boolean EditMode=false;
    private boolean NotificationParsing = true;
    private boolean archieveListEx=false;
    private boolean archieveListIn=false;
    private boolean archieveListDebt=false;
    private boolean unkwnownListEx=false;
    private boolean unkwnownListIn=false;
    private boolean unkwnownListDebt=false;

    private static final int REQUEST_CODE_SIGN_IN = 1;
    private TextView AllBalance, AllBudget, AllMonth;

    /**
     * While true, a check_Status broadcast makes the receiver send rebind_service. Any broadcast
     * with one status flag set clears it, so one setting triggers at most one rebind.
     */
    boolean toServiceCheck=false;
    SharedPreferences mSettings;

    private String[][][][] accountsArray;
    String[] valutesArrayString;

    /**
     * Besides being passed to DataAndUtils.utilsGetPeriodMillis, the budget code branches on 0, 1
     * and 2 using year-day, month-day and seven-day period lengths.
     */
    private int statPeriod=1; //месяц

    /**
     * Reloaded from the budgetAutoRenew preference (default 1) at the start of each budget
     * calculation. 0 turns off the auto-renew branch, and 1, 2, 3 and 4 pick a day divisor of 31,
     * days in a week, 1 and days in the year.
     */
    int setAutoRenew = 1;
    /**
     * CountBudget sets this to true as soon as its query returns a row. Nothing shown sets it back
     * to false.
     */
    boolean chkTr = false;
    private int trCount = 0;
    private int trCountPre = 0;
    private int exRecyclerScroll, inRecyclerScroll, debtRecyclerScroll;

    LinearLayout btmhelp;
    ProgressBar budgProgress;
    int onhelp=1;

    private int isCheckedBuy =-1;

    List<BigDecimal> vltsB = new ArrayList<BigDecimal>();
    String bgBudget = "";
    String bgEx = "";
    String bgOutEx = "";
    String bgAllEx = "";
    String bgLast = "";

    String blStored = "";
    PopupMenu popDebt;

    BigDecimal balanceCur = new BigDecimal("0");

    /**
     * Index into currencyMaster.list of the main currency. CountBudget converts transactions whose
     * tr_valute differs from it.
     */
    int setCurrencyMain = 0;
    CurrencyMaster currencyMaster = new CurrencyMaster();
    BigDecimal checkValUsd = new BigDecimal("0");
    BigDecimal checkValEUR = new BigDecimal("0");

    BigDecimal setupAc1=new BigDecimal("0"), setupAc2=new BigDecimal("0"), setupAll=new BigDecimal("0");
    /**
     * Both handled items start their screen for result with request code 679. Every path returns
     * false, so BottomNavigationView never marks an item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Intent intent;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // Once a screen has been started, isActivityRunning blocks further taps from
                    // opening a second copy until the flag is cleared.
                    if(!isActivityRunning) {
                        intent = new Intent(MainActivity.this, StatisticActivity.class);
                        startActivityForResult(intent, 679);
                        isActivityRunning = true;
                    }

                    return false;
                case R.id.navigation_notifications:
                    if(!isActivityRunning) {
                        intent = new Intent(MainActivity.this, BudgetsActivity.class);
                        startActivityForResult(intent, 679);
                        isActivityRunning = true;
                    }

                    return false;
            }
            // Any other item id is ignored.
            return false;
        }
    };

    private boolean isDragStopped=false;
    boolean tip1=false;
    boolean tip11=false;
    boolean tip111=false;

    private boolean isTraining=false;

    private boolean isActivityRunning=false;
    private boolean isLoaded=false;
    private int adturn=0;

    ///////////////////////////////////////
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {

        // Reads two boolean extras, parse_status and check_Status, both defaulting to false. If
        // either is true, the intent is a status message from the service. If both are false, the
        // intent signals new data, and the screen is reloaded.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Получаем статус из пришедшего интента

            boolean pStatus = intent.getBooleanExtra("parse_status",false);
            boolean chkStatus = intent.getBooleanExtra("check_Status", false);

            if(pStatus || chkStatus ) {
                // A rebind is requested only when a check arrives while toServiceCheck is set.
                // When both flags are true but toServiceCheck is false, neither branch runs and
                // nothing changes.
                if(chkStatus && toServiceCheck) {

                    Context myAppCon = getApplicationContext();
                    Intent taskIntent = new Intent(myAppCon, NotificationParser.class);
                    taskIntent.putExtra("command", "rebind_service");
                    startService(taskIntent);

                    toServiceCheck = false;
                } else if(!chkStatus && pStatus) {
                    toServiceCheck = false;
                }


            } else {
                // Reloads the expense categories and then the accounts on the visible page before
                // telling the service set_status_ok, so the acknowledgement is sent only after the
                // screen has been refreshed.
                RefreshCats(exRecycler, mExAdapter, 0);

                int currentItem = mAccountViewPager.getCurrentItem();
                GetAccountsFromBase(currentItem);

                Intent taskIntent = new Intent(MainActivity.this, NotificationParser.class);
                taskIntent.putExtra("command", "set_status_ok");
                startService(taskIntent);

            }

        }
    };

    int oldDragxy = -91234;

    long timeclick = 0;
    /**
     * Older budget calculation for category cid. It picks a budget from tab_budgets rows that end
     * after the period starts, sums the category's transactions over a range widened to that
     * budget's dates, then scales the budget by the auto-renew setting. It returns the adjusted
     * budget followed by the absolute sum spent inside the statistics period. When the category
     * has no budget rows, a non-zero setBudgetOld is stored as a new row.
     */
    private List<BigDecimal> CountBudgetOld(SQLiteDatabase db, int cid, BigDecimal setBudgetOld) {
        BigDecimal budget = new BigDecimal("0");
        BigDecimal sumEx = new BigDecimal("0");

        // The code uses index 0 as the period start and index 1 as the period end, both in
        // milliseconds.
        List<Long> newStatPeriod = DataAndUtils.utilsGetPeriodMillis(statPeriod,MainActivity.this);
        setAutoRenew = mSettings.getInt("budgetAutoRenew", 1);

        Cursor budgCur = db.query("tab_budgets", null, "budget_cat_id = " + cid +
                " and budget_to > " + newStatPeriod.get(0),
                null, null, null, null);

        long f2 = 0;
        long t2 = 0;
        long bl1 = 0;

        BigDecimal budget2Sum = new BigDecimal("0");
        BigDecimal budget3Sum = new BigDecimal("0");
        BigDecimal budgetActivePeriod = new BigDecimal("0");

        // Midpoint of the statistics period. Budgets spanning the whole period compete on how
        // close their own midpoint is to this value.
        long budgetActivePeriodAll = (newStatPeriod.get(0)+newStatPeriod.get(1))/2;

        if(budgCur.moveToFirst()) {
            int BUDGET_FROM_INDEX = budgCur.getColumnIndex("budget_from");
            int BUDGET_TO_INDEX = budgCur.getColumnIndex("budget_to");
            int BUDGET_SUM_INDEX = budgCur.getColumnIndex("budget_sum");
            do {

                // f2 and t2 stay 0 only until the first row is read, unless that row stores 0 for
                // both dates.
                if(f2 == 0 && t2 == 0) {
                    f2 = budgCur.getLong(BUDGET_FROM_INDEX);
                    t2 = budgCur.getLong(BUDGET_TO_INDEX);
                    bl1 = (budgCur.getLong(BUDGET_TO_INDEX) + budgCur.getLong(BUDGET_FROM_INDEX)) / 2;

                    // The first row is sorted into one case. Example with a period of March 1–31:
                    // a March 1–31 budget becomes the active one, a March 8–14 budget is added to
                    // budget2Sum, and a February 1–April 30 budget sets budget3Sum.
                    if(budgCur.getLong(BUDGET_FROM_INDEX) == newStatPeriod.get(0)
                            && budgCur.getLong(BUDGET_TO_INDEX) == newStatPeriod.get(1)) {
                        budgetActivePeriod = new BigDecimal(budgCur.getString(BUDGET_SUM_INDEX));
                    } else if(budgCur.getLong(BUDGET_FROM_INDEX) >= newStatPeriod.get(0)
                            && budgCur.getLong(BUDGET_TO_INDEX) <= newStatPeriod.get(1)) {
                        budget2Sum = budget2Sum.add(new BigDecimal(budgCur.getString(BUDGET_SUM_INDEX)));
                    } else if(budgCur.getLong(BUDGET_FROM_INDEX) <= newStatPeriod.get(0)
                            && budgCur.getLong(BUDGET_TO_INDEX) >= newStatPeriod.get(1)) {
                        budget3Sum = new BigDecimal(budgCur.getString(BUDGET_SUM_INDEX));
                    }
                } else {
                    // Among budgets strictly wider than the period, the one whose midpoint lies
                    // nearest the period midpoint wins. For example, midpoints 3 days and 10 days
                    // away resolve to the 3-day one.
                    if(budgCur.getLong(BUDGET_FROM_INDEX) < newStatPeriod.get(0)
                            && budgCur.getLong(BUDGET_TO_INDEX) > newStatPeriod.get(1)) {
                        //берем бюджет
                        long bl3 = (budgCur.getLong(BUDGET_TO_INDEX) + budgCur.getLong(BUDGET_FROM_INDEX))/2;
                        if(Math.abs(bl3 - budgetActivePeriodAll) < Math.abs(bl1 - budgetActivePeriodAll)) {
                            bl1 = bl3;
                            f2 = budgCur.getLong(BUDGET_FROM_INDEX);
                            t2 = budgCur.getLong(BUDGET_TO_INDEX);
                            budget3Sum = new BigDecimal(budgCur.getString(BUDGET_SUM_INDEX));
                        }
                    }

                    // Budgets inside the period are summed, and f2..t2 grows to their outermost
                    // dates. A row equal to the period also passes this test, so after the first
                    // row its sum counts here as well as in the exact-match check below.
                    if(budgCur.getLong(BUDGET_FROM_INDEX) >= newStatPeriod.get(0)
                            && budgCur.getLong(BUDGET_TO_INDEX) <= newStatPeriod.get(1)) {
                        //берем сумму всех бюджетов
                        budget2Sum = budget2Sum.add(new BigDecimal(budgCur.getString(BUDGET_SUM_INDEX)));
                        if(budgCur.getLong(BUDGET_FROM_INDEX) < f2) {
                            f2 = budgCur.getLong(BUDGET_FROM_INDEX);
                        }
                        if(budgCur.getLong(BUDGET_TO_INDEX) > t2) {
                            t2 = budgCur.getLong(BUDGET_TO_INDEX);
                        }
                    }

                    if(budgCur.getLong(BUDGET_FROM_INDEX) == newStatPeriod.get(0)
                            && budgCur.getLong(BUDGET_TO_INDEX) == newStatPeriod.get(1)) {
                        budgetActivePeriod = new BigDecimal(budgCur.getString(BUDGET_SUM_INDEX));
                        f2 = budgCur.getLong(BUDGET_FROM_INDEX);
                        t2 = budgCur.getLong(BUDGET_TO_INDEX);
                    }
                }

            } while (budgCur.moveToNext());

        } else {

            // The inserted row carries only the category id and sum, with no budget_from or
            // budget_to.
            if(setBudgetOld.compareTo(BigDecimal.ZERO) != 0) {
                ContentValues newAcc = new ContentValues();
                newAcc.put("budget_cat_id", cid);
                newAcc.put("budget_sum", setBudgetOld.toString());
                mdbHelpLoc.dataInsert(newAcc, "tab_budgets");
            }
            budget = setBudgetOld;
        }

        // A wider budget is used alone when nothing smaller lies inside the period. When both are
        // positive, the inner sum wins; for example, 3000 wide and 500 inner gives 500. With no
        // wider budget, the inner sum is used, even if it is 0.
        if(budget3Sum.compareTo(BigDecimal.ZERO) != 0) {
            if(budget2Sum.compareTo(BigDecimal.ZERO) == 0) {
                budget = budget3Sum;
            } else if(budget2Sum.compareTo(BigDecimal.ZERO) > 0 && budget3Sum.compareTo(BigDecimal.ZERO) > 0) {
                budget = budget2Sum;
            }
        } else {
            budget = budget2Sum;
        }

        // A missing, zero or negative exact-period budget falls back to the budget chosen above.
        if(budgetActivePeriod.compareTo(BigDecimal.ZERO) <= 0) {
            budgetActivePeriod = budget;
        }


        budgCur.close();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(f2);
        cal.setTimeInMillis(t2);

        // The transaction range defaults to the period but stretches to the chosen budget's dates.
        // For example, a March period and a February 15–April 15 budget query from February 15 to
        // April 15.
        List<Long> statPeriod = DataAndUtils.utilsGetPeriodMillis(this.statPeriod,MainActivity.this);
        String f = "" + statPeriod.get(0);
        String t = "" + statPeriod.get(1);

        long bfrom = f2;
        long bto = t2;
        if(bfrom != 0 && f2 < statPeriod.get(0)) {
            f = ""+f2;
        }
        if(bto != 0 && t2 > statPeriod.get(1)) {
            t = ""+t2;
        }

        // Unlike CountBudget, this query does not exclude any tr_ttype.
        budgCur = db.query("tab_transactions", null, "tr_cat_id=" + cid + " and " +
                        "tr_date BETWEEN " + f + " AND " + t,
                null, null, null, null);

        BigDecimal budgetCurrent = BigDecimal.ZERO;

        if(budgCur.moveToFirst()) {
            int traDate = budgCur.getColumnIndex("tr_date");
            int traSum = budgCur.getColumnIndex("tr_sum");

            do {
                BigDecimal valsf;
                try {
                    // Sums are taken as absolute values, and a value that fails to parse counts as
                    // 0.
                    valsf = new BigDecimal(budgCur.getString(traSum));
                    if(valsf.compareTo(BigDecimal.ZERO) < 0) {
                        valsf = valsf.multiply(new BigDecimal("-1"));
                    }
                } catch(Exception e) {
                    valsf = new BigDecimal("0");
                }

                // Spending inside the period goes into sumEx. Spending inside the budget's range
                // but outside the period goes into budgetCurrent and is later taken off the
                // budget.
                if (statPeriod.get(0) <= budgCur.getLong(traDate)
                        && statPeriod.get(1) >= budgCur.getLong(traDate)) {
                    sumEx = sumEx.add(valsf);

                } else {
                    budgetCurrent = budgetCurrent.add(valsf);

                }

            } while (budgCur.moveToNext());

        }

        budgCur.close();

        // A zero requested budget together with a zero active budget returns 0 without any
        // scaling.
        if (setBudgetOld.compareTo(BigDecimal.ZERO) == 0 && budgetActivePeriod.compareTo(BigDecimal.ZERO) == 0) {
            budgetActivePeriod = BigDecimal.ZERO;
        } else if (bfrom != 0 && t2 != 0) {
            Calendar nowDate = Calendar.getInstance();
            nowDate.set(Calendar.HOUR_OF_DAY, 0);
            nowDate.clear(Calendar.MINUTE);
            nowDate.clear(Calendar.SECOND);
            nowDate.clear(Calendar.MILLISECOND);
            long timeNowN = nowDate.getTimeInMillis();

            // rem is the time in milliseconds from today's midnight to the budget end, and days1
            // is the same span in days.
            float rem = t2 - timeNowN;
            float days1 = rem / (1000 * 60 * 60 * 24);
            statPeriod = DataAndUtils.utilsGetPeriodMillis(this.statPeriod, MainActivity.this);

            // Scaling applies only when the budget's dates differ from the statistics period.
            if (statPeriod.get(0) != f2 || statPeriod.get(1) != t2) {
                if (setAutoRenew != 0) {
                    //авто расчет бюджета

                    if (this.statPeriod == 0) {
                        // days1 is rem divided by the period length in seconds, then by 1000, with
                        // each step rounded up. Calendar.getMaximum gives the largest value the
                        // field can ever take (366 days in a year, 31 in a month), not the current
                        // one.
                        days1 = (float)Math.ceil(
                                Math.ceil(rem / ( nowDate.getMaximum(Calendar.DAY_OF_YEAR)* 24 * 60 * 60))/1000);

                    } else if (this.statPeriod == 1) {
                        days1 = (float)Math.ceil(
                                Math.ceil(rem / ( nowDate.getMaximum(Calendar.DAY_OF_MONTH)* 24 * 60 * 60 ) )/1000);

                    } else if (this.statPeriod == 2) {
                        days1 = (float)Math.ceil(
                                Math.ceil(rem / ( 7 * 24 * 60 * 60 ) )/1000);
                    }

                    // For a budget running past the period end, what is left after outside
                    // spending is spread over days1, to two decimals, rounding half up. For
                    // example, 3000 minus 600, with days1 of 2, gives 1200.00.
                    if (statPeriod.get(1) < t2) {
                        budgetActivePeriod = budgetActivePeriod.subtract(budgetCurrent)
                                .divide(new BigDecimal(days1), 2, BigDecimal.ROUND_HALF_UP);
                    } else {
                        budgetActivePeriod = budgetActivePeriod.subtract(budgetCurrent);
                    }
                    // For a budget ending before the period ends, a daily share of setBudgetOld is
                    // added for the uncovered days. For example, 3100 with auto-renew 1 gives
                    // 100.00 a day, and 10 remaining days add 1000. new BigDecimal(float) keeps
                    // the float's exact binary value, so the product may carry many digits.
                    if (statPeriod.get(1) > t2) {
                        int mdaysNew = 0;
                        if (setAutoRenew == 4) {
                            mdaysNew = nowDate.getActualMaximum(Calendar.DAY_OF_YEAR);
                        } else if (setAutoRenew == 1) {
                            mdaysNew = 31;
                        } else if (setAutoRenew == 2) {
                            // getActualMaximum(DAY_OF_WEEK) is 7 in a Gregorian calendar.
                            mdaysNew = nowDate.getActualMaximum(Calendar.DAY_OF_WEEK);
                        } else if (setAutoRenew == 3) {
                            mdaysNew = 1;
                        }

                        float remDays = statPeriod.get(1) - t2;
                        remDays = remDays / (1000 * 60 * 60 * 24);

                        budgetActivePeriod = budgetActivePeriod.add(setBudgetOld.divide(new BigDecimal(String.valueOf(mdaysNew)), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(remDays)));
                    }
                } else {
                    //не продлевать бюджет автоматически

                    if (statPeriod.get(0) > f2 || statPeriod.get(1) < t2) {
                        if (this.statPeriod == 0) {
                            days1 = (float)Math.ceil(
                                    Math.ceil(rem / ( nowDate.getMaximum(Calendar.DAY_OF_YEAR)* 24 * 60 * 60))/1000);

                        } else if (this.statPeriod == 1) {
                            days1 = (float)Math.ceil(
                                    Math.ceil(rem / ( nowDate.getMaximum(Calendar.DAY_OF_MONTH)* 24 * 60 * 60 ) )/1000);

                        } else if (this.statPeriod == 2) {
                            days1 = (float)Math.ceil(
                                    Math.ceil(rem / ( 7 * 24 * 60 * 60 ) )/1000);
                        }

                        budgetActivePeriod = budgetActivePeriod.subtract(budgetCurrent);
                        if (days1 > 1) {
                            budgetActivePeriod = budgetActivePeriod.divide(new BigDecimal(days1), 2, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                }
            }
        } else if (bfrom == 0 && t2 == 0 && setAutoRenew != 0) {
            // No budget dates were found but auto-renew is on, so the daily share of setBudgetOld
            // is added for each day left in the period. For example, 3100 over 31 days with 12
            // days left adds 1200.
            int mdaysNew = 0;

            Calendar nowDate = Calendar.getInstance();
            nowDate.set(Calendar.HOUR_OF_DAY, 0);
            nowDate.clear(Calendar.MINUTE);
            nowDate.clear(Calendar.SECOND);
            nowDate.clear(Calendar.MILLISECOND);

            if(setAutoRenew == 4) {
                mdaysNew = nowDate.getActualMaximum(Calendar.DAY_OF_YEAR);
            } else if(setAutoRenew == 1) {
                mdaysNew = 31;
            } else if(setAutoRenew == 2) {
                mdaysNew = nowDate.getActualMaximum(Calendar.DAY_OF_WEEK);
            } else if(setAutoRenew == 3) {
                mdaysNew = 1;
            }

            long timeNowN = nowDate.getTimeInMillis();
            float rem = statPeriod.get(1) - timeNowN;
            rem = rem / (1000 * 60 * 60 * 24);
            budgetActivePeriod = budgetActivePeriod.add(setBudgetOld.divide(new BigDecimal(String.valueOf(mdaysNew)), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(rem)));
        }

        // Order matters to callers: index 0 is the budget, index 1 is the period spending.
        List<BigDecimal> cbReturn = new ArrayList<BigDecimal>();
        cbReturn.add(budgetActivePeriod);
        cbReturn.add(sumEx);

        return cbReturn;

    }

    // Returns the remaining budget of the category and the sum spent within the statistics period
    private List<BigDecimal> CountBudget(int cid, BigDecimal setBudget, int oldNew) {

        // oldNew 2 switches to an all-time mode that ignores dates. Any other value uses the date
        // range.
        SQLiteDatabase db = mdbHelpLoc.getReadableDatabase();

        BigDecimal budget = setBudget;
        BigDecimal sumEx = new BigDecimal("0");

        // newStatPeriod is always the month (argument 1), while statPeriod follows the selected
        // period. The query covers the union of both. For example, a year view queries the whole
        // year even though the budget is monthly.
        List<Long> newStatPeriod = DataAndUtils.utilsGetPeriodMillis(1,MainActivity.this);
        setAutoRenew = mSettings.getInt("budgetAutoRenew", 1);

        List<Long> statPeriod = DataAndUtils.utilsGetPeriodMillis(this.statPeriod,MainActivity.this);
        String f = "" + newStatPeriod.get(0);
        String t = "" + newStatPeriod.get(1);

        //выбираем между новым расчетом бюджета tag 1 и старым tag 2
        long tag = 1;
        if(oldNew == 2) {
            tag = 2;
        }

        // A zero bound from the selected period leaves the month bound in place.
        if(statPeriod.get(0) != 0 && statPeriod.get(0) < newStatPeriod.get(0)) {
            f = "" + statPeriod.get(0);
        }

        if(statPeriod.get(1) != 0 && statPeriod.get(1) > newStatPeriod.get(1)) {
            t = "" + statPeriod.get(1);
        }

        // Transactions of type 4 are always excluded, and mode 2 also drops the date filter.
        String queryString = "tr_cat_id=" + cid + " and " +
                "tr_date BETWEEN " + f + " AND " + t + " and " +
                "tr_ttype != 4";

        if(tag == 2) {
            queryString = "tr_cat_id=" + cid + " and " +
                    "tr_ttype != 4";
        }

        Cursor budgCur = db.query("tab_transactions", null, queryString,
                null, null, null, null);

        BigDecimal budgetCurrent = BigDecimal.ZERO;

        if(budgCur.moveToFirst()) {
            int traDate = budgCur.getColumnIndex("tr_date");
            int traSum = budgCur.getColumnIndex("tr_sum");
            int traValute = budgCur.getColumnIndex("tr_valute");

            do {


                BigDecimal valsf;

                chkTr = true;

                int tr_valid = budgCur.getInt(traValute);

                try {
                    valsf = new BigDecimal(budgCur.getString(traSum));

                    // A foreign sum is multiplied by its currency's rubValue divided by the main
                    // currency's rubValue, to five decimals. For example, 10 at rubValue 90
                    // against a main rubValue of 1 becomes 900.00000. A currency id outside
                    // currencyMaster.list throws, and the catch turns that row into 0.
                    if(setCurrencyMain != tr_valid) {

                        BigDecimal koef = currencyMaster.list.get(setCurrencyMain).rubValue;

                        BigDecimal trValueRub = currencyMaster.list.get(tr_valid).rubValue;
                        koef = trValueRub.divide(koef, 5, RoundingMode.HALF_UP);

                        valsf = valsf.multiply(koef);

                    }

                    // Negative sums become positive. In mode 2, every sum is negated whatever its
                    // sign, so a stored -50 becomes 50 and a stored 50 becomes -50.
                    if(valsf.compareTo(BigDecimal.ZERO) < 0 || tag == 2) {
                        valsf = valsf.multiply(new BigDecimal("-1"));
                    }

                } catch (Exception e) {
                    valsf = new BigDecimal("0");
                }

                // Spending inside the selected period, or every row in mode 2, goes into sumEx.
                // The rest of the queried range feeds budgetCurrent.
                if ((statPeriod.get(0) <= budgCur.getLong(traDate)
                        && statPeriod.get(1) >= budgCur.getLong(traDate))
                        || tag == 2) {
                    sumEx = sumEx.add(valsf);
                } else {
                    budgetCurrent = budgetCurrent.add(valsf);
                }


            } while (budgCur.moveToNext());

        }

        budgCur.close();

        // The month bounds are used as the budget's dates.
        long f1 = newStatPeriod.get(0);
        long t1 = newStatPeriod.get(1);

        // budget still equals setBudget here, so this returns 0 for a zero budget without further
        // work.
        if (setBudget.compareTo(BigDecimal.ZERO) == 0 && budget.compareTo(BigDecimal.ZERO) == 0) {
            budget = BigDecimal.ZERO;
        } else {

            if(f1 != 0 && t1 != 0) {

                Calendar nowDate = Calendar.getInstance();
                nowDate.set(Calendar.HOUR_OF_DAY, 0);
                nowDate.clear(Calendar.MINUTE);
                nowDate.clear(Calendar.SECOND);
                nowDate.clear(Calendar.MILLISECOND);
                long timeNowN = nowDate.getTimeInMillis();

                float rem = t1 - timeNowN;
                float days1 = rem / (1000 * 60 * 60 * 24);

                statPeriod = DataAndUtils.utilsGetPeriodMillis(this.statPeriod, MainActivity.this);

                // In the month view (1), the budget is returned unchanged.
                if (this.statPeriod != 1) {
                    //режим расчета бюджета
                    if (statPeriod.get(0) <= f1 && statPeriod.get(1) >= t1) {
                        if (this.statPeriod == 0) {
                            // When the selected period covers the whole month, the year view
                            // multiplies the remaining monthly budget by 12. For example, 1000
                            // minus 200 gives 9600. A week view covering the month keeps
                            // setBudget.
                            budget = setBudget.subtract(budgetCurrent).multiply(new BigDecimal(12.0F));
                        }
                    } else {

                        if (this.statPeriod == 0) {
                            days1 = (float) Math.ceil(Math.ceil(rem / (nowDate.getMaximum(Calendar.DAY_OF_YEAR) * 24 * 60 * 60)) / 1000);
                        } else if (this.statPeriod == 1) {
                            days1 = (float) Math.ceil(Math.ceil(rem / (nowDate.getMaximum(Calendar.DAY_OF_MONTH) * 24 * 60 * 60)) / 1000);
                        } else if (this.statPeriod == 2) {
                            // Week view counts the weeks left in the month, including the current
                            // one. For example, a 5-week month viewed in week 2 gives 4.
                            days1 = nowDate.getActualMaximum(Calendar.WEEK_OF_MONTH) - (nowDate.get(Calendar.WEEK_OF_MONTH) - 1);
                        }

                        // For example, 1000 minus 200 of outside spending, with days1 of 4, gives
                        // 200.00 once divided below.
                        budget = setBudget.subtract(budgetCurrent);

                        if (days1 > 1) {
                            budget = budget.divide(new BigDecimal(days1), 2, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                }
            }
        }

        // Index 0 holds the budget and index 1 the spending, the same layout as CountBudgetOld.
        List<BigDecimal> cbReturn = new ArrayList<BigDecimal>();
        cbReturn.add(budget);
        cbReturn.add(sumEx);

        return cbReturn;

    }


}
