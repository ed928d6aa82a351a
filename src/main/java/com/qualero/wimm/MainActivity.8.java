/*
 * Builds and drives the app's main screen: three category grids (expense, income, debt) in a
 * swipeable pager with tabs, an account pager above them, header totals for balance, budget and
 * period, and a bottom bar that opens other screens. onCreate reads settings, loads accounts and
 * category data into three DataAndUtils lists (dt, dt2, dt3), and binds each list to its own
 * CatListRecyclerAdapter and ItemTouchHelper. Each list starts with an add tile and can gain
 * unknown, archive or empty-state tiles. The selected tab decides which views receive drops
 * dragged out of a category grid. Launches of the accounts, settings, statistics, budgets and
 * history screens share the isActivityRunning guard, and tutorial flags from SharedPreferences
 * decide which tour starts after the first layout pass.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.adapters.CatPagerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.services.NotificationParser;
import com.qualero.wimm.services.ServiceUtils;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.ui.CustomViewPager;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;
import com.qualero.wimm.utils.GetAutoStartActivity;
import com.qualero.wimm.utils.serviceParsedAlerts;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/*
 * MainActivity
 *
 * Главный экран: вкладки категорий (расходы / доходы / долги),
 * счета вверху, бюджет, туторы и
 * нижнее меню с переходом на другие активити.
 */
public class MainActivity extends AppCompatActivity implements CatListRecyclerAdapter.ItemClickListener,CatListRecyclerAdapter.ItemLongClickListener, CatListRecyclerAdapter.ItemTouchListener {

    /**
     * Currency names, loaded from R.array.set_valute_ar the first time the balance popup opens, or
     * again if the loaded array is empty; entry i is paired with balance vltsB.get(i).
     */
    String[] valutesArrayString;

    /**
     * Debt drop targets; hidden on the expense and income tabs, and made visible but fully
     * transparent on the debt tab.
     */
    private LinearLayout mDebtPlusLayout,mDebtMinusLayout;
    private TextView debtPlusLabel,debtMinusLabel;
    /**
     * Header texts: total balance, remaining budget and the period title.
     */
    private TextView AllBalance,AllBudget,AllMonth;

    ProgressBar budgProgress;

    LinearLayout btmhelp;

    /**
     * One adapter per category list, in the same order as the pager pages and tabs: expense,
     * income, debt.
     */
    private CatListRecyclerAdapter mExAdapter,mInAdapter,mDebtAdapter;
    private TabLayout tabLayout;
    private ViewPager mAccountViewPager;
    CustomViewPager mCatPager;

    private RecyclerView exRecycler,inRecycler,debtRecycler;

    /**
     * Only its length is read here: more than two entries turns on chkTr.
     */
    private String[][][][] accountsArray;
    private TextView mTextMessage;

    SharedPreferences mSettings;
    private dbHelperLocal mdbHelpLoc;

    /**
     * Backing lists for the three grids: dt for expenses, dt2 for incomes, dt3 for debts; each
     * adapter is built over one of these data lists.
     */
    private DataAndUtils dt = new DataAndUtils();
    private DataAndUtils dt2 = new DataAndUtils();
    private DataAndUtils dt3 = new DataAndUtils();

    private LinearLayout btalledit;
    /**
     * EditMode is toggled by btalledit and pushed to all three adapters together; each
     * ItemTouchHelper belongs to one grid.
     */
    private boolean EditMode = false;private ItemTouchHelper mItemTouchHelper,mItemTouchHelper2,mItemTouchHelper3;
    /**
     * Mirrors the set_autoparse setting; when true, the first layout pass checks notification
     * listener access, and the random auto-parse prompt at launch is skipped.
     */
    private boolean NotificationParsing = true;

    /**
     * Each flag asks for an archive tile at the end of the matching list; all three are cleared
     * before the account load in onCreate.
     */
    private boolean archieveListEx = false;
    private boolean archieveListIn = false;
    private boolean archieveListDebt = false;
    boolean toServiceCheck = false;
    /**
     * When true, an unknown-category tile carrying the matching sum from CheckUnknownCategories is
     * added to the expense or income list.
     */
    private boolean unkwnownListEx = false;
    private boolean unkwnownListIn = false;

    // период статистики для главного экрана (1/2/3)
    private int statPeriod = 1;

    // больше двух счетов
    boolean chkTr = false;
    // кол-во транзакций
    private int trCount = 0;
    /**
     * Set equal to trCount during onCreate, keeping the start-up count.
     */
    private int trCountPre = 0;

    // показывать ли кнопку Help
    int onhelp = 1;

    private int isCheckedBuy = -1;

    /**
     * Balances per currency, indexed like the currency names; zero entries are left out of the
     * balance popup.
     */
    List<BigDecimal> vltsB = new ArrayList<BigDecimal>();

    // строки бюджета для popup-меню в шапке
    String bgBudget = "";
    /**
     * Preformatted amounts for the budget popup, filled once in onCreate; the popup only reads
     * them.
     */
    String bgEx = "";
    String bgOutEx = "";
    String bgAllEx = "";
    String bgLast = "";

    /**
     * Stored-balance text; the balance popup adds its item only when this is non-empty.
     */
    String blStored = "";

    /**
     * Index of the main currency, 0 by default; a non-zero index moves that currency to the top of
     * the balance popup.
     */
    int setCurrencyMain = 0;

    /**
     * Currency source; its list supplies fallback names in the balance popup, so it must hold at
     * least as many entries as vltsB.
     */
    CurrencyMaster currencyMaster = new CurrencyMaster();

