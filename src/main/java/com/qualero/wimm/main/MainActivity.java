/*
 * Runs the app's main screen: an account pager whose first page adds accounts, above a tabbed
 * pager of expense, income and debt category grids. Grids come from tab_categories and
 * tab_transactions, account pages from tab_accounts, and amounts are converted into the base
 * currency through currencyRates. Dragging or long-pressing a tile opens TransactionActivity under
 * a request code per kind. onActivityResult then patches single tiles or rebuilds grids, accounts
 * and tab titles. Fields such as periodType, baseCurrency, busy, dataChanged and adFree link these
 * paths, and billing, banner ads, spotlight tours, launch prompts and first-run seeding live here
 * too.
 */
package com.qualero.wimm.main;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.R;
import com.qualero.wimm.services.NotificationParser;
import com.qualero.wimm.ui.CustomViewPager;

import base.BaseActivity;
import app.adapter.CategoryAdapter;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import callbacks.ActivityCallback;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;
import app.database.DatabaseHelper;
import com.stepstone.apprating.listener.RatingDialogListener;
import model.SharedLists;
import app.util.StringUtils;
import theme.AccountsTourEndListener;
import theme.AccountsTourStartListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.GregorianCalendar;
import android.content.ClipData;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Toast;
import android.widget.ImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import app.budget.AlertNumbers;
import app.budget.SettingsPrefs;
import app.listeners2.ExpenseSpanSizeLookup;
import app.listeners2.IncomeSpanSizeLookup;
import app.listeners2.DebtSpanSizeLookup;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.Menu;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.billingclient.api.Purchase;
import com.qualero.wimm.AddCategoryActivity;
import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.HistoryPlannedActivity;
import app.listeners.PeriodTypes;
import app.listeners.PurchaseCallbacks;
import app.listeners2.MultiTypeDeleteListener;
import app.listeners2.CategoryMenuClickListener;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.listeners.ActivityClickListener2;
import app.listeners.MainPagerCallbacks;
import app.adapter.SummaryPagerAdapter;
import androidx.core.content.ContextCompat;
import currency.Currency2;
import hints.HintListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import app.listeners2.MainNavClickListener;
import app.listeners2.MainHistoryClickListener;
import app.listeners2.AccountsLongClickListener;
import listeners.HelpStepsListener;
import app.prefs.PreferenceUtils;
import tour.HolidayHintStartListener;
import tour.ToolbarTourEndListener;
import app.listeners2.LearnModeListener;
import app.listeners2.PlanningClickListener;
import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import app.listeners.CancelDialogListener;
import app.drive.DriveManager;
import app.rating.RateAppHelper;
import app.storage.DatabaseUtil;
import android.app.Dialog;
import android.view.ViewTreeObserver;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.NotificationManagerCompat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualero.wimm.onboarding.IntroActivity;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.settings.LockSettingsActivity;
import app.autoservice.AutoServiceChecker;
import app.budget.AutoStartDialogs;
import app.drive.DismissCancelListener;
import app.listeners.ActivityClickListener;
import app.listeners.ActivityClickListener3;
import app.listeners.DialogChoiceListener;
import app.listeners.DismissDialogListener;
import app.listeners.HelpClickListener;
import app.listeners.HistoryCancelListener;
import app.listeners.RestoreDoneListener;
import app.listeners.AutostartClickListener;
import app.listeners.ToggleClickListener;
import app.listeners2.ActionDialogClickListener;
import app.listeners2.AskLaterClickListener;
import app.listeners2.CancelClickListener;
import app.listeners2.ConfirmRemoveListener;
import app.listeners2.DialogCancelListener;
import app.listeners2.DialogCancelOnlyListener;
import app.listeners2.DismissClickListener;
import app.listeners2.HideOnClickListener;
import app.listeners2.MenuPopupListener;
import app.listeners.NavigationClickListener2;
import app.listeners2.SettingsCallback;
import app.listeners2.TipCallback;
import app.listeners2.UpgradeClickListener;
import app.navigation.BottomNavigationListener;
import java.util.Random;
import android.content.ContentValues;
import com.android.billingclient.api.BillingClient;
import java.util.TimeZone;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.DragEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.stepstone.apprating.AppRatingDialog;

/**
 * Main activity. Shows accounts e.t.c.
 */
@SuppressWarnings({"FieldCanBeLocal", "deprecation"})
public class MainActivity extends BaseActivity implements
        CategoryAdapter.OnItemClickListener,
        CategoryAdapter.OnItemLongClickListener,
        CategoryAdapter.OnItemTouchListener,
        RatingDialogListener {
    // Declared final without a value; its one assignment, to 0, is in the static initializer
    // below.
    public static final int REQUEST_CODE_BASE;

    // The SettingsData preferences, opened near the start of onCreate. Period type, base currency,
    // tip flags and one-time dialog flags are read from it, so it has to be set before
    // loadAccounts, populateList or the summary methods run.
    public SharedPreferences prefs;
    // The account pager (mainAccountPager). Its page 0 is the add-account page built by
    // loadAccounts, so paths that need a real account first move it to page 1 or later.
    // accountData and accountViews are indexed by its current item.
    public ViewPager viewPager;
    // Budget progress bar, looked up in onCreate only after the first totals are computed.
    // populateList and updateTabTotals later set it to spending as a percent of the total budget.
    public ProgressBar progressBar;
    public ArrayList itemList;

    // RecyclerView
    public RecyclerView expenseRecycler;
    // Income grid, the second page of customPager; populateList(incomeList, 1) replaces its
    // adapter and layout manager.
    public RecyclerView incomeList;
    // Debt grid, the third page of customPager. populateList(debtRecycler, 2) rebuilds it, and the
    // debt drag listeners stop its scrolling on every drag event.
    public RecyclerView debtRecycler;

    // Adapters of the three grids. populateList creates a new one for its tab on each call, so
    // positions carried in drag clip data and click callbacks index the adapter that was current
    // when the gesture started. Code must read these fields again after any rebuild.
    public CategoryAdapter expenseAdapter;
    public CategoryAdapter incomeAdapter;
    public CategoryAdapter debtAdapter;

    // First visible position of the expense grid. populateList saves it before the adapter is
    // replaced and restores it with scrollToPosition afterwards; incomeScrollPos and
    // debtsScrollPos do the same for the other two grids.
    public int dayPosition;
    public int incomeScrollPos;
    public int debtsScrollPos;

    // Two drop zones used only while the debt tab is selected: onTabSelected gives this one
    // DebtDragListener and debtMinLayout TransferDragListener. On that tab both stay visible and
    // are faded in and out through alpha rather than visibility.
    public LinearLayout debtPlusLayout;
    public LinearLayout debtMinLayout;
    public TextView tvLeftSum;
    public AdView adView;            // Баннерная реклама
    // Zone captions. DebtDragListener writes them at drag start from the sign of the dragged debt
    // and clears them when the drag ends.
    public TextView debtPlusLabel;
    public TextView debtMinLabel;
    public TextView tvMoveBudget;
    public TextView headerText;
    // Shared helper from DatabaseHelper.getInstance. After a restore, request 9111 closes it and
    // takes a new instance, so methods read this field each time instead of holding their own
    // copy.
    public DatabaseHelper databaseHelper;
    // Tabs bound to customPager in onCreate. The titles of tabs 0, 1 and 2 carry the grid totals
    // and are rewritten by onCreate, populateList and updateTabTotals.
    public TabLayout tabLayout;
    // Per-page account data from loadAccounts, indexed first by account-pager position. For page
    // p, [p][0][0][0] is the balance in the account's own currency, [p][1][0][0] the account id,
    // [p][0][1][0] the name, [p][1][1][0] the archive flag and [p][0][0][1] the currency index.
    // Page 0 holds "add" in the first four slots. Each dimension is the account row count plus 2.
    public String[][][][] accountData;
    public LinearLayout tbLastSum;
    // Category pager (mainCategoryPager) holding the three grids in the order expenses, income,
    // debts. showMainUi turns its paging back on, and the tours switch it to page 0.
    public CustomViewPager customPager;
    // Popup that onLongClick2 opens for a debt tile. onDragTouch dismisses and clears it as soon
    // as a move or cancel arrives, so it does not stay over a drag.
    public PopupMenu popupMenu;

    // TouchHelpers
    public ItemTouchHelper expenseTouchHelper;
    // ItemTouchHelper of the income grid, attached in onCreate. onDragTouch calls startDrag on it
    // for type 1 while editAllMode is on, and debtTouchHelper plays the same role for type 2.
    public ItemTouchHelper centerAdapter;
    public ItemTouchHelper debtTouchHelper;

    // True while a drag or an opened screen is in progress. Drag starts and the opening of a
    // history or transaction screen set it; drops, drag ends, onResume and onActivityResult clear
    // it. While it is set, onDragTouch starts no new drag-and-drop.
    public boolean dataChanged;
    public boolean isLoading;
    public LinearLayout helpLayout;

    // Holders of the tile lists. onCreate fills accountSums.ids with expense entries,
    // categorySums.ids with income entries and amountFormatter.ids with debt entries, and gives
    // each list to one grid's adapter. Entries are made through the holders' inner Entry class.
    // populateList builds its own new lists instead of using these.
    public final CalendarUtils accountSums = new CalendarUtils();
    public final CalendarUtils categorySums = new CalendarUtils();
    public final CalendarUtils amountFormatter = new CalendarUtils();

    // Views touched by a drag-and-drop: draggedView is the tile and dragLastView its parent. Drag
    // listeners hide the first and dim the second at drag start, and restore both to full alpha at
    // drag end. highlightedView is the parent dimmed to 0.5 on touch down.
    public View dragLastView = null;
    public View draggedView = null;
    public View highlightedView = null;

    // Flags
    public boolean fabExpanded = false;
    public boolean isPopupShowing = false;
    // Copy of set_autoparse, reloaded in onResume. While it is true, onResume asks
    // NotificationParser for its status and the first-layout callback checks notification-listener
    // access.
    public boolean autoParse = true;
    public boolean showSaveCat = false;
    public boolean showUnknownCategory = false;
    // Set when AutoServiceChecker.check returns 0 during the first layout. statusReceiver then
    // asks the parser service to rebind on the next failed check and clears the flag, so that
    // rebind is requested once. A successful status also clears it.
    public boolean isRebindPending = false;
    // Shown period, passed to CalendarUtils.getPeriodRange. updatePeriodLabel captions 0 as
    // this_year, 1 as this_month, 2 as this_week and 3 as today. It is read from statsMainPeriod
    // (default 1) in onCreate and onResume, and onResume rebuilds the lists when it changes.
    public int periodType = 1;
    public int period = 1;
    // Set by any query method that reads a row. onCreate resets it after its first queries and
    // then sets it only when at least one account row exists. The intro decision, the launch
    // counter and first-run seeding in onResume depend on that value.
    public boolean hasTransactions = false;
    // Record count from DatabaseUtil.getRecordCount, taken in onCreate and after every activity
    // result. Thresholds on it gate the intro (under 1), long-press dragging (under 2), the date
    // reset in showMainUi (under 3), ads and tips (over 3), prompts (over 10, 12 and 20) and a
    // dialog (over 45).
    public int badgeCount = 0;
    // Copy of set_onhelp. In onCreate and onResume, 0 hides the help button and any other value
    // shows it.
    public int helpMode = 1;
    // Account balances summed per currency index without conversion. loadAccounts rebuilds it with
    // one zero slot per rate entry.
    public ArrayList accountTotals = new ArrayList<>();
    public boolean accountsInited = false;
    public String balanceWhere = "";
    public String sqlSortAccount = "";
    // Index of the base currency in currencyRates.ratesByIndex (setsCurrencyMain). An amount in
    // another currency is multiplied by rate[from] / rate[base], with that quotient rounded
    // HALF_UP to 5 places. For example, rates 3 and 2 turn 50 into 75.00000. onResume rebuilds the
    // lists when it changes.
    public int baseCurrency = 0;
    public boolean initLoaded = false;
    public CurrencyRepository currencyRates = new CurrencyRepository();
    public boolean tlLoaded = false;
    public boolean tbLoadedList = false;
    public boolean adsToRemove = false;
    public boolean isSearchOpen = false;
    public boolean accountsLoaded = false;
    public boolean isAnimationVisible = false;
    public boolean planShown = false;
    public boolean adsShown = false;
    public boolean waitForPermission = false;
    // Factor set in onCreate from the time since first launch: 1.6 during the first day, 1.2
    // during the second and 1.0 afterwards. The first-layout callback uses "below 1.6" and "below
    // 1.2" as at-least-one-day and at-least-two-days tests before showing one-time tips.
    public double exchangeRate = 1.0;

    // Обработчик статуса Слушателя (Status Receiver)
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 1. Извлекаем данные из Intent
            boolean statusOk2 = intent.getBooleanExtra("parse_status" , false);
            boolean statusFailed = intent.getBooleanExtra("check_Status", false);

            // With neither extra set, the expense grid and the account pages are reloaded and the
            // parser service is sent set_status_ok. A failed check asks for a rebind only while
            // isRebindPending is set and then clears it, so one failure gives one rebind. An OK
            // status just clears the flag.
            if (!statusOk2 && !statusFailed) {
                populateList(expenseRecycler, 0);

                int currentCatalogId = viewPager.getCurrentItem(); // Получаем текущую позицию фрагментов
                // The current page is passed back in because loadAccounts replaces the pager's
                // adapter; there a value of 0 is turned into 1.
                loadAccounts(currentCatalogId);

                Intent Intent = new Intent(MainActivity.this, NotificationParser.class);
                Intent.putExtra("command", "set_status_ok"); startService(Intent);
            } else if (statusFailed && isRebindPending) {
                Intent Intent = new Intent(getApplicationContext(), NotificationParser.class);Intent.putExtra("command", "rebind_service");startService(Intent);
                isRebindPending = false;
            } else if (!statusFailed && statusOk2) {
                isRebindPending = false;
            }
        }
    };
    // Uptime of the last accepted tile click. onItemClick ignores clicks that arrive less than
    // 1000 ms after it.
    public long lastClickTime = 0L;

    public int ThemeToChange = -91234;

    public final ActivityCallback activityCallback = new ActivityCallback(this);

    static {
        // The field is final, so its single assignment happens here.
        REQUEST_CODE_BASE = 0;
        // обращение инициализирует класс SharedLists
        ArrayList sharedItems = SharedLists.items;
    }


    // =========================
    //  TOUR
    // =========================


    public static void showAccountsTour(MainActivity activity) {
        // Switches the category pager to page 0, then spotlights the tb_accounts_all block in one
        // step. getViewBounds' first four values are read as left, top, width and height. The
        // centre sits a third of the width from the left and half the height down, and the radius
        // is 0.6 times the width. A block at (40, 100) sized 300 by 60 gives centre (140, 130) and
        // radius 180. Any exception drops the tour silently.
        try {
            activity.customPager.setCurrentItem(0);

            int[] coords = new int[2];
            activity.viewPager.getLocationOnScreen(coords);

            List<Integer> posSize = CalendarUtils.getViewBounds(
                    (LinearLayout) activity.findViewById(R.id.tb_accounts_all)
            );

            SimpleTarget.Builder pb = new SimpleTarget.Builder(activity)
                    .setPoint(posSize.get(0) + posSize.get(2) / 3, posSize.get(1) + posSize.get(3) / 2)
                    .setRadius((posSize.get(2) / 2) * 1.2f);
            pb.setTitle(activity.getString(R.string.str_main_hp8));
            pb.setDescription(activity.getString(R.string.str_main_hp8m));
            SimpleTarget chartPoint = pb.build();

            ArrayList<Target> chartPoints = new ArrayList<>();
            chartPoints.add(chartPoint);

            // The spotlight animates for 300 ms on a decelerate curve of factor 2. Its start and
            // end listeners are shared singletons.
            Spotlight cv = Spotlight.with(activity);

            cv.setDuration(300L);

            cv.setAnimation(new DecelerateInterpolator(2.0f));

            cv.setTargets(chartPoints);

            cv.setOnSpotlightStartedListener(AccountsTourStartListener.INSTANCE);
            cv.setOnSpotlightEndedListener(AccountsTourEndListener.INSTANCE);
            cv.start();


        } catch (Exception e) {
            // подсказка необязательна, ошибки игнорируются
        }
    }


    // Подпись текущего периода в тулбаре
    public final void updatePeriodLabel() {
        // Writes the period header into headerText and a caption into tb_weekday, hiding the
        // caption for period type 0. Month names come from string resources indexed by
        // Calendar.MONTH (0 is January), not from DateFormat; the week and day forms use
        // DateFormat patterns in the device locale. A periodType outside 0 to 3 leaves both views
        // unchanged.
        TextView tb_weekday = findViewById(R.id.tb_weekday);

        // First day of the budget month, default 1. With 1 the header is just the month's name.
        // Any other day makes the month period cross into a second month, so the header shows
        // both.
        int dd = prefs.getInt("set_monthstart", 1);

        String monthName;
        if (periodType == 0) {
            Calendar calendar = Calendar.getInstance();
            headerText.setText(""+calendar.get(Calendar.YEAR));
            tb_weekday.setText(R.string.this_year);
            tb_weekday.setVisibility(View.GONE);
        } else if (periodType == 1) {
            Date now = new Date();
            monthName = (String) DateFormat.format("MMMM", now);
            headerText.setText(monthName);

            Calendar calendar = Calendar.getInstance();
            String[] months = new String[]{getString(R.string.january)   ,
                    getString(R.string.february)    ,
                    getString(R.string.march)    ,
                    getString(R.string.april)    ,
                    getString(R.string.may)      ,
                    getString(R.string.june)     ,
                    getString(R.string.july)     ,
                    getString(R.string.august)   ,
                    getString(R.string.september),
                    getString(R.string.october)  ,
                    getString(R.string.november) ,
                    getString(R.string.december)};

            String currentMonth = months[calendar.get(Calendar.MONTH)];
            if (dd == 1) {
                headerText.setText(currentMonth);
            } else {
                // The month period's start and end months are cut to three letters and joined;
                // with English month strings, a period from mid-March into April shows "Mar-Apr".
                // A month name shorter than three characters would make substring throw.
                List<Long> startEndPeriods = CalendarUtils.getPeriodRange(1, this);

                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(startEndPeriods.get(0));
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(startEndPeriods.get(1));


                String month1 = months[calendar1.get(Calendar.MONTH)];
                String month2 = months[calendar2.get(Calendar.MONTH)];


                String dates = month1.substring(0,3) + "-" + month2.substring(0,3);

                headerText.setText(dates);
            }
            tb_weekday.setText(R.string.this_month);
            tb_weekday.setVisibility(View.VISIBLE);

        } else if (periodType == 2) {
            Date now = new Date();
            monthName = (String) DateFormat.format("MMM", now);

            final Calendar calendar1 = Calendar.getInstance();
            List<Long> startEndPeriods = CalendarUtils.getPeriodRange(2, this);
            calendar1.setTimeInMillis(startEndPeriods.get(0));
            final Calendar calendar2 = Calendar.getInstance();
            // The week's end value is moved back one day before formatting, so the label ends on
            // the day before that value.
            calendar2.setTimeInMillis(startEndPeriods.get(1)); calendar2.add(Calendar.DAY_OF_MONTH, -1);


            tb_weekday.setText(R.string.this_week);

            // date4 and date5 are the two-digit month numbers of the start and end. date1 and
            // date2 are their short month names, used only when the week spans two years.
            String date4 = (String ) DateFormat.format("MM", calendar1.getTime());
            String date5 = (String ) DateFormat.format("MM", calendar2.getTime());

            String date1 = (String ) DateFormat.format("MMM", calendar1.getTime());
            String date2 = (String ) DateFormat.format("MMM", calendar2.getTime());

            String dates = "ERROR";

            // day compares day of year, so day together with month and year means a one-day range.
            // Later tests overwrite earlier ones, and the four tests cover every combination, so
            // the "ERROR" placeholder is always replaced. A one-day range gives "5.03" and days
            // within one month give "3-9.03"; the cross-month and cross-year forms are built
            // through StringUtils.appendField.
            boolean day = (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));
            boolean month = (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH));
            boolean year = (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR));

            // day==eq
            if (day && month && year) {
                dates = calendar1.get(Calendar.DAY_OF_MONTH)     + "." + date4;
            }
            // day==ne  так и записываем
            if (!day && month && year) {
                dates = calendar1.get(Calendar.DAY_OF_MONTH)+"-"+calendar2.get(Calendar.DAY_OF_MONTH) + "." + date4;
            }

            if (!month && year) {
                StringBuilder builder = new StringBuilder();
                StringUtils.appendField(calendar1, Calendar.DAY_OF_MONTH, builder, ".", date4);
                dates = builder.append("-").append(calendar2.get(Calendar.DAY_OF_MONTH)).append(".").append(date5).toString();
            }

            // Only a range that crosses a year boundary shows years: each side is followed by a
            // dot and its year.
            if (!year) {
                StringBuilder builder = new StringBuilder();
                StringUtils.appendField(calendar1, Calendar.DAY_OF_MONTH, builder, ".", date1);
                builder.append(".");
                builder.append(calendar1.get(Calendar.YEAR));
                builder.append("-");
                StringUtils.appendField(calendar2, Calendar.DAY_OF_MONTH, builder, ".", date2);
                dates = builder.append(".").append(calendar2.get(Calendar.YEAR)).toString();
            }

            headerText.setText(dates);
            tb_weekday.setVisibility(View.VISIBLE);

        } else if (periodType == 3) {
            // Today is shown as the day of month and the locale's short month name, such as "7
            // Mar".
            final Calendar calendar = Calendar.getInstance();
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            Date now = new Date();
            monthName = (String) DateFormat.format("MMM", now);
            headerText.setText(dayOfMonth + " " + monthName);

            tb_weekday.setText(R.string.today);
            tb_weekday.setVisibility(View.VISIBLE);
        }
    }

