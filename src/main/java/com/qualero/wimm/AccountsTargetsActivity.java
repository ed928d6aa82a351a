/*
 * Shows a grid of the user's cash accounts and savings targets read from the tab_accounts table,
 * with totals converted into the main currency taken from preferences. loadAccounts rebuilds the
 * shared mainItems and targetItems lists and the three totals from the database. buildItemList
 * then appends header, "add", archive and empty-block rows and hands the combined list to a new
 * AccountAdapter, so every refresh calls the two in that order. Taps open editing, history, adding
 * or archive screens for a result. onActivityResult reloads on their result codes and completes a
 * target by writing a transfer transaction. Edit mode is kept in step across the editMode field,
 * the adapter's delete mode and the drag helper's lock.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.adapter.AccountAdapter;
import app.budget.CalendarUtils;
import app.budget.CategoryDragCallback;
import app.budget.CurrencyRepository;
import app.budget.SettingsPrefs;
import app.database.DatabaseHelper;
import app.listeners.AccountsDialogListener;
import app.listeners.ActionDialogListener;
import app.listeners.FirstTipCallback;
import app.listeners.MainPagerCallbacks;
import app.listeners.PurchaseCallbacks;
import app.listeners.SecondTipCallback;
import app.listeners.SwitchableClickListener;

import app.util.StringUtils;
import app.prefs.PreferenceUtils;
import androidx.core.content.ContextCompat;
import base.BaseActivity;
import o3.NavigationCallbacks;
import common.TargetsTipStartListener;
import app.rating.RateAppHelper;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountsTargetsActivity extends BaseActivity implements AccountAdapter.OnItemClickListener, AccountAdapter.OnItemLongClickListener, AccountAdapter.OnDragTouchListener {

    public DatabaseHelper    dbHelper;
    /**
     * Display list. After loadAccounts it holds the accounts header and the cash accounts, and
     * buildItemList appends synthetic rows and the targets to it. This one object is handed to
     * both the adapter and the drag callback, while its groups list is replaced on every reload.
     */
    public final CalendarUtils     mainItems         = new CalendarUtils();
    public  static final int        DEFAULT_VALUE        = 0;
    public SharedPreferences prefs;
    /**
     * Targets only, filled by loadAccounts with open targets first and completed targets after
     * them.
     */
    public final CalendarUtils targetItems        = new CalendarUtils();
    /**
     * Set by loadAccounts when any cash (acc_type 0) row has acc_order -1985, which makes
     * buildItemList add an archive row with id 0 to the accounts block.
     */
    public boolean           showArchivedCash    = false;
    /**
     * Same as showArchivedCash but for target (acc_type 1) rows; the archive row it triggers gets
     * id 1.
     */
    public boolean           showArchivedAccounts    = false;
    /**
     * True while the grid is in delete/reorder mode. Every place that changes it also calls
     * adapter.setDeleteMode and sets dragHelper.locked, so the three must always be changed
     * together.
     */
    public boolean           editMode    = false;
    /**
     * Rate table indexed by currency number. Conversions multiply by the source currency's rate
     * divided by the target currency's rate.
     */
    public CurrencyRepository        currencyRates       = new CurrencyRepository();
    /**
     * Currency index used for all totals, read from setsCurrencyMain, with 0 when the preference
     * is unset.
     */
    public int               mainCurrency        = 0;
    public CategoryDragCallback dragHelper;
    /**
     * Read from set_onhelp with default 1; a value of 0 hides the floating button.
     */
    public int               onHelp              = 1;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Sum of the saved amounts of all targets in the main currency. Completed targets contribute
     * their goal amount instead, because their balance holds the marker value.
     */
    public BigDecimal targetCurrentTotal;
    /**
     * Sum of counted cash accounts in the main currency; wallets with acc_counting 12 are shown
     * but left out.
     */
    public BigDecimal accountsTotal;
    /**
     * Sum of the goal amounts (acc_cur) of all targets in the main currency, completed or not.
     */
    public BigDecimal targetTotal;
    public RecyclerView      recyclerView;
    /**
     * Adapter position of the target being completed, read when request 9245 returns and reset to
     * -1 afterwards; -1 means nothing is pending.
     */
    public int pendingTargetPos    = -1;
    /**
     * Holds x + y of the last ACTION_DOWN, which later moves are compared against to decide when a
     * drag starts.
     */
    public int               touchStart          = -91234;
    public AccountAdapter    adapter;
    public AdView            adView;

    @Override
    public final void onDestroy() {
        try{
            if(adView!=null){
                adView.destroy();
            }
        }catch (Exception ignored){}
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.qualero.wimm.R.layout.activity_accounts_targets);

        // Создание тулбара
        Toolbar toolbar = findViewById(com.qualero.wimm.R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Every setting read by this screen comes from the private SettingsData file; the tip
        // logic below reads launch data from the separate apprater file.
        prefs = this.getSharedPreferences("SettingsData", MODE_PRIVATE);

        mainCurrency = prefs.getInt("setsCurrencyMain", 0);

        // Rates must be loaded before loadAccounts, which indexes ratesByIndex for any account not
        // held in the main currency.
        currencyRates.loadFromActivity(this);

        onHelp = prefs.getInt("set_onhelp", 1);

        // баннер
        boolean res = SettingsPrefs.isAdvEnabled();
        // The banner view is looked up whether or not ads are on, so pause, resume and destroy can
        // act on it; it is only made visible and loaded when isAdvEnabled returns true.
        adView = findViewById(R.id.adView);
        if(res){
            try{
                adView.setVisibility(View.VISIBLE);
                AdRequest.Builder builder  = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);
            }catch (Exception ignored){}
        }

        recyclerView = findViewById(R.id.items_recycler);

        // dbHelper must be set before loadAccounts, which opens the readable database through it.
        dbHelper            = DatabaseHelper.getInstance(getApplicationContext());

        // инцилизация списка меню
        List<BigDecimal> sums = loadAccounts(false);

        // Has to follow loadAccounts, because it appends to the lists loadAccounts just reset and
        // reads the totals it computed.
        buildItemList();

        // The drag callback receives mainItems and reorders within it. The item touch helper then
        // ties that callback to the grid so that startDrag in onDragTouch can work.
        dragHelper = new CategoryDragCallback(recyclerView, this, mainItems);

        itemTouchHelper = new ItemTouchHelper(dragHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        final FloatingActionButton fab = findViewById(R.id.fab);
        if (onHelp == 0) {fab.hide();}else{fab.show();}

        fab.setOnClickListener(new SwitchableClickListener(this, 0));

        // The two flags choose between the first accounts tip and the later targets tip; only one
        // of them is shown per layout.
        final boolean shownTip2 = prefs.getBoolean("sets_tip2", false);

        final boolean shownTip2_3 = prefs.getBoolean("sets_tip2_3", false);

        // The tips need measured view bounds, so they wait for the first layout pass. The listener
        // removes itself first so it runs only once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //Confirm at this point your layout has been done, and remove the GlobalLayoutListener
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // и наконец показываем подсказку

                        // экран со счетами
                        if(!shownTip2) {

                            SharedPreferences pref = getSharedPreferences("apprater", 0);
                            Long date_firstLaunch = pref.getLong("date_firstlaunch", 0);

                            // Adds one to the stored count. The first tip appears once 30 minutes
                            // (1800000 ms) have passed since first launch, or when the stored
                            // count is 2 or more (2 + 1 = 3 > 2). With no stored first-launch time
                            // the default 0 makes the time test pass at once.
                            long launch_count = pref.getLong("launch_count", 0) + 1;

                            if (System.currentTimeMillis() >= date_firstLaunch + 1800000 || launch_count > 2) {

                                try {
                                    // The spotlight centre is the first bound plus a third of the
                                    // third bound, at the height of the second bound. The radius
                                    // is half the third bound (integer division) times 1.2.
                                    // Example: bounds 0, 100, 400 give centre (133, 100) and
                                    // radius 240.
                                    List<Integer> bnds = CalendarUtils.getViewBounds(recyclerView);
                                    SimpleTarget.Builder builder1 = new SimpleTarget.Builder(AccountsTargetsActivity.this)
                                            .setPoint(bnds.get(0) + bnds.get(2) / 3, bnds.get(1))
                                            .setRadius(bnds.get(2) / 2 * 1.2f);
                                    builder1.setTitle(getString(R.string.str_help_accs_1));
                                    builder1.setDescription(getString(R.string.str_help_accs_2));
                                    SimpleTarget p1 = builder1.build();

                                    Display display = getWindowManager().getDefaultDisplay();
                                    Point size = new Point();
                                    display.getSize(size);

                                    ArrayList<Target> targets = new ArrayList<>();
                                    targets.add(p1);

                                    Spotlight renderer = Spotlight.with(AccountsTargetsActivity.this);
                                    renderer.setDuration(300L);
                                    renderer.setAnimation(new DecelerateInterpolator(2f));
                                    renderer.setTargets(targets);
                                    renderer.setOnSpotlightStartedListener(PurchaseCallbacks.purchaseListener);
                                    renderer.setOnSpotlightEndedListener(new FirstTipCallback(AccountsTargetsActivity.this));
                                    renderer.start();
                                } catch (Exception ignored){}
                            }

                        }else{

                            // экран со счетами

                            if(!shownTip2_3) {

                                SharedPreferences pref = getSharedPreferences("apprater", 0);
                                Long date_firstLaunch = pref.getLong("date_firstlaunch", 0);

                                long launch_count = pref.getLong("launch_count", 0) + 1;

                                // The second tip needs both conditions: a stored count of at least
                                // 6 (so 6 + 1 reaches 7) and two days (172800000 ms) since first
                                // launch.
                                if (launch_count >= 7 && System.currentTimeMillis() >= date_firstLaunch + 172800000) {

                                    try {
                                        // 1 счета
                                        List<Integer> bnds = CalendarUtils.getViewBounds(recyclerView);
                                        SimpleTarget.Builder builder1 = new SimpleTarget.Builder(AccountsTargetsActivity.this)
                                                .setPoint(bnds.get(0) + bnds.get(2) / 3, bnds.get(1))
                                                .setRadius(bnds.get(2) / 2 * 1.2f);
                                        builder1.setTitle(getString(R.string.str_help_accs_1));
                                        builder1.setDescription(getString(R.string.str_help_accs_2));
                                        SimpleTarget p1 = builder1.build();
                                        // 2 цели
                                        List<Integer> bnds2 = CalendarUtils.getViewBounds(recyclerView);
                                        // Same horizontal centre as the first target, moved down
                                        // by half of the fourth bound. Example: bounds 0, 100,
                                        // 400, 800 give centre (133, 500).
                                        SimpleTarget.Builder builder2 = new SimpleTarget.Builder(AccountsTargetsActivity.this)
                                                .setPoint(bnds2.get(0) + bnds2.get(2) / 3, bnds2.get(1) + bnds2.get(3) / 2)
                                                .setRadius(bnds2.get(2) / 2 * 1.2f);
                                        builder2.setTitle(getString(R.string.str_help_accs_3));
                                        builder2.setDescription(getString(R.string.str_help_accs_3_m));
                                        SimpleTarget p2 = builder2.build();

                                        Display display = getWindowManager().getDefaultDisplay();
                                        Point size = new Point();
                                        display.getSize(size);

                                        ArrayList<Target> targets = new ArrayList<>();
                                        targets.add(p2);

                                        Spotlight renderer = Spotlight.with(AccountsTargetsActivity.this);
                                        renderer.setDuration(300L);
                                        renderer.setAnimation(new DecelerateInterpolator(2f));
                                        renderer.setTargets(targets);
                                        renderer.setOnSpotlightStartedListener(TargetsTipStartListener.helpTipListener);
                                        renderer.setOnSpotlightEndedListener(new SecondTipCallback(AccountsTargetsActivity.this));
                                        renderer.start();
                                    } catch (Exception ignored) {
                                    }
                                }

                            }

                        }
                    }
                });

    }

    /**
     * Appends the synthetic rows and targets to mainItems.groups, then installs a new adapter and
     * grid layout while keeping the scroll position. Resulting order: accounts header, cash
     * accounts, optional cash archive, cash "add", an empty-accounts placeholder if no cash
     * accounts were loaded, targets header, targets, optional targets archive, targets "add", and
     * an empty-targets placeholder if there are no targets. Call it exactly once after each
     * loadAccounts, since a repeat call appends these rows again.
     */
    public final void buildItemList(){

        int position = 0;
        try {
            // Reads the first visible position from the current layout manager before it is
            // replaced. On the first call there is no layout manager yet, so the exception is
            // swallowed and the position stays 0. On later calls the cast holds because
            // GridLayoutManager extends LinearLayoutManager.
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }catch (Exception ignored){}

        // Must agree with the full-row span returned by getSpanSize below: 4 columns on phones, 6
        // on tablets.
        int columnCount = 4;

        if(getResources().getBoolean(R.bool.isTablet)){
            columnCount = 6;
        }

        // если есть контейнер с группировкой - то добавляем пункт
        boolean have_acc = false;
        // Index 0 is always the accounts header from loadAccounts, so a size above 1 means at
        // least one cash account was loaded.
        if(mainItems.groups.size() > 1){
            have_acc = true;
        }

        // Проверяем архив для наличности
        if(showArchivedCash){

            // Synthetic rows are recognised by a negative rowIndex and pageIndex -99. Id 0 on this
            // archive row is what onItemClick maps to archive type 4.
            CalendarUtils.Budget temp2 = mainItems.new Budget();

            temp2.name = getString(com.qualero.wimm.R.string.archive);
            temp2.rowIndex = -2;
            temp2.pageIndex = -99;
            temp2.id = 0;

            mainItems.groups.add(temp2);

        }

        CalendarUtils.Budget temp00 = mainItems.new Budget();

        temp00.name = getString(com.qualero.wimm.R.string.add);
        temp00.rowIndex = -3;
        temp00.pageIndex = -99;
        // The accounts "add" row (-960) and the targets "add" row (-961) get distinct ids, and
        // onItemClick passes that id on as the "type" extra.
        temp00.id = -960;

        mainItems.groups.add(temp00);

        // если не было счетов в списке, то добавляем заголовок для блока "Цели"
        if(!have_acc) {

            CalendarUtils.Budget temp01 = mainItems.new Budget();

            // A nameless placeholder row with rowIndex -90 stands in for an empty accounts block.
            temp01.rowIndex = -90;
            temp01.pageIndex = -99;
            temp01.id = -1;

            mainItems.groups.add(temp01);

        }

        CalendarUtils.Budget temp01 = mainItems.new Budget();

        temp01.name = getString(com.qualero.wimm.R.string.my_targets);
        if(SettingsPrefs.isAdvEnabled()){
            temp01.name = StringUtils.startWith("❗"," ")
                    .append(temp01.name).toString();
        }
        // Uses the same rowIndex -976 as the accounts header built in loadAccounts.
        temp01.rowIndex = -976;
        temp01.pageIndex = -99;
        temp01.id = -1;
        // As on target rows, spent carries the goal total and budget carries the saved total.
        temp01.spent = this.targetTotal;
        temp01.budget = this.targetCurrentTotal;
        temp01.description = CalendarUtils.formatAmount(this.targetTotal, 0, mainCurrency);
        temp01.iconName = CalendarUtils.formatAmount(this.targetCurrentTotal, 0, mainCurrency);
        // Percent of all goals reached, computed in double and truncated toward zero. Example: 250
        // saved against goals of 1000 gives 25.
        temp01.tag = (int)((temp01.budget.doubleValue() / temp01.spent.doubleValue()) * 100);

        mainItems.groups.add(temp01);

        // добавляем к списку пунктов список целей
        boolean have_target = false;
        // Targets are copied in after their header, keeping the order from loadAccounts: open
        // targets first, then completed ones.
        if(targetItems.groups.size() > 0){
            mainItems.groups.addAll(targetItems.groups);
            have_target = true;
        }

        // Проверяем архив для всех
        if(showArchivedAccounts){

            CalendarUtils.Budget temp22 = mainItems.new Budget();

            temp22.name = getResources().getString(com.qualero.wimm.R.string.archive);
            temp22.rowIndex = -2;
            temp22.pageIndex = -99;
            // Id 1 marks the targets archive, which onItemClick maps to archive type 5.
            temp22.id = 1;


            mainItems.groups.add(temp22);

        }

        CalendarUtils.Budget temp10 = mainItems.new Budget();

        temp10.name = getResources().getString(com.qualero.wimm.R.string.add);
        temp10.rowIndex = -3;
        temp10.pageIndex = -99;
        temp10.id = -961;


        // добавляем пункт "Добавить" для всех
        mainItems.groups.add(temp10);

        // если не было целей в списка, то добавляем заголовок для пустого блока
        if(!have_target) {

            CalendarUtils.Budget temp02 = mainItems.new Budget();

            temp02.rowIndex = -92;
            temp02.pageIndex = -99;
            temp02.id = -1;

            mainItems.groups.add(temp02);

        }


        // Each rebuild creates a new adapter over the same groups list, with this activity as its
        // click, long-click and drag listener.
        adapter = new AccountAdapter(AccountsTargetsActivity.this, mainItems.groups, this.dbHelper);

        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter.onItemClickListener = this;
        adapter.onItemLongClickListener = this;
        adapter.onDragTouchListener = this;

        recyclerView.setAdapter(adapter);

        // Restores the position saved before the rebuild.
        recyclerView.scrollToPosition(position);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // View types 3, 90 and 92 take a whole row (all 4 or 6 columns), and every other
                // item takes one cell. The tablet check must stay in step with columnCount above.
                if(adapter.getItemViewType(position) == 3 || adapter.getItemViewType(position) == 90 || adapter.getItemViewType(position)== 92){

                    if (getResources().getBoolean(R.bool.isTablet)) {
                        return  6;
                    }else{
                        return 4;
                    }

                }else{
                    return 1;
                }

            }
        });

    }

    /**
     * Reads every tab_accounts row in acc_order order and rebuilds mainItems (header plus cash
     * accounts), targetItems and the three totals. Rows with acc_order -1985 are not listed; they
     * only set the archive flags. Cash rows carry their balance, while target rows carry the saved
     * amount and the goal. Returns a list of three values.
     */
    public final List<BigDecimal> loadAccounts(boolean allTime) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Fresh lists on each call allow repeated refreshes; afterwards buildItemList has to
        // rebuild the adapter around them.
        mainItems.groups = new ArrayList<>();
        targetItems.groups = new ArrayList<>();

        List<CalendarUtils.Budget> targetEnd = new ArrayList<>();

        // The archive flags are recomputed from scratch on every load.
        showArchivedCash = false;
        showArchivedAccounts = false;

        // создаем списки с группированными категориями
        CalendarUtils.Budget temp0 = mainItems.new Budget();

        // Placeholder for the header at index 0. Its title, total and formatted total are set at
        // the end, once accountsTotal is known.
        temp0.name = "Шапка";
        temp0.rowIndex = -976;
        temp0.pageIndex = -99;
        temp0.id = 0;
        mainItems.groups.add(temp0);

        // The totals restart from zero on each reload.
        accountsTotal = BigDecimal.ZERO; targetTotal = BigDecimal.ZERO; targetCurrentTotal = BigDecimal.ZERO;

        // Выгрузка счетов
        Cursor category = db.query("tab_accounts", null, null, null, null, null, "acc_order ASC");
        List<BigDecimal> response_r = new ArrayList<BigDecimal>();

        BigDecimal accounts_sum = new BigDecimal("0.0");
        BigDecimal accounts_sum2 = new BigDecimal("0.0");
        BigDecimal accounts_sum3 = new BigDecimal("0.0");

        if (category.moveToFirst()) {
            int idColIndex = category.getColumnIndex("_id");
            int balanceColIndex = category.getColumnIndex("acc_balance");
            int nameColIndex = category.getColumnIndex("acc_name");
            int typeColIndex = category.getColumnIndex("acc_type");
            int curColIndex = category.getColumnIndex("acc_cur");
            int orderColIndex = category.getColumnIndex("acc_order");
            int iconColIndex = category.getColumnIndex("acc_icon");
            int archColIndex = category.getColumnIndex("acc_arch");
            int colorColIndex = category.getColumnIndex("acc_action");
            int countingColIndex = category.getColumnIndex("acc_counting");
            int realidColIndex = category.getColumnIndex("acc_realid");


            do {

                // пропускаем бумажник из группировки
                int is_wallet = 0;
                try{
                    is_wallet = category.getInt(countingColIndex);
                }catch (Exception ignored){}

                // валюта счета
                int isTarget = category.getInt(colorColIndex);

                // Rows with acc_order -1985 are archived and only toggle showArchivedCash or
                // showArchivedAccounts in the else branch.
                if (category.getInt(orderColIndex) != -1985) {

                    // acc_type 0 rows are cash accounts and acc_type 1 rows are targets; rows of
                    // any other type are skipped.
                    if (category.getInt(typeColIndex) == 0) {
                        // Если наличность

                        CalendarUtils.Budget tmpBodget = mainItems.new Budget();

                        tmpBodget.id = category.getInt(idColIndex);
                        tmpBodget.count = isTarget;
                        // acc_balance is stored as text and parsed into a BigDecimal.
                        tmpBodget.budget = new BigDecimal(category.getString(balanceColIndex));
                        tmpBodget.iconName = CalendarUtils.formatAmount(tmpBodget.budget, 0, isTarget);
                        tmpBodget.version = category.getInt(archColIndex);
                        tmpBodget.name = category.getString(nameColIndex);
                        tmpBodget.rowIndex = 0;
                        tmpBodget.pageIndex = category.getInt(orderColIndex);
                        tmpBodget.colorValue = ContextCompat.getColor(this, R.color.colorblue2);

                        // A colour from acc_realid replaces the default unless it is 0, -1 or 1.
                        // The wallet grey below overrides both.
                        try{
                            int ccolor = category.getInt(realidColIndex);
                            if(ccolor != 0 && ccolor != -1 && ccolor != 1) {
                                tmpBodget.colorValue = ccolor;
                            }

                        }catch (Exception ignored){}

                        if(is_wallet == 12){
                            tmpBodget.colorValue = ContextCompat.getColor(this, R.color.catGrey);
                        }

                        tmpBodget.tag = 0;

                        BigDecimal data_value = tmpBodget.budget;

                        // конвертируе при необходимости в общую валюту
                        if(mainCurrency == isTarget){

                        }else{

                            // Converts into the main currency as value × (account rate ÷ main
                            // rate), with the ratio rounded to 5 places. Example: 100 with account
                            // rate 2 and main rate 4 gives 100 × 0.50000 = 50.00000.
                            BigDecimal finForCount = this.currencyRates.ratesByIndex.get(mainCurrency).rate;
                            BigDecimal finForActive = this.currencyRates.ratesByIndex.get(isTarget).rate;
                            data_value = data_value.multiply(finForActive.divide(finForCount, 5, RoundingMode.HALF_UP));

                        }

                        if(is_wallet != 12) {
                            accountsTotal = accountsTotal.add(data_value);
                        }

                        try {
                            // sort holds the drawable resource id named by acc_icon; getIdentifier
                            // returns 0 when no drawable has that name.
                            tmpBodget.sort = getResources().getIdentifier(category.getString(iconColIndex), "drawable", this.getPackageName());
                        }catch (Exception ex){}

                        // отображение описания счета (сколько на счете помимо средств своей валюты)
                        try{

                            // Adds the net amount moved in from qualifying targets, already in the
                            // account's currency. When it is nonzero, spent and description show
                            // balance plus that amount; otherwise both stay unset.
                            BigDecimal additionalS = calcAccountBalance(tmpBodget.id, tmpBodget.count);

                            if(additionalS.floatValue() != 0){

                                tmpBodget.spent =  tmpBodget.budget.add(additionalS);
                                tmpBodget.description = CalendarUtils.formatAmount(tmpBodget.spent, 1, tmpBodget.count);

                            }

                        }catch (Exception ignored){
                        }

                        this.mainItems.groups.add(tmpBodget);

                    } else {
                        // For targets, budget is the saved amount (acc_balance) and spent is the
                        // goal (acc_cur).
                        if (category.getInt(typeColIndex) == 1) {

                            CalendarUtils.Budget tmpBodget = mainItems.new Budget();

                            tmpBodget.id = category.getInt(idColIndex);
                            tmpBodget.count = isTarget;
                            tmpBodget.budget = new BigDecimal(category.getString(balanceColIndex));
                            tmpBodget.iconName = CalendarUtils.formatAmount(tmpBodget.budget, 0, isTarget);

                            try{
                                tmpBodget.spent = new BigDecimal(category.getString(curColIndex));
                                tmpBodget.description = CalendarUtils.formatAmount(tmpBodget.spent, 0, isTarget);
                                // Progress percent, truncated: 300 saved of a 1200 goal gives 25.
                                // A goal that fails to parse leaves spent, description and tag
                                // unset.
                                tmpBodget.tag = (int)((tmpBodget.budget.doubleValue() / tmpBodget.spent.doubleValue()) * 100);
                            }catch (Exception ignored){}

                            tmpBodget.name = category.getString(nameColIndex);
                            tmpBodget.rowIndex = 1;
                            tmpBodget.pageIndex = category.getInt(orderColIndex);
                            tmpBodget.colorValue = ContextCompat.getColor(this, R.color.catAcc);

                            BigDecimal targetCurrentSum = tmpBodget.budget;

                            // конвертируе банлас счета в общую валюту
                            if(mainCurrency == isTarget){

                            }else{

                                BigDecimal finForCount = this.currencyRates.ratesByIndex.get(mainCurrency).rate;
                                BigDecimal finForActive = this.currencyRates.ratesByIndex.get(isTarget).rate;
                                targetCurrentSum = targetCurrentSum.multiply(finForActive.divide(finForCount, 5, RoundingMode.HALF_UP));

                            }

                            // A completed target carries the marker balance -9284569 written by
                            // request 9245. It is left out here and counted with its goal amount
                            // further down instead.
                            if(tmpBodget.budget.floatValue() != -9284569){

                                targetCurrentTotal = targetCurrentTotal.add(targetCurrentSum);

                            }


                            BigDecimal data_value = tmpBodget.spent;

                            // конвертируем в общую валюту
                            if(mainCurrency == isTarget){

                            }else{

                                BigDecimal finForCount = this.currencyRates.ratesByIndex.get(mainCurrency).rate;
                                BigDecimal finForActive = this.currencyRates.ratesByIndex.get(isTarget).rate;
                                data_value = data_value.multiply(finForActive.divide(finForCount, 5, RoundingMode.HALF_UP));

                            }

                            // Every target's goal is added to targetTotal, whether or not it is
                            // completed.
                            targetTotal = targetTotal.add(data_value);

                            if(tmpBodget.budget.floatValue() == -9284569){

                                targetCurrentTotal = targetCurrentTotal.add(data_value);

                            }



                            try {
                                tmpBodget.sort = getResources().getIdentifier(category.getString(iconColIndex), "drawable", this.getPackageName());
                            }catch (Exception ex){}

                            // Completed targets show the success text, the accent colour and 100
                            // percent. They are held back so they end up after all open targets.
                            if(tmpBodget.budget.floatValue() == -9284569){

                                tmpBodget.iconName = getString(R.string.str_target_success);
                                tmpBodget.colorValue = ContextCompat.getColor(this, R.color.colorAccent);
                                tmpBodget.tag = 100;

                                targetEnd.add(tmpBodget);

                            }else{

                                targetItems.groups.add(tmpBodget);

                            }

                        }
                    }

                }else{

                    // Archived rows only toggle flags; no item is created for them.
                    if (category.getInt(typeColIndex) == 0) {

                        showArchivedCash = true;

                    }else{
                        if (category.getInt(typeColIndex) == 1) {

                            showArchivedAccounts = true;

                        }
                    }
                }

            } while (category.moveToNext());
        }

        // Completed targets are appended after the open ones.
        if(targetEnd.size() > 0){

            targetItems.groups.addAll(targetEnd);

        }

        category.close();

        response_r.add(accounts_sum);
        response_r.add(accounts_sum2);
        response_r.add(accounts_sum3);

        // The header keeps its slot at index 0 and now receives the accounts title and total.
        this.mainItems.groups.get(0).name = getResources().getString(R.string.my_accounts);
        this.mainItems.groups.get(0).budget = this.accountsTotal;
        this.mainItems.groups.get(0).iconName = CalendarUtils.formatAmount(this.accountsTotal, 0, this.mainCurrency);

        return response_r;
    }

    /**
     * Returns the net amount moved between this account and target accounts through type-4
     * transactions, converted into the given currency and floored at zero. The first pass adds
     * transactions whose tr_cat_id is this account and whose tr_acc_id is a qualifying target. The
     * second pass subtracts those whose tr_acc_id is this account and whose tr_cat_id qualifies. A
     * target qualifies when it is acc_type 1, lacks the marker balance and has acc_tar_tran 1.
     * Example: +500 in and 200 out give 300.
     */
    public final BigDecimal calcAccountBalance(int accountId, int currency){

        BigDecimal response = new BigDecimal("0");

        // The account id is an int concatenated directly into the selection string.
        String maxRowQuery = "tr_cat_id=" + accountId + " and tr_ttype == " + 4;
        SQLiteDatabase sele = dbHelper.getReadableDatabase();
        Cursor selection = sele.query("tab_transactions", null, maxRowQuery, null, null, null, null);

        if (selection.moveToFirst()) {
            int idColIndex = selection.getColumnIndex("tr_date");
            int accountSumInd = selection.getColumnIndex("tr_sum");
            int nameColInd = selection.getColumnIndex("tr_comment");
            int ttypeColInd = selection.getColumnIndex("tr_ttype");
            int accIdColInd = selection.getColumnIndex("tr_acc_id");
            int catIdColInd = selection.getColumnIndex("tr_cat_id");
            int curColInd = selection.getColumnIndex("tr_valute");

            do {

                // счет с валютой, к которому принадлежит операция
                int res = selection.getInt(curColInd);

                // Looks up the other side of the transaction. When no acc_type 1 row matches, type
                // stays -11 and the transaction is ignored.
                Cursor categories = sele.query("tab_accounts", null, "_id = " + selection.getInt(accIdColInd) + " and acc_type = 1", null, null, null, "acc_order ASC");

                int type = -11;

                if (categories.moveToFirst()) {
                    int idColIndex2 = categories.getColumnIndex("_id");
                    int balanceColIndex2 = categories.getColumnIndex("acc_balance");
                    int nameColIndex2 = categories.getColumnIndex("acc_name");
                    int typeColIndex2 = categories.getColumnIndex("acc_type");
                    int curColIndex2 = categories.getColumnIndex("acc_cur");
                    int orderColIndex2 = categories.getColumnIndex("acc_order");
                    int iconColIndex2 = categories.getColumnIndex("acc_icon");
                    int archColIndex2 = categories.getColumnIndex("acc_arch");
                    int ccolorColIndex2 = categories.getColumnIndex("acc_action");
                    int iscountingColIndex2 = categories.getColumnIndex("acc_counting");
                    int isrealcolorColIndex2 = categories.getColumnIndex("acc_realid");
                    int istarget2 = categories.getColumnIndex("acc_tar_tran");


                    do {

                        // A target holding the marker balance leaves type unchanged. If several
                        // rows matched, the last row without the marker decides.
                        boolean have_real = new BigDecimal(categories.getString(balanceColIndex2)).floatValue() != -9284569;

                        if(have_real) {
                            type = categories.getInt(istarget2);
                        }

                    } while (categories.moveToNext());
                }

                categories.close();

                if(type == 1){

                    BigDecimal tSum;

                    // A sum that fails to parse becomes null and the transaction is skipped.
                    try {
                        tSum = new BigDecimal(selection.getString(accountSumInd));
                    } catch (Exception ex) {
                        tSum = null;
                    }

                    if (tSum != null) {

                        if (currency == res) {

                        } else {
                            try {

                                // Converts as sum × (transaction currency rate ÷ requested
                                // currency rate) at 5 places. Any failure during the lookup or the
                                // arithmetic drops that transaction.
                                BigDecimal finForCount = this.currencyRates.ratesByIndex.get(currency).rate;
                                BigDecimal finForActive = this.currencyRates.ratesByIndex.get(res).rate;
                                tSum = tSum.multiply(finForActive.divide(finForCount, 5, RoundingMode.HALF_UP));

                            } catch (Exception ex){
                                tSum = null;}
                        }

                        try {
                            if ((tSum != null)) {
                                response = response.add(tSum);
                            }
                        } catch (Exception ex) {
                        }

                    }

                }

            } while (selection.moveToNext());
        }
        selection.close();

        // Reverse direction: this account is the tr_acc_id side, and matching amounts are
        // subtracted.
        maxRowQuery = "tr_acc_id=" + accountId + " and tr_ttype == " + 4;
        Cursor selection2 = sele.query("tab_transactions", null, maxRowQuery, null, null, null, null);

        if (selection2.moveToFirst()) {
            int idColIndex = selection2.getColumnIndex("tr_date");
            int accountSumInd = selection2.getColumnIndex("tr_sum");
            int nameColInd = selection2.getColumnIndex("tr_comment");
            int ttypeColInd = selection2.getColumnIndex("tr_ttype");
            int accIdColInd = selection2.getColumnIndex("tr_acc_id");
            int catIdColInd = selection2.getColumnIndex("tr_cat_id");
            int curColInd = selection2.getColumnIndex("tr_valute");

            do {

                // счет с валютой, к которому принадлежит операция
                int res = selection2.getInt(curColInd);

                // Here the other side is found through tr_cat_id, mirroring the tr_acc_id lookup
                // of the first pass.
                Cursor categories = sele.query("tab_accounts", null, "_id = " + selection2.getInt(catIdColInd) + " and acc_type = 1", null, null, null, "acc_order ASC");

                int type = -11;

                if (categories.moveToFirst()) {
                    int idColIndex2 = categories.getColumnIndex("_id");
                    int balanceColIndex2 = categories.getColumnIndex("acc_balance");
                    int nameColIndex2 = categories.getColumnIndex("acc_name");
                    int typeColIndex2 = categories.getColumnIndex("acc_type");
                    int curColIndex2 = categories.getColumnIndex("acc_cur");
                    int orderColIndex2 = categories.getColumnIndex("acc_order");
                    int iconColIndex2 = categories.getColumnIndex("acc_icon");
                    int archColIndex2 = categories.getColumnIndex("acc_arch");
                    int ccolorColIndex2 = categories.getColumnIndex("acc_action");
                    int iscountingColIndex2 = categories.getColumnIndex("acc_counting");
                    int isrealcolorColIndex2 = categories.getColumnIndex("acc_realid");
                    int istarget2 = categories.getColumnIndex("acc_tar_tran");


                    do {

                        boolean have_real = new BigDecimal(categories.getString(balanceColIndex2)).floatValue() != -9284569;

                        if(have_real) {
                            type = categories.getInt(istarget2);
                        }

                    } while (categories.moveToNext());
                }

                categories.close();

                if(type == 1){

                    BigDecimal tSum;

                    try {
                        tSum = new BigDecimal(selection2.getString(accountSumInd));
                    } catch (Exception ex) {
                        tSum = null;
                    }

                    if (tSum != null) {

                        if (currency == res) {

                        } else {
                            try {

                                BigDecimal finForCount = this.currencyRates.ratesByIndex.get(currency).rate;
                                BigDecimal finForActive = this.currencyRates.ratesByIndex.get(res).rate;
                                tSum = tSum.multiply(finForActive.divide(finForCount, 5, RoundingMode.HALF_UP));

                            } catch (Exception ex){tSum = null;
                            }
                        }

                        try {
                            if ((tSum != null)) {
                                response = response.subtract(tSum);
                            }
                        } catch (Exception ex) {
                        }

                    }

                }

            } while (selection2.moveToNext());
        }
        selection2.close();

        // A negative net is reported as zero. Example: 200 out with nothing in returns 0, not
        // -200.
        if(response.floatValue() < 0){ response = new BigDecimal("0"); }

        return response;

    }

    /**
     * Dispatches a card tap. Taps on the edit or delete button are recognised by the view's tag
     * and handled even in edit mode, while other taps are ignored in edit mode. whatAction 0 or 1
     * opens the history screen, -3 opens the add screen, -2 opens the archive, and any other value
     * does nothing.
     */
    @Override
    public final void onItemClick(View view, int id, int pos, String name, int whatAction){

        // нажатие на кнопку редактирования
        if(view.getTag() != null){

            if(view.getTag().toString().equals("it_cat_change_tag")){

                // редактирование
                Intent intent = new Intent(AccountsTargetsActivity.this, AddAccountActivity.class);

                // определение контекста для действий - расход/доход/перемещение
                int context = whatAction;

                // добавление категории с определенным заголовком
                intent.putExtra("type", context);

                // передача данных для редактирования
                intent.putExtra("change_id", id);

                // The editor receives the item's name, its version (filled from acc_arch), and its
                // balance and goal values, read by adapter position.
                intent.putExtra("change_name", adapter.getAccount(pos).name);

                intent.putExtra("change_auto", adapter.getAccount(pos).version);

                intent.putExtra("change_balance", adapter.getAccount(pos).budget.toString());

                intent.putExtra("change_balance_target", adapter.getAccount(pos).spent.toString());

                // Request 245 makes onActivityResult reload when the editor returns 777 or 799.
                startActivityForResult(intent, 245);

                return;

            }else{

                if(view.getTag().toString().equals("it_cat_delete_tag")){

                    // A single listener handles all three dialog buttons; it is given the adapter
                    // position of the tapped item.
                    AccountsDialogListener listener = new AccountsDialogListener(this, pos, 0);

                    AlertDialog alert = new AlertDialog.Builder(this)
                            .setMessage(com.qualero.wimm.R.string.str_delete_hide)
                            .setPositiveButton(com.qualero.wimm.R.string.delete, listener)
                            .setNegativeButton(com.qualero.wimm.R.string.hide, listener)
                            .setNeutralButton(android.R.string.cancel, listener).show();

                    return;

                }

            }

        }

        // если какой-то режим редактирования, то ничего не делаем
        if(editMode){
            return;
        }

        // нажатие на карточку
        if(whatAction == 0 || whatAction == 1){

            // счет
            Intent intent = new Intent(this, HistoryActivity.class);

            String catId = String.valueOf(id);

            // какая сумма в этом пункте
            String catSum = this.adapter.getAccount(pos).budget.toString();

            // имя счета
            String catName = this.adapter.getAccount(pos).name;

            // запуск ресайклера с транзакциями для этого счета
            // передача всех необходимых параметров

            intent.putExtra("catId", Integer.parseInt(catId));

            intent.putExtra("catName", catName);

            intent.putExtra("accSum", catSum);

            // keyField names the column the history screen filters on, here tr_acc_id.
            intent.putExtra("keyField", "tr_acc_id");

            intent.putExtra("catName", catName);

            // spent is the goal amount for targets, or balance plus incoming target transfers for
            // cash accounts.
            intent.putExtra("change_balance_target", this.adapter.getAccount(pos).spent.toString());

            // typecat carries the item's rowIndex, which is 0 for cash accounts and 1 for targets.
            intent.putExtra("typecat", adapter.accounts.get(pos).rowIndex);

            startActivityForResult(intent, 245);

        }else{

            if (whatAction == -3) {

                // нажатие кнопки добавить

                Intent intent = new Intent(AccountsTargetsActivity.this, AddAccountActivity.class);

                // определение контекста для действий - расход/доход/перемещение
                int context = id;

                // добавление категории с определенным заголовком
                intent.putExtra("type", context);

                // Uses the same request code as editing, so a 777 or 799 result reloads the grid.
                startActivityForResult(intent, 245);

            }else if (whatAction == -2) {
                // нажатие кнопки Архив
                // общий архив

                Intent intent = new Intent(this, ArchievesActivity.class);

                intent.putExtra("typeToTran", true);

                // Archive row id 0 (cash) opens type 4 and id 1 (targets) opens type 5. Request
                // 249 reloads on 777 or 771.
                if(id == 0){ intent.putExtra("type", 4); }else{
                    if(id == 1){ intent.putExtra("type", 5); }
                }

                startActivityForResult(intent, 249);

            }

        }

    }

    /**
     * Long presses are never consumed here.
     */
    @Override
    public final boolean onLongClick2(View view, int pos, int whatAction){

        return false;
    }


    /**
     * First clears any leftover drag highlight and handles the per-request results. It then checks
     * actions tied only to the result code: a 7916 reload with an optional rating prompt, and a
     * one-time tip plus rating prompt on 777. Last, it shows a pending close-target dialog named
     * by toclose_aftertarget.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // 777 - нужно обновление
        super.onActivityResult(requestCode, resultCode, intent);

        // A drag may have been interrupted by the screen that was opened. Resetting the dragged
        // view's background and alpha keeps it from staying highlighted.
        if(dragHelper.draggedView != null){
            dragHelper.draggedView.setBackgroundResource(0);
            try {
                dragHelper.draggedView.findViewById(com.qualero.wimm.R.id.cat_drag_body).setAlpha(1.0f);
            }catch (Exception ignored){}
            dragHelper.draggedView = null;
        }

        switch (requestCode){

            case 245:

                // Every reload repeats the same steps: reload data, rebuild the adapter, point the
                // drag helper at mainItems, leave edit mode in both adapter and helper, and report
                // 777 to the caller.
                if(resultCode == 777 || resultCode == 799){
                    // 777 если были изменения в БД

                    loadAccounts(false);
                    buildItemList();

                    this.dragHelper.data = this.mainItems;

                    editMode = false;
                    adapter.setDeleteMode(false);
                    dragHelper.locked = editMode;

                    setResult(777);
                }

                break;

            case 249:

                if(resultCode == 777 || resultCode == 771) {

                    loadAccounts(false);
                    buildItemList();

                    this.dragHelper.data = this.mainItems;

                    editMode = false;
                    adapter.setDeleteMode(false);
                    dragHelper.locked = editMode;

                    setResult(777);

                }

                break;

            case 9245:

                // Completes the target at pendingTargetPos. It writes a type-4 transaction from
                // the target to the chosen account, marks the target as completed, and credits the
                // chosen account.
                if(pendingTargetPos >= 0) {

                    try {

                        String newSum = intent.getStringExtra("new_sum");
                        int newCatId = intent.getIntExtra("new_id", -1);
                        // Falls back to the target's own currency when the result carries no
                        // currency.
                        int newCatCur = intent.getIntExtra("new_valute", adapter.accounts.get(pendingTargetPos).count);

                        BigDecimal operation_sum = new BigDecimal(newSum);

                        BigDecimal account_sum = adapter.accounts.get(pendingTargetPos).budget;

                        // рассчитываем сумму к транаакции
                        // создаем транзакцию

                        ContentValues cv = new ContentValues();

                        Calendar dateAndTime = Calendar.getInstance();
                        long overDate = dateAndTime.getTimeInMillis();
                        overDate = CalendarUtils.roundUpMinute(overDate);

                        cv.put("tr_date", overDate);
                        // Records the target's full saved balance in the target's currency, with
                        // the target as tr_cat_id and the receiving account as tr_acc_id.
                        cv.put("tr_sum", account_sum.toString());
                        cv.put("tr_comment", getString(R.string.str_target_comment));
                        cv.put("tr_realid", -1);
                        cv.put("tr_hash", "");
                        cv.put("tr_ttype", 4);
                        cv.put("tr_cat_id", adapter.accounts.get(pendingTargetPos).id);
                        cv.put("tr_acc_id", newCatId);
                        cv.put("tr_valute", adapter.accounts.get(pendingTargetPos).count);

                        dbHelper.insertRow(cv, "tab_transactions");

                        cv = new ContentValues();

                        // Writing the marker balance is what loadAccounts later reads as
                        // completed. The saved amount moves into acc_cur, so the goal shown
                        // afterwards equals what was actually saved.
                        cv.put("acc_balance", -9284569);
                        cv.put("acc_cur", account_sum.toString());

                        dbHelper.updateRow(cv, adapter.accounts.get(pendingTargetPos).id, "tab_accounts");

                        // закупить недостающую сумму

                        BigDecimal currentBuy = account_sum;

                        // конвертировать если нужно
                        if (adapter.accounts.get(pendingTargetPos).count != newCatCur) {

                            BigDecimal finForCount = this.currencyRates.ratesByIndex.get(newCatCur).rate;
                            BigDecimal finForActive = this.currencyRates.ratesByIndex.get(adapter.accounts.get(pendingTargetPos).count).rate;
                            // Converts into the receiving account's currency at 4 places. Example:
                            // 100 with target rate 3 and account rate 2 gives 100 × 1.5000 =
                            // 150.0000.
                            currentBuy = currentBuy.multiply(finForActive.divide(finForCount, 4, RoundingMode.HALF_UP));

                        }

                        cv = new ContentValues();
                        // The receiving account's new balance is new_sum from the result plus the
                        // converted amount.
                        cv.put("acc_balance", operation_sum.add(currentBuy).toString());
                        dbHelper.updateRow(cv, newCatId, "tab_accounts");

                        loadAccounts(false);
                        buildItemList();

                        this.dragHelper.data = this.mainItems;

                        editMode = false;
                        adapter.setDeleteMode(false);
                        dragHelper.locked = editMode;

                        setResult(777);

                        RateAppHelper.showRateDialog(this);

                    }catch (Exception ex){
                        Intent data = new Intent();
                        setResult(777, data);
                        finish();}

                    // Cleared after success or failure, so later 9245 results do nothing until a
                    // new target is pending.
                    pendingTargetPos = -1;

                }

                break;
        }

        // Checked for every request code, after the switch has run.
        if(resultCode == 7916) {

            loadAccounts(false);
            buildItemList();

            this.dragHelper.data = this.mainItems;

            editMode = false;
            adapter.setDeleteMode(false);
            dragHelper.locked = editMode;

            setResult(777);

            // The rating prompt after a target is shown once, because the flag is cleared right
            // after it.
            boolean availRate = prefs.getBoolean("torate_aftertarget", false);

            if(availRate){

                RateAppHelper.showRateDialog(this);

                PreferenceUtils.putBoolean(prefs, "torate_aftertarget", false);

            }

        }

        if(resultCode == 777){

            // The tip shows once, since its flag is cleared before the spotlight starts.
            if(prefs.getBoolean("set_swapled_acc_show", false)) {

                // отображение подсказки

                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean("set_swapled_acc_show", false);
                ed.apply();

                try {

                    Display display = this.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;

                    // The spotlight sits 40 px from the right edge near the top, with a radius of
                    // a quarter of the width. Example: width 1080 gives centre (1040, 10) and
                    // radius 270.
                    SimpleTarget.Builder builder2 = new SimpleTarget.Builder(AccountsTargetsActivity.this)
                            .setPoint(width - 40, 10f)
                            .setRadius(width / 4);
                    builder2.setTitle(getString(R.string.str_helptour3t2));
                    builder2.setDescription(getString(R.string.str_helptour3m2));
                    SimpleTarget p2 = builder2.build();

                    ArrayList<Target> targets2 = new ArrayList<>();
                    targets2.add(p2);

                    Spotlight renderer2 = Spotlight.with(AccountsTargetsActivity.this);
                    renderer2.setDuration(300L);
                    renderer2.setAnimation(new DecelerateInterpolator(2f));
                    renderer2.setTargets(targets2);
                    renderer2.setOnSpotlightStartedListener(MainPagerCallbacks.mainPageListener);
                    renderer2.setOnSpotlightEndedListener(new NavigationCallbacks(AccountsTargetsActivity.this));
                    renderer2.start();

                }catch (Exception ignored){}

            }

            boolean availRate = prefs.getBoolean("torate_aftertarget", false);

            if(availRate){

                RateAppHelper.showRateDialog(this);

                PreferenceUtils.putBoolean(prefs, "torate_aftertarget", false);

            }

        }

        // Id of a target whose close dialog is pending, cleared at once so the dialog appears only
        // one time.
        int catCancelPayId = prefs.getInt("toclose_aftertarget", -1);

        if(catCancelPayId >= 0){

            android.content.SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("toclose_aftertarget", -1);
            editor.apply();

            int position = -1;

            // Finds the adapter position of that id; if the id appears more than once, the last
            // match wins.
            for(int i = 0; i < adapter.accounts.size(); i++){
                if(adapter.accounts.get(i).id == catCancelPayId) {
                    position = i;
                }
            }

            if(position >= 0){

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Chain together various setter methods to set the dialog characteristics
                builder.setTitle(com.qualero.wimm.R.string.str_mm1)
                        .setMessage(getString(com.qualero.wimm.R.string.str_mm2) + " " + adapter.accounts.get(position).iconName + " "+getString(com.qualero.wimm.R.string.str_mm3));
                View root_view = this.getLayoutInflater().inflate(com.qualero.wimm.R.layout.dialog_img5, null);
                builder.setView(root_view);

                ActionDialogListener listener = new ActionDialogListener(this, position, 0);

                builder
                        .setPositiveButton(com.qualero.wimm.R.string.str_mm4, listener);

                builder.show();
            }

        }

        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public final void onBackPressed(){

        // In edit mode, back only leaves edit mode and keeps the screen open.
        if(!editMode){ super.onBackPressed(); }else{
            editMode = false;
            dragHelper.locked = false;
            adapter.setDeleteMode(false);}

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.qualero.wimm.R.menu.menu_accs_targets, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Обработка нажатий на пункты панели

        int id = item.getItemId();

        // finish is called for the home button, but the method still falls through to super.
        if(id == android.R.id.home){ finish(); }

        if (id == com.qualero.wimm.R.id.action_edit) {

            if(!editMode) {
                editMode = true;
                adapter.setDeleteMode(true);
                dragHelper.locked = editMode;

                // Entering edit mode reports 777 to the caller; leaving it does not.
                setResult(777);
            }else{
                editMode = false;
                adapter.setDeleteMode(false);
                dragHelper.locked = editMode;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a card touch into a drag once the finger has moved more than 5 px, measured as the
     * change in x + y since ACTION_DOWN. Multi-touch events are not handled. Every ACTION_MOVE is
     * consumed. Example: down at (100, 200) stores 300, and a move to (103, 204) gives 307; the
     * difference of 7 exceeds 5, so the drag starts.
     */
    @Override
    public final boolean onDragTouch(View view, MotionEvent e, int pos, int what) {

        if(e.getPointerCount() > 1){ return false; }

        if(e.getAction() == MotionEvent.ACTION_DOWN){

            touchStart =  (int)e.getX() + (int)e.getY();

        }

        if(e.getAction() == MotionEvent.ACTION_MOVE){

            int currentLocation = (int)(e.getY() + e.getX());
            if(Math.abs(touchStart - currentLocation) > 5){

                // The view holder is looked up by the adapter position passed with the event.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(pos);
                itemTouchHelper.startDrag(viewHolder);

            }

            return true;

        }

        return false;

    }

    @Override
    public final void onPause() {
        // Pauses the banner before the base class; errors are ignored.
        try{if(adView!=null){adView.pause();}}catch (Exception ignored){}
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Resumes the banner before the base class; errors are ignored.
        try{if(adView!=null){adView.resume();}}catch (Exception ignored){}
        super.onResume();
    }

}
