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
import theme.ThemeAnimations;
import theme.ThemeColors;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements
        CategoryAdapter.OnItemClickListener,
        CategoryAdapter.OnItemLongClickListener,
        CategoryAdapter.OnItemTouchListener,
        RatingDialogListener {
    public static final int REQUEST_CODE_BASE;

    public SharedPreferences prefs;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    public ArrayList itemList;

    // RecyclerView
    public RecyclerView recyclerView2;
    public RecyclerView bottomList;
    public RecyclerView debtsList;

    public CategoryAdapter adapterTop;
    public CategoryAdapter adapterBottom;
    public CategoryAdapter debtsAdapter;

    public int scrollPosTop;
    public int scrollPosBottom;
    public int scrollPosDebt;

    public LinearLayout lnPlus;
    public LinearLayout lnMin;
    public TextView tvLeftSum;
    public AdView adView;            // Баннерная реклама
    public TextView debtValPlus;
    public TextView debtValMin;
    public TextView tvMoveBudget;
    public TextView headerText;
    public DatabaseHelper databaseHelper;
    public TabLayout tabLayout;
    public com.android.billingclient.api.b_2 billingClient;
    public String[][][][] aLongData;
    public LinearLayout tbLastSum;
    public CustomViewPager customPager;
    public PopupMenu popupMenu;

    // TouchHelpers
    public ItemTouchHelper touchHelper;
    public ItemTouchHelper headerTouchHelper;
    public ItemTouchHelper debtsTouchHelper;

    public boolean dataChanged;
    public boolean isLoading;
    public LinearLayout llHelp;

    public final CalendarUtils accountSums = new CalendarUtils();
    public final CalendarUtils categorySums = new CalendarUtils();
    public final CalendarUtils amountFormatter = new CalendarUtils();

    public View dragLastView = null;
    public View draggedView = null;
    public View highlightedView = null;

    // Flags
    public boolean fabExpanded = false;
    public boolean isPopupShowing = false;
    public boolean autoParse = true;
    public boolean showSaveCat = false;
    public boolean showUnknownCat = false;
    public boolean isRebindPending = false;
    public int periodType = 1;
    public int period = 1;
    public boolean hasTransactions = false;
    public int badgeCount = 0;
    public int btnHelpVisible = 1;
    public ArrayList sumaAccountAll = new ArrayList<>();
    public boolean accountsInited = false;
    public String balanceWhere = "";
    public String sqlSortAccount = "";
    public int baseValuta = 0;
    public boolean initLoaded = false;
    public CurrencyRepository currencyRepository = new CurrencyRepository();
    public boolean tlLoaded = false;
    public boolean tbLoadedList = false;
    public boolean adsToRemove = false;
    public boolean isSearchVisible = false;
    public boolean accountsLoaded = false;
    public boolean isAnimationVisible = false;
    public boolean planShown = false;
    public boolean adsShown = false;
    public boolean waitForPermission = false;
    public double valuta = 1.0;

    // Обработчик статуса Слушателя (Status Receiver)
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 1. Извлекаем данные из Intent
            boolean statusOk2 = intent.getBooleanExtra("parse_status" , false);
            boolean statusFailed = intent.getBooleanExtra("check_Status", false);

            if (!statusOk2 && !statusFailed) {
                // Neither flag is set: the lists are reloaded and the service is told that the
                // status is ok.
                populateList(recyclerView2, 0);

                int currentCatalogId = viewPager.getCurrentItem(); // Получаем текущую позицию фрагментов
                loadAccounts(currentCatalogId);

                Intent Intent = new Intent(MainActivity.this, NotificationParser.class);
                Intent.putExtra("command", "set_status_ok"); startService(Intent);
            } else if (statusFailed && isRebindPending) {
                // A rebind is only requested while isRebindPending is set, and the flag is cleared
                // so a repeated failure broadcast does not rebind again.
                Intent Intent = new Intent(getApplicationContext(), NotificationParser.class);Intent.putExtra("command", "rebind_service");startService(Intent);
                isRebindPending = false;
            } else if (!statusFailed && statusOk2) {
                // A successful status cancels any pending rebind.
                isRebindPending = false;
            }
        }
    };
    public long lastClickTime = 0L;

    public int ThemeToChange = -91234;

    public final ActivityCallback activityCallback = new ActivityCallback(this);

    static {
        REQUEST_CODE_BASE = 0;
        // обращение инициализирует класс SharedLists
        ArrayList sharedItems = SharedLists.items;
    }


    // =========================
    //  TOUR
    // =========================


    public static void showAccountsTour(MainActivity activity) {
        // The tour is optional, so any exception, such as a missing view, just skips it.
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

            Spotlight cv = Spotlight.with(activity);

            cv.setDuration(300L);

            cv.setAnimation(new DecelerateInterpolator(2.0f));

            cv.setTargets(chartPoints);

            cv.setOnSpotlightStartedListener(ThemeColors.INSTANCE);
            cv.setOnSpotlightEndedListener(ThemeAnimations.INSTANCE);
            cv.start();


        } catch (Exception e) {
            // подсказка необязательна, ошибки игнорируются
        }
    }


    // Подпись текущего периода в тулбаре
    public final void updatePeriodLabel() {
        TextView tb_weekday = findViewById(R.id.tb_weekday);

        // A value other than 1 means the month period does not start on the 1st, so its label
        // shows a range of months.
        int dd = prefs.getInt("set_monthstart", 1);

        String monthName;
        if (periodType == 0) {
            Calendar calendar = Calendar.getInstance();
            headerText.setText(""+calendar.get(Calendar.YEAR));
            tb_weekday.setText(R.string.this_year);
            // In the year view only the year number is shown; the this_year caption is set but
            // hidden.
            tb_weekday.setVisibility(View.GONE);
        } else if (periodType == 1) {
            Date now = new Date();
            monthName = (String) DateFormat.format("MMMM", now);
            // This DateFormat text is always replaced below by a name from the string resources.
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

            // Calendar.MONTH is 0 for January, which matches the order of this array.
            String currentMonth = months[calendar.get(Calendar.MONTH)];
            if (dd == 1) {
                headerText.setText(currentMonth);
            } else {
                List<Long> startEndPeriods = CalendarUtils.getPeriodRange(1, this);

                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(startEndPeriods.get(0));
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(startEndPeriods.get(1));


                String month1 = months[calendar1.get(Calendar.MONTH)];
                String month2 = months[calendar2.get(Calendar.MONTH)];


                // Takes the first three characters of each name, so every month string must have
                // at least 3 characters. For example, "January" and "February" give "Jan-Feb".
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
            calendar2.setTimeInMillis(startEndPeriods.get(1)); calendar2.add(Calendar.DAY_OF_MONTH, -1);


            tb_weekday.setText(R.string.this_week);

            // Numeric months are used within one year; the different-year branch switches to short
            // month names.
            String date4 = (String ) DateFormat.format("MM", calendar1.getTime());
            String date5 = (String ) DateFormat.format("MM", calendar2.getTime());

            String date1 = (String ) DateFormat.format("MMM", calendar1.getTime());
            String date2 = (String ) DateFormat.format("MMM", calendar2.getTime());

            String dates = "ERROR";

            // The day is compared by day of year. Equal days in different years still fall through
            // to the year branch below.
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
            final Calendar calendar = Calendar.getInstance();
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            Date now = new Date();
            monthName = (String) DateFormat.format("MMM", now);
            // For example, "7 Mar" with the today caption.
            headerText.setText(dayOfMonth + " " + monthName);

            tb_weekday.setText(R.string.today);
            tb_weekday.setVisibility(View.VISIBLE);
        }
    }

// суммы категорий -990345 и -990347 за текущий период (по модулю)


    public final List<BigDecimal> calculateTotals() {
        // Sums transactions in categories -990345 and -990347 into [sum for -990345, sum for
        // -990347], both made non-negative. Rows whose date falls outside the current period are
        // skipped, so an empty table or no rows in the period gives [0, 0].
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        showUnknownCat = false;
        // The date is not part of the query. Every row of both categories is read, and the period
        // is checked in Java with both ends inclusive.
        String query = "tr_cat_id IN(-990345, -990347) and tr_planned != 1" ;
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal sumSave = BigDecimal.ZERO;

        List<Long> periodPair = CalendarUtils.getPeriodRange(periodType, this);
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
                // Only ever set to true here, never back to false, so it keeps its value from
                // earlier calls.
                hasTransactions = true;
                trValuta = cursor.getInt(columnTrValuta);

                // The sum is read as text, so the BigDecimal keeps the stored digits exactly.
                trSum = new BigDecimal(cursor.getString(columnIndexTranSum));

                if (baseValuta != trValuta ) {
                    // если основная не равна валюте транзакции
                    BigDecimal base1ChangeTo = currencyRepository.ratesByIndex.get(baseValuta).rate;
                    BigDecimal trChangeTo = currencyRepository.ratesByIndex.get(Integer.valueOf(trValuta)).rate;
                    // The factor is rounded to 5 decimals, half up. For example, a transaction
                    // rate of 2 and a base rate of 3 give 0.66667, so 150 becomes 100.00050.
                    BigDecimal coefficient = trChangeTo.divide(base1ChangeTo, 5, RoundingMode.HALF_UP);
                    trSum = trSum.multiply(coefficient);
                }


                if (cursor.getInt(columnIndexCatId) == -990345) {
                    // This is set for any -990345 row at all, even one outside the period, so the
                    // flag can be true while the returned sum is zero.
                    showUnknownCat = true;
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

        // The sign test goes through float but only decides whether to flip the sign. The value
        // itself stays exact.
        if (sum.floatValue() < 0) sum = new BigDecimal("-1").multiply(sum);

        if (sumSave.floatValue() < 0) sumSave = new BigDecimal("-1").multiply(sumSave);
        List<BigDecimal> result = new ArrayList<>();
        // Callers rely on this order: -990345 first, then -990347.
        result.add(sum);
        result.add(sumSave);
        return result;
    }
}