// суммы категорий -990345 и -990347 за текущий период (по модулю)


    public final List<BigDecimal> calculateTotals() {
        // Loads every non-planned row of the two categories with no date condition and filters by
        // the period range in Java, inclusive at both ends. Any -990345 row, even outside the
        // period, sets showUnknownCategory, and any row read sets hasTransactions. The list holds
        // the -990345 total first and the -990347 total second.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        showUnknownCategory = false;
        String query = "tr_cat_id IN(-990345, -990347) and tr_planned != 1" ;
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal sumSave = BigDecimal.ZERO;

        List<Long> periodPair = CalendarUtils.getPeriodRange(periodType, this);
        // All matching rows are fetched with every column; only date, sum, currency and category
        // are read below.
        Cursor cursor = db.query("tab_transactions", null, query, null, null, null, null);
        if (cursor.moveToFirst()) {
            int columnIndexDate = cursor.getColumnIndex("tr_date");
            int columnIndexTranSum = cursor.getColumnIndex("tr_sum");
            int columnIndexTranComment = cursor.getColumnIndex("tr_comment");
            int columnIndexType = cursor.getColumnIndex("tr_ttype");
            int columnIndexAcc = cursor.getColumnIndex("tr_acc_id");
            int columnIndexCatId = cursor.getColumnIndex("tr_cat_id");
            int columnTrValuta = cursor.getColumnIndex("tr_valute");

            int trValuta;
            BigDecimal trSum;
            do {
                hasTransactions = true;
                trValuta = cursor.getInt(columnTrValuta);

                // tr_sum is text parsed by BigDecimal. A value that does not parse throws out of
                // the method, because this loop has no per-row catch.
                trSum = new BigDecimal(cursor.getString(columnIndexTranSum));

                if (baseCurrency != trValuta ) {
                    // если основная не равна валюте транзакции
                    BigDecimal base1ChangeTo = currencyRates.ratesByIndex.get(baseCurrency).rate;
                    BigDecimal trChangeTo = currencyRates.ratesByIndex.get(Integer.valueOf(trValuta)).rate;
                    // The conversion factor is rate[row currency] / rate[base], rounded HALF_UP to
                    // 5 places before multiplying. With rates 90 and 1, a row of 10 becomes
                    // 900.00000.
                    BigDecimal coefficient = trChangeTo.divide(base1ChangeTo, 5, RoundingMode.HALF_UP);
                    trSum = trSum.multiply(coefficient);
                }


                // The row is summed only when its date is in range, but showUnknownCategory is set
                // before that test.
                if (cursor.getInt(columnIndexCatId) == -990345) {
                    showUnknownCategory = true;
                    Long tranDate = cursor.getLong(columnIndexDate);
                    if (tranDate >= periodPair.get(0) && tranDate <= periodPair.get(1)) {
                        sum=sum.add(trSum);
                    }
                }
                if (cursor.getInt(columnIndexCatId) == -990347) {
                    Long tranDate = cursor.getLong(columnIndexDate);
                    if (tranDate >= periodPair.get(0) && tranDate <= periodPair.get(1)) {
                        sumSave=sumSave.add(trSum);
                    }
                }


            } while (cursor.moveToNext());
        }
        cursor.close();

        if (sum.floatValue() < 0) sum = new BigDecimal("-1").multiply(sum);

        if (sumSave.floatValue() < 0) sumSave = new BigDecimal("-1").multiply(sumSave);
        List<BigDecimal> result = new ArrayList<>();
        result.add(sum);
        result.add(sumSave);
        return result;
    }


    // Copy of budgetAutoRenew, read in computeSummary and onResume; onResume rebuilds the grids
    // when it changes.
    public int autoRenew = 1;


    // Set by computeSummary when a week view is given a monthly budget. Each caller of
    // updatePeriodLabel clears it before relabeling, and both branches of that check call
    // updatePeriodLabel.
    public boolean hasPlanned = false;


    // Returns [plan, spent, kind], plus a fourth element -934 when the plan is approximated. plan
    // is the category budget for the shown period in the base currency, never below 0. spent
    // totals the category's rows that are neither tr_planned 1 nor tr_ttype 4 within the range
    // chosen below, converted and made positive. kind is 1, 0 or 2 for whichever of summ, summweek
    // or summday supplied the budget, and callers map it back to that budget's currency. With
    // typeTransaction 2 all dates count and every row's sign is flipped.
    @SuppressWarnings("unchecked")
    public final List<BigDecimal> computeSummary(int catId, BigDecimal summ, BigDecimal summweek, BigDecimal summday,
            int typeTransaction, int currency, int currencyDay, int currencyWeek) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        BigDecimal sumTrF = new BigDecimal("0");
        BigDecimal sumTr = new BigDecimal("0");

        // Ranges from getPeriodRange: dFromTo2 is type 1 (month), dFromToW type 2 (week), dFromToD
        // type 0 (captioned this_year) and dFromTo the shown period. Callers pass cat_cur_budget,
        // cat_cur_budget_w and cat_cur_budget_y as summ, summweek and summday. They pass
        // cat_valute, cat_valute_w and cat_valute_y as currency, currencyDay and currencyWeek.
        List<Long> dFromTo2 = CalendarUtils.getPeriodRange(1, MainActivity.this);
        List<Long> dFromToW = CalendarUtils.getPeriodRange(2, MainActivity.this);

        List<Long> dFromToD = CalendarUtils.getPeriodRange(0, MainActivity.this);

        autoRenew = prefs.getInt("budgetAutoRenew", 1);

        List<Long> dFromTo = CalendarUtils.getPeriodRange(periodType, MainActivity.this);

        // The SQL bounds are strings made by StringUtils.formatAt from whichever range list is
        // current; each branch below rebuilds them after choosing its range.
        String dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
        String dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");

        List<BigDecimal> weeksSum = new ArrayList<BigDecimal>();
        List<Long> weeksCount = new ArrayList<Long>();
        List<Long> weeksCountO = new ArrayList<Long>();
        CalendarUtils.getPeriodRange(periodType, MainActivity.this);
        BigDecimal sumL = BigDecimal.ZERO;

        // Pick the budget amount that applies to the shown period and the dates it covers
        int isPlan;
        int spreadType;
        int kind;
        BigDecimal budgetSum;
        long startDate;
        long endDate;

        // The first branch with a positive budget wins. Month view tries summ, summday, summweek;
        // week view summweek, summ, summday; type 0 summday, summ, summweek; type 3 summweek,
        // summ, summday. startDate and endDate are the budget's own range and dFromTo the rows
        // queried. isPlan is 0 only where the budget's period is the one shown, and spreadType
        // picks the scaling applied further down.
        if (periodType == 1 && summ.floatValue() > 0.0F) {
            startDate = dFromTo2.get(0);
            endDate = dFromTo2.get(1);
            dFromTo = CalendarUtils.getPeriodRange(1, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 0;
            spreadType = -1;
            kind = 1;
            budgetSum = summ;
        } else if (periodType == 1 && summday.floatValue() > 0.0F) {
            startDate = dFromToD.get(0);
            endDate = dFromToD.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            spreadType = -1;
            kind = 2;
            currency = currencyWeek;
            isPlan = 1;
            budgetSum = summday;
        } else if (periodType == 1 && summweek.floatValue() > 0.0F) {
            startDate = dFromToW.get(0);
            long weekEnd = dFromToW.get(1);
            dFromTo = CalendarUtils.getPeriodRange(1, MainActivity.this);
            if (startDate < dFromTo.get(0)) {
                startDate = dFromTo.get(0);
            }
            endDate = weekEnd > dFromTo.get(1) ? dFromTo.get(1) : weekEnd;
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            spreadType = 2;
            isPlan = 1;
            currency = currencyDay;
            kind = 0;
            budgetSum = summweek;
        } else if (periodType == 2 && summweek.floatValue() > 0.0F) {
            startDate = dFromToW.get(0);
            endDate = dFromToW.get(1);
            dFromTo = CalendarUtils.getPeriodRange(2, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 0;
            spreadType = -1;
            currency = currencyDay;
            kind = 0;
            budgetSum = summweek;
        } else if (periodType == 2 && summ.floatValue() > 0.0F) {
            startDate = dFromTo2.get(0);
            endDate = dFromTo2.get(1);
            dFromTo = CalendarUtils.getPeriodRange(1, MainActivity.this);

            if (dFromTo2.get(0) > dFromToW.get(0))
                dFromTo.set(0, dFromToW.get(0));
            if (dFromTo2.get(1) < dFromToW.get(1))
                dFromTo.set(1, dFromToW.get(1));

            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            hasPlanned = true;
            isPlan = 1;
            spreadType = -1;
            kind = 1;
            budgetSum = summ;
        } else if (periodType == 2 && summday.floatValue() > 0.0F) {
            startDate = dFromToD.get(0);
            endDate = dFromToD.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 1;
            currency = currencyWeek;
            kind = 2;
            spreadType = -1;
            budgetSum = summday;
        } else if (periodType == 0 && summday.floatValue() > 0.0F) {
            startDate = dFromToD.get(0);
            endDate = dFromToD.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 0;
            currency = currencyWeek;
            kind = 2;
            spreadType = -1;
            budgetSum = summday;
        } else if (periodType == 0 && summ.floatValue() > 0.0F) {
            startDate = dFromTo2.get(0);
            endDate = dFromTo2.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            spreadType = 1;
            kind = 1;
            isPlan = 1;
            budgetSum = summ;
        } else if (periodType == 0 && summweek.floatValue() > 0.0F) {
            startDate = dFromToW.get(0);
            endDate = dFromToW.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            budgetSum = summweek;
            isPlan = 1;
            spreadType = 2;
            kind = 0;
            currency = currencyDay;
        } else if (periodType == 3 && summweek.floatValue() > 0.0F) {
            startDate = dFromToW.get(0);
            endDate = dFromToW.get(1);
            dFromTo = CalendarUtils.getPeriodRange(2, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            budgetSum = summweek;
            isPlan = 1;
            spreadType = -1;
            kind = 0;
            currency = currencyDay;
        } else if (periodType == 3 && summ.floatValue() > 0.0F) {
            startDate = dFromTo2.get(0);
            endDate = dFromTo2.get(1);
            dFromTo = CalendarUtils.getPeriodRange(1, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            spreadType = -1;
            kind = 1;
            isPlan = 1;
            budgetSum = summ;
        } else if (periodType == 3 && summday.floatValue() > 0.0F) {
            startDate = dFromToD.get(0);
            endDate = dFromToD.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 1;
            currency = currencyWeek;
            kind = 2;
            spreadType = -1;
            budgetSum = summday;
        } else {
            budgetSum = summ;
            startDate = 0L;
            endDate = 0L;
            currency = 0;
            isPlan = 0;
            spreadType = -1;
            kind = 1;
        }

        // Convert the budget amount into the base currency
        BigDecimal planSum;
        int base = baseCurrency;
        if (base != currency) {
            // For example, a budget of 50 in a currency with rate 3 and a base rate of 2 gives a
            // factor of 1.50000 and a plan of 75.00000.
            BigDecimal a_now = currencyRates.ratesByIndex.get(base).rate;
            planSum = budgetSum.multiply(currencyRates.ratesByIndex.get(currency).rate.divide(a_now, 5, RoundingMode.HALF_UP));
        } else {
            planSum = budgetSum;
        }

        BigDecimal sumTrFprogn = BigDecimal.ZERO;
        // The shown period's range splits the rows below into in-period spending and spending
        // outside it.
        List<Long> dFromToTp = CalendarUtils.getPeriodRange(periodType, MainActivity.this);

        String selection = "tr_cat_id=" + catId + " and tr_date BETWEEN " + dateFormatFrom + " AND " + dateFormatTo + " and ";

        selection += "tr_ttype" + " != 4";


        // For type 2 the date condition is dropped entirely, so the total covers every
        // non-planned, non-type-4 row of the category.
        if (typeTransaction == 2) {
            selection = "tr_cat_id=" + catId + " and tr_ttype != 4";
        }


        selection += " and tr_planned != 1";
        Cursor cursor = database.query("tab_transactions", null, selection, null, null, null, null);

        if (cursor.moveToFirst()) {
            int dateColIndex = cursor.getColumnIndex("tr_date");
            int sumColIndex = cursor.getColumnIndex("tr_sum");
            int descColIndex = cursor.getColumnIndex("tr_comment");
            int typeColIndex = cursor.getColumnIndex("tr_ttype");
            int accountIdColIndex = cursor.getColumnIndex("tr_acc_id");
            int categoryIdColIndex = cursor.getColumnIndex("tr_cat_id");
            int currencyColIndex = cursor.getColumnIndex("tr_valute");
            int isPlancolIndex = cursor.getColumnIndex("tr_planned");

            do {

                hasTransactions = true;
                int trCurrency = cursor.getInt(currencyColIndex);
                // A row whose sum does not parse, or whose currency has no rate, throws inside
                // this try and is skipped, so one bad row does not stop the total.
                try {
                    BigDecimal sum = new BigDecimal(cursor.getString(sumColIndex));

                    if (baseCurrency != trCurrency) {
                        BigDecimal a_now = currencyRates.ratesByIndex.get(baseCurrency).rate;
                        BigDecimal b_now = currencyRates.ratesByIndex.get(trCurrency).rate;
                        BigDecimal a = b_now.divide(a_now, 5, RoundingMode.HALF_UP);
                        sum = sum.multiply(a);
                    }
                    // For the default type a negative row is negated and a positive one kept, so
                    // spending adds up as a positive number; for type 2 every sign is flipped.
                    // Rows of -30 and +10 give 40 for type 0 and 20 for type 2.
                    if (sum.compareTo(BigDecimal.ZERO) < 0 || typeTransaction == 2) {

                        sum = sum.multiply(new BigDecimal("-1"));

                    }

                    // Transactions outside the current period count towards the forecast
                    if ((dFromToTp.get(0) > cursor.getLong(dateColIndex) || dFromToTp.get(1) < cursor.getLong(dateColIndex)) && typeTransaction != 2) {
                        // Rows outside the shown period with tr_planned 2 are left out of both
                        // totals.
                        if (cursor.getInt(isPlancolIndex) != 2) {
                            sumTrFprogn = sumTrFprogn.add(sum);
                        }
                    } else {
                        sumTr = sumTr.add(sum);
                    }

                } catch (Exception ex) {

                }

            } while (cursor.moveToNext());

        }
        cursor.close();

        boolean planed;
        // With no budget in either currency the plan is 0 and no approximation marker is added.
        if (budgetSum.compareTo(BigDecimal.ZERO) == 0 && planSum.compareTo(BigDecimal.ZERO) == 0) {
            planSum = BigDecimal.ZERO;
            planed = false;
        } else if (startDate != 0L && endDate != 0L) {

            Calendar now = Calendar.getInstance();

            // now is cut back to today's local midnight. timeLeft is the time from there to the
            // budget's end, and days is that time in days; 259 200 000 ms is 3.0.
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.clear(Calendar.MINUTE);
            now.clear(Calendar.SECOND);
            now.clear(Calendar.MILLISECOND);
            long calendarTime = now.getTimeInMillis();

            float timeLeft = endDate - calendarTime;
            float days = timeLeft / 86400000f;

            List<Long> dFromToO1 = CalendarUtils.getPeriodRange(periodType, MainActivity.this);

            if (isPlan != 0) {
                // Inside case. In type 0 a monthly budget is multiplied by 12, and a weekly one by
                // the year's actual week count (100 x 52 = 5200). In month view a weekly budget is
                // multiplied by the month's actual week count (100 x 5 = 500). Any other inside
                // case keeps the amount and adds no marker.
                if (dFromToO1.get(0) <= startDate && dFromToO1.get(1) >= endDate) {
                    // The budget's dates lie inside the shown period: scale the amount up
                    if (periodType == 0) {
                        if (spreadType == 1) {
                            Calendar cStart = Calendar.getInstance();
                            Calendar cEnd = Calendar.getInstance();
                            cStart.setTimeInMillis(startDate);
                            cEnd.setTimeInMillis(dFromToO1.get(1));

                            BigDecimal multBg = new BigDecimal(12);
                            planSum = planSum.multiply(multBg);
                            planed = true;
                        } else if (spreadType == 2) {
                            int weeks = now.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            planSum = planSum.multiply(new BigDecimal(weeks));
                            planed = weeks != 1;
                        } else {
                            planed = false;
                        }
                    } else if (periodType == 1 && spreadType == 2) {
                        int weeks = now.getActualMaximum(Calendar.WEEK_OF_MONTH);
                        planSum = planSum.multiply(new BigDecimal(weeks));
                        planed = weeks != 1;
                    } else {
                        planed = false;
                    }
                } else {
                    // Spread what is left of the budget over the remaining periods
                    if (periodType == 0) {
                        days = (float) Math.ceil(Math.ceil(timeLeft / (now.getMaximum(Calendar.DAY_OF_YEAR) * 24 * 60 * 60)) / 1000.0);
                    } else if (periodType != 1) {
                        if (periodType == 2) {
                            Calendar cStart = Calendar.getInstance();
                            Calendar cEnd = Calendar.getInstance();

                            cStart.setTimeInMillis(calendarTime);
                            cEnd.setTimeInMillis(dFromTo.get(1));
                            cEnd.add(Calendar.MILLISECOND, -1);
                            days = cEnd.get(Calendar.WEEK_OF_YEAR) - (cStart.get(Calendar.WEEK_OF_YEAR) - 1);

                            if (cEnd.get(Calendar.MONTH) - cStart.get(Calendar.MONTH) > 11 || cStart.get(Calendar.YEAR) != cEnd.get(Calendar.YEAR) || cEnd.get(Calendar.WEEK_OF_YEAR) < cStart.get(Calendar.WEEK_OF_YEAR)) {
                                int weekType = prefs.getInt("set_weektype", 1);

                                Calendar weekStart = new GregorianCalendar();
                                weekStart.setTimeInMillis(calendarTime);
                                weekStart.set(weekStart.get(Calendar.YEAR), weekStart.get(Calendar.MONTH), weekStart.get(Calendar.DAY_OF_MONTH));
                                if (weekType == 1) {
                                    weekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                } else {
                                    weekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                                }

                                Calendar weekEnd = new GregorianCalendar();
                                weekEnd.setTimeInMillis(endDate);
                                weekEnd.set(weekEnd.get(Calendar.YEAR), weekEnd.get(Calendar.MONTH), weekEnd.get(Calendar.DAY_OF_MONTH));
                                if (weekType == 1) {
                                    weekEnd.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                } else {
                                    weekEnd.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                                }

                                days = (weekEnd.getTimeInMillis() - weekStart.getTimeInMillis()) / 604800000f + 1.0F;
                            }
                        }
                    } else {
                        days = (float) Math.ceil(Math.ceil(timeLeft / (now.getMaximum(Calendar.DAY_OF_MONTH) * 24 * 60 * 60)) / 1000.0);
                    }

                    planSum = planSum.subtract(sumTrFprogn);
                    if (days > 1.0F) {
                        planSum = planSum.divide(new BigDecimal(days), 2, BigDecimal.ROUND_HALF_UP);
                        planed = days != 1.0F;
                    } else {
                        planed = false;
                    }
                }
            } else {
                planed = false;
            }
        } else {
            planed = false;
        }

        BigDecimal diff = BigDecimal.ZERO;
        for (int i = 0; i < weeksSum.size(); i++) {
            long weekStart = weeksCount.get(i);

            long weekEnd = weeksCountO.get(i);
            BigDecimal diff1 = weeksSum.get(i);
        }
        if (diff.floatValue() != 0) {
            diff.floatValue();
            planSum.floatValue();
        }

        ArrayList<BigDecimal> result = new ArrayList<>();
        if (planSum.floatValue() < 0) planSum = BigDecimal.ZERO;
        result.add(planSum);
        result.add(sumTr);
        result.add(new BigDecimal(kind));

        if (isPlan != 0 && planed && planSum.floatValue() > 0)
            result.add(new BigDecimal("-934"));

        return result;
    }


    public boolean editAllMode = false;

    public boolean busy = false;

    // Sum of the touch coordinates at ACTION_DOWN, used to detect movement
    public int requestCode = -91234;


    // Drag-and-drop handling of the main screen: the drag shadow builder, and the touch callback
    // that starts a drag on a list item or hands the item to the matching touch helper.
    @Override
    public final boolean onDragTouch(View v, MotionEvent event, int position, int type) {
        if (event.getPointerCount() > 1) return false;
        if (busy) return false;
        if (viewPager.getAdapter() == null) {
            Toast.makeText(MainActivity.this, getString(R.string.str_main_addatleast), Toast.LENGTH_LONG).show();
            return false;
        }
        // Same message as a missing adapter when getCount() is below 2.
        if (viewPager.getAdapter().getCount() < 2) {
            Toast.makeText(MainActivity.this, R.string.str_main_addatleast, Toast.LENGTH_LONG).show();
            return false;
        }
        if (viewPager.getCurrentItem() < 1) viewPager.setCurrentItem(1);
        debtRecycler.stopScroll();
        expenseRecycler.stopScroll();
        incomeList.stopScroll();
        int action = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                action = 3;
                break;
            case MotionEvent.ACTION_UP:
                action = 1;
                break;
            case MotionEvent.ACTION_CANCEL:
                action = 2;
                break;
        }

        if (action == MotionEvent.ACTION_DOWN && !editAllMode) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            this.requestCode = x + y;
            if (highlightedView != null)
                highlightedView.setAlpha(1.0f);
            highlightedView = (View) v.getParent();
            highlightedView.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP) {
            if (highlightedView != null)
                highlightedView.setAlpha(1.0f);
            ((View) v.getParent()).setAlpha(1.0f);
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_MOVE) {
            debtRecycler.stopScroll();
            expenseRecycler.stopScroll();
            incomeList.stopScroll();
            if (popupMenu != null) {
                popupMenu.dismiss();
                popupMenu = null;
            }

            int mReqCode = (int) (event.getX() + event.getY());
            if (editAllMode || dataChanged) {
                if (editAllMode && type >= 0) {
                    try {
                        switch (type) {
                            case 0:
                                expenseTouchHelper.startDrag(expenseRecycler.findViewHolderForAdapterPosition(position));
                                break;
                            case 1:
                                centerAdapter.startDrag(incomeList.findViewHolderForAdapterPosition(position));
                                break;
                            case 2:
                                debtTouchHelper.startDrag(debtRecycler.findViewHolderForAdapterPosition(position));
                                break;
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if (Math.abs(requestCode - mReqCode) > 5) {
                String ix = String.valueOf(position);
                ClipData data = ClipData.newPlainText(ix, ix);
                DragShadow shadow = new DragShadow(v);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    v.startDragAndDrop(data, shadow, v, 0);
                else
                    v.startDrag(data, shadow, v, 0);

                ((View) v.getParent()).setAlpha(1.0f);
                highlightedView.setAlpha(1.0f);

                draggedView = v;
                dragLastView = (View) v.getParent();

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.EFFECT_TICK));
                }
            }
        }

        debtRecycler.stopScroll();
        expenseRecycler.stopScroll();
        incomeList.stopScroll();
        return false;
    }

    public static final class DragShadow extends View.DragShadowBuilder {
        public int shadowWidth;
        public int shadowHeight;

        public DragShadow(View view) {
            super(view);
            new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public final void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            shadowWidth = (int) (getView().getWidth() * 1f);
            shadowHeight = (int) (getView().getHeight() * 1f);
            outShadowSize.set(shadowWidth, shadowHeight);
            outShadowTouchPoint.set((int) (shadowWidth / 1.4), shadowHeight + (shadowHeight / 8));
        }
    }

    public TextView balanceText2;
    public boolean hasArchiveDebt = false;
    public String balanceSummary = "";
    public LinearLayout toolbarLayout;
    public boolean dragEnabled;
    public boolean hasArchiveIncome;
    public boolean hasNegativeTotals = false;
    public boolean hasPlanIncome = false;

    public final void populateList(RecyclerView recyclerView, int tab) {
        SQLiteDatabase readableDatabase = this.databaseHelper.getReadableDatabase();
        this.dragEnabled = false;
        this.hasArchiveDebt = false;
        this.hasArchiveIncome = false;
        this.dayPosition = ((GridLayoutManager) this.expenseRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        this.incomeScrollPos = ((GridLayoutManager) this.incomeList.getLayoutManager()).findFirstVisibleItemPosition();
        this.debtsScrollPos = ((GridLayoutManager) this.debtRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        Cursor query = readableDatabase.query("tab_categories", null, null, null, null, null, "cat_order DESC");
        ArrayList<CalendarUtils.Entry> arrayList = new ArrayList<>();
        BigDecimal totalSum = new BigDecimal("0.0");
        BigDecimal spentSum = new BigDecimal("0.0");
        BigDecimal budgetSum = new BigDecimal("0.0");
        List<BigDecimal> totals = calculateTotals();
        if (this.showUnknownCategory && tab == 0) {
            // entry for operations without a category
            CalendarUtils.Entry entry = categorySums.new Entry();
            entry.label = getString(R.string.unknown);
            entry.income = totals.get(0);
            entry.symbol = CalendarUtils.formatAmount(totals.get(0), 0, this.baseCurrency);
            entry.iconRes = -5;
            entry.id = -990345;
            try {
                String[] split = AlertNumbers.getAlertNoList(this).split(" ");
                int alertCount = 0;
                for (int k = 0; k < split.length; k++) {
                    if (Integer.valueOf(split[k]).intValue() == entry.id) {
                        entry.ratio = 1.0f;
                        alertCount++;
                    }
                }
                entry.value = String.valueOf(alertCount);
            } catch (Exception ignored) {
            }
            entry.colorRes = R.color.catRed;
            totalSum = totalSum.add(totals.get(0));
            arrayList.add(entry);
        }
        List<BigDecimal> sumTransactions = sumTransactions(0, -1);
        if (this.hasNegativeTotals && tab == 0) {
            CalendarUtils.Entry entry2 = categorySums.new Entry();
            entry2.label = getString(R.string.plan);
            entry2.income = sumTransactions.get(0);
            entry2.symbol = getString(R.string.today);
            entry2.colorRes = R.color.catBlue;
            entry2.iconRes = -33;
            entry2.id = -990349;
            entry2.value = String.valueOf(sumTransactions.get(2).intValue());
            if (sumTransactions.get(2).intValue() > 0) {
                entry2.ratio = 1.0f;
            }
            arrayList.add(entry2);
        }
        if (this.hasPlanIncome && tab == 1) {
            CalendarUtils.Entry entry3 = categorySums.new Entry();
            entry3.label = getString(R.string.plan);
            entry3.income = sumTransactions.get(1);
            entry3.symbol = getString(R.string.today);
            entry3.colorRes = R.color.catAcc;
            entry3.iconRes = -33;
            entry3.id = -990350;
            entry3.value = String.valueOf(sumTransactions.get(3).intValue());
            if (sumTransactions.get(3).intValue() > 0) {
                entry3.ratio = 1.0f;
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
                    CalendarUtils.Entry entry = categorySums.new Entry();
                    int categoryId = entry.id = query.getInt(idColumn);
                    entry.version = currency;
                    String approxPrefix;
                    if (tab == 2) {
                        BigDecimal zero = BigDecimal.ZERO;
                        entry.income = computeSummary(categoryId, zero, zero, zero, 2, currency, currencyWeek, currencyYear).get(1);
                        try {
                            Calendar instance = Calendar.getInstance();
                            long parseLong = Long.parseLong(query.getString(budgetColumn));
                            instance.setTimeInMillis(parseLong);
                            entry.date = instance.getTime();
                            // The budget column of a debt row holds a due date as epoch
                            // milliseconds, and -1 means no due date. With a null date the
                            // progress calculation below ends in the catch, so entry.height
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
                                span = years * 366 - nowCalendar.get(Calendar.DAY_OF_YEAR) + dueDay + nowCalendar.get(Calendar.DAY_OF_YEAR);
                                elapsed = nowCalendar.get(Calendar.DAY_OF_YEAR);
                            } else if (dueCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                                span = dueCalendar.get(Calendar.DAY_OF_YEAR);
                                elapsed = nowCalendar.get(Calendar.DAY_OF_YEAR);
                            } else {
                                elapsed = 1L;
                                span = 1L;
                            }
                            entry.height = (int) ((double) elapsed / span * 100.0);
                        } catch (Exception ignored) {
                        }
                        Date dueDate = entry.date;
                        if (dueDate != null) {
                            Calendar instance = Calendar.getInstance();
                            instance.setTime(dueDate);
                            int day = instance.get(Calendar.DATE);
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
                            entry.rawDate = dayText + "." + monthText + "." + yearText;
                            entry.scale = 0.0f;
                        } else {
                            entry.rawDate = "";
                            entry.scale = 1.0f;
                        }
                        approxPrefix = "";
                    } else {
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
                            int intValue = summary.get(2).intValue();
                            if (intValue == 1) {
                                entry.version = currency;
                            } else if (intValue == 0) {
                                entry.version = currencyWeek;
                            } else if (intValue == 2) {
                                entry.version = currencyYear;
                            } else if (intValue >= 4) {
                                intValue -= 4;
                                entry.version = intValue;
                            }
                        } catch (Exception ignored) {
                        }
                        entry.expense = summary.get(0);
                        sumTransactions(2, entry.id);
                        entry.income = summary.get(1);
                        try {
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
                            entry.index = getResources().getIdentifier(query.getString(iconColumn), "drawable", getPackageName());
                        } catch (Exception ignored) {
                        }
                        try {
                            entry.caption = query.getString(colorColumn);
                        } catch (Exception ignored) {
                        }
                    }
                    if (tab == 0) {
                        List<BigDecimal> scheduled = sumTransactions(3, entry.id);
                        if ((entry.net = sumTransactions(2, entry.id).get(0)).floatValue() < 0.0f) {
                            entry.net = new BigDecimal("-1").multiply(entry.net);
                        }
                        if (entry.expense.floatValue() > 0.0f) {
                            entry.expense = entry.expense.add(entry.net);
                        }
                        if ((entry.total = scheduled.get(0)).floatValue() < 0.0f) {
                            entry.total = new BigDecimal("-1").multiply(entry.total);
                        }
                        if (entry.expense.floatValue() > 0.0f) {
                            if (entry.income.floatValue() > entry.expense.floatValue()) {
                                spentSum = spentSum.add(entry.expense);
                                entry.income.subtract(entry.expense);
                            } else {
                                spentSum = spentSum.add(entry.income);
                            }
                        } else {
                            spentSum = entry.total.floatValue() > 0.0f ? spentSum.add(entry.total) : spentSum;
                        }
                        budgetSum = entry.expense.floatValue() > 0.0f ? budgetSum.add(entry.expense) : budgetSum.add(entry.net);
                    } else if (tab == 1) {
                        List<BigDecimal> scheduled = sumTransactions(3, entry.id);
                        entry.net = sumTransactions(2, entry.id).get(1);
                        if (entry.expense.floatValue() > 0.0f) {
                            entry.expense = entry.expense.add(entry.net);
                        }
                        entry.total = scheduled.get(1);
                        if (entry.expense.floatValue() > 0.0f && entry.income.floatValue() > entry.expense.floatValue()) {
                            entry.income.subtract(entry.expense);
                        }
                        if (entry.expense.floatValue() > 0.0f) {
                            budgetSum = budgetSum.add(entry.expense);
                        } else {
                            budgetSum = budgetSum.add(entry.net);
                        }
                    }
                    entry.label = query.getString(nameColumn);
                    entry.iconRes = query.getInt(typeColumn);
                    entry.width = query.getInt(orderColumn);
                    try {
                        String[] split = AlertNumbers.getAlertNoList(this).split(" ");
                        int alertCount = 0;
                        for (int k = 0; k < split.length; k++) {
                            if (Integer.valueOf(split[k]).intValue() == entry.id) {
                                entry.ratio = 1.0f;
                                alertCount++;
                            }
                        }
                        entry.value = String.valueOf(alertCount);
                    } catch (Exception ignored) {
                    }
                    entry.symbol = CalendarUtils.formatAmount(entry.income, 0, this.baseCurrency);
                    if (tab != 2 && entry.expense.compareTo(BigDecimal.ZERO) > 0) {
                        entry.pattern = CalendarUtils.formatAmount(entry.expense, 0, this.baseCurrency);
                        if (approxPrefix.length() > 0) {
                            entry.pattern = new StringBuilder(approxPrefix).append(entry.pattern).toString();
                        }
                    }
                    if (query.getInt(typeColumn) == 2) {
                        if (entry.income.compareTo(BigDecimal.ZERO) > 0) {
                            entry.colorRes = R.color.catGreen;
                            entry.dateLabel = getString(R.string.pick_up);
                        } else if (entry.income.compareTo(BigDecimal.ZERO) == 0) {
                            entry.colorRes = R.color.catGrey;
                            entry.dateLabel = getString(R.string.no_debt);
                        } else if (entry.income.compareTo(BigDecimal.ZERO) < 0) {
                            entry.colorRes = R.color.catRed;
                            entry.dateLabel = getString(R.string.repay);
                            entry.symbol = entry.symbol.replaceAll("-", "");
                        }
                    }
                    if (entry.expense.compareTo(BigDecimal.ZERO) > 0 && tab != 2) {
                        double percent = entry.income.doubleValue() / entry.expense.doubleValue() * 100.0;
                        entry.height = (int) percent;
                        int entryType = entry.iconRes;
                        if (entryType == 0 && percent > 45.0 && percent <= 65.0) {
                            entry.colorRes = R.color.catOrange;
                        } else if (entryType == 0 && percent > 65.0) {
                            entry.colorRes = R.color.catRed;
                        } else if (entryType == 0) {
                            entry.colorRes = R.color.catGreen;
                        }
                    } else if (entry.iconRes == 0 && entry.expense.compareTo(BigDecimal.ZERO) == 0) {
                        entry.colorRes = R.color.catGreen2;
                    }
                    if (entry.iconRes == 1) {
                        entry.colorRes = R.color.catIncome;
                    }
                    arrayList.add(entry);
                    totalSum = totalSum.add(entry.income);
                    if (entry.expense.floatValue() > 0.0f && tab == 1) {
                        spentSum = spentSum.add(entry.income);
                    }
                }
            } while (query.moveToNext());
        }
        if ((tab == 2 && this.hasArchiveDebt) || (tab == 1 && this.hasArchiveIncome) || (tab == 0 && this.dragEnabled)) {
            CalendarUtils.Entry entry5 = categorySums.new Entry();
            entry5.label = getString(R.string.archive);
            entry5.income = new BigDecimal("0.0");
            entry5.expense = new BigDecimal("0.0");
            entry5.iconRes = -2;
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
                double budgetValue = budgetSum.doubleValue();
                double percent = spentSum.doubleValue() / budgetValue * 100.0;
                this.progressBar.setProgress((int) percent);
            } catch (Exception ignored) {
            }
        }
        // filler entry when the list is short
        if (tab == 0 && ((this.dragEnabled && arrayList.size() < 3) || (!this.dragEnabled && arrayList.size() < 2))) {
            CalendarUtils.Entry entry6 = categorySums.new Entry();
            entry6.iconRes = -92;
            entry6.id = 0;
            arrayList.add(entry6);
        } else if (tab == 1 && ((this.hasArchiveIncome && arrayList.size() < 3) || (!this.hasArchiveIncome && arrayList.size() < 2))) {
            CalendarUtils.Entry entry7 = categorySums.new Entry();
            entry7.iconRes = -92;
            entry7.id = 0;
            arrayList.add(entry7);
        } else if (tab == 2 && ((this.hasArchiveDebt && arrayList.size() < 3) || (!this.hasArchiveDebt && arrayList.size() < 2))) {
            CalendarUtils.Entry entry8 = categorySums.new Entry();
            entry8.iconRes = -90;
            entry8.id = 0;
            arrayList.add(entry8);
        }
        // "add" entry at the top of the list
        CalendarUtils.Entry addEntry = categorySums.new Entry();
        addEntry.label = getString(R.string.add);
        addEntry.income = new BigDecimal("0.0");
        addEntry.expense = new BigDecimal("0.0");
        addEntry.iconRes = -3;
        addEntry.id = tab;
        arrayList.add(0, addEntry);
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
            gridLayoutManager.setSpanSizeLookup(new ExpenseSpanSizeLookup(this));
        } else if (tab == 1) {
            this.incomeAdapter = categoryAdapter;
            recyclerView.scrollToPosition(this.incomeScrollPos);
            gridLayoutManager.setSpanSizeLookup(new IncomeSpanSizeLookup(this));
        } else if (tab == 2) {
            this.debtAdapter = categoryAdapter;
            recyclerView.scrollToPosition(this.debtsScrollPos);
            gridLayoutManager.setSpanSizeLookup(new DebtSpanSizeLookup(this));
        }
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


    public boolean adFree = false;


    @Override
    public final boolean onLongClick2(View view, int type, int id) {
        if(highlightedView!=null) highlightedView.setAlpha(1);
        ((View) view.getParent()).setAlpha(1);

        if (badgeCount < 2 && !accountsLoaded) {

            ClipData dragData = ClipData.newPlainText(String.valueOf(id), String.valueOf(id));
            DragShadow myShadow = new DragShadow(view);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) view.startDragAndDrop(dragData, myShadow, view, 0);
            else view.startDrag(dragData, myShadow, view, 0);
            ((View) view.getParent()).setAlpha(1);
            if(highlightedView!=null) highlightedView.setAlpha(1);
            draggedView=view;
            dragLastView =((View) view.getParent());
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (v!= null) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) v.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.EFFECT_TICK));
            return false;

        } else if(!adFree){
            if(viewPager.getAdapter()!=null) {
                if(viewPager.getAdapter().getCount()<2){
                    Toast.makeText(MainActivity.this, getString(R.string.str_main_addatleast), Toast.LENGTH_LONG).show();
                    return false;
                }
                if(viewPager.getCurrentItem()<1) viewPager.setCurrentItem(1);
                if(editAllMode) return false;
                Intent intent = new Intent(MainActivity.this, TransactionActivity.class);
                intent.putExtra("type", type);

            if (type == 0) {
                intent.putExtra("catId", expenseAdapter.getItem(id).id);
                intent.putExtra("catName", expenseAdapter.getItem(id).label);
                intent.putExtra("sum", expenseAdapter.getItem(id).income.toString());
                ConstraintLayout constraintLayout = findViewById(R.id.lay_expense);
                constraintLayout.setVisibility(View.VISIBLE);
                TextView textView = accountViews.get(viewPager.getCurrentItem()).findViewById(R.id.acc_name);
                TextView accName = constraintLayout.findViewById(R.id.main_account_naddx);
                accName.setText(textView.getText());

            } else if (type == 1) {
                intent.putExtra("catId", incomeAdapter.getItem(id).id);
                intent.putExtra("catName", incomeAdapter.getItem(id).label);
                intent.putExtra("sum", incomeAdapter.getItem(id).income.toString());
                ConstraintLayout constraintLayout = findViewById(R.id.lay_income);
                constraintLayout.setVisibility(View.VISIBLE);
                TextView textView = accountViews.get(viewPager.getCurrentItem()).findViewById(R.id.acc_name);
                TextView accName = constraintLayout.findViewById(R.id.main_account_naddi);
                accName.setText(textView.getText());


            } else if (type == 2) {
                intent.putExtra("catId", debtAdapter.getItem(id).id);
                intent.putExtra("catName", debtAdapter.getItem(id).label);
                intent.putExtra("sum", debtAdapter.getItem(id).income.toString());
                popupMenu = new PopupMenu(MainActivity.this, view);
                if (debtAdapter.getItem(id).income.floatValue() == 0) {
                    popupMenu.getMenu().add(Menu.NONE, 1, 1, getString(R.string.lend));
                    popupMenu.getMenu().add(Menu.NONE, 2, 2, getString(R.string.borrow));
                } else if (debtAdapter.getItem(id).income.floatValue() > 0) {
                    popupMenu.getMenu().add(Menu.NONE, 1, 1, R.string.str_dbt_gv1);
                    popupMenu.getMenu().add(Menu.NONE, 2, 2, R.string.str_dbt_gv2);
                } else if (debtAdapter.getItem(id).income.floatValue() < 0) {
                    popupMenu.getMenu().add(Menu.NONE, 1, 1, R.string.str_dbt_gv3);
                    popupMenu.getMenu().add(Menu.NONE, 2, 2, R.string.str_dbt_gv4);
                }
                popupMenu.getMenu().add(Menu.NONE, 3, 3, getString(R.string.close_debt));
                popupMenu.setOnMenuItemClickListener(new CategoryMenuClickListener(MainActivity.this, id));
                popupMenu.show();
            }
            String accsum = accountData[viewPager.getCurrentItem()][0][0][0];
            String acid = accountData[viewPager.getCurrentItem()][1][0][0];
            String accName = accountData[viewPager.getCurrentItem()][0][1][0];
            intent.putExtra("accCur", Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]));
            intent.putExtra("acsum", accsum);
            intent.putExtra("acid", Integer.parseInt(acid));
            intent.putExtra("accName", accName);

            if (type == 0) {
                if (!busy) {
                    if(!accountsLoaded) markTipShown();
                    startActivityForResult(intent, 245);
                    busy = true;
                }
            } else if (type == 1) {
                if (!busy) {
                    if(!accountsLoaded) markTipShown();
                    startActivityForResult(intent, 345);
                    busy = true;
                }
            }
        }
            else {
                Toast.makeText(MainActivity.this, getString(R.string.str_main_addatleast), Toast.LENGTH_LONG).show();
                return false;
            }
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (v!= null) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) v.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.EFFECT_TICK));
            if(type!=2) dataChanged=true;
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.str_main_lrn1), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    public final void updateTabTotals(int type) {

        if (type == 0) {
            BigDecimal full_expense_sum = BigDecimal.ZERO;
            BigDecimal summ_expense = BigDecimal.ZERO;
            BigDecimal minss = BigDecimal.ZERO;
            BigDecimal labs = BigDecimal.ZERO;
            for (int inte = 0; inte < expenseAdapter.items.size(); inte++) {
                if(expenseAdapter.items.get(inte).iconRes==-33) continue;
                if (expenseAdapter.items.get(inte).expense.floatValue() > 0) {
                    if (expenseAdapter.items.get(inte).income.floatValue() > expenseAdapter.items.get(inte).expense.floatValue()) {
                        summ_expense = summ_expense.add(expenseAdapter.items.get(inte).expense);
                    } else summ_expense = summ_expense.add(expenseAdapter.items.get(inte).income);
                } else {
                    minss = minss.add(expenseAdapter.items.get(inte).income);
                }
                full_expense_sum = full_expense_sum.add(expenseAdapter.items.get(inte).expense);
                labs = labs.add(expenseAdapter.items.get(inte).income);
            }
            String acc_full_expense_sum = CalendarUtils.formatAmount(full_expense_sum, 1, baseCurrency);
            CalendarUtils.formatAmount(summ_expense, 1, baseCurrency);
            String mins = CalendarUtils.formatAmount(minss, 1, baseCurrency);
            balanceSummary = CalendarUtils.formatAmount(labs, 1, baseCurrency);
            ArrayList sums = (ArrayList) sumTransactions(1, -1);

            BigDecimal dolgi = full_expense_sum.subtract(summ_expense).add(((BigDecimal) sums.get(0)).multiply(new BigDecimal("-1")));
            String mins2 = CalendarUtils.formatAmount(dolgi, 1, baseCurrency);
            this.balanceText2.setText(mins2);
            mins2 = CalendarUtils.formatAmount(dolgi, 1, baseCurrency);
            tabLayout.getTabAt(0).setText(getResources().getString(R.string.expenses) + " " + balanceSummary);
            try {
                double full = full_expense_sum.doubleValue();
                double max = (summ_expense.doubleValue()) / full;
                max = max * 100;
                progressBar.setProgress((int) max);
            } catch (Exception ignored) {
            }
        }
        if (type == 1) {
            BigDecimal summ_expense = BigDecimal.ZERO;
            BigDecimal summ_income = BigDecimal.ZERO;
            BigDecimal labs = BigDecimal.ZERO;
            for (int inte = 0; inte < incomeAdapter.items.size(); inte++) {
                if(incomeAdapter.items.get(inte).iconRes==-33) continue;
                if (incomeAdapter.items.get(inte).expense.floatValue() > 0) {
                    summ_income = summ_income.add(incomeAdapter.items.get(inte).income);
                } else summ_expense = summ_expense.add(incomeAdapter.items.get(inte).income);
                labs = labs.add(incomeAdapter.items.get(inte).expense);
            }
            String mins = CalendarUtils.formatAmount(summ_expense.add(summ_income), 1, baseCurrency);
            tabLayout.getTabAt(1).setText(getResources().getString(R.string.income) + " " + mins);
            try {
                SettingsPrefs.isAdvEnabled();
            } catch (Exception ignored) {
            }

        } else if (type == 2) {
            BigDecimal summ_expense = BigDecimal.ZERO;
            BigDecimal summ_income = BigDecimal.ZERO;
            BigDecimal labs = BigDecimal.ZERO;
            for (int inte = 0; inte < debtAdapter.items.size(); inte++) {
                if (debtAdapter.items.get(inte).expense.floatValue() > 0) {
                    summ_income = summ_income.add(debtAdapter.items.get(inte).income);
                } else summ_expense = summ_expense.add(debtAdapter.items.get(inte).income);
                labs = labs.add(debtAdapter.items.get(inte).expense);
            }
            String mins = CalendarUtils.formatAmount(summ_expense.add(summ_income), 1, baseCurrency);
            tabLayout.getTabAt(2).setText(getResources().getString(R.string.debts) + " " + mins);
            try {
                if (SettingsPrefs.isAdvEnabled()) {
                    tabLayout.getTabAt(2).setText("❗ " + tabLayout.getTabAt(2).getText());
                }
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public final void onItemClick(View view, int target, int position, String catName, int typeInt) {
        if(highlightedView!=null) highlightedView.setAlpha(1);
        ((View) view.getParent()).setAlpha(1);
        long currentTimestamp = SystemClock.uptimeMillis();
        if (currentTimestamp - lastClickTime < 1000) return;
        lastClickTime = currentTimestamp;

        try {
            if(draggedView!=null) {
                draggedView.setAlpha(1);
                ((View) draggedView.getParent()).setAlpha(1);
            }
        } catch (Exception ignored){}


        if(view.getTag()!=null){
            if(adFree) {
                Toast.makeText(MainActivity.this, getString(R.string.str_finish_learn),Toast.LENGTH_SHORT).show();
                return;
            }
            if(view.getTag().toString().equals("it_cat_change_tag")){
                Intent intent = new Intent(this, AddCategoryActivity.class);
                intent.putExtra("type", typeInt);

                if (typeInt==0) intent.putExtra("catCur", expenseAdapter.items.get(position).version);
                else if (typeInt==1) intent.putExtra("catCur", incomeAdapter.items.get(position).version);
                intent.putExtra("change_id", target);

                if (typeInt == 0) { if (!busy) { startActivityForResult(intent, 245); busy = true; } }
                else if (typeInt == 1){ if (!busy) { startActivityForResult(intent, 345); busy = true;}}
                else if (typeInt == 2){ if (!busy) {startActivityForResult(intent, 445); busy = true;}}
                return;
            } else if (view.getTag().toString().equals("it_cat_delete_tag")) {
                MultiTypeDeleteListener deleteListener = new MultiTypeDeleteListener(this, typeInt, position);
                new AlertDialog.Builder(this)
                        .setMessage(R.string.str_main_deleteor)
                        .setPositiveButton(getString(R.string.delete_under), deleteListener)
                        .setNegativeButton(getString(R.string.hide), deleteListener)
                        .setNeutralButton(android.R.string.cancel, deleteListener)
                        .show();
                return;
            }
        }
        if(adFree) {
            if(typeInt>=0) Toast.makeText(MainActivity.this, R.string.str_main_lrn1,Toast.LENGTH_SHORT).show();
            else Toast.makeText(MainActivity.this, getString(R.string.str_finish_train),Toast.LENGTH_SHORT).show();
            return;
        } else {
            if(editAllMode&&typeInt!=-2) return;
        }
        if(typeInt==-2){
            editAllMode=false;
            expenseAdapter.setEditMode(false);
            incomeAdapter.setEditMode(false);
            debtAdapter.setEditMode(false);
            try{((ImageView) toolbarLayout.findViewById(R.id.tb_edit_all_main_img)).setImageDrawable(getResources().getDrawable( R.drawable.ic_edit_black_24dp, null));}
            catch(Exception ignored){}
        }
        if (typeInt >= 0) {
            Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
            intent.putExtra("catId", target);
            intent.putExtra("catName", catName);
            if (typeInt==0) intent.putExtra("typecat", expenseAdapter.items.get(position).iconRes);
            else if (typeInt==1) intent.putExtra("typecat", incomeAdapter.items.get(position).iconRes);
            else if (typeInt==2) intent.putExtra("typecat", debtAdapter.items.get(position).iconRes);

            if (typeInt==0) intent.putExtra("catSum", expenseAdapter.items.get(position).income.toString());
            else if (typeInt==1) intent.putExtra("catSum", incomeAdapter.items.get(position).income.toString());
            else if (typeInt==2) intent.putExtra("catSum", debtAdapter.items.get(position).income.toString());
            if(!adFree) {
                if (!busy) {
                dataChanged=true;
                if(typeInt==0) {
                    AlertNumbers.removeAlertNo(expenseAdapter.items.get(position).id, this);
                    expenseAdapter.items.get(position).ratio = 0;
                    expenseAdapter.notifyItemChanged(position);
                }
                    startActivityForResult(intent, 245);
                busy = true;
            }
            }  else {
                Toast.makeText(MainActivity.this, getString(R.string.str_finish_train),Toast.LENGTH_SHORT).show();
            }
        }else if(typeInt==-3)	{
            Intent intent = new Intent(this, AddCategoryActivity.class);
            intent.putExtra("type", target);
            if (target == 0) { if (!busy) { startActivityForResult(intent, 245); busy = true; } }
            else if (target == 1){ if (!busy) { startActivityForResult(intent, 345); busy = true;}}
            else if (target == 2){ if (!busy) {startActivityForResult(intent, 445); busy = true;}}

        } else if(typeInt==-2){
            Intent intent = new Intent(this, ArchievesActivity.class);
            intent.putExtra("type", target);
            if (!busy) { startActivityForResult(intent, 245); busy = true; }

        } else if(typeInt==-5){
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("catId", target);
            intent.putExtra("catName", getString(R.string.unknown));
            intent.putExtra("typecat", 0);
            if (target ==-990345) intent.putExtra("catSum", expenseAdapter.items.get(position).income.toString());
            else if (target ==-990347) intent.putExtra("catSum", incomeAdapter.items.get(position).income.toString());
            if(!adFree) {
                if (!busy) {
                    if(target==-990345) {
                        AlertNumbers.removeAlertNo(expenseAdapter.items.get(position).id, this);
                        expenseAdapter.items.get(position).ratio = 0;
                        expenseAdapter.notifyItemChanged(position);
                    }
                    startActivityForResult(intent, 245);
                    busy = true;
                }
            }  else {
                Toast.makeText(MainActivity.this, getString(R.string.str_finish_train),Toast.LENGTH_SHORT).show();
            }
        } else if (typeInt == -33) {
            Intent intent = new Intent(MainActivity.this, HistoryPlannedActivity.class);
            intent.putExtra("catId", target);
            intent.putExtra("toStatPer", true);
            intent.putExtra("catName", getString(R.string.str_all_plannedpays));
            if (target ==-990349) intent.putExtra("typecat", 0);
            else if (target ==-990350) intent.putExtra("typecat", 1);

            if (target ==-990349) intent.putExtra("catSum", expenseAdapter.items.get(position).income.toString());
            else if (target ==-990350) intent.putExtra("catSum", incomeAdapter.items.get(position).income.toString());
            if(!adFree) {
                if (!busy) {
                    startActivityForResult(intent, 1876);
                    busy = true;
                }
            }  else {
                Toast.makeText(MainActivity.this, getString(R.string.str_finish_train),Toast.LENGTH_SHORT).show();
            }
        }
    }


    //In app purchases

    public final void acknowledgePurchase(String purchaseToken) {
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, callbacks.AcknowledgeResponseListener.PURCHASE_RESPONSE_LISTENER);
    }

    public final void setUpBilling() {
        PurchaseCallbacks purchaseCallbacks = PurchaseCallbacks.purchaseListener;
        billingClient = BillingClient.newBuilder(this).setListener(purchaseCallbacks).enablePendingPurchases().build();
        // Start the connection after the PurchasesUpdatedListener is set up...
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public final void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    Purchase.PurchasesResult accs_inapp = billingClient.queryPurchases("inapp");
                    if(accs_inapp!=null){
                        List<Purchase> purchases = accs_inapp.getPurchasesList();
                        if(purchases!=null){
                            if (purchases.size() > 0) {
                                for (Purchase purchase : purchases) {
                                    if (!purchase.isAcknowledged()) acknowledgePurchase(purchase.getPurchaseToken());
                                    if (PeriodTypes.foreverPeriods.contains(purchase.getSkus().get(0)) && purchase.getPurchaseState() == 1)
                                        SettingsPrefs.setBuyOnce(true);
                                }

                            } else SettingsPrefs.setBuyOnce(false);
                        }
                    }
                    accs_inapp = billingClient.queryPurchases("subs");
                    if(accs_inapp!=null) {
                        List<Purchase> purchases = accs_inapp.getPurchasesList();
                        if (purchases != null) {
                            if (purchases.size() > 0) {
                                for (Purchase purchase : purchases) {
                                    purchase.toString();
                                    if (purchase.getPurchaseState() == 1) {
                                        if (!purchase.isAcknowledged()) acknowledgePurchase(purchase.getPurchaseToken());
                                        SettingsPrefs.setSubscribed(true);
                                    }
                                }
                            } else SettingsPrefs.setSubscribed(false);
                        }
                    }
                }
            }
            @Override
            public final void onBillingServiceDisconnected() {

            }
        });
    }


    public static final int REQUEST_CODE = 1;

    public TextView balanceText;

    public LinearLayout bottomMenu;


    public ArrayList<View> accountViews;
    public boolean holidayHintShown;
    public String sortKey = "";

    public boolean isLoadingPage;

    private ViewPager.OnPageChangeListener accountPageListener;


    public final List<BigDecimal> sumTransactions(int period, int category)
    {
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        if (period == 0) {
            hasNegativeTotals = false;
            hasPlanIncome = false;
        }

        ArrayList<BigDecimal> sums = new ArrayList<>();
        List<Long> dateUnlimited = CalendarUtils.getPeriodRange(3, this);
        List<Long> dateRange = CalendarUtils.getPeriodRange(periodType, this);

        BigDecimal expenseCount = BigDecimal.ZERO;
        String dateFilter = "tr_planned = 1 and tr_date <= " + dateUnlimited.get(1);

        if (period == 1) {
            dateFilter = "tr_planned = 1 and tr_date < " + dateRange.get(1);
        } else if (period == 2) {
            dateFilter = "( " + "( tr_planned = 1 and tr_date < " + dateRange.get(1) + " ) or ( "
                    + "tr_planned" + " = " + 2 + " and " + "tr_date" + " BETWEEN " + dateRange.get(0)
                    + " AND " + dateRange.get(1) + " ) )";
        } else if (period == 3) {
            dateFilter = "( " + "( tr_planned = 2 and tr_date BETWEEN " + dateRange.get(0) + " AND " + dateRange.get(1) + " ) )";
        } else if (period == 4) {
            dateFilter = "( " + "( tr_planned = 1 and tr_date BETWEEN " + dateRange.get(0) + " AND " + dateRange.get(1) + " ) )";
        }

        if (category >= 0) {
            dateFilter = dateFilter + " and tr_cat_id = " + category;
        }

        Cursor cursor = readableDatabase.query("tab_transactions", null, dateFilter, null, null, null, null);
        BigDecimal expenseSum = BigDecimal.ZERO;
        BigDecimal incomeSum = BigDecimal.ZERO;
        BigDecimal incomeCount = BigDecimal.ZERO;

        if (cursor.moveToFirst()) {
            int dateCol = cursor.getColumnIndex("tr_date");
            int sumCol = cursor.getColumnIndex("tr_sum");
            int commentCol = cursor.getColumnIndex("tr_comment");
            int typeCol = cursor.getColumnIndex("tr_ttype");
            int accCol = cursor.getColumnIndex("tr_acc_id");
            int catCol = cursor.getColumnIndex("tr_cat_id");
            int currCol = cursor.getColumnIndex("tr_valute");

            do {
                hasTransactions = true;
                int currencyIdx = cursor.getInt(currCol);
                BigDecimal sumVal = new BigDecimal(cursor.getString(sumCol));

                if (baseCurrency != currencyIdx) {
                    BigDecimal baseRate = this.currencyRates.ratesByIndex.get(baseCurrency).rate;
                    // формула курса с учетом базовой валюты
                    sumVal = sumVal.multiply(
                            this.currencyRates.ratesByIndex.get(Integer.valueOf(currencyIdx)).rate
                                    .divide(baseRate, 5, RoundingMode.HALF_UP)
                    );
                }

                if (sumVal.floatValue() < 0.0f) {
                    if (period == 0) {
                        hasNegativeTotals = true;
                    }
                    if (period == 0) {
                        expenseCount = expenseCount.add(new BigDecimal("1"));
                    }
                    expenseSum = expenseSum.add(sumVal);
                } else if (sumVal.floatValue() >= 0.0f) {
                    if (period == 0) {
                        hasPlanIncome = true;
                    }
                    if (period == 0) {
                        incomeCount = incomeCount.add(new BigDecimal("1"));
                    }
                    incomeSum = incomeSum.add(sumVal);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        sums.add(expenseSum);      // [0] сумма расходов
        sums.add(incomeSum);       // [1] сумма доходов
        sums.add(expenseCount);    // [2] число расходов
        sums.add(incomeCount);     // [3] число доходов
        return sums;
    }
    public final void showMainUi() {
        try {
            this.adFree = false;

            // помечаем подсказки как показанные
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("sets_tip11", true);
            editor.putBoolean("sets_tip1", true);
            editor.apply();

            this.accountsLoaded = true;
            this.isLoadingPage = true;

            // включаем тулбар и нижнюю панель
            LinearLayout toolbar = (LinearLayout) findViewById(R.id.lay_toolbar);
            toolbar.setVisibility(0);

            LinearLayout learnLayout = (LinearLayout) findViewById(R.id.learn_l);
            learnLayout.setVisibility(8);

            toolbar.setEnabled(true);
            LinearLayout sd_bottommenu = (LinearLayout) findViewById(R.id.lay_bottommenu);
            sd_bottommenu.setEnabled(true);
            sd_bottommenu.setVisibility(0);
            this.tabLayout.setVisibility(0);
            this.customPager.setPagingEnabled(true);

            FloatingActionButton fabMain = (FloatingActionButton) findViewById(R.id.fab);
            fabMain.hide();

        } catch (Exception e) {
        }

        // повтор того же самого вне try
        SharedPreferences.Editor editor1 = this.prefs.edit();
        editor1.putBoolean("sets_tip11", true);
        editor1.putBoolean("sets_tip1", true);
        editor1.apply();
        this.accountsLoaded = true;
        this.isLoadingPage = true;

        // показываем подсказку по списку
        showHolidayHint();

        try {
            if (this.badgeCount < 3) {
                SharedPreferences raterPrefs =
                        getSharedPreferences("apprater", 0);
                SharedPreferences.Editor restrictEdit = raterPrefs.edit();
                restrictEdit.putLong("date_firstlaunch", System.currentTimeMillis());
                restrictEdit.apply();
            }
        } catch (Exception e) {
        }
    }
    public final void loadAccounts(int pageIndex) {

        // There is one slot per entry in currencyRates.ratesByIndex, indexed by currency. A currency
        // index outside that range throws inside the try below, and the balance is then left out.
        this.accountTotals = new ArrayList<>();
        for (int i = 0; i < this.currencyRates.ratesByIndex.size(); i++) {
            this.accountTotals.add(BigDecimal.ZERO);
        }

        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();

        this.accountViews = new ArrayList<>();

        Cursor cursor = db.query(
                "tab_accounts",
                null,
                null,
                null,
                null,
                null,
                "acc_order ASC"
        );

        int dim = cursor.getCount() + 2;
        this.accountData = new String[dim][dim][dim][dim];

        Context context = this;

        LayoutInflater inflater = LayoutInflater.from(context);
        BigDecimal totalBalance = BigDecimal.ZERO;
        BigDecimal total2 = BigDecimal.ZERO;
        int pageCounter = 0;

        // Добавляем "add page"
        for (int i = 0; i < 1; i++) {

            View addPage = inflater.inflate(R.layout.item_add_account_page, null);

            this.accountViews.add(addPage);

            this.accountData[pageCounter][0][0][0] = "add";
            this.accountData[pageCounter][1][0][0] = "add";
            this.accountData[pageCounter][0][1][0] = "add";
            this.accountData[pageCounter][1][1][0] = "add";

            pageCounter++;

            LinearLayout addAccountButton = addPage.findViewById(R.id.ln_new_ac);
            LinearLayout transitButton = addPage.findViewById(R.id.ln_transit_ac);

            addAccountButton.setOnClickListener(new ActivityClickListener2(this, 1));

            if (cursor.getCount() <= 0) {
                transitButton.setVisibility(8);
            }

            transitButton.setOnClickListener(new MainNavClickListener(this, 1));
        }

        // Генерация страниц аккаунтов
        try {
        if (cursor.moveToFirst()) {

            int colId = cursor.getColumnIndex("_id");
            int colName = cursor.getColumnIndex("acc_name");
            int colBalance = cursor.getColumnIndex("acc_balance");
            int colType = cursor.getColumnIndex("acc_type");
            int colOrder = cursor.getColumnIndex("acc_order");
            int colIcon = cursor.getColumnIndex("acc_icon");
            int colCurrency = cursor.getColumnIndex("acc_action");
            int colCnt = cursor.getColumnIndex("acc_counting");
            int colArch = cursor.getColumnIndex("acc_arch");
            int colRealId = cursor.getColumnIndex("acc_realid");

            do {

                int currencyIndex = cursor.getInt(colCurrency);
                int notCntAcc = 0;

                try {
                    notCntAcc = cursor.getInt(colCnt);
                } catch (Exception ignored) {}

                // ---------- обычные счета (type == 0) ----------
                if (cursor.getInt(colType) == 0 && cursor.getInt(colOrder) != -1985) {

                    View page = inflater.inflate(R.layout.item_account_page, null);

                    TextView accName = page.findViewById(R.id.acc_name);
                    TextView accBalance = page.findViewById(R.id.acc_balance);
                    ImageView acc_archived = page.findViewById(R.id.account_imageView3);
                    ImageView acc_imagev = page.findViewById(R.id.account_imageView);
                    ConstraintLayout acc_bg_sh = page.findViewById(R.id.bg_sh);

                    // realid - цвет фона аккаунта
                    try {
                        int realId = cursor.getInt(colRealId);

                        if (realId != 0 && realId != -1 && realId != 1) {
                            try {
                                acc_bg_sh.setBackgroundColor(realId);
                            } catch (Exception ignored) {}
                        }

                    } catch (Exception ignored) {}

                    if (notCntAcc == 12) {
                        acc_bg_sh.setBackgroundColor(ContextCompat.getColor(this, R.color.catGrey));
                    }

                    accName.setText(cursor.getString(colName));

                    // строковое значение баланса из БД + конвертирование в BigDecimal (balance)
                    String balanceStr = cursor.getString(colBalance);
                    BigDecimal balance = new BigDecimal(balanceStr);

                    int actionId = cursor.getInt(colCurrency);

                    String ss = "";
                    int inMillions = 0;
                    BigDecimal balance2 = balance;

                    // проверка, нужно ли сокращать до миллионов (m)
                    if (Math.abs(balance.floatValue() / 1000000f) > 1) {
                        balance2 = balance.divide(new BigDecimal("1000000"), 4, RoundingMode.HALF_UP);
                        ss = "M ";
                        inMillions = 1;
                    }

                    Currency2 currency = Currency2.findByNumericCode(actionId);
                    String currencySymbol = (currency != null) ? currency.getSymbol() : "";

                    DecimalFormatSymbols sym = new DecimalFormatSymbols();
                    sym.setDecimalSeparator('.');
                    sym.setGroupingSeparator(' ');

                    DecimalFormat df_mln = new DecimalFormat("#,##0.000", sym);
                    DecimalFormat df_sm = new DecimalFormat("#,##0.00000", sym);
                    DecimalFormat df_n = new DecimalFormat("#,##0.00", sym);

                    String resultFormattedBalance = "";

                    if (Math.abs(balance2.floatValue()) < 1f) {
                        resultFormattedBalance = df_sm.format(balance2);
                    } else {
                        if (ss.length() == 0) {
                            resultFormattedBalance = df_n.format(balance2);
                        } else if (ss.length() > 0 && inMillions == 1) {
                            resultFormattedBalance = df_mln.format(balance2);
                        }
                    }

                    // удаляем лишние нули
                    for (int i = resultFormattedBalance.length() - 1; i >= 0; i--) {
                        if (resultFormattedBalance.endsWith("0") && resultFormattedBalance.contains(".")) {
                            resultFormattedBalance = resultFormattedBalance.substring(0, resultFormattedBalance.length() - 1);
                        } else if (resultFormattedBalance.endsWith(".")) {
                            resultFormattedBalance = resultFormattedBalance.substring(0, resultFormattedBalance.length() - 1);
                            break;
                        } else {
                            break;
                        }
                    }

                    accBalance.setText(resultFormattedBalance + ss + " " + currencySymbol);

                    // загрузка иконки
                    try {
                        int iconId = getResources().getIdentifier(
                                cursor.getString(colIcon),
                                "drawable",
                                getPackageName()
                        );
                        acc_imagev.setImageResource(iconId);
                        acc_imagev.setColorFilter(getResources().getColor(R.color.whitecolor));
                    } catch (Exception ignored) {}

                    // сохраняем данные о странице аккаунта
                    accountData[pageCounter][0][0][0] = String.valueOf(balance);
                    accountData[pageCounter][1][0][0] = String.valueOf(cursor.getInt(colId));
                    accountData[pageCounter][0][1][0] = accName.getText().toString();
                    accountData[pageCounter][1][1][0] = String.valueOf(cursor.getInt(colArch));
                    accountData[pageCounter][0][0][1] = String.valueOf(currencyIndex);

                    accountViews.add(page);

                    // итоги по валютам
                    if (notCntAcc != 12) {
                        try {
                            accountTotals.set(
                                    currencyIndex,
                                    ((BigDecimal) accountTotals.get(currencyIndex)).add(balance)
                            );
                        } catch (Exception ignored) {}
                    }

                    // если валюта аккаунта отличается от базовой
                    if (this.baseCurrency != currencyIndex) {
                        Log.e("setCurrencyMain", "setCurrencyMain" + this.baseCurrency);

                        // Приводим всё к базовой валюте
                        BigDecimal baseRateMultiplier = this.currencyRates.ratesByIndex.get(this.baseCurrency).rate;

                        // формула: balance * entityRate / baseMultiplier, rounded to 5 places
                        balance = balance.multiply(
                                this.currencyRates.ratesByIndex.get(Integer.valueOf(currencyIndex)).rate
                        ).divide(baseRateMultiplier, 5, RoundingMode.HALF_UP);
                    }

                    if (notCntAcc != 12) {
                        total2 = total2.add(balance);
                    }

                    if (cursor.getInt(colArch) == 1) {
                        acc_archived.setVisibility(0);
                    }

                    pageCounter++;

                    page.setOnClickListener(new MainHistoryClickListener(this, 1));
                    page.setOnLongClickListener(new AccountsLongClickListener(this));
                }

                // ---------- транзитные счета (type == 1) ----------
                else if (cursor.getInt(colType) == 1 && cursor.getInt(colOrder) != -1985) {

                    String balanceStr = cursor.getString(colBalance);
                    BigDecimal balance = new BigDecimal(balanceStr);

                    // значение-исключение не учитывается
                    if (balance.floatValue() != -9284569f) {

                        // Приводим к базовой валюте
                        if (this.baseCurrency != currencyIndex) {
                            BigDecimal baseMul = this.currencyRates.ratesByIndex.get(this.baseCurrency).rate;

                            balance = balance.multiply(
                                    this.currencyRates.ratesByIndex.get(Integer.valueOf(currencyIndex)).rate
                            ).divide(baseMul, 5, RoundingMode.HALF_UP);
                        }

                        totalBalance = totalBalance.add(balance);
                    }
                }

            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }

        // sortKey - сумма транзитных счетов
        if (totalBalance.floatValue() > 0f) {
            this.sortKey = CalendarUtils.formatAmount(totalBalance, 0, baseCurrency);
        } else {
            this.sortKey = "";
        }

        // Обновляем верхний текст с общим балансом
        this.balanceText.setText(
                CalendarUtils.formatAmount(total2, 0, this.baseCurrency)
        );

        // Устанавливаем адаптер viewPager
        SummaryPagerAdapter adapter =
                new SummaryPagerAdapter(this.accountViews, getApplicationContext());
        this.viewPager.setAdapter(adapter);

        // Настройка встроенных параметров страниц
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int pageMargin = (int) (screenWidth * -0.2);
        this.viewPager.setPageMargin(pageMargin);
        this.viewPager.setOffscreenPageLimit(5);

        if (this.accountPageListener != null) {
            this.viewPager.removeOnPageChangeListener(this.accountPageListener);
        }
        this.accountPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                SharedPreferences.Editor editor = MainActivity.this.prefs.edit();
                editor.putInt("exprAccount", position);
                editor.apply();
            }

            @Override
            public final void onPageScrollStateChanged(int state) {}

            @Override
            public final void onPageScrolled(int position, float offset, int offsetPixels) {}
        };
        this.viewPager.addOnPageChangeListener(this.accountPageListener);
        this.viewPager.setPageTransformer(false, MainPagerCallbacks.tipPageListener);

        if (pageIndex == -1) {
            pageIndex = this.prefs.getInt("exprAccount", 0);
        }
        if (pageIndex == 0) {
            pageIndex = 1;
        }

        this.viewPager.setCurrentItem(pageIndex);
    }

    public final void markTipShown() {
        PreferenceUtils.putBoolean(this.prefs, "sets_tip11", true);
        this.accountsLoaded = true;
    }

    public final void showToolbarTour() {
        try {
            LinearLayout toolbar = (LinearLayout) findViewById(R.id.lay_toolbar);

            // координаты и ширина тулбара: [x, y, ширина, ...]
            List<Integer> bounds = CalendarUtils.getViewBounds(toolbar);

            // 1. Создаём цель подсказки
            SimpleTarget.Builder builder = new SimpleTarget.Builder(this);
            SimpleTarget.Builder targetBuilder = builder.setPoint(
                            // X = x + width/3
                            bounds.get(0) + (bounds.get(2) / 3),
                            // Y = y
                            bounds.get(1))
                    .setRadius(bounds.get(2) / 2);
            targetBuilder.setTitle(getString(R.string.str_helptour3t));
            targetBuilder.setDescription(getString(R.string.str_helptour3m));
            SimpleTarget tourTarget = targetBuilder.build();

            // 3. Кладём элементы в список
            ArrayList<Target> elements =
                    new ArrayList<>();
            elements.add(tourTarget);

            // 4. Запускаем подсказку с анимацией 300 мс
            Spotlight tour =
                    Spotlight.with(this);
            tour.setDuration(300L);
            tour.setAnimation(new DecelerateInterpolator(2F));
            tour.setTargets(elements);
            tour.setOnSpotlightStartedListener(HelpStepsListener.INSTANCE);
            tour.setOnSpotlightEndedListener(ToolbarTourEndListener.INSTANCE);
            tour.start();

        } catch (Exception e) {
        }
    }


    public final void showHolidayHint() {
        // Если уже показывали — выходим сразу
        if (holidayHintShown) return;

        // Отмечаем, что подсказка уже обработана (одноразовая)
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("set_zvvvv44", true);
        ed.apply();

        try {
            holidayHintShown = true;

            // 1. Переключаем ViewPager
            customPager.setCurrentItem(0);

            // 2. Собираем координаты ViewPager
            int[] tLoc = new int[2];
            viewPager.getLocationOnScreen(tLoc);

            // 3. Базовые координаты/параметры рецикла
            View target = expenseRecycler;
            int[] rcyLoc = new int[2];
            target.getLocationOnScreen(rcyLoc);

            int rcyW = target.getWidth() / 2;
            int rcyH = target.getHeight() / 2;
            boolean hasMoreThanTwo = false;

            try {
                // Если в адаптере больше 2 элементов — находим один из дочерних View
                if (expenseAdapter.items.size() > 2) {
                    target = expenseRecycler.getChildAt(2);
                } else {
                    target = expenseRecycler.getChildAt(
                            expenseAdapter.items.size() - 1);
                }

                rcyLoc = new int[2];
                target.getLocationOnScreen(rcyLoc);
                rcyW = target.getWidth() / 2;
                rcyH = target.getHeight() / 2;

                // смещаем координату ViewPager на высоту дочернего элемента
                tLoc[0] += target.getHeight();
                hasMoreThanTwo = true;
            } catch (Exception ignored) {
            }

            // 4. Вычисляем центр подсказки
            int cx, cy;
            if (hasMoreThanTwo) {
                // центр целевого дочернего View
                cx = rcyW + rcyLoc[0];
                cy = rcyH + rcyLoc[1];
            } else {
                // треть размера экрана
                try {
                    Display display = getWindowManager().getDefaultDisplay();
                    android.graphics.Point size = new android.graphics.Point();
                    display.getSize(size);
                    cx = size.x / 3;
                    cy = size.y / 3;
                } catch (Exception ignored) {
                    // fallback как выше
                    cx = rcyW + rcyLoc[0];
                    cy = rcyH + rcyLoc[1];
                }
            }

            // 5. Создаём цель подсказки и настраиваем
            SimpleTarget.Builder p = new SimpleTarget.Builder(this)
                    .setPoint(cx, cy)
                    .setRadius(rcyW * 1.29F); // радиус чуть больше половины ширины

            // заголовок и описание
            p.setTitle(getString(R.string.str_hol1));
            p.setDescription("");  // пусто
            SimpleTarget hintTarget = p.build();

            // 6. Создаём список элементов и добавляем туда нашу цель
            ArrayList<Target> waveList = new ArrayList<>();
            waveList.add(hintTarget);

            // 7. Инициализируем подсказку с DecelerateInterpolator и анимацией 300мс
            Spotlight renderer = Spotlight.with(this);
            renderer.setDuration(300L);
            renderer.setAnimation(new DecelerateInterpolator(2.0f));

            // Передаём список целей
            renderer.setTargets(waveList);

            // Устанавливаем коллбэки:
            renderer.setOnSpotlightStartedListener(HolidayHintStartListener.INSTANCE);
            renderer.setOnSpotlightEndedListener(HintListener.INSTANCE);

            // 8. Запускаем подсказку
            renderer.start();

        } catch (Exception ignored) {
        }
    }


    /* lists for expenses, income, debts */


    public boolean toggleState = false;

    public final void showTrialPrompt() {
        try {
            adFree = true;
            customPager.setCurrentItem(0);

            FloatingActionButton floatstop2 = (FloatingActionButton) findViewById(R.id.fab);
            floatstop2.show();

            floatstop2.setOnClickListener(new PlanningClickListener(this, 1));
            // Builder Class for easy alert dialog
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
            alertDialog.setCancelable(false);
            // Setting Dialog Title
            alertDialog.setTitle(R.string.str_main_hp14).setMessage(R.string.str_main_hp14m);
            // Setting OK Button
            alertDialog.setPositiveButton(R.string.str_main_hptry, new LearnModeListener(this));
            // Showing Alert Message
            alertDialog.show();
        } catch (Exception e) {
            showMainUi();
        }

        try {
            editAllMode = false;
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
        BigDecimal expenses_big = expenses_start.add(expenseBase);
        BigDecimal incomes_big = incomes_start.add(incomeBase);
        BigDecimal budgets_big = new BigDecimal("0.0");
        BigDecimal income_budgets_big = new BigDecimal("0.0");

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
                hasTransactions = true;
                valuteFix = c.getInt(cat_valute);
                try {valuteFixW = c.getInt(cat_valute_w);} catch (Exception ev) {valuteFixW = valuteFix;}
                try {valuteFixY = c.getInt(cat_valute_y);} catch (Exception ev) {valuteFixY = valuteFix;}

                c_order = c.getInt(cat_order);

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
                        CalendarUtils.Entry catSum = accountSums.new Entry();
                        catSum.id = c.getInt(cat_id);
                        catSum.version = valuteFix;

                        try {catSum.index = getResources().getIdentifier(c.getString(cat_icon), "drawable", getPackageName());} catch (Exception e) {}
                        try {catSum.caption = c.getString(cat_color);} catch (Exception e) {}
                        String s = c.getString(cat_cur_budget);
                        BigDecimal b = new BigDecimal(s);
                        BigDecimal bw = new BigDecimal(0);
                        try {s = c.getString(cat_cur_budget_w); bw = new BigDecimal(s);} catch (Exception e) {}
                        BigDecimal by = new BigDecimal(0);
                        try {s = c.getString(cat_cur_budget_y); by = new BigDecimal(s);} catch (Exception e) {}

                        ArrayList<BigDecimal> list = (ArrayList) computeSummary(catSum.id, b, bw, by, 0, valuteFix, valuteFixW, valuteFixY);

                        catSum.expense = list.get(0);

                        List<BigDecimal> list2 = sumTransactions(3, catSum.id);
                        catSum.net = (BigDecimal) ((ArrayList) sumTransactions(2, catSum.id)).get(0);
                        if (catSum.net.floatValue() < 0.0F)
                            catSum.net = new BigDecimal("-1").multiply(catSum.net);
                        if (catSum.expense.floatValue() > 0.0F)
                            catSum.expense = catSum.expense.add(catSum.net);
                        catSum.total = (BigDecimal) ((ArrayList) list2).get(0);
                        if (catSum.total.floatValue() < 0.0F)
                            catSum.total = new BigDecimal("-1").multiply(catSum.total);

                        try {
                            if (list.get(3).floatValue() != -934.0F) approxSign = "";
                        } catch (Exception e) {
                            approxSign = "";
                        }

                        try {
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

                        catSum.symbol = CalendarUtils.formatAmount(catSum.income = list.get(1), 0, baseCurrency);

                        if (catSum.expense.compareTo(BigDecimal.ZERO) > 0) {
                            catSum.pattern = CalendarUtils.formatAmount(catSum.expense, 0, baseCurrency);
                            if (approxSign.length() > 0) {
                                catSum.pattern = new StringBuilder(approxSign).append(catSum.pattern).toString();
                            }
                        }

                        catSum.label = c.getString(cat_name);
                        catSum.iconRes = 0;
                        catSum.width = c.getInt(cat_order);

                        try {
                            String[] nom = AlertNumbers.getAlertNoList(this).split(" ");
                            int b2 = 0;
                            for (int b4 = 0; b4 < nom.length; b4++) {
                                if (Integer.valueOf(nom[b4]).intValue() == catSum.id) {
                                    catSum.ratio = 1.0F;
                                    b2++;
                                }
                            }
                            catSum.value = String.valueOf(b2);
                        } catch (Exception e) {
                        }

                        if (catSum.expense.compareTo(BigDecimal.ZERO) > 0) {
                            double percent = catSum.income.doubleValue() / catSum.expense.doubleValue() * 100.0;
                            catSum.height = (int) percent;
                            int section = catSum.iconRes;
                            if (section == 0 && percent > 45.0 && percent <= 65.0) {
                                catSum.colorRes = R.color.catOrange;
                            } else if (section == 0 && percent > 65.0) {
                                catSum.colorRes = R.color.catRed;
                            } else if (section == 0) {
                                catSum.colorRes = R.color.catGreen;
                            }
                        } else if (catSum.iconRes == 0 && catSum.expense.compareTo(BigDecimal.ZERO) == 0) {
                            catSum.colorRes = R.color.catGreen2;
                        }

                        accountSums.ids.add(catSum);
                        expenses_big = expenses_big.add(catSum.income);

                        if (catSum.expense.floatValue() > 0.0F) {
                            if (catSum.income.floatValue() > catSum.expense.floatValue()) {
                                expenses_active_big = expenses_active_big.add(catSum.expense);
                                catSum.income.subtract(catSum.expense);
                            } else {
                                expenses_active_big = expenses_active_big.add(catSum.income);
                            }
                        } else if (catSum.total.floatValue() > 0.0F) {
                            expenses_active_big = expenses_active_big.add(catSum.total);
                        }

                        if (catSum.expense.floatValue() > 0.0F) {
                            budgets_big = budgets_big.add(catSum.expense);
                        } else {
                            budgets_big = budgets_big.add(catSum.net);
                        }

                    } else if (c.getInt(cat_type) == 1 && c_order != -1985) { //income category
                        CalendarUtils.Entry catSum = categorySums.new Entry();
                        catSum.id = c.getInt(cat_id);
                        catSum.version = valuteFix;

                        CalendarUtils.getPeriodRange(periodType, this);

                        try {catSum.index = getResources().getIdentifier(c.getString(cat_icon), "drawable", getPackageName());} catch (Exception e) {}
                        try {catSum.caption = c.getString(cat_color);} catch (Exception e) {}
                        String s = c.getString(cat_cur_budget);
                        BigDecimal b = new BigDecimal(s);
                        BigDecimal bw = new BigDecimal(0);
                        try {s = c.getString(cat_cur_budget_w); bw = new BigDecimal(s);} catch (Exception e) {}
                        BigDecimal by = new BigDecimal(0);
                        try {s = c.getString(cat_cur_budget_y); by = new BigDecimal(s);} catch (Exception e) {}
                        List list = computeSummary(catSum.id, b, bw, by, 0, valuteFix, valuteFixW, valuteFixY);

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

                        catSum.expense = (BigDecimal) list.get(0);
                        catSum.income = (BigDecimal) list.get(1);
                        try {
                            // The approximate sign for income is kept only when element 3 of the
                            // summary is exactly -934.
                            float spaceInChartStop = ((BigDecimal) list.get(3)).floatValue();
                            if (spaceInChartStop != -934.0F) {
                                approxSign = "";
                            }
                        } catch (Exception ex) {
                            approxSign = "";
                        }

                        List<BigDecimal> list5 = sumTransactions(3, catSum.id);
                        catSum.net = (BigDecimal) ((ArrayList) sumTransactions(2, catSum.id)).get(1);
                        if (catSum.expense.floatValue() > 0.0F)
                            catSum.expense = catSum.expense.add(catSum.net);
                        catSum.total = (BigDecimal) ((ArrayList) list5).get(1);

                        catSum.symbol = CalendarUtils.formatAmount(catSum.income, 0, baseCurrency);

                        if (catSum.expense.compareTo(BigDecimal.ZERO) > 0) {
                            catSum.pattern = CalendarUtils.formatAmount(catSum.expense, 0, baseCurrency);
                            if (approxSign.length() > 0) {
                                catSum.pattern = new StringBuilder(approxSign).append(catSum.pattern).toString();
                            }
                        }

                        catSum.label = c.getString(cat_name);
                        catSum.iconRes = 1;
                        catSum.colorRes = R.color.catIncome;
                        catSum.width = c.getInt(cat_order);

                        if (catSum.expense.compareTo(BigDecimal.ZERO) > 0)
                            catSum.height = (int) (catSum.income.doubleValue() / catSum.expense.doubleValue() * 100.0);
                        categorySums.ids.add(catSum);
                        incomes_big = incomes_big.add(catSum.income);
                        income_budgets_big = income_budgets_big.add(catSum.expense);

                        if (catSum.expense.floatValue() > 0.0F && catSum.income.floatValue() > catSum.expense.floatValue()) {
                            catSum.income.subtract(catSum.expense);
                        }
                    } else if (c.getInt(cat_type) == 2 && c_order != -1985) { //debt section
                        CalendarUtils.Entry catSum = amountFormatter.new Entry();
                        int debtId = catSum.id = c.getInt(cat_id);
                        BigDecimal zero = BigDecimal.ZERO;
                        catSum.symbol = CalendarUtils.formatAmount(catSum.income = (BigDecimal) ((ArrayList) computeSummary(debtId, zero, zero, zero, 2, valuteFix, valuteFixW, valuteFixY)).get(1), 0, baseCurrency);
                        catSum.label = c.getString(cat_name);
                        catSum.iconRes = 2;
                        catSum.width = c.getInt(cat_order);

                        if (catSum.income.compareTo(BigDecimal.ZERO) > 0) {
                            catSum.colorRes = R.color.catGreen;
                            catSum.dateLabel = getString(R.string.str_main_takeoff);
                        } else if (catSum.income.compareTo(BigDecimal.ZERO) == 0) {
                            catSum.colorRes = R.color.catGrey;
                            catSum.dateLabel = getString(R.string.no_debt);
                        } else if (catSum.income.compareTo(BigDecimal.ZERO) < 0) {
                            catSum.colorRes = R.color.catRed;
                            catSum.dateLabel = getString(R.string.repay);
                            catSum.symbol = catSum.symbol.replaceAll("-", "");
                        }

                        try {
                            Calendar calendar = Calendar.getInstance();
                            long datelong = Long.parseLong(c.getString(cat_cur_budget));
                            calendar.setTimeInMillis(datelong);
                            catSum.date = calendar.getTime();
                            if (datelong == -1L) catSum.date = null;

                            Date startDate = catSum.date;
                            Calendar beg = Calendar.getInstance();
                            beg.setTime(startDate);
                            Date endDate = new Date();
                            Calendar end = Calendar.getInstance();
                            end.setTime(endDate);
                            double m1;
                            double m2;
                            if (beg.get(Calendar.YEAR) > end.get(Calendar.YEAR)) { //year forward
                                m2 = beg.get(Calendar.DAY_OF_YEAR) + (beg.get(Calendar.YEAR) - end.get(Calendar.YEAR)) * end.getActualMaximum(Calendar.DAY_OF_YEAR);
                                m1 = end.get(Calendar.DAY_OF_YEAR);
                            } else if (beg.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
                                m2 = beg.get(Calendar.DAY_OF_YEAR);
                                m1 = end.get(Calendar.DAY_OF_YEAR);
                            } else {
                                m2 = 1;
                                m1 = 1;
                            }

                            catSum.height = (int) (m1 / m2 * 100);

                        } catch (Exception e) {
                        }

                        if (catSum.date != null) {
                            Calendar beg = Calendar.getInstance();
                            beg.setTime(catSum.date);
                            String dd;
                            String mm;
                            int d = beg.get(Calendar.DAY_OF_MONTH);
                            if (d < 10) {
                                dd = StringUtils.concat("0", d);
                            } else {
                                dd = String.valueOf(d);
                            }
                            int m = beg.get(Calendar.MONTH);
                            if (m < 9) {
                                mm = new StringBuilder("0").append(m + 1).toString();
                            } else {
                                mm = String.valueOf(m + 1);
                            }
                            int y = beg.get(Calendar.YEAR);
                            String yy = String.valueOf(y);
                            if (y > 1999) {
                                yy = yy.substring(2);
                            }
                            catSum.rawDate = dd + "." + mm + "." + yy;
                            catSum.scale = 0.0F;
                        } else {
                            catSum.rawDate = "";
                            catSum.scale = 1.0F;
                        }
                        amountFormatter.ids.add(catSum);
                        debts_big = debts_big.add(catSum.income);
                    }
                }
            } while (c.moveToNext());
        }

        c.close();

        sums.add(expenses_big);
        sums.add(incomes_big);
        sums.add(debts_big);
        sums.add(budgets_big);
        sums.add(expenses_active_big);
        return sums;
    }

    /* refresh data after changing transactions data */
    public final void refreshAllLists() {
        int selected = viewPager.getCurrentItem();
        populateList(expenseRecycler, 0);
        populateList(incomeList, 1);
        populateList(debtRecycler, 2);
        loadAccounts(selected);
        updateTabTotals(0);
        updateTabTotals(1);
        updateTabTotals(2);
    }


    public boolean dialogPending = false;
    public boolean isBalanceHidden = false;

    /**
     * Method to get the result intent back when started with "startActivityForResult(...)"
     * @param requestCode int requesting the result
     * @param resultCode result code returned
     * @param data any data returned from it
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        dataChanged = false;
        holidayHintShown = false;
        if( viewPager.getCurrentItem() < 1 ) viewPager.setCurrentItem( 1 );
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Lazily create the shared drive manager
                    Context applicationContext = getApplicationContext();
                    if (DriveManager.instance == null) {
                        DriveManager.instance = new DriveManager( applicationContext.getApplicationContext() );
                    }
                    DriveManager.instance.handleSignInResult(data, this, true );
                }
                break;
            case 245:
                if (adFree) {
                    showMainUi();
                }
                if (resultCode == 799){
                    int selectedTabIndex_exrtio = viewPager.getCurrentItem();
                    populateList( expenseRecycler, 0 );
                    populateList( incomeList, 1 );
                    populateList( debtRecycler, 2 );
                    loadAccounts( selectedTabIndex_exrtio );
                    updateTabTotals( 0 );
                    updateTabTotals( 1 );
                    updateTabTotals( 2 );
                }
                if (resultCode == 777) {
                    try {
                        String newBalance_ert = data.getStringExtra( "new_balance" );
                        int accountId_ert = data.getIntExtra("cat_id", -1);
                        BigDecimal nB_ert = new BigDecimal( newBalance_ert );
                        BigDecimal nB_noFormat = new BigDecimal( newBalance_ert );
                        expenseAdapter.updateItem(accountId_ert, CalendarUtils.formatAmount( nB_noFormat, 0, baseCurrency ), nB_ert );
                        try {
                            if (accountId_ert == -990345 && nB_ert.floatValue() == 0.0F ){
                                populateList( expenseRecycler, 0 );
                            }
                        } catch(Exception ignored){}
                    } catch(Exception e){
                        populateList( expenseRecycler, 0 );
                    }
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 0 );
                } else if (resultCode == 775) {
                    try {
                        String newBalance_inc = data.getStringExtra( "new_balance" );
                        int accountId_inc = data.getIntExtra("cat_id", -1);
                        BigDecimal nB_inc = new BigDecimal( newBalance_inc );
                        BigDecimal nB_noFormat = new BigDecimal( newBalance_inc );
                        incomeAdapter.updateItem(accountId_inc, CalendarUtils.formatAmount( nB_noFormat, 0, baseCurrency ), nB_inc );
                    } catch(Exception e){
                        populateList( incomeList, 1 );
                    }
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 1 );
                } else if (resultCode == 770) {
                    try {
                        String newBalance_debt = data.getStringExtra( "new_balance" );
                        int accountId_debt = data.getIntExtra("cat_id", -1);
                        BigDecimal nB_debt = new BigDecimal( newBalance_debt );
                        BigDecimal nB_noFormat = new BigDecimal( newBalance_debt );
                        debtAdapter.updateItem(accountId_debt, CalendarUtils.formatAmount( nB_noFormat, 0, baseCurrency ), nB_debt );
                    } catch(Exception e){
                        populateList( debtRecycler, 2 );
                    }
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 2 );
                }
                break;
            case 345:
                if (adFree) {
                    showMainUi();
                }
                if (resultCode == 777) {
                    try {
                        String newBalance_add = data.getStringExtra( "new_balance" );
                        int accountID_add = data.getIntExtra("cat_id", -1);
                        BigDecimal nB_add = new BigDecimal( newBalance_add );
                        BigDecimal nB_noFormat = new BigDecimal( newBalance_add );
                        incomeAdapter.updateItem(accountID_add, CalendarUtils.formatAmount( nB_noFormat, 0, baseCurrency ), nB_add );
                        // Every third update calls the helper and resets the counter
                        int updateCounter = prefs.getInt( "set_s_aspak", 0 );
                        if (updateCounter >= 2) {
                            RateAppHelper.showRateDialog( this );
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt( "set_s_aspak", 0 );
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt( "set_s_aspak", updateCounter + 1 );
                            editor.apply();
                        }
                    } catch(Exception e){
                        populateList( incomeList, 1 );
                    }
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 1 );
                }
                break;
            case 445:
                if (adFree) {
                    showMainUi();
                }
                if (resultCode == 777){
                    try {
                        int actionId_debteoredit = data.getIntExtra("action", -1);
                        data.getIntExtra("acid", -1);
                        if (actionId_debteoredit == 98){
                            try {
                                Bundle collectDebtCreationData = new Bundle();
                                FirebaseAnalytics.getInstance( this.getApplicationContext() ).logEvent("debt_created", collectDebtCreationData);
                            } catch(Exception e){
                            }
                            AlertDialog.Builder debtCreation_alert = new AlertDialog.Builder( MainActivity.this, R.style.AlertDialogRoundedCorner );
                            debtCreation_alert.setTitle( R.string.str_debt_created );
                            debtCreation_alert.setPositiveButton( getString( R.string.str_all_got ), CancelDialogListener.MAIN_CANCEL );
                            debtCreation_alert.show();
                        }
                    } catch(Exception e){
                    }
                    populateList( debtRecycler, 2 );
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 2 );
                }
                break;
            case 545:
                if (adFree) {
                    showMainUi();
                }
                if (resultCode == 777){
                    populateList( debtRecycler, 2 );
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 2 );
                }
                break;
            case 1083:
                refreshAllLists();
                break;
            case 9111:
                if (prefs.getBoolean( "set_bdrestored", false )) {
                    PreferenceUtils.putBoolean( prefs, "set_bdrestored", false );
                    // Close the opened database helper and the new instance
                    databaseHelper.close();
                    DatabaseHelper.getInstance(getApplicationContext()).close();
                    // Load new again
                    databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                    // Renew all
                    refreshAllLists();
                }
                break;
            case 678:
                if (resultCode == 777) {
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 0 );
                    updateTabTotals( 1 );
                    updateTabTotals( 2 );
                }
                break;
            case 679:
                if (resultCode == 777) {
                    int selectedTabIndex = viewPager.getCurrentItem();
                    populateList( expenseRecycler, 0 );
                    populateList( incomeList, 1 );
                    populateList( debtRecycler, 2 );
                    loadAccounts( selectedTabIndex );
                    updateTabTotals( 0 );
                    updateTabTotals( 1 );
                    updateTabTotals( 2 );
                }
                break;
        }
        if (prefs.getBoolean( "set_tup11_", false) || !accountsLoaded){ //skip
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean( "set_tup11_", true );
            editor.apply();
            ((LinearLayout) findViewById( R.id.learn_l )).setVisibility( View.GONE);
            showHolidayHint();
        }
        if (resultCode == 92817){
            showTrialPrompt();
        } else if (resultCode == 7916){
            updateTabTotals( 0 );
            updateTabTotals( 1 );
            updateTabTotals( 2 );
            int currentViewPagerId_rioma = viewPager.getCurrentItem();
            populateList( expenseRecycler, 0 );
            populateList( incomeList, 1 );
            populateList( debtRecycler, 2 );
            loadAccounts( currentViewPagerId_rioma );
            updateTabTotals( 0 );
            updateTabTotals( 1 );
            updateTabTotals( 2 );
            if (!hasPlanned) {
                updatePeriodLabel();
            } else {
                hasPlanned = false;
                updatePeriodLabel();
            }
        }
        // The tour is shown at most once, because its flag is cleared before showToolbarTour runs.
        // Only a 777 result from requests 245, 345, 445 or 545 can trigger it.
        if (resultCode == 777 && ( requestCode == 245 || requestCode == 345 || requestCode == 445 || requestCode == 545 ) ) {
            if (prefs.getBoolean( "set_swaple_show", false )){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean( "set_swaple_show", false );
                editor.apply();
                showToolbarTour();
            }
        }
        badgeCount = DatabaseUtil.getRecordCount( databaseHelper);
        isBalanceHidden = true;
    }

    @Override
    public final void onBackPressed() {
        if( !editAllMode ) {
            super.onBackPressed();
        } else {
            editAllMode = false;
            expenseAdapter.setEditMode( false );
            incomeAdapter.setEditMode( false );
            debtAdapter.setEditMode( false );
            try{
                ((ImageView) toolbarLayout.findViewById( R.id.tb_edit_all_main_img )).setImageDrawable( getResources().getDrawable( R.drawable.ic_edit_black_24dp, null ) );
            } catch( Exception ignored ) {}
        }
    }


    private static final String PREF_DATE_FIRSTLAUNCH = "date_firstlaunch";

    public final BottomNavigationListener bottomNavListener = new BottomNavigationListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int columnCount;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showRatingDialog();

        this.prefs = getSharedPreferences("SettingsData", 0);
        SharedPreferences raterPrefs = getSharedPreferences("apprater", 0);
        long firstLaunch = raterPrefs.getLong(PREF_DATE_FIRSTLAUNCH, 0);
        if (firstLaunch == 0) {
            SharedPreferences.Editor edit = raterPrefs.edit();
            firstLaunch = System.currentTimeMillis();
            edit.putLong(PREF_DATE_FIRSTLAUNCH, firstLaunch);
            edit.apply();
        }
        // The factor steps down over the first two days after the first launch
        if (System.currentTimeMillis() >= firstLaunch && System.currentTimeMillis() < firstLaunch + 86400000) {
            this.exchangeRate = 1.6;
        } else if (System.currentTimeMillis() >= firstLaunch + 86400000 && System.currentTimeMillis() < firstLaunch + 172800000) {
            this.exchangeRate = 1.2;
        } else if (System.currentTimeMillis() >= firstLaunch + 172800000) {
            this.exchangeRate = 1.0;
        }
        if (this.exchangeRate < 1.0) {
            this.exchangeRate = 1.0;
        }
        if (this.exchangeRate > 1.6) {
            this.exchangeRate = 1.6;
        }
        this.currencyRates.loadFromActivity(this);
        this.customPager = (CustomViewPager) findViewById(R.id.mainCategoryPager);
        this.viewPager = (ViewPager) findViewById(R.id.mainAccountPager);
        this.debtPlusLayout = (LinearLayout) findViewById(R.id.debt_plus);
        this.debtMinLayout = (LinearLayout) findViewById(R.id.debt_min);
        LinearLayout tb_settings = (LinearLayout) findViewById(R.id.tb_settings);
        this.debtPlusLabel = (TextView) findViewById(R.id.debt_plus_label);
        this.debtMinLabel = (TextView) findViewById(R.id.debt_min_label);
        this.balanceText = (TextView) findViewById(R.id.tb_balance);
        this.balanceText2 = (TextView) findViewById(R.id.tb_budget);
        this.headerText = (TextView) findViewById(R.id.tb_month);
        this.tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        LinearLayout tb_accounts_all = (LinearLayout) findViewById(R.id.tb_accounts_all);
        this.toolbarLayout = (LinearLayout) findViewById(R.id.tb_edit_all_main);
        this.autoParse = this.prefs.getBoolean("set_autoparse", false);
        this.baseCurrency = this.prefs.getInt("setsCurrencyMain", 0);
        this.isLoadingPage = this.prefs.getBoolean("sets_tip1", false);
        this.isSearchOpen = this.prefs.getBoolean("sets_tip0", false);
        this.accountsLoaded = this.prefs.getBoolean("sets_tip11", false);
        this.prefs.getBoolean("sets_tip111", false);
        this.helpMode = this.prefs.getInt("set_onhelp", 1);
        boolean isAdvEnabled = SettingsPrefs.isAdvEnabled();
        boolean advSmall = false;
        try {
            advSmall = getResources().getBoolean(R.bool.isAdvSmall);
        } catch (Exception unused) {
        }
        this.adView = (AdView) findViewById(R.id.adView);
        setUpBilling();
        if (this.prefs.contains("statsMainPeriod")) {
            this.periodType = this.prefs.getInt("statsMainPeriod", 1);
        }
        tb_accounts_all.setOnClickListener(new MainNavClickListener(this, 0));
        this.toolbarLayout.setOnClickListener(new ToggleClickListener(this, 2));
        LayoutInflater inflater = LayoutInflater.from(this);
        ArrayList<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View view = inflater.inflate(R.layout.list_categories, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cat_recycler);
            if (i == 0) {
                this.expenseRecycler = recyclerView;
            } else if (i == 1) {
                this.incomeList = recyclerView;
            } else if (i == 2) {
                this.debtRecycler = recyclerView;
            }
            pages.add(view);
        }
        SummaryPagerAdapter summaryPagerAdapter = new SummaryPagerAdapter(pages, getApplicationContext());
        this.customPager.setAdapter(summaryPagerAdapter);
        this.tabLayout.setupWithViewPager(this.customPager);
        this.databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        this.dragEnabled = false;
        this.hasArchiveIncome = false;
        this.hasArchiveDebt = false;
        loadAccounts(-1);
        this.viewPager.setOnDragListener(new ExpenseDragListener());
        this.accountSums.ids = new ArrayList<>();
        this.categorySums.ids = new ArrayList<>();
        this.amountFormatter.ids = new ArrayList<>();
        if (!this.prefs.getBoolean("sets_tempIsRenvie", false)) {
            AlertNumbers.clearAlertNos(this);
            PreferenceUtils.putBoolean(this.prefs, "sets_tempIsRenvie", true);
        }
        List<BigDecimal> calculateTotals = calculateTotals();
        List<BigDecimal> sumTransactions = sumTransactions(0, -1);
        if (this.showUnknownCategory) {
            CalendarUtils.Entry entry = this.accountSums.new Entry();
            entry.label = getString(R.string.unknown);
            entry.income = calculateTotals.get(0);
            entry.symbol = CalendarUtils.formatAmount(calculateTotals.get(0), 0, this.baseCurrency);
            entry.colorRes = R.color.catRed;
            entry.iconRes = -5;
            entry.id = -990345;
            try {
                String[] split = AlertNumbers.getAlertNoList(this).split(" ");
                int length = split.length;
                int i2 = 0;
                for (int i3 = 0; i3 < length; i3++) {
                    if (Integer.parseInt(split[i3]) == entry.id) {
                        entry.ratio = 1.0f;
                        i2++;
                    }
                }
                entry.value = String.valueOf(i2);
            } catch (Exception unused2) {
            }
            this.accountSums.ids.add(entry);
        }
        if (this.hasNegativeTotals) {
            CalendarUtils.Entry entry2 = this.accountSums.new Entry();
            entry2.label = getString(R.string.plan);
            entry2.income = sumTransactions.get(0);
            entry2.symbol = getString(R.string.today);
            entry2.colorRes = R.color.catBlue;
            entry2.iconRes = -33;
            entry2.id = -990349;
            entry2.value = String.valueOf(sumTransactions.get(2).intValue());
            if (sumTransactions.get(2).intValue() > 0) {
                entry2.ratio = 1.0f;
            }
            this.accountSums.ids.add(entry2);
        }
        if (this.hasPlanIncome) {
            CalendarUtils.Entry entry3 = this.accountSums.new Entry();
            entry3.label = getString(R.string.plan);
            entry3.income = sumTransactions.get(1);
            entry3.symbol = getString(R.string.today);
            entry3.colorRes = R.color.catAcc;
            entry3.iconRes = -33;
            entry3.id = -990350;
            entry3.value = String.valueOf(sumTransactions.get(3).intValue());
            if (sumTransactions.get(3).intValue() > 0) {
                entry3.ratio = 1.0f;
            }
            this.categorySums.ids.add(entry3);
        }
        List loadCategoryTotals = loadCategorySums(calculateTotals.get(0), calculateTotals.get(1));
        this.badgeCount = DatabaseUtil.getRecordCount(this.databaseHelper);
        this.hasTransactions = false;
        if (isAdvEnabled && !advSmall && this.badgeCount > 3) {
            try {
                this.adView.setVisibility(View.VISIBLE);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                AdRequest request = requestBuilder.build();
                this.adView.loadAd(request);
            } catch (Exception unused3) {
            }
        }
        if (!this.prefs.getString("sets_pwr", "-x").equals("-x")) {
            startActivity(new Intent(this, LockSettingsActivity.class));
        }
        if (this.accountData.length > 2) {
            this.hasTransactions = true;
        }
        int i4 = this.prefs.getInt("sets_setuped", 0);
        boolean setupAccepted = this.prefs.getBoolean("set_setup_accept", false);
        SettingsPrefs.isAdvEnabled();
        if (!this.hasTransactions && this.badgeCount < 1) {
            if (i4 == 0 || !setupAccepted) {
                startActivity(new Intent(this, IntroActivity.class));
            }
        } else if (!setupAccepted) {
            startActivity(new Intent(this, IntroActivity.class));
        }
        if (this.badgeCount > 45 && !this.prefs.getBoolean("sets_tip_oldman1", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
            builder.setTitle(R.string.str_youknow1);
            builder.setMessage(R.string.str_youknow2);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.str_all_leave, CancelClickListener.instance);
            builder.setPositiveButton(R.string.str_youknow3, new ActionDialogClickListener(this, 0));
            builder.setCancelable(false);
            builder.show();
            this.dialogPending = true;
            PreferenceUtils.putBoolean(this.prefs, "sets_tip_oldman1", true);
        }
        if (this.hasArchiveDebt) {
            CalendarUtils.Entry entry4 = this.accountSums.new Entry();
            entry4.label = getString(R.string.archive);
            entry4.iconRes = -2;
            entry4.id = 2;
            this.amountFormatter.ids.add(entry4);
        }
        if (this.dragEnabled) {
            CalendarUtils.Entry entry5 = this.accountSums.new Entry();
            entry5.label = getString(R.string.archive);
            entry5.iconRes = -2;
            entry5.id = 0;
            this.accountSums.ids.add(entry5);
        }
        if (this.hasArchiveIncome) {
            CalendarUtils.Entry entry6 = this.accountSums.new Entry();
            entry6.label = getString(R.string.archive);
            entry6.iconRes = -2;
            entry6.id = 1;
            this.categorySums.ids.add(entry6);
        }
        CalendarUtils.formatAmount((BigDecimal) loadCategoryTotals.get(3), 0, this.baseCurrency);
        CalendarUtils.formatAmount((BigDecimal) loadCategoryTotals.get(4), 0, this.baseCurrency);
        CalendarUtils.formatAmount(((BigDecimal) loadCategoryTotals.get(0)).subtract((BigDecimal) loadCategoryTotals.get(4)), 0, this.baseCurrency);
        this.balanceSummary = CalendarUtils.formatAmount((BigDecimal) loadCategoryTotals.get(0), 0, this.baseCurrency);
        this.progressBar = (ProgressBar) findViewById(R.id.it_progress3);
        BigDecimal bigDecimal = BigDecimal.ZERO;
        BigDecimal subtract = ((BigDecimal) loadCategoryTotals.get(3)).subtract((BigDecimal) loadCategoryTotals.get(4));
        this.balanceText2.setText(CalendarUtils.formatAmount(subtract, 1, this.baseCurrency));
        try {
            this.progressBar.setProgress((int) ((((BigDecimal) loadCategoryTotals.get(4)).doubleValue() / ((BigDecimal) loadCategoryTotals.get(3)).doubleValue()) * 100.0d));
        } catch (Exception unused4) {
        }
        CalendarUtils.formatAmount(subtract, 0, this.baseCurrency);
        if (getResources().getBoolean(R.bool.isTablet)) {
            columnCount = 6;
        } else {
            columnCount = 4;
        }
        if ((this.dragEnabled && this.accountSums.ids.size() < 3) || (!this.dragEnabled && this.accountSums.ids.size() < 2)) {
            CalendarUtils.Entry entry7 = this.accountSums.new Entry();
            entry7.iconRes = -92;
            entry7.id = 0;
            this.accountSums.ids.add(entry7);
        }
        CalendarUtils.Entry entry8 = this.accountSums.new Entry();
        entry8.label = getString(R.string.add);
        entry8.iconRes = -3;
        entry8.width = -99;
        entry8.id = 0;
        this.accountSums.ids.add(0, entry8);
        CalendarUtils.Entry entry9 = this.accountSums.new Entry();
        entry9.label = getString(R.string.add);
        entry9.iconRes = -3;
        entry9.width = -99;
        entry9.id = 1;
        this.categorySums.ids.add(0, entry9);
        CalendarUtils.Entry entry10 = this.accountSums.new Entry();
        entry10.label = getString(R.string.add);
        entry10.iconRes = -3;
        entry10.width = -99;
        entry10.id = 2;
        this.amountFormatter.ids.add(0, entry10);
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount, 1, false);
        this.tabLayout.getTabAt(0).setText(getResources().getString(R.string.expenses) + " " + CalendarUtils.formatAmount((BigDecimal) loadCategoryTotals.get(0), 1, this.baseCurrency));
        this.expenseRecycler.setLayoutManager(layoutManager);
        CategoryAdapter xcategoryAdapter = new CategoryAdapter(this, this.accountSums.ids, this.databaseHelper);
        this.expenseAdapter = xcategoryAdapter;
        xcategoryAdapter.itemClickListener = this;
        xcategoryAdapter.itemLongClickListener = this;
        xcategoryAdapter.itemTouchListener = this;
        this.expenseRecycler.setAdapter(xcategoryAdapter);
        ItemTouchHelper.Callback expenseCallback = new SwipeCallback();
        ItemTouchHelper expenseHelper = new ItemTouchHelper(expenseCallback);
        this.expenseTouchHelper = expenseHelper;
        expenseHelper.attachToRecyclerView(this.expenseRecycler);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int i) {
                if (MainActivity.this.expenseAdapter.getItemViewType(i) == 90 || MainActivity.this.expenseAdapter.getItemViewType(i) == 92) {
                    return MainActivity.this.getResources().getBoolean(R.bool.isTablet) ? 6 : 4;
                }
                return 1;
            }
        });
        if ((this.hasArchiveIncome && this.categorySums.ids.size() < 3) || (!this.hasArchiveIncome && this.categorySums.ids.size() < 2)) {
            CalendarUtils.Entry entry11 = this.accountSums.new Entry();
            entry11.iconRes = -92;
            entry11.id = 0;
            this.categorySums.ids.add(entry11);
        }
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, columnCount);
        this.tabLayout.getTabAt(1).setText(getResources().getString(R.string.income) + " " + CalendarUtils.formatAmount((BigDecimal) loadCategoryTotals.get(1), 1, this.baseCurrency));
        this.incomeList.setLayoutManager(layoutManager2);
        CategoryAdapter incomeCategoryAdapter = new CategoryAdapter(this, this.categorySums.ids, this.databaseHelper);
        this.incomeAdapter = incomeCategoryAdapter;
        incomeCategoryAdapter.itemClickListener = this;
        incomeCategoryAdapter.itemLongClickListener = this;
        incomeCategoryAdapter.itemTouchListener = this;
        this.incomeList.setAdapter(incomeCategoryAdapter);
        ItemTouchHelper.Callback incomeCallback = new ItemTouchHelper.Callback() {
            @Override
            public final boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public final boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public final int getMovementFlags(RecyclerView recyclerView2, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(15, 0);
            }

            @Override
            public final boolean onMove(RecyclerView recyclerView2, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int i = viewHolder.getAdapterPosition();
                int i2 = target.getAdapterPosition();
                if (MainActivity.this.incomeAdapter.items.get(i2).iconRes >= 0) {
                    MainActivity.this.incomeAdapter.moveItem(i, i2);
                }
                return true;
            }
        };
        ItemTouchHelper incomeHelper = new ItemTouchHelper(incomeCallback);
        this.centerAdapter = incomeHelper;
        incomeHelper.attachToRecyclerView(this.incomeList);
        layoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int i) {
                if (MainActivity.this.incomeAdapter.getItemViewType(i) == 90 || MainActivity.this.incomeAdapter.getItemViewType(i) == 92) {
                    return MainActivity.this.getResources().getBoolean(R.bool.isTablet) ? 6 : 4;
                }
                return 1;
            }
        });
        if ((this.hasArchiveDebt && this.amountFormatter.ids.size() < 3) || (!this.hasArchiveDebt && this.amountFormatter.ids.size() < 2)) {
            CalendarUtils.Entry entry12 = this.accountSums.new Entry();
            entry12.iconRes = -90;
            entry12.id = 0;
            this.amountFormatter.ids.add(entry12);
        }
        GridLayoutManager layoutManager3 = new GridLayoutManager(this, columnCount);
        this.tabLayout.getTabAt(2).setText(getResources().getString(R.string.debts) + " " + CalendarUtils.formatAmount((BigDecimal) loadCategoryTotals.get(2), 1, this.baseCurrency));
        this.debtRecycler.setLayoutManager(layoutManager3);
        CategoryAdapter xcategoryAdapter3 = new CategoryAdapter(this, this.amountFormatter.ids, this.databaseHelper);
        this.debtAdapter = xcategoryAdapter3;
        xcategoryAdapter3.itemClickListener = this;
        xcategoryAdapter3.itemLongClickListener = this;
        xcategoryAdapter3.itemTouchListener = this;
        this.debtRecycler.setAdapter(xcategoryAdapter3);
        ItemTouchHelper.Callback debtCallback = new ItemTouchHelper.Callback() {
            @Override
            public final void clearView(RecyclerView recyclerView2, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView2, viewHolder);
            }

            @Override
            public final boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public final boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public final int getMovementFlags(RecyclerView recyclerView2, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(15, 0);
            }

            @Override
            public final boolean onMove(RecyclerView recyclerView2, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int i = viewHolder.getAdapterPosition();
                int i2 = target.getAdapterPosition();
                if (MainActivity.this.debtAdapter.items.get(i2).iconRes >= 0) {
                    MainActivity.this.debtAdapter.moveItem(i, i2);
                }
                return true;
            }
        };
        ItemTouchHelper debtHelper = new ItemTouchHelper(debtCallback);
        this.debtTouchHelper = debtHelper;
        debtHelper.attachToRecyclerView(this.debtRecycler);
        layoutManager3.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int i) {
                if (MainActivity.this.debtAdapter.getItemViewType(i) == 90 || MainActivity.this.debtAdapter.getItemViewType(i) == 92) {
                    return MainActivity.this.getResources().getBoolean(R.bool.isTablet) ? 6 : 4;
                }
                return 1;
            }
        });
        tb_settings.setOnClickListener(new AutostartClickListener(this, 4));
        ((LinearLayout) findViewById(R.id.ln_monthclick)).setOnClickListener(new ActivityClickListener3(this, 3));
        View ln_budgetclick = (LinearLayout) findViewById(R.id.ln_budgetclick);
        ContextThemeWrapper rtlContext = new ContextThemeWrapper(this, R.style.Popup_Main);
        ln_budgetclick.setOnClickListener(new PlanningClickListener(this, 0));
        LinearLayout ln_balanceclick = (LinearLayout) findViewById(R.id.ln_balanceclick);
        ln_balanceclick.setOnClickListener(new MenuPopupListener(this, rtlContext, ln_balanceclick));
        if (isAdvEnabled) {
            try {
                this.tabLayout.getTabAt(2).setText("❗ " + this.tabLayout.getTabAt(2).getText());
            } catch (Exception unused5) {
            }
        }
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabReselected(TabLayout.Tab i) {
                if (MainActivity.this.viewPager.getCurrentItem() < 1) {
                    MainActivity.this.viewPager.setCurrentItem(1);
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab i) {
                if (MainActivity.this.viewPager.getCurrentItem() < 1) {
                    MainActivity.this.viewPager.setCurrentItem(1);
                }
            }

            @Override
            public final void onTabSelected(TabLayout.Tab i) {
                if (MainActivity.this.viewPager.getCurrentItem() < 1) {
                    MainActivity.this.viewPager.setCurrentItem(1);
                }
                int i2 = i.getPosition();
                if (i2 == 0) {
                    MainActivity.this.debtPlusLayout.setVisibility(View.GONE);
                    MainActivity.this.debtMinLayout.setVisibility(View.GONE);
                    MainActivity.this.debtPlusLayout.setOnDragListener(null);
                    MainActivity.this.debtMinLayout.setOnDragListener(null);
                    MainActivity.this.viewPager.setOnDragListener(null);
                    MainActivity.this.viewPager.setOnDragListener(new ExpenseDragListener());
                } else if (i2 == 1) {
                    MainActivity.this.debtPlusLayout.setVisibility(View.GONE);
                    MainActivity.this.debtMinLayout.setVisibility(View.GONE);
                    MainActivity.this.debtPlusLayout.setOnDragListener(null);
                    MainActivity.this.debtMinLayout.setOnDragListener(null);
                    MainActivity.this.viewPager.setOnDragListener(null);
                    MainActivity.this.viewPager.setOnDragListener(new IncomeDragListener());
                } else if (i2 == 2) {
                    MainActivity.this.debtPlusLayout.setVisibility(View.VISIBLE);
                    MainActivity.this.debtMinLayout.setVisibility(View.VISIBLE);
                    MainActivity.this.debtPlusLayout.setAlpha(0.0f);
                    MainActivity.this.debtMinLayout.setAlpha(0.0f);
                    MainActivity.this.viewPager.setOnDragListener(null);
                    MainActivity.this.debtPlusLayout.setOnDragListener(new DebtDragListener());
                    MainActivity.this.debtMinLayout.setOnDragListener(new TransferDragListener());
                }
            }
        });
        BottomNavigationView navView2 = (BottomNavigationView) findViewById(R.id.nav_view);
        navView2.setOnNavigationItemSelectedListener(this.bottomNavListener);
        navView2.getMenu().getItem(1).setChecked(true);
        if (!this.hasPlanned) {
            updatePeriodLabel();
        } else {
            this.hasPlanned = false;
            updatePeriodLabel();
        }
        ((LinearLayout) findViewById(R.id.btm_stat)).setOnClickListener(new ActivityClickListener(this, 2));
        ((LinearLayout) findViewById(R.id.btm_budgets)).setOnClickListener(new NavigationClickListener2(this, 4));
        ((LinearLayout) findViewById(R.id.btm_story)).setOnClickListener(new MainHistoryClickListener(this, 0));
        try {
            SharedPreferences a2 = getSharedPreferences("apprater", 0);
            long j2 = a2.getLong("launch_count", 0);
            int i5 = a2.getInt("qq_count_l", 0);
            int i6 = a2.getInt("set_ask_auto", 0);
            int i7 = a2.getInt("set_ask_auto2", 0);
            int i8 = a2.getInt("set_ask_buy", 0);
            Long valueOf = Long.valueOf(a2.getLong("date_firstlaunch", 0));
            if (j2 > 2 && j2 % 2 != 0 && this.badgeCount > 10 && !this.adFree) {
                if (i5 % 2 != 0) {
                    if (new Random().nextInt(3) < 2) {
                        RateAppHelper.showRateDialog(this);
                    } else if (System.currentTimeMillis() >= valueOf.longValue() + 86400000 && !this.autoParse && i6 == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
                        builder.setView(getLayoutInflater().inflate(R.layout.dialog_img1, null));
                        builder.setTitle(R.string.str_ask1).setMessage(R.string.str_ask1m);
                        builder.setPositiveButton(R.string.set_up, new DialogChoiceListener(this, 1));
                        builder.setNegativeButton(R.string.later, DismissDialogListener.MAIN_DISMISS);
                        builder.setNeutralButton(getString(R.string.str_all_dontask), new AskLaterClickListener(this));
                        builder.show();
                        this.dialogPending = true;
                    }
                } else if (i8 == 0 && this.badgeCount > 20 && isAdvEnabled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
                    builder.setView(getLayoutInflater().inflate(R.layout.dialog_img4, null));
                    builder.setTitle(R.string.str_action_1).setMessage(R.string.str_action_2);
                    builder.setPositiveButton(R.string.str_action_3, new UpgradeClickListener(this));
                    builder.setNegativeButton(R.string.later, DismissClickListener.zeroInstance);
                    builder.show();
                    this.dialogPending = true;
                } else if (i7 == 0) {
                    SharedPreferences.Editor edit2 = a2.edit();
                    edit2.putInt("set_ask_auto2", 1);
                    edit2.apply();
                    Intent intent = new Intent(this, HelpSettingsActivity.class);
                    intent.putExtra("tp", 1);
                    startActivity(intent);
                    this.dialogPending = true;
                }
                SharedPreferences.Editor edit3 = a2.edit();
                edit3.putInt("qq_count_l", i5 + 1);
                edit3.apply();
            }
            if (this.hasTransactions) {
                SharedPreferences.Editor edit4 = a2.edit();
                edit4.putLong("launch_count", a2.getLong("launch_count", 0) + 1);
                a2.getLong("date_firstlaunch", 0);
                edit4.apply();
            }
        } catch (Exception unused6) {
        }
        this.helpLayout = (LinearLayout) findViewById(R.id.btm_help);
        if (this.helpMode == 0) {
            this.helpLayout.setVisibility(View.GONE);
        } else {
            this.helpLayout.setVisibility(View.VISIBLE);
        }
        this.helpLayout.setOnClickListener(new HelpClickListener(this, 2));
        this.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                MainActivity.this.isBalanceHidden = true;
                MainActivity.this.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MainActivity.this.accountsLoaded = MainActivity.this.prefs.getBoolean("sets_tip11", false);
                MainActivity.this.isSearchOpen = MainActivity.this.prefs.getBoolean("sets_tip0", false);
                if (!MainActivity.this.isSearchOpen && MainActivity.this.badgeCount < 1) {
                    try {
                        MainActivity.this.customPager.setCurrentItem(0);
                        int[] iArr = new int[2];
                        MainActivity.this.viewPager.getLocationOnScreen(iArr);
                        MainActivity.this.getWindowManager().getDefaultDisplay().getSize(new Point());
                        int width = MainActivity.this.viewPager.getWidth() / 2;
                        int halfHeight = MainActivity.this.viewPager.getHeight() / 2;
                        int height2 = MainActivity.this.viewPager.getHeight();
                        int height = halfHeight + iArr[1];
                        SimpleTarget.Builder chartPointBuilder = new SimpleTarget.Builder(MainActivity.this).setPoint(width, height).setRadius(height2);
                        chartPointBuilder.setTitle(MainActivity.this.getString(R.string.str_main_hp12));
                        chartPointBuilder.setDescription(MainActivity.this.getString(R.string.str_main_hp12m));
                        SimpleTarget h = chartPointBuilder.build();
                        List<Integer> numArr = CalendarUtils.getViewBounds(MainActivity.this.expenseRecycler);
                        SimpleTarget.Builder baseBuilder = new SimpleTarget.Builder(MainActivity.this);
                        SimpleTarget.Builder chartPointBuilder2 = baseBuilder.setPoint(numArr.get(0).intValue() + numArr.get(2).intValue() / 2,
                                numArr.get(1).intValue() + numArr.get(3).intValue() / 4)
                                .setRadius(numArr.get(2).intValue() / 2);
                        chartPointBuilder2.setTitle(MainActivity.this.getString(R.string.str_main_hp13));
                        chartPointBuilder2.setDescription("");
                        SimpleTarget h2 = chartPointBuilder2.build();
                        ArrayList<Target> arrayList = new ArrayList<>();
                        arrayList.add(h2);
                        arrayList.add(h);
                        Spotlight chartRenderer = Spotlight.with(MainActivity.this);
                        chartRenderer.setDuration(150L);
                        chartRenderer.setAnimation(new DecelerateInterpolator(2.0f));
                        chartRenderer.setTargets(arrayList);
                        chartRenderer.setOnSpotlightStartedListener(SettingsCallback.zero);
                        chartRenderer.setOnSpotlightEndedListener(new TipCallback(MainActivity.this, 0));
                        chartRenderer.start();
                    } catch (Exception unused) {
                    }
                } else if (MainActivity.this.badgeCount < 1 && !MainActivity.this.accountsLoaded) {
                    LinearLayout learnLayout = (LinearLayout) MainActivity.this.findViewById(R.id.learn_l);
                    learnLayout.setVisibility(View.VISIBLE);
                    learnLayout.setOnClickListener(HideOnClickListener.INSTANCE);
                } else {
                    try {
                        SharedPreferences appPreferences = MainActivity.this.getSharedPreferences("apprater", 0);
                        if (MainActivity.this.badgeCount > 3) {
                            boolean alerted = MainActivity.this.prefs.getBoolean("set_zvvvv", false);
                            if (!MainActivity.this.prefs.getBoolean("set_zvvvv2", false)) {
                                SharedPreferences.Editor editor = MainActivity.this.prefs.edit();
                                editor.putBoolean("set_zvvvv2", true);
                                editor.apply();
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogRoundedCorner);
                                builder.setTitle(R.string.str_hllg3t);
                                builder.setMessage(R.string.str_hllg4);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.str_all_got, DialogCancelListener.INSTANCE);
                                builder.show();
                                MainActivity.this.dialogPending = true;
                            } else if (!alerted && MainActivity.this.badgeCount > 12) {
                                SharedPreferences.Editor editor = MainActivity.this.prefs.edit();
                                editor.putBoolean("set_zvvvv", true);
                                editor.apply();
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogRoundedCorner);
                                builder.setTitle(R.string.str_hllg3t);
                                builder.setMessage(R.string.str_hllg3a);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.str_all_got, HistoryCancelListener.DEFAULT_CANCEL);
                                builder.show();
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogRoundedCorner);
                                builder2.setTitle(R.string.str_hllg3t);
                                builder2.setMessage(R.string.str_hllg3);
                                builder2.setCancelable(false);
                                builder2.setPositiveButton(R.string.str_all_got, DialogCancelOnlyListener.INSTANCE);
                                builder2.show();
                                MainActivity.this.dialogPending = true;
                            }
                        }
                        if (MainActivity.this.exchangeRate < 1.6 && !MainActivity.this.dialogPending && !MainActivity.this.adFree && !MainActivity.this.prefs.getBoolean("set_zvvvv", false) && MainActivity.this.badgeCount > 3) {
                            SharedPreferences.Editor editor = MainActivity.this.prefs.edit();
                            editor.putBoolean("set_zvvvv", true);
                            editor.apply();
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogRoundedCorner);
                            builder.setTitle(R.string.str_hllg3t);
                            builder.setMessage(R.string.str_hllg3);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.str_all_got, DismissCancelListener.dismissListener);
                            builder.show();
                            MainActivity.this.dialogPending = true;
                        }
                        if (MainActivity.this.exchangeRate < 1.2 && !MainActivity.this.dialogPending) {
                            boolean adFreeState = MainActivity.this.adFree;
                        }
                        long j = appPreferences.getLong("launch_count", 0);
                        if ((MainActivity.this.exchangeRate < 1.6 || j > 1) && !MainActivity.this.dialogPending && !MainActivity.this.adFree && !MainActivity.this.prefs.getBoolean("set_zvvvv3", false)) {
                            SharedPreferences.Editor edit = MainActivity.this.prefs.edit();
                            edit.putBoolean("set_zvvvv3", true);
                            edit.apply();
                            MainActivity.showAccountsTour(MainActivity.this);
                            MainActivity.this.dialogPending = true;
                        }
                        if ((MainActivity.this.exchangeRate < 1.2 || j >= 10) && !MainActivity.this.dialogPending && !MainActivity.this.adFree && !MainActivity.this.prefs.getBoolean("set_zvvvv44", false)) {
                            if (MainActivity.this.badgeCount > 1) {
                                SharedPreferences.Editor edit2 = MainActivity.this.prefs.edit();
                                edit2.putBoolean("set_zvvvv44", true);
                                edit2.apply();
                                MainActivity.this.showHolidayHint();
                                MainActivity.this.dialogPending = true;
                            }
                        }
                    } catch (Exception unused2) {
                    }
                }
                if (MainActivity.this.autoParse) {
                    boolean enabledList = false;
                    for (String packageName : NotificationManagerCompat.getEnabledListenerPackages(MainActivity.this.getApplicationContext())) {
                        if (packageName.equals(MainActivity.this.getApplicationContext().getPackageName())) {
                            enabledList = true;
                        }
                    }
                    if (!enabledList) {
                        Dialog dialog2 = AutoStartDialogs.createNotificationAccessDialog(MainActivity.this, null, null);
                        if (dialog2 != null) {
                            dialog2.show();
                        }
                    } else {
                        int result = AutoServiceChecker.check(MainActivity.this, -5);
                        if (result == -3) {
                            Toast.makeText(MainActivity.this, "Service issues. Restart service", Toast.LENGTH_SHORT).show();
                            Intent serviceIntent = new Intent(MainActivity.this, NotificationParser.class);
                            serviceIntent.putExtra("command", "rebind_service");
                            MainActivity.this.startService(serviceIntent);
                        } else if (result == 0) {
                            MainActivity.this.isRebindPending = true;
                            AutoServiceChecker.check(MainActivity.this, 3000);
                        }
                    }
                }
                if (MainActivity.this.prefs.getBoolean("set_afterbdrestored", false)) {
                    SharedPreferences.Editor edit3 = MainActivity.this.prefs.edit();
                    edit3.putBoolean("set_bdrestored", false);
                    edit3.putBoolean("set_afterbdrestored", false);
                    edit3.apply();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogRoundedCorner);
                    builder.setTitle(R.string.str_rest_done1);
                    builder.setMessage(R.string.str_rest_done2);
                    builder.setPositiveButton(R.string.str_all_got, RestoreDoneListener.INSTANCE);
                    builder.show();
                }
            }
        });
    }

    // The expense grid's drag callback. ConfirmRemoveListener reaches the activity through it.
    public final class SwipeCallback extends ItemTouchHelper.Callback {
        public final MainActivity activity = MainActivity.this;

        // Position of an item dropped onto the archive tile, waiting for confirmation
        public int pendingPosition = -999;
        public boolean pendingRemove = false;

        @Override
        public final boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public final boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public final int getMovementFlags(RecyclerView recyclerView2, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(15, 0);
        }

        @Override
        public final boolean onMove(RecyclerView recyclerView2, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int i = viewHolder.getAdapterPosition();
            int i2 = target.getAdapterPosition();
            if (MainActivity.this.expenseAdapter.items.get(i2).iconRes >= 0) {
                MainActivity.this.expenseAdapter.moveItem(i, i2);
                pendingPosition = -999;
                pendingRemove = false;
            } else if (MainActivity.this.expenseAdapter.items.get(i2).iconRes == -2) {
                pendingPosition = i;
                pendingRemove = true;
            }
            return true;
        }

        @Override
        public final void clearView(RecyclerView recyclerView2, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView2, viewHolder);
            if (pendingRemove) {
                int i = pendingPosition;
                if (i > -999) {
                    ConfirmRemoveListener dialogClickListener = new ConfirmRemoveListener(this, i);
                    new AlertDialog.Builder(recyclerView2.getContext())
                            .setMessage(
                                    MainActivity.this.getString(R.string.str_gideiocn)
                                    + MainActivity.this.expenseAdapter.items.get(i).label
                                    + MainActivity.this.getString(R.string.str_sqs22)
                            )
                            .setPositiveButton(R.string.hide, dialogClickListener)
                            .setNegativeButton(android.R.string.cancel, dialogClickListener)
                            .show();
                }
            }
            pendingPosition = -999;
            pendingRemove = false;
        }
    }

	public BillingClient billingClient;
	public boolean isDragging = false;

	@Override
	public final void onDestroy() {
		try {
			if (adView != null) {
				adView.destroy();
			}
		} catch (Exception ignored) { }

		if (billingClient != null) {
			try {
				billingClient.endConnection();
			} catch (Exception ignored) {}
		}

		super.onDestroy();
	}

	@Override
	public final void onPause() {

		try{
			if (adView != null) {
				adView.pause();
			}
		}catch (Exception ignored){}

		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		try{
			if (adView != null) {
				adView.resume();
			}
		}catch (Exception ignored){}

		busy = false;
		dataChanged = false;

		try {
			if (viewPager.getCurrentItem() <1) {
				viewPager.setCurrentItem(1);
			}

		} catch (Exception ignored){}

		// Проверить, включён ли разбор уведомлений
		try {
			autoParse = prefs.getBoolean("set_autoparse", false);
		} catch (Exception ignored){}
		try {
			if (autoParse) {
				Intent intent = new Intent(MainActivity.this, NotificationParser.class);
				intent.putExtra("command", "get_status");
				startService(intent);
			}
		} catch (Exception ignored){}

		// Флаг бывшего здесь перемещения снимаем
		try {
			if (draggedView != null) {
				draggedView.setAlpha(1);
				((View) draggedView.getParent()).setAlpha(1);
			}
		} catch (Exception ignored){}

		try {
			((ConstraintLayout) findViewById(R.id.lay_expense)).setVisibility(View.GONE);
			((ConstraintLayout) findViewById(R.id.lay_income)).setVisibility(View.GONE);
		} catch (Exception ignored){}

		helpMode = prefs.getInt("set_onhelp", 1);
		if (helpMode == 0) helpLayout.setVisibility(View.GONE);
		else  helpLayout.setVisibility(View.VISIBLE);


		int n_tosetup = prefs.getInt("set_toSetup", 0);
		if (n_tosetup == 1 && !hasTransactions) {

			String n_allex = prefs.getString("set_setup_allex", "0");
			String n_ac1 = prefs.getString("set_setup_ac1", "0");
			String n_ac2 = prefs.getString("set_setup_ac2", "0");

			SharedPreferences preferences = prefs;
			baseCurrency = preferences.getInt("setsCurrencyMain", 0);

			BigDecimal budget = BigDecimal.ZERO;

			n_allex = n_allex.replaceAll(" ", "");
			n_ac1 = n_ac1.replaceAll(" ", "");
			n_ac2 = n_ac2.replaceAll(" ", "");

			try {
				BigDecimal n_bd1 = new BigDecimal(n_ac1);
			}
			catch (Exception ignored) {
				n_ac1 = "0";}

			try {
				BigDecimal n_bd2 = new BigDecimal(n_ac2);
			}
			catch (Exception ignored) {
				n_ac2 = "0";}

			try {
				budget = new BigDecimal(n_allex);
			}
			catch (Exception ignored) {
				budget = BigDecimal.ZERO;}

			Context applicationCo = getApplicationContext();

			// Формируем БД
			DatabaseHelper db = databaseHelper;
			int currency_id = baseCurrency;
			SQLiteDatabase tmpdb = db.getWritableDatabase();
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_transactions");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_categories");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_accounts");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_budgets");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_tags");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_budgets");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_auto_accounts");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_auto_transactions");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_budgets_fixed");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_budgets_fixed_cats");
			tmpdb.execSQL("DROP TABLE IF EXISTS app_properties");
			db.onCreate(tmpdb);

			ArrayList<String> mCatResults = new ArrayList<>();
			ArrayList<Integer> mCatImages = new ArrayList<>();
			ArrayList<String> mCatColor = new ArrayList<>();

			mCatResults.add(applicationCo.getString(R.string.str_preload_1));
			mCatImages.add(R.drawable.cat_ic_local_grocery_store_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_4)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_2));
			mCatImages.add(R.drawable.cat_ic_fastfood_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_2)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_3));
			mCatImages.add(R.drawable.acc_ic_commute_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_3)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_4));
			mCatImages.add(R.drawable.cat_ic_local_movies_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_12)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_5));
			mCatImages.add(R.drawable.cat_ic_menu_book_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_1)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_6));
			mCatImages.add(R.drawable.cat_ic_home_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_6)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_7));
			mCatImages.add(R.drawable.acc_ic_receipt_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_7)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_8));
			mCatImages.add(R.drawable.cat_ic_time_to_leave_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_8)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_9));
			mCatImages.add(R.drawable.cat_ic_local_airport_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_9)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_10));
			mCatImages.add(R.drawable.cat_ic_cake_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_10)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_11));
			mCatImages.add(R.drawable.cat_ic_local_hospital_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_1)));


			ArrayList<String> mCatResults2 = new ArrayList<>();
			ArrayList<Integer> mCatImages2 = new ArrayList<>();
			ArrayList<String> mCatColor2 = new ArrayList<>();

			mCatResults2.add(applicationCo.getString(R.string.str_preload_12));
			mCatImages2.add(R.drawable.cat_ic_work_24px);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_5)));

			mCatResults2.add(applicationCo.getString(R.string.str_preload_13));
			mCatImages2.add(R.drawable.cat_ic_attach_money_24px);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_2)));

			mCatResults2.add(applicationCo.getString(R.string.str_preload_14));
			mCatImages2.add(R.drawable.acc_ic_card_giftcard_24px);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_8)));

			mCatResults2.add(applicationCo.getString(R.string.str_preload_15));
			mCatImages2.add(R.drawable.acc_ic_safe);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_7)));

			mCatResults2.add(applicationCo.getString(R.string.str_preload_16));
			mCatImages2.add(R.drawable.cat_ic_laptop_windows_24px);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_11)));


			ArrayList<String> mCatResults3 = new ArrayList<>();

			mCatResults3.add("Петрович");
			mCatResults3.add("Вася");
			mCatResults3.add("Iphone");

			ArrayList<String> mCatResults4 = new ArrayList<>();
			ArrayList<Integer> mCatImages4 = new ArrayList<>();
			ArrayList<Integer> mCatColor4 = new ArrayList<>();

			mCatResults4.add(applicationCo.getString(R.string.str_preload_17));
			mCatImages4.add(R.drawable.acc_ic_account_balance_wallet_24px);
			mCatColor4.add(R.color.colorblue1);

			mCatResults4.add(applicationCo.getString(R.string.str_preload_18));
			mCatImages4.add(R.drawable.acc_ic_credit_card_24px);
			mCatColor4.add(R.color.colorPink1);


			for (int r = 0; r < mCatResults.size(); r++) {
				ContentValues valuesT = new ContentValues();
				valuesT.put("cat_name", mCatResults.get(r));
				valuesT.put("cat_cur_balance", 0);
				valuesT.put("cat_order", mCatResults.size()-1-r);


				if (r == 0) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.25);
				} else if (r == 1) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.1);
				} else if (r == 2) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.15);
				} else if (r == 3) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.1);
				} else if (r == 4) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.05);
				} else if (r == 5) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.3);
				} else if (r == 6) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.05);
				} else if (r == 7) {
					valuesT.put("cat_cur_budget", 0);
				} else if (r == 8) {
					valuesT.put("cat_cur_budget", 0);
				} else if (r == 9) {
					valuesT.put("cat_cur_budget", 0);
				} else if (r == 10) {
					valuesT.put("cat_cur_budget", 0);
				}

				valuesT.put("cat_type", 0);
				valuesT.put("cat_valute", currency_id);
				valuesT.put("cat_valute_w", currency_id);
				valuesT.put("cat_valute_y", currency_id);
				valuesT.put("cat_icon", applicationCo.getResources()
					.getResourceEntryName(mCatImages.get(r)));
				valuesT.put("cat_color", mCatColor.get(r));
				valuesT.put("cat_realid", -1);

				long id = db.insertRow(valuesT, "tab_categories");


				List<Long> who_is_today = CalendarUtils.getMonthRangeUtc(Calendar.getInstance().getTimeInMillis());
				Calendar calendar = Calendar.getInstance();

				calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
				calendar.setTimeInMillis(who_is_today.get(0));
				calendar.add(Calendar.MONTH, -1);

				valuesT = new ContentValues();
				valuesT.put("budget_cat_id", id);
				valuesT.put("budget_sum", "0");
				valuesT.put("budget_from", calendar.getTimeInMillis());
				valuesT.put("budget_cat_valute", currency_id);
				valuesT.put("budget_to", 0);

				db.insertRow(valuesT, "tab_budgets");

				// Теги для категорий

				ArrayList<String> mTagResults = new ArrayList<>();

				if (r == 0) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_1));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_2));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_3));
				} else if (r == 1) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_4));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_5));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_6));
				} else if (r == 2) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_7));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_8));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_9));
				}else if (r == 3) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_10));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_11));
				}else if (r == 4) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_12));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_13));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_14));
				}else if (r == 5) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_15));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_16));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_17));
				}
				else if (r == 6) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_18));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_19));
				}
				else if (r == 7) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_20));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_21));
				}
				else if (r == 8) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_22));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_23));
				}
				else if (r == 10) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_24));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_25));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_26));
				}


				for (int r2 = 0; r2 < mTagResults.size(); r2++) {
					valuesT = new ContentValues();
					valuesT.put("tag_name", mTagResults.get(r2));
					valuesT.put("tag_cat_id", id);
					db.insertRow(valuesT, "tab_tags");
				}
			}

			for (int r = 0; r < mCatResults2.size(); r++) {
				ContentValues valuesT = new ContentValues();
				valuesT.put("cat_name", mCatResults2.get(r));
				valuesT.put("cat_cur_balance", 0);
				valuesT.put("cat_order", mCatResults2.size()-1-r);


				if (r < mCatResults2.size()-1) {
					valuesT.put("cat_cur_budget", 0);
				} else {
					valuesT.put("cat_cur_budget", 0);
				}

				valuesT.put("cat_type", 1);
				valuesT.put("cat_valute", currency_id);
				valuesT.put("cat_valute_w", currency_id);
				valuesT.put("cat_valute_y", currency_id);
				valuesT.put("cat_icon", applicationCo.getResources()
					.getResourceEntryName(mCatImages2.get(r)));
				valuesT.put("cat_color", mCatColor2.get(r));
				valuesT.put("cat_realid", -1);
				valuesT.put("cat_valute", currency_id);

				long id =  db.insertRow(valuesT, "tab_categories");


				List<Long> who_is_today = CalendarUtils.getMonthRangeUtc(Calendar.getInstance().getTimeInMillis());
				Calendar calendar = Calendar.getInstance();

				calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
				calendar.setTimeInMillis(who_is_today.get(0));
				calendar.add(Calendar.MONTH, -1);

				valuesT = new ContentValues();
				valuesT.put("budget_cat_id", id);
				valuesT.put("budget_sum", "0");
				valuesT.put("budget_from", calendar.getTimeInMillis());
				valuesT.put("budget_cat_valute", currency_id);
				valuesT.put("budget_to", 0);

				db.insertRow(valuesT, "tab_budgets");
			}

			for (int r = 0; r < mCatResults4.size(); r++) {
				ContentValues valuesA = new ContentValues();

				valuesA.put("acc_name", mCatResults4.get(r));

				if (r == 0) {
					valuesA.put("acc_balance", n_ac1);
				}

				if (r == 1) {
					valuesA.put("acc_balance", n_ac2);
				}

				valuesA.put("acc_counting", 0);
				valuesA.put("acc_type", 0);
				valuesA.put("acc_cur", 0);
				valuesA.put("acc_order", r);
				valuesA.put("acc_action", currency_id);
				valuesA.put("acc_realid", applicationCo.getResources().getColor(mCatColor4.get(r)));
				valuesA.put("acc_icon", applicationCo.getResources()
					.getResourceEntryName(mCatImages4.get(r)));

				db.insertRow(valuesA, "tab_accounts");
			}


			try {
				int myTest = 0;
				if (!n_ac1.equals("0"))  myTest++;
				if (!n_ac2.equals("0"))  myTest++;
				try {
					if (budget.floatValue() > 0) myTest++;
				} catch (Exception ignored) {}

				Currency2 currentCurrency = Currency2.findByNumericCode(
					SettingsPrefs.getCurrencyMain());
				Bundle bundle = new Bundle();
				bundle.putString("currency", currentCurrency.code);
				FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("user_initialed", bundle);


			} catch (Exception ignored) {}

			// Еще раз обновляем списки и счета с учетом установленной валюты
			populateList(expenseRecycler, 0);
			populateList(incomeList, 1);
			populateList(debtRecycler, 2);

			loadAccounts(1);

			SharedPreferences.Editor editSettings = prefs.edit();
			editSettings.putInt("set_toSetup", 0);
			editSettings.putInt("sets_setuped", 1);
			editSettings.apply();

		}

		if (isBalanceHidden) {
			refreshAllLists();
		}


		int oldPeriodType = periodType;
		int oldAutoRenew = autoRenew;
		int oldCurrency = baseCurrency;

		periodType = prefs.getInt("statsMainPeriod", 1);
		autoRenew = prefs.getInt("budgetAutoRenew", 1);
		baseCurrency = prefs.getInt("setsCurrencyMain", 0);

		if (oldPeriodType != periodType || oldAutoRenew !=autoRenew || oldCurrency !=baseCurrency) {
			populateList(expenseRecycler, 0);
			populateList(incomeList, 1);
			populateList(debtRecycler, 2);

			loadAccounts(viewPager.getCurrentItem());

			if (!hasPlanned) {
				updatePeriodLabel();
			} else {
				hasPlanned = false;
				updatePeriodLabel();
			}
		}
	}


  @Override
  public final void onStart() {
    super.onStart();
    // Registered in onStart and removed in onStop with the same receiver, so status broadcasts
    // arrive only while the activity is visible. The joined action string is
    // com.qualero.wimm.NLService_Status.
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(statusReceiver, new IntentFilter("com.qualero.wimm" +
                    ".NLService_Status"));
  }

  @Override
  public final void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(statusReceiver);
  }

  public final void showRatingDialog() {

    final SharedPreferences sp = getSharedPreferences("apprater", Context.MODE_PRIVATE);

    boolean gotIt = sp.getBoolean("dontshowagain", false);
    boolean ratedIt = sp.getBoolean("rated", false);

    // This is the stored count plus the current launch. The dialog needs a stored count of at
    // least 3, and neither "rated" nor "dontshowagain" may be set; the rate and never buttons set
    // those flags.
    long launch_count = sp.getLong("launch_count", 0) + 1;

    if (launch_count > 3 && !gotIt && !ratedIt) {

      String title = getString(R.string.enjoying_the_app);
      new AppRatingDialog.Builder()
              .setPositiveButtonText(R.string.rate_app)
              .setNeutralButtonText(R.string.later)
              .setNegativeButtonText(R.string.never)
              // Default rating of 5, checked against the current number of stars, then 5 stars.
              .setDefaultRating(5)
              .setNumberOfStars(5)
              // The title must be non-empty, or setTitle throws.
              .setTitle(title)
              .setDescription(R.string.tell_us_what_you_like_about_app)
              .setCommentInputEnabled(false)
              .setStarColor(R.color.colorAccent)
              .setNoteDescriptionTextColor(R.color.txtColor1)
              .setTitleTextColor(R.color.txtColor1)
              .setDescriptionTextColor(R.color.color_gray_2)
              .setCommentTextColor(R.color.color_text_white)
              .setCommentBackgroundColor(R.color.colorblue1)
              .setWindowAnimation(R.style.MyDialogFadeAnimation)
              .setCancelable(false)
              .setCanceledOnTouchOutside(false)
              .create(this)
              .show();
    }
  }

  @Override
  public final void onPositiveButtonClicked() {
    final SharedPreferences sp = getSharedPreferences("apprater", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("rated", true);
    editor.apply();
    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + getPackageName()));
    startActivity(marketIntent);
    // Marks the app as rated and opens its store page
  }

  @Override
  public final void onNegativeButtonClicked() {
    final SharedPreferences sp = getSharedPreferences("apprater", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("dontshowagain", true);
    editor.apply();
    // Stops the rating dialog from being shown again
  }

  @Override
  public final void onNeutralButtonClicked() {
    // Nothing to do
  }

  public final class DebtDragListener implements View.OnDragListener {
    @Override
    public final boolean onDrag(View v, DragEvent event) {

      int temp;

      debtRecycler.stopScroll();
      View view = (View) event.getLocalState();
      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:

          if (draggedView != null) {
            draggedView.setAlpha(0f);
          }
          if (dragLastView != null) {
            dragLastView.setAlpha(0.5f);
          }

          dataChanged = true;

          debtPlusLayout.setVisibility(View.VISIBLE);
          debtMinLayout.setVisibility(View.VISIBLE);
          debtPlusLayout.setAlpha(0.90f);
          debtMinLayout.setAlpha(0.90f);

          // The label carries the position of the dragged debt category
          temp = Integer.parseInt(event.getClipDescription().getLabel().toString());
          // floatValue() is compared here, as in the long-click popup, so a debt of 0.4 is
          // treated as positive in both places.
          float sum = debtAdapter.getItem(temp).income.floatValue();

          if (sum > 0) {
            debtPlusLabel.setText(getString(R.string.str_debt_take));
            debtMinLabel.setText(getString(R.string.str_dbt_gv1));
          } else {
            if (sum < 0) {
              debtPlusLabel.setText(getString(R.string.str_dbt_gv4));
              debtMinLabel.setText(getString(R.string.repay_debt));
            } else {
              if (sum == 0) {
                debtPlusLabel.setText(getString(R.string.borrow));
                debtMinLabel.setText(getString(R.string.lend));
              }
            }
          }

          break;
        case DragEvent.ACTION_DRAG_ENTERED:

          debtPlusLayout.setVisibility(View.VISIBLE);
          debtMinLayout.setVisibility(View.VISIBLE);
          debtPlusLayout.setAlpha(1f);
          break;

        case DragEvent.ACTION_DRAG_EXITED:

          debtPlusLayout.setAlpha(0.90f);
          break;

        case DragEvent.ACTION_DROP:
          dataChanged = false;

          ClipData.Item item = event.getClipData().getItemAt(0);
          int sId = Integer.parseInt(item.getText().toString().substring(0));

          debtPlusLayout.setAlpha(0);
          debtMinLayout.setAlpha(0);
          Intent accIntent = new Intent(MainActivity.this, TransactionActivity.class);

          accIntent.putExtra("type", 2);
          accIntent.putExtra("catId", debtAdapter.getItem(sId).id);
          accIntent.putExtra("catName", debtAdapter.getItem(sId).label);
          accIntent.putExtra("sum", debtAdapter.getItem(sId).income.toString());

          String ac_sum = accountData[viewPager.getCurrentItem()][0][0][0];
          String ac_id = accountData[viewPager.getCurrentItem()][1][0][0];
          String ac_name = accountData[viewPager.getCurrentItem()][0][1][0];
          int ac_cur = Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]);


          accIntent.putExtra("accCur", ac_cur);
          accIntent.putExtra("isLearn", adFree);
          accIntent.putExtra("accName", ac_name);
          accIntent.putExtra("acsum", ac_sum);
          accIntent.putExtra("acid", Integer.parseInt(ac_id));
          if (!busy) {
            if (!accountsLoaded) {
              markTipShown();
            }
            startActivityForResult(accIntent, 445);
            busy = true;
          }

          break;
        case DragEvent.ACTION_DRAG_ENDED:

          dataChanged = false;
          debtPlusLayout.setAlpha(0);
          debtMinLayout.setAlpha(0);
          debtMinLabel.setText("");
          debtPlusLabel.setText("");

          try {
            draggedView.setAlpha(1f);
            dragLastView.setAlpha(1f);
          } catch (Exception ignored) {

          }

        default:
          break;
      }
      return true;
    }
  }

  public final class TransferDragListener implements View.OnDragListener {
    @Override
    public final boolean onDrag(View v, DragEvent event) {
      debtRecycler.stopScroll();
      View view = (View) event.getLocalState();

      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:

          if (draggedView != null) {
            draggedView.setAlpha(0f);
          }
          if (dragLastView != null) {
            dragLastView.setAlpha(0.5f);
          }

          dataChanged = true;
          debtPlusLayout.setVisibility(View.VISIBLE);
          debtMinLayout.setVisibility(View.VISIBLE);
          debtPlusLayout.setAlpha(0.90f);
          debtMinLayout.setAlpha(0.90f);
          break;

        case DragEvent.ACTION_DRAG_ENTERED:

          debtPlusLayout.setVisibility(View.VISIBLE);
          debtMinLayout.setVisibility(View.VISIBLE);
          debtMinLayout.setAlpha(1f);
          break;

        case DragEvent.ACTION_DRAG_EXITED:

          debtMinLayout.setAlpha(0.90f);

          break;

        case DragEvent.ACTION_DROP:

          dataChanged = false;
          ClipData.Item item = event.getClipData().getItemAt(0);
          int sId = Integer.parseInt(item.getText().toString().substring(0));

          debtPlusLayout.setAlpha(0);
          debtMinLayout.setAlpha(0);
          Intent accIntent = new Intent(MainActivity.this, TransactionActivity.class);

          accIntent.putExtra("type", 3);
          accIntent.putExtra("catId", debtAdapter.getItem(sId).id);
          accIntent.putExtra("catName", debtAdapter.getItem(sId).label);
          accIntent.putExtra("sum", debtAdapter.getItem(sId).income.toString());

          String ac_sum = accountData[viewPager.getCurrentItem()][0][0][0];
          String ac_id = accountData[viewPager.getCurrentItem()][1][0][0];
          String ac_name = accountData[viewPager.getCurrentItem()][0][1][0];
          int ac_cur = Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]);


          accIntent.putExtra("accCur", ac_cur);
          accIntent.putExtra("accName", ac_name);
          accIntent.putExtra("isLearn", adFree);
          accIntent.putExtra("acsum", ac_sum);
          accIntent.putExtra("acid", Integer.parseInt(ac_id));
          if (!busy) {
            if (!accountsLoaded) {
              markTipShown();
            }
            startActivityForResult(accIntent, 545);
            busy = true;
          }

          break;

        case DragEvent.ACTION_DRAG_ENDED:

          dataChanged = false;
          debtPlusLayout.setAlpha(0);
          debtMinLayout.setAlpha(0);

          try {
            draggedView.setAlpha(1f);
            dragLastView.setAlpha(1f);
          } catch (Exception ignored) {

          }

        default:
          break;
      }
      return true;
    }
  }


  public final class ExpenseDragListener implements View.OnDragListener {
    public ConstraintLayout expenseContainer;
    public LinearLayout expenseBackView;
    public TextView expenseNameView;

    public ExpenseDragListener() {
      expenseContainer = findViewById(R.id.lay_expense);
      expenseBackView = expenseContainer.findViewById(R.id.main_account_adx_back);
      expenseNameView = expenseContainer.findViewById(R.id.main_account_naddx);
    }

    @Override
    public final boolean onDrag(View v, DragEvent event) {
      int temp;
      ClipData.Item item;

      expenseRecycler.stopScroll();
      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED: {

          if (draggedView != null) {
            draggedView.setAlpha(0f);
          }
          if (dragLastView != null) {
            dragLastView.setAlpha(0.5f);
          }

          dataChanged = true;

          expenseBackView.setAlpha(0.92f);
          expenseContainer.setVisibility(View.VISIBLE);
          TextView nameView = accountViews.get(viewPager.getCurrentItem()).findViewById(R.id.acc_name);
          expenseNameView.setText(nameView.getText());
          break;
        }

        case DragEvent.ACTION_DRAG_ENTERED: {

          v.setVisibility(View.VISIBLE);
          expenseBackView.setAlpha(1f);
          break;
        }

        case DragEvent.ACTION_DRAG_EXITED: {

          expenseBackView.setAlpha(0.92f);
          break;
        }

        case DragEvent.ACTION_DROP: {

          dataChanged = false;

          item = event.getClipData().getItemAt(0);
          temp = Integer.parseInt(item.getText().toString().substring(0));

          expenseContainer.setVisibility(View.GONE);
          Intent accIntent = new Intent(MainActivity.this, TransactionActivity.class);

          accIntent.putExtra("type", 0);
          accIntent.putExtra("catId", expenseAdapter.getItem(temp).id);
          accIntent.putExtra("catName", expenseAdapter.getItem(temp).label);
          accIntent.putExtra("sum", expenseAdapter.getItem(temp).income.toString());

          String ac_sum = accountData[viewPager.getCurrentItem()][0][0][0];
          String ac_id = accountData[viewPager.getCurrentItem()][1][0][0];
          String ac_name = accountData[viewPager.getCurrentItem()][0][1][0];
          int ac_cur = Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]);


          accIntent.putExtra("accCur", ac_cur);
          accIntent.putExtra("accName", ac_name);
          accIntent.putExtra("acsum", ac_sum);
          accIntent.putExtra("isLearn", adFree);
          accIntent.putExtra("acid", Integer.parseInt(ac_id));
          if (!busy) {
            if (!accountsLoaded) {
              markTipShown();
            }
            startActivityForResult(accIntent, 245);
            busy = true;
          }

          break;
        }

        case DragEvent.ACTION_DRAG_ENDED: {

          dataChanged = false;

          expenseContainer.setVisibility(View.GONE);

          try {
            draggedView.setAlpha(1f);
            dragLastView.setAlpha(1f);
          } catch (Exception ignored) {
          }

          break;
        }
      }

      return true;
    }
  }

  public final class IncomeDragListener implements View.OnDragListener {
    public ConstraintLayout incomeContainer;
    public LinearLayout incomeBackView;
    public TextView incomeNameView;

    public IncomeDragListener() {
      incomeContainer = findViewById(R.id.lay_income);
      incomeBackView = incomeContainer.findViewById(R.id.main_account_adi_back);
      incomeNameView = incomeContainer.findViewById(R.id.main_account_naddi);
    }

    @Override
    public final boolean onDrag(View v, DragEvent event) {
      int temp;
      ClipData.Item item;

      incomeList.stopScroll();
      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED: {

          if (draggedView != null) {
            draggedView.setAlpha(0f);
          }
          if (dragLastView != null) {
            dragLastView.setAlpha(0.5f);
          }

          dataChanged = true;

          incomeBackView.setAlpha(0.9f);
          incomeContainer.setVisibility(View.VISIBLE);
          TextView nameView = accountViews.get(viewPager.getCurrentItem()).findViewById(R.id.acc_name);
          incomeNameView.setText(nameView.getText());
          break;
        }

        case DragEvent.ACTION_DRAG_ENTERED: {

          v.setVisibility(View.VISIBLE);
          incomeBackView.setAlpha(1f);
          break;
        }

        case DragEvent.ACTION_DRAG_EXITED: {

          incomeBackView.setAlpha(0.9f);
          break;
        }

        case DragEvent.ACTION_DROP: {

          dataChanged = false;

          item = event.getClipData().getItemAt(0);
          temp = Integer.parseInt(item.getText().toString().substring(0));

          incomeContainer.setVisibility(View.GONE);

          Intent accIntent = new Intent(MainActivity.this, TransactionActivity.class);

          accIntent.putExtra("type", 1);
          accIntent.putExtra("catId", incomeAdapter.getItem(temp).id);
          accIntent.putExtra("catName", incomeAdapter.getItem(temp).label);
          accIntent.putExtra("sum", incomeAdapter.getItem(temp).income.toString());

          String ac_sum = accountData[viewPager.getCurrentItem()][0][0][0];
          String ac_id = accountData[viewPager.getCurrentItem()][1][0][0];
          String ac_name = accountData[viewPager.getCurrentItem()][0][1][0];
          int ac_cur = Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]);


          accIntent.putExtra("accCur", ac_cur);
          accIntent.putExtra("accName", ac_name);
          accIntent.putExtra("isLearn", adFree);
          accIntent.putExtra("acsum", ac_sum);
          accIntent.putExtra("acid", Integer.parseInt(ac_id));
          if (!busy) {
            if (!accountsLoaded) {
              markTipShown();
            }
            startActivityForResult(accIntent, 345);
            busy = true;
          }

          break;
        }

        case DragEvent.ACTION_DRAG_ENDED: {

          dataChanged = false;

          incomeContainer.setVisibility(View.GONE);
          try {
            draggedView.setAlpha(1f);
            dragLastView.setAlpha(1f);
          } catch (Exception ignored) {
          }
          break;
        }
      }

      return true;
    }
  }

}