    // флаги прохождения тутора
    boolean tip1 = false;
    boolean tip11 = false;
    boolean tip111 = false;
    /**
     * While true, the accounts and history buttons show a toast instead of opening their screens.
     */
    private boolean isTraining = false;
    /**
     * Guard against opening two screens at once: each guarded launch sets it true, and while it
     * stays true those buttons do nothing.
     */
    private boolean isActivityRunning = false;
    /**
     * Becomes true once the account pager finishes its first layout.
     */
    private boolean isLoaded = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A false result only shows a long toast; start-up carries on.
        if(!currencyMaster.requestCurrencies(1,this)) {
            Toast.makeText(this,R.string.str_error_curses,Toast.LENGTH_LONG).show();
        }

        mCatPager = (CustomViewPager) findViewById(R.id.main_catPager);
        mAccountViewPager = (ViewPager) findViewById(R.id.main_accountPager);

        mDebtPlusLayout = (LinearLayout) findViewById(R.id.debt_plus);
        mDebtMinusLayout = (LinearLayout) findViewById(R.id.debt_min);
        LinearLayout btsettings = findViewById(R.id.tb_settings);
        debtPlusLabel = (TextView) findViewById(R.id.debt_plus_label);
        debtMinusLabel = (TextView) findViewById(R.id.debt_min_label);
        AllBalance = (TextView) findViewById(R.id.tb_balance);
        AllBudget = (TextView) findViewById(R.id.tb_budget);
        AllMonth = (TextView) findViewById(R.id.tb_month);
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        LinearLayout btAllAccounts = (LinearLayout) findViewById(R.id.tb_accounts_all);
        btalledit = (LinearLayout) findViewById(R.id.tb_edit_all_main);

        // All screen settings come from the private SettingsData file; missing keys fall back to
        // the defaults given here, such as help shown (1) and auto-parse off.
        mSettings = getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        NotificationParsing = mSettings.getBoolean("set_autoparse", false);
        setCurrencyMain = mSettings.getInt("setsCurrencyMain",0);
        tip1 = mSettings.getBoolean("sets_tip1",false);
        tip11 = mSettings.getBoolean("sets_tip11",false);
        tip111 = mSettings.getBoolean("sets_tip111",false);
        onhelp = mSettings.getInt("set_onhelp",1);
        mSettings.getBoolean("sets_advEnab",false);
        boolean advSmall = false;
        try { advSmall = getResources().getBoolean(R.bool.isAdvSmall);} catch (Exception e) {}
        // The contains check keeps the field default of 1 when the period was never saved.
        if (mSettings.contains("statsMainPeriod")) {
            statPeriod = mSettings.getInt("statsMainPeriod", 1);
        }

