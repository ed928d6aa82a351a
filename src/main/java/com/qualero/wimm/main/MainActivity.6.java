package com.qualero.wimm.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.R;
import com.qualero.wimm.ui.CustomViewPager;

import actions.ActivityClickListener;
import app.listeners.MainPagerCallbacks;
import app.adapter.CategoryAdapter;
import app.adapter.SummaryPagerAdapter;
import base.BaseActivity;
import com.stepstone.apprating.listener.RatingDialogListener;
import androidx.core.content.ContextCompat;
import currency.Currency2;
import app.database.DatabaseHelper;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;
import hints.HintListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import app.listeners2.MainNavClickListener;
import app.listeners2.MainHistoryClickListener;
import app.listeners2.AccountsLongClickListener;
import listeners.HelpStepsListener;

import app.prefs.PreferenceUtils;

import tour.UiConstants;
import tour.Constants;

import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;

public class MainActivity extends BaseActivity implements
        CategoryAdapter.OnItemClickListener,
        CategoryAdapter.OnItemLongClickListener,
        CategoryAdapter.OnItemTouchListener,
        RatingDialogListener {

    public static final int REQUEST_CODE = 1;

    public TextView balanceText;

    public LinearLayout bottomMenu;

    public CustomViewPager customPager;

    public ItemTouchHelper centerAdapter;

    public View draggedView = null, highlightedView = null, dragLastView = null;
    public RecyclerView expenseRecycler;

    public CategoryAdapter expenseAdapter;
    public TabLayout tabLayout;

    public String[][][][] accountData;
    public int periodType = 1;
    public boolean hasTransactions;
    public int badgeCount;

    public ArrayList accountTotals = new ArrayList<>();
    public ArrayList<View> accountViews;
    public boolean holidayHintShown;
    public String sortKey = "";

    public int baseCurrency;
    public CurrencyRepository currencyRates = new CurrencyRepository();
    public boolean isLoadingPage;
    public boolean accountsLoaded;
    public boolean adFree;
    public boolean hasNegativeTotals;
    public boolean hasPlanIncome;

    public final CalendarUtils categorySums = new CalendarUtils();

    public final CalendarUtils amountFormatter = new CalendarUtils();
    public ViewPager viewPager;

    public SharedPreferences prefs;

    public DatabaseHelper databaseHelper;

    public static final class CustomDragShadowBuilder extends View.DragShadowBuilder {
        public int shadowWidth;
        public int shadowHeight;

        public CustomDragShadowBuilder(View view) {
            super(view);
            new Paint(1);
        }

        @Override
        public final void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            // The 1.0F factor keeps the shadow the same size as the view.
            shadowWidth = (int) (getView().getWidth() * 1.0F);
            shadowHeight = (int) (getView().getHeight() * 1.0F);
            outShadowSize.set(shadowWidth, shadowHeight);
            // точка касания левее центра и чуть ниже тени
            outShadowTouchPoint.set((int) (shadowWidth / 1.4), shadowHeight / 8 + shadowHeight);
        }
    }

    /**
     * Returns four values: [0] the sum of negative amounts, [1] the sum of non-negative amounts,
     * [2] and [3] their row counts, which are filled only for period 0. Any period other than 1 to
     * 4 uses the default filter. A negative category means all categories.
     */
    public final List<BigDecimal> sumTransactions(int period, int category)
    {
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        // The flags are cleared only for period 0, so calls with other periods leave the last
        // period-0 result in place.
        if (period == 0) {
            hasNegativeTotals = false;
            hasPlanIncome = false;
        }

        ArrayList<BigDecimal> sums = new ArrayList<>();
        List<Long> dateUnlimited = CalendarUtils.getPeriodRange(3, this);
        // Index 0 of the range is used as the start and index 1 as the end in the filters below.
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
            // The category is appended as an int, so no quoting is involved.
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
                // This is set on any matching row and never cleared here.
                hasTransactions = true;
                int currencyIdx = cursor.getInt(currCol);
                BigDecimal sumVal = new BigDecimal(cursor.getString(sumCol));

                // The amount is converted as sum * (rate[currency] / rate[base]), with the ratio
                // rounded HALF_UP to 5 decimals. With rate 2.0 and base 4.0 the ratio is 0.50000,
                // and 100 becomes 50.00000. A ratio of 1/3 becomes 0.33333.
                if (baseCurrency != currencyIdx) {
                    BigDecimal baseRate = this.currencyRates.ratesByIndex.get(baseCurrency).rate;
                    // формула курса с учетом базовой валюты
                    sumVal = sumVal.multiply(
                            this.currencyRates.ratesByIndex.get(Integer.valueOf(currencyIdx)).rate
                                    .divide(baseRate, 5, RoundingMode.HALF_UP)
                    );
                }

                // The sign is checked on the float value, and zero counts as income. The counts
                // and the two flags change only when period is 0.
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
            // 0 is View.VISIBLE and 8 is View.GONE.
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
        // Repeating this outside the try means the tips are marked and the flags are set even if a
        // view lookup above throws.
        editor1.putBoolean("sets_tip11", true);
        editor1.putBoolean("sets_tip1", true);
        editor1.apply();
        this.accountsLoaded = true;
        this.isLoadingPage = true;

        // показываем подсказку по списку
        showHolidayHint();

        try {
            // date_firstlaunch is overwritten with the current time on every call while badgeCount
            // is below 3.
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
    /**
     * pageIndex -1 restores the saved page. The pager gets the add page first, then one page per
     * type-0 account in acc_order. Type-1 accounts only feed sortKey.
     */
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

        // The first index is the page index and needs at most one slot per row plus the add page;
        // the other three indices only ever use 0 and 1. With 3 account rows, dim is 5, so page
        // indices 0 to 4 are available.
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

            addAccountButton.setOnClickListener(new ActivityClickListener(this, 1));

            // The transit button is hidden only when the table has no rows at all.
            if (cursor.getCount() <= 0) {
                transitButton.setVisibility(8);
            }

            transitButton.setOnClickListener(new MainNavClickListener(this, 1));
        }

        // Генерация страниц аккаунтов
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

                        // realId is applied as a packed ARGB color, except for 0, -1 and 1.
                        if (realId != 0 && realId != -1 && realId != 1) {
                            try {
                                acc_bg_sh.setBackgroundColor(realId);
                            } catch (Exception ignored) {}
                        }

                    } catch (Exception ignored) {}

                    // Accounts with acc_counting 12 still get a page but have a grey background,
                    // and they are left out of both the per-currency totals and total2.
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

                    // Magnitudes under 1 get 5 decimals, so 0.123456 shows as "0.12346". A value
                    // divided into millions is always above 1 and uses 3 decimals.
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

                        // формула: balance * (entityRate / baseMultiplier)
                        balance = balance.multiply(
                                this.currencyRates.ratesByIndex.get(Integer.valueOf(currencyIndex)).rate
                                        .divide(baseRateMultiplier, 5, RoundingMode.HALF_UP)
                        );
                    }

                    // total2 is summed in the base currency, and it is what balanceText shows.
                    if (notCntAcc != 12) {
                        total2 = total2.add(balance);
                    }

                    if (cursor.getInt(colArch) == 1) {
                        acc_archived.setVisibility(0);
                    }

                    // The counter advances only when a page is added, so accountData[p] always
                    // describes accountViews.get(p).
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
                                            .divide(baseMul, 5, RoundingMode.HALF_UP)
                            );
                        }

                        totalBalance = totalBalance.add(balance);
                    }
                }

            } while (cursor.moveToNext());
        }

        // sortKey - сумма транзитных счетов
        if (totalBalance.floatValue() > 0f) {
            this.sortKey = CalendarUtils.formatAmount(totalBalance, 0, baseCurrency);
        } else {
            this.sortKey = "";
        }

        cursor.close();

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
        // A negative margin lets neighbouring pages overlap the current one. For a 1080 px wide
        // screen the margin is -216 px.
        int pageMargin = (int) (screenWidth * -0.2);
        this.viewPager.setPageMargin(pageMargin);
        this.viewPager.setOffscreenPageLimit(5);

        // The position given to this callback is saved as exprAccount, which is read back when
        // loadAccounts gets -1.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        });
        this.viewPager.setPageTransformer(false, MainPagerCallbacks.tipPageListener);

        // -1 restores the last saved page, and 0 is moved to 1 so the pager does not open on the
        // add page.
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
        // Any failure while building the tour is swallowed, so it never interrupts the activity.
        try {
            LinearLayout toolbar = (LinearLayout) findViewById(R.id.lay_toolbar);

            // координаты и ширина тулбара: [x, y, ширина, ...]
            List<Integer> bounds = CalendarUtils.getViewBounds(toolbar);

            // 1. Создаём цель подсказки
            SimpleTarget.Builder builder = new SimpleTarget.Builder(this);
            // The centre is a third of the way across the toolbar at its top edge, and the radius
            // is half its width. For bounds x=0, y=100, width=900 that gives centre (300, 100) and
            // radius 450.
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
            tour.setOnSpotlightEndedListener(Constants.INSTANCE);
            tour.start();

        } catch (Exception e) {
        }
    }


    /**
     * The guard uses only the in-memory flag. set_zvvvv44 is written before the hint is built, so
     * it is stored even if building the hint fails.
     */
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
                // This is set whenever a child was found, including when there are only one or two
                // items.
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
            renderer.setOnSpotlightStartedListener(UiConstants.INSTANCE);
            renderer.setOnSpotlightEndedListener(HintListener.INSTANCE);

            // 8. Запускаем подсказку
            renderer.start();

        } catch (Exception ignored) {
        }
    }

}
