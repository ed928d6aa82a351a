package com.qualero.wimm.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.R;
import com.qualero.wimm.onboarding.IntroActivity;
import com.qualero.wimm.services.NotificationParser;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.settings.LockSettingsActivity;
import com.qualero.wimm.ui.CustomViewPager;

import app.adapter.CategoryAdapter;
import app.adapter.SummaryPagerAdapter;
import app.autoservice.AutoServiceChecker;
import app.budget.AlertNumbers;
import app.budget.AutoStartDialogs;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.budget.SettingsPrefs;
import app.database.DatabaseHelper;
import app.drive.DismissCancelListener;
import com.stepstone.apprating.listener.RatingDialogListener;
import app.listeners.ActivityClickListener;
import app.listeners.ActivityClickListener3;
import app.listeners.BudgetsClickListener;
import app.listeners.DialogChoiceListener;
import app.listeners.DismissDialogListener;
import app.listeners.HelpClickListener;
import app.listeners.HistoryCancelListener;
import app.listeners.RestoreDoneListener;
import app.listeners.SettingsClickListener;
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
import app.listeners2.PlanningClickListener;
import app.listeners2.SettingsCallback;
import app.listeners2.StoryClickListener;
import app.listeners2.TipCallback;
import app.listeners2.UpgradeClickListener;
import app.navigation.BottomNavigationListener;
import app.rating.RateAppHelper;
import app.storage.DatabaseUtil;
import app.prefs.PreferenceUtils;

import base.BaseActivity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;

public class MainActivity extends BaseActivity implements CategoryAdapter.OnItemClickListener, CategoryAdapter.OnItemLongClickListener, CategoryAdapter.OnItemTouchListener, RatingDialogListener {

    private static final String PREF_DATE_FIRSTLAUNCH = "date_firstlaunch";