        // Accounts screen opens for result with request code 678, blocked while training or while
        // another guarded screen is open.
        btAllAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AccountsTargetsActivity.class);
                if(!isTraining) {
                    if(!isActivityRunning) {
                        startActivityForResult(intent, 678);
                        isActivityRunning = true;
                    }
                } else {
                    Toast.makeText(MainActivity.this,R.string.str_finish_train,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Edit toggle: first moves the account pager from page 0 to page 1, then flips EditMode
        // and applies the same value to all three adapters so the grids never disagree.
        btalledit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currElem = mAccountViewPager.getCurrentItem();
                if(currElem<1) {
                    mAccountViewPager.setCurrentItem(1);
                }
                if(!EditMode) {
                    EditMode = true;
                    mExAdapter.setEditMode(true);
                    mInAdapter.setEditMode(true);
                    mDebtAdapter.setEditMode(true);
                    // Icon swap is best effort; a missing view or drawable leaves the old icon
                    // while the mode still changes.
                    try {
                        ImageView myndsPlay = (ImageView) btalledit.findViewById(R.id.tb_edit_all_main_img);
                        myndsPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_all_black_24dp,null));
                    } catch (Exception e) {}
                } else {
                    EditMode = false;
                    mExAdapter.setEditMode(false);
                    mInAdapter.setEditMode(false);
                    mDebtAdapter.setEditMode(false);
                    try {
                        ImageView myndsPlay = (ImageView) btalledit.findViewById(R.id.tb_edit_all_main_img);
                        myndsPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_black_24dp,null));
                    } catch (Exception e) {}
                }
            }
        });

        Integer pagesCount = 3;
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> catsPager = new ArrayList<View>();

        // Page i is inflated from one shared layout and its RecyclerView is kept in the field for
        // that index, so page and tab 0 are expenses, 1 incomes, 2 debts.
        for (int i = 0; i < pagesCount; i++) {
            View lst = inflater.inflate(R.layout.list_categories, null, false);
            RecyclerView lsv = (RecyclerView) lst.findViewById(R.id.cat_recycler);
            if(i==0) {
                exRecycler = lsv;
            } else if(i==1) {
                inRecycler = lsv;
            } else if(i==2) {
                debtRecycler = lsv;
            }
            catsPager.add(lst);
        }

        CatPagerAdapter catsPagerAdapter = new CatPagerAdapter(catsPager,getApplicationContext());
        mCatPager.setAdapter(catsPagerAdapter);
        // setupWithViewPager creates one tab per page; their texts are replaced further down with
        // the category totals.
        tabLayout.setupWithViewPager(mCatPager);

        mdbHelpLoc = dbHelperLocal.getInstance(getApplicationContext());

        // Archive flags are reset before the account load; they are read again only after
        // ReadCatsFromDB, when the archive tiles are appended.
        archieveListEx = false;archieveListIn = false;archieveListDebt = false;
        // accountsArray must be non-null by the chkTr test further down, since its length is read
        // there.
        GetAccountsFromBase(-1);

        // The expense tab is selected at start, so the expense drag listener is attached before
        // any tab event arrives.
        mAccountViewPager.setOnDragListener(new CatDragListenerEx());

        dt.data = new ArrayList<>();
        dt2.data = new ArrayList<>();
        dt3.data = new ArrayList<>();

        // Each list starts with an add tile: type -3, order -99, and id equal to the list index
        // (0, 1, 2). CatData is an inner class that needs an enclosing DataAndUtils instance; dt
        // serves for all three lists.
        DataAndUtils.CatData databtn = dt.new CatData();
        databtn.name = getString(R.string.str_all_add);
        databtn.type = -3;
        databtn.order = -99;
        databtn.id = 0;
        dt.data.add(databtn);

        DataAndUtils.CatData databtn2 = dt.new CatData();
        databtn2.name = getString(R.string.str_all_add);
        databtn2.type = -3;
        databtn2.order = -99;
        databtn2.id = 1;
        dt2.data.add(databtn2);

        DataAndUtils.CatData databtn3 = dt.new CatData();
        databtn3.name = getString(R.string.str_all_add);
        databtn3.type = -3;
        databtn3.order = -99;
        databtn3.id = 2;
        dt3.data.add(databtn3);

        // Index 0 of the result feeds the expense unknown tile and index 1 the income one; both
        // are also passed to ReadCatsFromDB. The two unknown flags are tested right after this
        // call.
        List<BigDecimal> unknownCat = CheckUnknownCategories();
        if(unkwnownListEx){
            DataAndUtils.CatData dataUnknown = dt.new CatData();
            dataUnknown.name = getString(R.string.str_all_unknown);
            dataUnknown.sum = unknownCat.get(0);
            dataUnknown.sumText = DataAndUtils.utilsBcToMoneyFormat(unknownCat.get(0),0,setCurrencyMain);
            dataUnknown.curColor = R.color.catRed;
            dataUnknown.type = -5;
            dataUnknown.id = -990345;
            // Badge lookup: the first alert entry whose id equals this tile's id and whose count
            // is positive supplies the badge text and full alpha; any failure leaves the tile
            // without a badge.
            try {
                List<serviceParsedAlerts.catNotification> tmpCats = serviceParsedAlerts.getList(this);
                for(int i=0;i<tmpCats.size();i++) {
                    if(tmpCats.get(i).id==dataUnknown.id && tmpCats.get(i).count>0L) {
                        dataUnknown.alertcountalpha = 1.0f;
                        dataUnknown.alertcount = String.valueOf(tmpCats.get(i).count);
                        break;
                    }
                }
            } catch (Exception e) {}
            dt.data.add(dataUnknown);
        }
        // The income unknown tile gets no badge lookup, unlike the expense one.
        if(unkwnownListIn){
            DataAndUtils.CatData dataUnknown = dt.new CatData();
            dataUnknown.name = getString(R.string.str_all_unknown);
            dataUnknown.sum = unknownCat.get(1);
            dataUnknown.sumText = DataAndUtils.utilsBcToMoneyFormat(unknownCat.get(1),0,setCurrencyMain);
            dataUnknown.curColor = R.color.catAcc;
            dataUnknown.type = -5;
            dataUnknown.id = -990347;
            dt2.data.add(dataUnknown);
        }

        // catsData is read by index below: 0 expense total, 1 income total, 2 debt total (the tab
        // titles), 3 budget, 4 spent within the budget.
        List<BigDecimal> catsData = ReadCatsFromDB(false,unknownCat.get(0),unknownCat.get(1));

        trCountPre = trCount = checkTrCount();
        chkTr = false;
        // chkTr means more than two accounts; it also decides whether launch_count advances
        // further down.
        if(accountsArray.length>2) chkTr = true;
        // Intro screen: with two or fewer accounts and no transactions it opens when setup was
        // never done or never accepted; otherwise it opens only when setup was not accepted.
        if(!chkTr && trCount < 1) {
            int setuped = mSettings.getInt("sets_setuped", 0);
            boolean setupaccept = mSettings.getBoolean("set_setup_accept",false);
            if (setuped == 0 || !setupaccept) startActivity(new Intent(MainActivity.this, IntroActivity.class));
        } else {
            boolean setupaccept = mSettings.getBoolean("set_setup_accept",false);
            if(!setupaccept) {
                startActivity(new Intent(MainActivity.this, IntroActivity.class));
            }
        }

        // One-time tip for more than 55 transactions; the flag is written as soon as the dialog is
        // shown, not when it is closed.
        if(trCount > 55 && !mSettings.getBoolean("sets_tip_oldman1", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.str_youknow1);
            builder.setMessage(R.string.str_youknow2);
            builder.setPositiveButton(R.string.str_all_got, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("sets_tip_oldman1", true);
            editor.apply();
        }
        DataAndUtils.sendYaTrCount(trCount);

        // Archive tiles are appended after the category read, so they follow whatever each list
        // holds at this point.
        if(archieveListDebt) {
            DataAndUtils.CatData databtnArch3 = dt.new CatData();
            databtnArch3.name = getString(R.string.str_all_archieve);
            databtnArch3.type = -2;
            databtnArch3.id = 2;
            dt3.data.add(databtnArch3);
        }

        if(archieveListEx) {
            DataAndUtils.CatData databtnArch = dt.new CatData();
            databtnArch.name = getString(R.string.str_all_archieve);
            databtnArch.type = -2;
            databtnArch.id = 0;
            dt.data.add(databtnArch);
        }

        if(archieveListIn) {
            DataAndUtils.CatData databtnArch2 = dt.new CatData();
            databtnArch2.name = getString(R.string.str_all_archieve);
            databtnArch2.type = -2;
            databtnArch2.id = 1;
            dt2.data.add(databtnArch2);
        }

        // Budget popup strings: bgOutEx is the expense total minus budgeted spending, e.g.
        // expenses 12000 with 9000 inside the budget gives 3000 outside it.
        bgBudget = DataAndUtils.utilsBcToMoneyFormat(catsData.get(3),0,setCurrencyMain);
        bgEx = DataAndUtils.utilsBcToMoneyFormat(catsData.get(4),0,setCurrencyMain);
        bgOutEx = DataAndUtils.utilsBcToMoneyFormat(catsData.get(0).subtract(catsData.get(4)),0,setCurrencyMain);
        bgAllEx = DataAndUtils.utilsBcToMoneyFormat(catsData.get(0),0,setCurrencyMain);
        budgProgress = (ProgressBar) findViewById(R.id.it_progress3);

        BigDecimal bdgLast = BigDecimal.ZERO;
        // Remaining budget is budget minus spent, e.g. 10000 - 2500 = 7500; a negative result is
        // shown as is.
        BigDecimal bdgLastTest = catsData.get(3).subtract(catsData.get(4));

        bdgLast = bdgLastTest;
        AllBudget.setText(DataAndUtils.utilsBcToMoneyFormat(bdgLast,1,setCurrencyMain));
        // Progress is spending as a percent of budget: 2500 / 10000 * 100 = 25. Double division
        // does not throw: 0/0 gives NaN, cast to 0, and x/0 with x above 0 gives Infinity, cast to
        // Integer.MAX_VALUE, which ProgressBar clamps to its maximum.
        try {
            double pXt = catsData.get(3).doubleValue();
            double pXe = catsData.get(4).doubleValue();
            double prb = (pXe/pXt) * 100;
            budgProgress.setProgress((int) prb);
        } catch (Exception e){
        }
        bgLast = DataAndUtils.utilsBcToMoneyFormat(bdgLast,0,setCurrencyMain);


        // Grids use 4 columns, or 6 when the isTablet resource is true; the span lookups below
        // return the same numbers for full-width rows.
        Integer exRecColumns = 4;
        if (getResources().getBoolean(R.bool.isTablet)) {
            exRecColumns = 6;
        }

        // Empty-state tile (type -92) is added when the list holds only fixed tiles: with an
        // archive tile, a size below 3 means add plus archive; without one, a size below 2 means
        // the add tile alone. An unknown tile counts toward the size. Since && binds tighter than
        // ||, each flag pairs with its own limit.
        if(archieveListEx && dt.data.size() < 3 || !archieveListEx && dt.data.size() < 2) {
            DataAndUtils.CatData databtnAccept = dt.new CatData();
            databtnAccept.type = -92;
            databtnAccept.id = 0;
            dt.data.add(databtnAccept);
        }
        GridLayoutManager exRecyclerLayoutManager = new GridLayoutManager(this,exRecColumns, GridLayoutManager.VERTICAL, false);
        // Tab title is the label followed by the formatted expense total from catsData index 0.
        String ns1 = getResources().getString(R.string.cat_expense)+" "+DataAndUtils.utilsBcToMoneyFormat(catsData.get(0),1,setCurrencyMain);
        tabLayout.getTabAt(0).setText(ns1);
        exRecycler.setLayoutManager(exRecyclerLayoutManager);

        mExAdapter = new CatListRecyclerAdapter(this, dt.data, mdbHelpLoc);
        mExAdapter.setClickListener(this);
        mExAdapter.setLongClickListener(this);
        mExAdapter.setTouchListener(this);
        exRecycler.setAdapter(mExAdapter);

        // These fields carry a pending hide from onMove to clearView: lastIndexNumber holds the
        // dragged position, with -999 meaning none, and isNeedToHide marks that the last target
        // was the archive tile.
        ItemTouchHelper.Callback exTouchCallback = new ItemTouchHelper.Callback() {
            private int lastIndexNumber = -999;
            private boolean isNeedToHide = false;
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag in all four directions; no swipe directions.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Only targets of type 0 or above are real categories and get reordered through
                // movedData, which also cancels a pending hide. Hovering on the archive tile (type
                // -2) records the source instead, and other negative types change nothing.
                // Returning true for every target keeps the drag going.
                int movedTo = target.getAdapterPosition();
                int movedFrom = viewHolder.getAdapterPosition();
                if(mExAdapter.mData.get(movedTo).type >= 0) {
                    mExAdapter.movedData(movedFrom, movedTo);
                    lastIndexNumber = -999;
                    isNeedToHide = false;
                } else if (mExAdapter.mData.get(movedTo).type==-2) {
                    // перенос на архив: после отпускания предлагаем скрыть категорию
                    lastIndexNumber = movedFrom;
                    isNeedToHide = true;
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Long-press start is off, so a drag only begins when code calls startDrag on this
            // helper.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            // Runs when the dragged view is released. With a pending hide it asks for confirmation
            // and hides the item only on the positive button. pp is a final copy because the
            // fields are reset right after the dialog is shown, before any button can be pressed.
            @Override
            public void clearView(RecyclerView rcv, RecyclerView.ViewHolder vh) {
                super.clearView(rcv, vh);
                if(isNeedToHide && lastIndexNumber > -999) {
                    final int pp = lastIndexNumber;
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    mExAdapter.hideItem(pp);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(rcv.getContext());
                    // The message joins two string resources around the name of the category at
                    // pp.
                    builder.setMessage(getString(R.string.str_gideiocn)+mExAdapter.mData.get(pp).name+getString(R.string.str_sqs22))
                            .setPositiveButton(R.string.str_all_hide, dialogClickListener)
                            .setNegativeButton(getString(R.string.str_all_cancel), dialogClickListener).show();
                }
                lastIndexNumber = -999;
                isNeedToHide = false;
            }
        };

        mItemTouchHelper = new ItemTouchHelper(exTouchCallback);
        mItemTouchHelper.attachToRecyclerView(exRecycler);

        // View types 90 and 92 fill a whole row (4 or 6 spans, matching the column count); every
        // other tile takes one cell.
        exRecyclerLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (mExAdapter.getItemViewType(pos) == 90 || mExAdapter.getItemViewType(pos) == 92) {
                    return getResources().getBoolean(R.bool.isTablet)? 6:4;
                } else {
                    return 1;
                }
            }
        });

        Integer inRecColumns = 4;
        if (getResources().getBoolean(R.bool.isTablet)) {
            inRecColumns = 6;
        }

        // Same empty-state rule as the expense list, applied to incomes.
        if(archieveListIn && dt2.data.size() < 3 || !archieveListIn && dt2.data.size() < 2) {
            DataAndUtils.CatData databtnAccept = dt.new CatData();
            databtnAccept.type = -92;
            databtnAccept.id = 0;
            dt2.data.add(databtnAccept);
        }
        // The two-argument constructor lays out vertically, like the expense grid.
        GridLayoutManager inRecyclerLayoutManager = new GridLayoutManager(this,inRecColumns);
        String ns2 = getResources().getString(R.string.cat_incomes)+" "+DataAndUtils.utilsBcToMoneyFormat(catsData.get(1),1,setCurrencyMain);
        tabLayout.getTabAt(1).setText(ns2);
        inRecycler.setLayoutManager(inRecyclerLayoutManager);

        mInAdapter = new CatListRecyclerAdapter(this, dt2.data, mdbHelpLoc);
        mInAdapter.setClickListener(this);
        mInAdapter.setLongClickListener(this);
        mInAdapter.setTouchListener(this);
        inRecycler.setAdapter(mInAdapter);

        // Income drags only reorder among real categories; releasing on the archive tile does
        // nothing here.
        ItemTouchHelper.Callback inTouchCallback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int movedTo = target.getAdapterPosition();
                int movedFrom = viewHolder.getAdapterPosition();
                if(mInAdapter.mData.get(movedTo).type >= 0) {
                    mInAdapter.movedData(movedFrom, movedTo);
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };

        mItemTouchHelper2 = new ItemTouchHelper(inTouchCallback);
        mItemTouchHelper2.attachToRecyclerView(inRecycler);

        inRecyclerLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (mInAdapter.getItemViewType(pos) == 90 || mInAdapter.getItemViewType(pos) == 92) {
                    return getResources().getBoolean(R.bool.isTablet)? 6:4;
                } else {
                    return 1;
                }
            }
        });

        Integer debtRecColumns = 4;
        if (getResources().getBoolean(R.bool.isTablet)) {
            debtRecColumns = 6;
        }
        // Debt empty-state tile uses type -90 instead of -92; the size limits match the other
        // lists.
        if((archieveListDebt  && dt3.data.size() < 3) || (!archieveListDebt  && dt3.data.size() < 2)) {
            DataAndUtils.CatData databtnAccept = dt.new CatData();
            databtnAccept.type = -90;
            databtnAccept.id = 0;
            dt3.data.add(databtnAccept);
        }
        GridLayoutManager debtRecyclerLayoutManager = new GridLayoutManager(this,debtRecColumns);
        // Debt total is formatted with 0 as the second argument, where the other two tab titles
        // pass 1.
        String ns3 = getResources().getString(R.string.cat_debts)+" "+DataAndUtils.utilsBcToMoneyFormat(catsData.get(2),0,setCurrencyMain);
        tabLayout.getTabAt(2).setText(ns3);
        debtRecycler.setLayoutManager(debtRecyclerLayoutManager);

        mDebtAdapter = new CatListRecyclerAdapter(this, dt3.data, mdbHelpLoc);
        mDebtAdapter.setClickListener(this);
        mDebtAdapter.setLongClickListener(this);
        mDebtAdapter.setTouchListener(this);
        debtRecycler.setAdapter(mDebtAdapter);

        // Debt callback reorders like the income one; its onSelectedChanged and clearView only
        // call super.
        ItemTouchHelper.Callback debtTouchCallback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int movedTo = target.getAdapterPosition();
                int movedFrom = viewHolder.getAdapterPosition();

                if(mDebtAdapter.mData.get(movedTo).type >= 0) {
                    mDebtAdapter.movedData(movedFrom, movedTo);
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView rcv, RecyclerView.ViewHolder vh) {
                super.clearView(rcv, vh);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };

        mItemTouchHelper3 = new ItemTouchHelper(debtTouchCallback);
        mItemTouchHelper3.attachToRecyclerView(debtRecycler);

        debtRecyclerLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (mDebtAdapter.getItemViewType(pos) == 90 || mDebtAdapter.getItemViewType(pos) == 92) {
                    return getResources().getBoolean(R.bool.isTablet)? 6:4;
                } else {
                    return 1;
                }
            }
        });

        // Settings opens with request code 9111 and receives trCount as an extra; there is no
        // training check here.
        btsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                intent.putExtra("trCount", trCount);
                if(!isActivityRunning) {
                    startActivityForResult(intent, 9111);
                    isActivityRunning = true;
                }
            }
        });

        LinearLayout btmonthclick = findViewById(R.id.ln_monthclick);
        btmonthclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 1 to 2 to 3 and back to 1; any value outside 1..2, including a bad stored
                // one, restarts at 1. The new period is saved, then all three grids and the month
                // title are refreshed.
                if(statPeriod<3 && statPeriod>0) statPeriod++; else statPeriod = 1;

                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt("statsMainPeriod", statPeriod);
                editor.apply();
                RefreshCats(exRecycler,mExAdapter,0);
                RefreshCats(inRecycler,mInAdapter,1);
                RefreshCats(debtRecycler,mDebtAdapter,2);
                ChangeMonthTitle();
            }
        });

        LinearLayout lnbudg_click = findViewById(R.id.ln_budgetclick);
        // Both header popups share this themed wrapper.
        ContextThemeWrapper wrapperPop1 = new ContextThemeWrapper(this, R.style.Popup_Main);
        lnbudg_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on each tap from the strings as last set, in the order budget,
                // remaining, used, outside budget, all expenses.
                PopupMenu popup = new PopupMenu(wrapperPop1, lnbudg_click);

                SpannableStringBuilder wordtoSpanBudgetText = new SpannableStringBuilder(getString(R.string.str_bug_ex_all)+" "+bgBudget);
                SpannableStringBuilder wordtoSpanUsedText = new SpannableStringBuilder(getString(R.string.str_pop1)+" "+bgEx);
                SpannableStringBuilder wordtoSpanOutText = new SpannableStringBuilder(getString(R.string.str_pop2)+" "+bgOutEx);
                SpannableStringBuilder wordtoSpanLeftText = new SpannableStringBuilder(getString(R.string.str_pop3)+" "+bgLast);
                SpannableStringBuilder wordtoSpanAllExText = new SpannableStringBuilder(getString(R.string.str_pop4)+" "+bgAllEx);

                CharacterStyle style = new StyleSpan(Typeface.BOLD);

                popup.getMenu().add(0, 1, 1, wordtoSpanBudgetText);
                popup.getMenu().add(0, 2, 2, wordtoSpanLeftText);
                popup.getMenu().add(0, 3, 3, wordtoSpanUsedText);
                popup.getMenu().add(0, 4, 4, wordtoSpanOutText);
                popup.getMenu().add(0, 5, 5, wordtoSpanAllExText);

                popup.show();
            }
        });

        LinearLayout lnbala_click = findViewById(R.id.ln_balanceclick);
        lnbala_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(wrapperPop1, lnbala_click);
                // Names are loaded on first use and again if the loaded array is empty.
                if(valutesArrayString==null) valutesArrayString = getResources().getStringArray(R.array.set_valute_ar); else {
                    if(valutesArrayString.length==0) {
                        valutesArrayString = getResources().getStringArray(R.array.set_valute_ar);
                    }
                }
                int cntCur = 0;
                int cntVal = 0;
                // One item per non-zero balance. The name starts as
                // currencyMaster.list.get(i).name, read before the try and so required for each
                // index, then becomes the array entry cut at its last space, e.g. "Name CODE"
                // gives "Name". A missing entry keeps the fallback name; an entry with no space
                // keeps the full entry, since the failing substring leaves it unchanged.
                for (int i=0;i<vltsB.size();i++){
                    String curBalanceStr = currencyMaster.list.get(i).name;
                    try {
                        curBalanceStr = valutesArrayString[i];
                        curBalanceStr = curBalanceStr.substring(0, curBalanceStr.lastIndexOf(" "));
                    } catch (Exception e) {

                    }
                    SpannableStringBuilder curBText = new SpannableStringBuilder(curBalanceStr+" "+DataAndUtils.utilsBcToMoneyFormat(vltsB.get(i),0,i));
                    // Zero balances are skipped. With main currency m other than 0, index m gets
                    // id and order 1 and index 0 takes m + 1, so for m = 2 the order is index 2,
                    // index 1, index 0. cntVal ends as the last index visited.
                    if(vltsB.get(i).floatValue()!=0.0f) {
                        // основная валюта идёт первой в списке
                        if (setCurrencyMain != 0 && i == 0) {
                            popup.getMenu().add(0, setCurrencyMain + 1, setCurrencyMain + 1, curBText);
                        } else if (setCurrencyMain != 0 && i == setCurrencyMain) {
                            popup.getMenu().add(0, 1, 1, curBText);
                        } else {
                            popup.getMenu().add(0, i + 1, i + 1, curBText);
                        }
                        cntCur++;
                    }
                    cntVal = i;
                }

                SpannableStringBuilder wordtoSpanBalanceStored = new SpannableStringBuilder(getString(R.string.str_pop6)+" "+blStored);
                CharacterStyle styleS = new StyleSpan(Typeface.BOLD);
                // The stored-balance item takes the last currency index plus one as its order,
                // e.g. four currencies give order 4; with no currencies it gets order 1.
                if(blStored.length()>0) {
                    popup.getMenu().add(0, cntVal + 1, cntVal + 1, wordtoSpanBalanceStored);
                }

                // When every balance is zero or there are none, a single fallback item is shown.
                if(cntCur==0) popup.getMenu().add(0, 1, 1, R.string.str_pop7);

                popup.show();
            }
        });

        // Every tab event moves the account pager to page 1 when it is on page 0.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if(mAccountViewPager.getCurrentItem()<1) {
                    mAccountViewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(mAccountViewPager.getCurrentItem()<1) {
                    mAccountViewPager.setCurrentItem(1);
                }
                // Each tab swaps the drop targets. Expense and income use the account pager with
                // their own listener, cleared first so only one is attached. Debt clears the pager
                // listener and shows the two debt layouts at alpha 0: VISIBLE, so they take drag
                // events, yet not seen.
                if(tab.getPosition()==0) {
                    mDebtPlusLayout.setVisibility(View.GONE);
                    mDebtMinusLayout.setVisibility(View.GONE);
                    mDebtPlusLayout.setOnDragListener(null);
                    mDebtMinusLayout.setOnDragListener(null);
                    mAccountViewPager.setOnDragListener(null);
                    mAccountViewPager.setOnDragListener(new CatDragListenerEx());
                } else if(tab.getPosition()==1) {
                    mDebtPlusLayout.setVisibility(View.GONE);
                    mDebtMinusLayout.setVisibility(View.GONE);
                    mDebtPlusLayout.setOnDragListener(null);
                    mDebtMinusLayout.setOnDragListener(null);
                    mAccountViewPager.setOnDragListener(null);
                    mAccountViewPager.setOnDragListener(new CatDragListenerIn());
                } else if(tab.getPosition()==2) {
                    mDebtPlusLayout.setVisibility(View.VISIBLE);
                    mDebtMinusLayout.setVisibility(View.VISIBLE);
                    mDebtPlusLayout.setAlpha(0.0f);
                    mDebtMinusLayout.setAlpha(0.0f);
                    mAccountViewPager.setOnDragListener(null);
                    mDebtPlusLayout.setOnDragListener(new CatDragListenerDebtPlus());
                    mDebtMinusLayout.setOnDragListener(new CatDragListenerDebtMinus());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(mAccountViewPager.getCurrentItem()<1) {
                    mAccountViewPager.setCurrentItem(1);
                }
            }
        });

        mTextMessage = (TextView) findViewById(R.id.message);
        // Bottom bar item 1 is marked as the current screen.
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.nav_view);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        Menu menu = navigation.getMenu();
        MenuItem menuItem = menu.getItem(1);
        menuItem.setChecked(true);


        DisplayMetrics metricsD = getResources().getDisplayMetrics();
        float dpiH = metricsD.heightPixels;
        float density  = metricsD.density;
        float dpiW = metricsD.widthPixels;
        float density_ = metricsD.density;

        // Sets the header title for the current statPeriod.
        ChangeMonthTitle();

        LinearLayout btmtats = findViewById(R.id.btm_stat);
        btmtats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics and budgets both use request code 679.
                Intent intent = new Intent(MainActivity.this, StatisticActivity.class);
                if(!isActivityRunning) {
                    startActivityForResult(intent, 679);
                    isActivityRunning = true;
                }
            }
        });

        LinearLayout btmbudgets = findViewById(R.id.btm_budgets);
        btmbudgets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BudgetsActivity.class);
                if(!isActivityRunning) {
                    startActivityForResult(intent, 679);
                    isActivityRunning = true;
                }
            }
        });

        LinearLayout btmhistory = findViewById(R.id.btm_story);
        btmhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History opens with catId -9 and request code 245; blocked while training.
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                intent.putExtra("catId", -9);

                if(!isTraining) {
                    if(!isActivityRunning) {
                        startActivityForResult(intent, 245);
                        isActivityRunning = true;
                    }
                } else {
                    Toast.makeText(MainActivity.this,R.string.str_finish_learn,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // периодические предложения при запуске
        try {
            // Launch prompts use the apprater file and run only when launch_count is above 2 and
            // odd (3, 5, 7 and so on). qq_count_l rises by one on each such launch, so its parity
            // alternates the branches: odd tries the auto-parse prompt, even tries the shop prompt
            // or, failing that, the one-time help screen.
            final SharedPreferences prefs = getSharedPreferences("apprater", 0);
            final long launch_count = prefs.getLong("launch_count", 0);

            final int qqCount = prefs.getInt("qq_count_l",0);
            final int set_ask = prefs.getInt("set_ask_auto",0);
            final int set_ask2 = prefs.getInt("set_ask_auto2",0);
            int set_ask_buy = prefs.getInt("set_ask_buy",0);

            if(launch_count > 2 && launch_count % 2 != 0) {
                if(qqCount % 2 != 0) {
                    Random rand = new Random();
                    // nextInt(3) returns 0, 1 or 2, so the auto-parse prompt has a one-in-three
                    // chance, and only while parsing is off and "don't ask" was never chosen.
                    int r = rand.nextInt(3);
                    if(r >= 2 && !NotificationParsing && set_ask == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setView(getLayoutInflater().inflate(R.layout.dialog_img1, null));
                        builder.setTitle(R.string.str_ask1)
                                .setMessage(R.string.str_ask1m);
                        builder.setPositiveButton(R.string.str_yes2, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(MainActivity.this, HelpSettingsActivity.class);
                                intent.putExtra("tp", 0);
                                startActivity(intent);
                                dialog.cancel();
                            }
                        });
                        builder.setNegativeButton(R.string.str_all_later, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        // "Don't ask" writes set_ask_auto = 1, which the check above reads on
                        // later launches.
                        builder.setNeutralButton(getString(R.string.str_all_dontask), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences prefs2 = getSharedPreferences("apprater", 0);
                                SharedPreferences.Editor editor = prefs2.edit();
                                editor.putInt("set_ask_auto", 1);
                                editor.apply();
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                } else if(set_ask_buy==0 && trCount > 20) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(getLayoutInflater().inflate(R.layout.dialog_img4, null));
                    builder.setTitle(R.string.str_action_1)
                            .setMessage(R.string.str_action_2);
                    builder.setPositiveButton(R.string.str_action_3, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intentShop = new Intent(MainActivity.this, ShopActivity.class);
                            intentShop.putExtra("trCount", trCount);
                            startActivity(intentShop);
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton(R.string.str_all_later, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else if(set_ask2==0) {

                    // set_ask_auto2 is written before the help screen opens, so this branch runs
                    // at most once.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("set_ask_auto2", 1);
                    editor.apply();

                    Intent intent = new Intent(MainActivity.this, HelpSettingsActivity.class);
                    intent.putExtra("tp", 1);
                    startActivity(intent);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("qq_count_l", qqCount + 1);
                editor.apply();
            }

            // launch_count advances only with more than two accounts, so with fewer the prompts
            // above never run. The first-launch time is stored once, while its key still reads 0.
            if(chkTr) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("launch_count", launch_count + 1);
                Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                if(date_firstLaunch == 0L) editor.putLong("date_firstlaunch", System.currentTimeMillis());
                editor.apply();
            }
        } catch (Exception e) {}

        LinearLayout btmhelp_ = findViewById(R.id.btm_help);
        btmhelp = btmhelp_;

        // Help button visibility follows set_onhelp: 0 hides it, any other value shows it.
        if(onhelp==0) btmhelp.setVisibility(View.GONE); else btmhelp.setVisibility(View.VISIBLE);

    btmhelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(MainActivity.this, v);
            popup.getMenu().add(0, 1, 1, R.string.str_main_help2);
            popup.getMenu().add(0, 2, 2, R.string.str_main_help1);
            popup.getMenu().add(0, 3, 3, R.string.str_hlp_ad1);
            popup.getMenu().add(0, 4, 4, R.string.str_helpdebt_bb);
            popup.getMenu().add(0, 5, 5, R.string.str_hlp_ad2);
            popup.getMenu().add(0, 6, 6, R.string.str_hlp_ad3);
            popup.getMenu().add(0, 7, 7, R.string.str_help_ttt_change);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Item ids map to actions: 1 makeTour, 2 makeTourPreTry, 3 makeTourHelp1, 4
                    // makeTourDebt, 5 makeTourHelp2, 7 makeTourHelp3; 6 opens the help settings
                    // screen.
                    if(item.getItemId()==2) makeTourPreTry(); else
                    if(item.getItemId()==1) makeTour(); else
                    if(item.getItemId()==4) makeTourDebt(); else
                    if(item.getItemId()==3) makeTourHelp1(); else
                    if(item.getItemId()==5) makeTourHelp2(); else
                    if(item.getItemId()==6) {
                        Intent intent = new Intent(MainActivity.this, HelpSettingsActivity.class);
                        startActivity(intent);
                    }
                    else if(item.getItemId()==7) makeTourHelp3();
                    return true;
                }
            });
            popup.show();
        }
    });


    // Runs once, after the first layout pass, and removes itself first, so the tours and dialogs
    // below start with laid-out views.
    mAccountViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            isLoaded = true;

            mAccountViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // An unset tip1 starts the first tour; once it is set, an unset tip11 starts the
            // follow-up; with both set no tour starts.
            if (!tip1) {
                makeTourPre();
            } else if (!tip11) {
                makeTourPreTry();
            }

            if (NotificationParsing) {
                // check auto service
                int isEnabled = 0;
                // Access counts as on when the app's own package is among the enabled notification
                // listener packages; without it, the dialog from GetAutoStartActivity is shown
                // when one is returned.
                Set<String> sets = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
                for (String s : sets) {
                    if (s.equals(getApplicationContext().getPackageName())) {
                        isEnabled = 1;
                    }
                }
                if (isEnabled == 0) {
                    AlertDialog alertDialog = GetAutoStartActivity.getListenerDialog(MainActivity.this,null,null);
                    if(alertDialog != null) alertDialog.show();
                } else {
                    // With access on, the checkRunning result picks the step: -3 shows an error
                    // toast and sends rebind_service to NotificationParser; 0 sets toServiceCheck
                    // and calls checkRunning again with 3000; any other result does nothing.
                    int isServiceRunningOnDevice = ServiceUtils.checkRunning(MainActivity.this,-5);
                    if(isServiceRunningOnDevice==-3) {
                        Toast.makeText(MainActivity.this,R.string.str_main_error1,Toast.LENGTH_SHORT).show();
                        Intent intentNew = new Intent(MainActivity.this,NotificationParser.class);
                        intentNew.putExtra("command","rebind_service");
                        startService(intentNew);
                    } else if(isServiceRunningOnDevice==0) {
                        toServiceCheck = true;
                        ServiceUtils.checkRunning(MainActivity.this,3000);
                    }
                }
            }

            // After a restore both flags are cleared before the dialog is built, so the notice
            // appears only once.
            if(mSettings.getBoolean("set_afterbdrestored",false)) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putBoolean("set_bdrestored", false);
                editor.putBoolean("set_afterbdrestored", false);
                editor.apply();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(R.string.str_rest_done1);
                builder.setMessage(R.string.str_rest_done2);
                builder.setPositiveButton(R.string.str_all_got, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }

        }
    });

        checkselfkill();

        if(1==0) {
            isCheckedBuy = 0;
            showToastErr();
            callShop(false);
        }
}

}