    public SharedPreferences prefs;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    public RecyclerView expenseRecycler;
    public RecyclerView incomeList;
    public RecyclerView debtRecycler;
    public CategoryAdapter expenseAdapter;
    public CategoryAdapter incomeAdapter;
    public CategoryAdapter debtAdapter;
    public LinearLayout debtPlusLayout;
    public LinearLayout debtMinLayout;
    public TextView debtPlusLabel;
    public AdView adView;
    public TextView debtMinLabel;
    public TextView balanceText;
    public TextView balanceText2;
    public TextView headerText;
    public DatabaseHelper databaseHelper;
    public TabLayout tabLayout;
    public String[][][][] accountData;
    public LinearLayout helpLayout;
    public CustomViewPager customPager;
    public ItemTouchHelper expenseTouchHelper;
    public ItemTouchHelper centerAdapter;
    public ItemTouchHelper debtTouchHelper;
    public boolean dragEnabled;
    public boolean hasArchiveIncome;
    public LinearLayout toolbarLayout;
    public final CalendarUtils accountSums = new CalendarUtils();
    public final CalendarUtils categorySums = new CalendarUtils();
    public final CalendarUtils amountFormatter = new CalendarUtils();
    public View draggedView = null;
    public boolean editAllMode = false;
    public boolean dialogPending = false;
    public boolean autoParse = true;
    public boolean hasArchiveDebt = false;
    public boolean showUnknownCategory = false;
    public boolean isRebindPending = false;
    public int periodType = 1;
    public boolean hasTransactions = false;
    public int badgeCount = 0;
    public int helpMode = 1;
    public String balanceSummary = "";
    public int baseCurrency = 0;
    public boolean hasPlanned = false;
    public CurrencyRepository currencyRates = new CurrencyRepository();
    public boolean isLoadingPage = false;
    public boolean accountsLoaded = false;
    public boolean isSearchOpen = false;
    public boolean adFree = false;
    public boolean isBalanceHidden = false;
    public boolean hasNegativeTotals = false;
    public boolean hasPlanIncome = false;
    public double exchangeRate = 1.0;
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
        // 0 marks "never stored", so the first launch time is written once and never moved later.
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
        // Keeps the factor within 1.0 to 1.6 whichever branch ran.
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
        tb_accounts_all.setOnClickListener(new NavigationClickListener2(this, 0));
        this.toolbarLayout.setOnClickListener(new ToggleClickListener(this, 2));
        LayoutInflater inflater = LayoutInflater.from(this);
        ArrayList<View> pages = new ArrayList<>();
        // The page order expense, income, debt is fixed. Tab indices 0 to 2 and the drag listener
        // switch rely on it.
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
        // These flags are cleared here and read again when the grids are built. Anything that sets
        // them has to run between this point and those reads.
        this.dragEnabled = false;
        this.hasArchiveIncome = false;
        this.hasArchiveDebt = false;
        loadAccounts(-1);
        this.viewPager.setOnDragListener(new ExpenseDragListener());
        // The lists must exist before the summary and archive entries are appended to them.
        this.accountSums.ids = new ArrayList<>();
        this.categorySums.ids = new ArrayList<>();
        this.amountFormatter.ids = new ArrayList<>();
        // A one-time clear of alert numbers, guarded by its own flag.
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
                // An empty or non-numeric token makes parseInt throw. The catch then leaves value
                // unset and ratio as it was. Otherwise value counts how many stored alert numbers
                // equal this entry's id, and ratio 1.0 marks that at least one did.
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
            // sumTransactions results 0 and 1 are amounts, while 2 and 3 are counts read as ints.
            // The income plan entry goes into categorySums, the list behind the income grid.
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
        List loadCategoryTotals = loadCategoryTotals(calculateTotals.get(0), calculateTotals.get(1));
        this.badgeCount = DatabaseUtil.getRecordCount(this.databaseHelper);
        this.hasTransactions = false;
        // Ads load only when enabled, on the large layout, and with more than 3 records. A failed
        // request leaves the view visible.
        if (isAdvEnabled && !advSmall && this.badgeCount > 3) {
            try {
                this.adView.setVisibility(View.VISIBLE);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                AdRequest request = requestBuilder.build();
                this.adView.loadAd(request);
            } catch (Exception unused3) {
            }
        }
        // Any stored value other than the default "-x" opens the lock screen on every start.
        if (!this.prefs.getString("sets_pwr", "-x").equals("-x")) {
            startActivity(new Intent(this, LockSettingsActivity.class));
        }
        // accountData must already be filled by this point. More than two rows counts as having
        // transactions.
        if (this.accountData.length > 2) {
            this.hasTransactions = true;
        }
        int i4 = this.prefs.getInt("sets_setuped", 0);
        boolean setupAccepted = this.prefs.getBoolean("set_setup_accept", false);
        SettingsPrefs.isAdvEnabled();
        // With no transactions and no records, the intro opens unless setup was both done and
        // accepted. Once data exists, it opens only while setup has not been accepted.
        if (!this.hasTransactions && this.badgeCount < 1) {
            if (i4 == 0 || !setupAccepted) {
                startActivity(new Intent(this, IntroActivity.class));
            }
        } else if (!setupAccepted) {
            startActivity(new Intent(this, IntroActivity.class));
        }
        // The flag is saved as the dialog opens, so it shows once even if the app closes before an
        // answer.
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
        // Archive tiles carry iconRes -2, which the expense drag callback treats as the hide
        // target. The id picks the list: 2 for debt, 0 for expense, 1 for income.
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
            // Progress is spent over budget times 100. Example: 250 of 1000 gives 25. A zero
            // budget does not throw with doubles: it gives Infinity, cast to Integer.MAX_VALUE, or
            // NaN, cast to 0, when both are zero.
            this.progressBar.setProgress((int) ((((BigDecimal) loadCategoryTotals.get(4)).doubleValue() / ((BigDecimal) loadCategoryTotals.get(3)).doubleValue()) * 100.0d));
        } catch (Exception unused4) {
        }
        CalendarUtils.formatAmount(subtract, 0, this.baseCurrency);
        // The span lookups below repeat this choice through R.bool.isTablet. Changing the column
        // count here without changing them breaks the full-row items.
        if (getResources().getBoolean(R.bool.isTablet)) {
            columnCount = 6;
        } else {
            columnCount = 4;
        }
        // The placeholder is added only when the list holds nothing but an archive tile
        // (dragEnabled) or has at most one entry. These counts are taken before the "add" tile is
        // inserted, so they do not include it.
        if ((this.dragEnabled && this.accountSums.ids.size() < 3) || (!this.dragEnabled && this.accountSums.ids.size() < 2)) {
            CalendarUtils.Entry entry7 = this.accountSums.new Entry();
            entry7.iconRes = -92;
            entry7.id = 0;
            this.accountSums.ids.add(entry7);
        }
        // The three "add" tiles are inserted at index 0 after every other entry, so they always
        // come first in each grid. Ids 0, 1 and 2 tell apart the expense, income and debt lists.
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
        // Vertical orientation, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount, 1, false);
        this.tabLayout.getTabAt(0).setText(getResources().getString(R.string.expenses) + " " + CalendarUtils.formatAmount((BigDecimal) loadCategoryTotals.get(0), 1, this.baseCurrency));
        this.expenseRecycler.setLayoutManager(layoutManager);
        CategoryAdapter xcategoryAdapter = new CategoryAdapter(this, this.accountSums.ids, this.databaseHelper);
        this.expenseAdapter = xcategoryAdapter;
        xcategoryAdapter.clickListener = this;
        xcategoryAdapter.longClickListener = this;
        xcategoryAdapter.touchListener = this;
        this.expenseRecycler.setAdapter(xcategoryAdapter);
        ItemTouchHelper.Callback expenseCallback = new ItemTouchHelper.Callback() {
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

            // Only targets with a non-negative iconRes accept a move. Landing on the archive tile
            // (iconRes -2) only records the source position, to be confirmed when the drag ends.
            // Other negative tiles (add, placeholders) are ignored and leave any pending state as
            // it is. Moving past the archive onto a real tile cancels the pending hide.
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

            // Runs once the drag ends. A pending hide raises one confirmation naming the dragged
            // entry, and both buttons go to the same listener with the position. The state is
            // cleared afterwards either way, so each drag produces at most one dialog.
            @Override
            public final void clearView(RecyclerView recyclerView2, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView2, viewHolder);
                if (pendingRemove) {
                    int i = pendingPosition;
                    // -999 is the "nothing pending" value set above and after every drag.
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
        };
        ItemTouchHelper expenseHelper = new ItemTouchHelper(expenseCallback);
        this.expenseTouchHelper = expenseHelper;
        expenseHelper.attachToRecyclerView(this.expenseRecycler);
        // View types 90 and 92 take a whole row, so the value returned must equal the grid's
        // column count: 6 on tablets, 4 otherwise.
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
        incomeCategoryAdapter.clickListener = this;
        incomeCategoryAdapter.longClickListener = this;
        incomeCategoryAdapter.touchListener = this;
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

            // Income and debt have no archive drop, so dropping onto any negative-icon tile does
            // nothing.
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
        // The debt list uses placeholder icon -90, whereas expense and income use -92. The
        // threshold depends on whether a debt archive tile was added.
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
        xcategoryAdapter3.clickListener = this;
        xcategoryAdapter3.longClickListener = this;
        xcategoryAdapter3.touchListener = this;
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
        tb_settings.setOnClickListener(new SettingsClickListener(this, 4));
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
            // Every tab event moves the account pager off page 0, so category tabs are never shown
            // beside the first account page.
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

            // Positions 0, 1 and 2 match the expense, income and debt pages built in onCreate. Old
            // drag listeners are cleared first so only one page's drop targets are active. On the
            // debt page the view pager stops accepting drops, and two layouts made visible at
            // alpha 0 take them.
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
                    MainActivity xShows = MainActivity.this;
                    xShows.viewPager.setOnDragListener(xShows.new ExpenseDragListener());
                } else if (i2 == 1) {
                    MainActivity.this.debtPlusLayout.setVisibility(View.GONE);
                    MainActivity.this.debtMinLayout.setVisibility(View.GONE);
                    MainActivity.this.debtPlusLayout.setOnDragListener(null);
                    MainActivity.this.debtMinLayout.setOnDragListener(null);
                    MainActivity.this.viewPager.setOnDragListener(null);
                    MainActivity xShows2 = MainActivity.this;
                    xShows2.viewPager.setOnDragListener(xShows2.new IncomeDragListener());
                } else if (i2 == 2) {
                    MainActivity.this.debtPlusLayout.setVisibility(View.VISIBLE);
                    MainActivity.this.debtMinLayout.setVisibility(View.VISIBLE);
                    MainActivity.this.debtPlusLayout.setAlpha(0.0f);
                    MainActivity.this.debtMinLayout.setAlpha(0.0f);
                    MainActivity.this.viewPager.setOnDragListener(null);
                    MainActivity xShows3 = MainActivity.this;
                    xShows3.debtPlusLayout.setOnDragListener(xShows3.new DebtDragListener());
                    MainActivity xShows4 = MainActivity.this;
                    xShows4.debtMinLayout.setOnDragListener(xShows4.new TransferDragListener());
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
        ((LinearLayout) findViewById(R.id.btm_budgets)).setOnClickListener(new BudgetsClickListener(this, 4));
        ((LinearLayout) findViewById(R.id.btm_story)).setOnClickListener(new StoryClickListener(this, 0));
        try {
            SharedPreferences a2 = getSharedPreferences("apprater", 0);
            long j2 = a2.getLong("launch_count", 0);
            int i5 = a2.getInt("qq_count_l", 0);
            int i6 = a2.getInt("set_ask_auto", 0);
            int i7 = a2.getInt("set_ask_auto2", 0);
            int i8 = a2.getInt("set_ask_buy", 0);
            Long valueOf = Long.valueOf(a2.getLong("date_firstlaunch", 0));
            // Prompts run only on odd launch counts above 2, with more than 10 records and no
            // ad-free state. The launch count read here is the value before this launch's
            // increment below.
            if (j2 > 2 && j2 % 2 != 0 && this.badgeCount > 10 && !this.adFree) {
                // qq_count_l goes up by one each time this block runs, so odd and even runs
                // alternate. Odd runs show the rating dialog two times in three; otherwise they
                // show the auto-parse offer. Example: launch_count 3 and qq_count_l 1 take the odd
                // branch.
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
            // Only launches where transactions exist count toward launch_count. An empty install
            // therefore never reaches the prompt thresholds above.
            if (this.hasTransactions) {
                SharedPreferences.Editor edit4 = a2.edit();
                edit4.putLong("launch_count", a2.getLong("launch_count", 0) + 1);
                a2.getLong("date_firstlaunch", 0);
                edit4.apply();
            }
        } catch (Exception unused6) {
        }
        this.helpLayout = (LinearLayout) findViewById(R.id.btm_help);
        // helpMode 0 hides the help button; any other value shows it.
        if (this.helpMode == 0) {
            this.helpLayout.setVisibility(View.GONE);
        } else {
            this.helpLayout.setVisibility(View.VISIBLE);
        }
        this.helpLayout.setOnClickListener(new HelpClickListener(this, 2));
        // Removed on its first call, so this runs once, after the pager has a real size. The tip
        // positions below need that size.
        this.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                MainActivity.this.isBalanceHidden = true;
                MainActivity.this.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Re-read here rather than reused from onCreate, so the latest stored values
                // decide which tip shows.
                MainActivity.this.accountsLoaded = MainActivity.this.prefs.getBoolean("sets_tip11", false);
                MainActivity.this.isSearchOpen = MainActivity.this.prefs.getBoolean("sets_tip0", false);
                if (!MainActivity.this.isSearchOpen && MainActivity.this.badgeCount < 1) {
                    try {
                        MainActivity.this.customPager.setCurrentItem(0);
                        int[] iArr = new int[2];
                        MainActivity.this.viewPager.getLocationOnScreen(iArr);
                        MainActivity.this.getWindowManager().getDefaultDisplay().getSize(new Point());
                        // The tip anchor is the pager's centre on screen. Example: a pager 1080
                        // wide and 800 high with its top at y 200 gives (540, 600).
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
                            // Each flag is written before its dialog shows, so each notice appears
                            // once. The second notice needs more than 12 records and a later
                            // launch. Its two dialogs are both shown, the second on top.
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
                        // exchangeRate below 1.6 means the first day has passed. This notice
                        // shares the "set_zvvvv" flag with the one above, so it appears at most
                        // once. It also yields to any dialog already raised this launch through
                        // dialogPending.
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
                        // The dialogPending chain lets at most one of these one-time prompts
                        // appear per layout pass. This one needs either the first day to have
                        // passed or more than one counted launch.
                        if ((MainActivity.this.exchangeRate < 1.6 || j > 1) && !MainActivity.this.dialogPending && !MainActivity.this.adFree && !MainActivity.this.prefs.getBoolean("set_zvvvv3", false)) {
                            SharedPreferences.Editor edit = MainActivity.this.prefs.edit();
                            edit.putBoolean("set_zvvvv3", true);
                            edit.apply();
                            MainActivity.showOnboardingPrompt(MainActivity.this);
                            MainActivity.this.dialogPending = true;
                        }
                        // This needs the second day to have passed (below 1.2) or at least 10
                        // counted launches, plus more than one record. The flag is written before
                        // the hint is shown, so it never repeats.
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
                    // Auto-parse needs the app's own package in the list returned here. Without it
                    // the access dialog is offered, and a null dialog is skipped.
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
                        int result = AutoServiceChecker.checkService(MainActivity.this, -5);
                        // -3 sends a rebind command to the parser service. 0 marks a rebind as
                        // pending and runs a second check with 3000.
                        if (result == -3) {
                            Toast.makeText(MainActivity.this, "Service issues. Restart service", 0).show();
                            Intent serviceIntent = new Intent(MainActivity.this, NotificationParser.class);
                            serviceIntent.putExtra("command", "rebind_service");
                            MainActivity.this.startService(serviceIntent);
                        } else if (result == 0) {
                            MainActivity.this.isRebindPending = true;
                            AutoServiceChecker.checkService(MainActivity.this, 3000);
                        }
                    }
                }
                // Both restore flags are cleared before the notice shows, so it appears only on
                // the first start after a restore.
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
}
