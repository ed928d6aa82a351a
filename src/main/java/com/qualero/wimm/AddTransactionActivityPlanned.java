/*
 * Shows the user's accounts as pages in a horizontal pager and their expense and income categories
 * as grids, then opens TransactionActivity for the chosen category and the account on the current
 * page. onCreate reads accounts, categories and the transaction count from the database once. It
 * fills accountData, accountViews and the category groups that the drag listeners and onLongClick2
 * read later. A category reaches an account either through a touch drag started in onDragTouch and
 * dropped on the account pager, or through a long press. The flags dragging and navigating, plus
 * the remembered views draggedView, dragParent and dragSourceParent, are shared by these paths.
 * onActivityResult clears both flags and can close the screen with result 1203.
 */
package com.qualero.wimm;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.PlanningBudgetsActivity;
import com.qualero.wimm.main.TransactionActivity;
import com.qualero.wimm.ui.CustomViewPager;

import app.adapter.CategoryAdapter;
import app.adapter.SummaryPagerAdapter;
import app.budget.AlertNumbers;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.database.DatabaseHelper;
import app.listeners.ExprAccountPageListener;
import app.listeners.ZoomPageTransformer;
import base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Both category adapters register this activity for click, long click and touch, so the same
 * callback methods serve the expense grid and the income grid.
 */
public class AddTransactionActivityPlanned extends BaseActivity implements CategoryAdapter.OnItemTouchListener, CategoryAdapter.OnItemLongClickListener, CategoryAdapter.OnItemClickListener {
    /**
     * Created in onCreate over expenseGroup.ids and incomeGroup.ids. The drop listeners and
     * onLongClick2 look up the chosen category by adapter position through these.
     */
    public CategoryAdapter expenseAdapter, incomeAdapter;
    public RecyclerView expenseRecycler, incomeRecycler;
    public LinearLayout debtPlusLayout, debtMinLayout;
    /**
     * Holds two pages, the expense grid at position 0 and the income grid at position 1, matching
     * the tab positions handled by the tab listener.
     */
    public CustomViewPager categoryPager;
    /**
     * Has one page per shown account. Its current item index is used as the row in both
     * accountData and accountViews, so all three must stay in the same order.
     */
    public ViewPager accountPager;
    public TabLayout categoryTabs;

    /**
     * The two debt labels are cleared when a drag ends in DebtPlusDragListener; balanceText shows
     * the converted total of the shown accounts.
     */
    public TextView debtPlusLabel, debtMinLabel, balanceText;
    public DatabaseHelper dbHelper;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Q_EXPR
     * is used by both bottom navigation items.
     */
    private final static int Q_EXPR = 679;
    private final static int Q_INCOME = 345;
    private final static int Q_EXPENSE = 245;
    private final static int Q_DEBT = 445;

    /**
     * Used only as an index into accountData, next to the literal 1 for the other slots.
     */
    public static final int ZERO = 0;
    /**
     * Each group's ids list is replaced with a new list in onCreate and then filled from
     * tab_categories by category type: 0 expense, 1 income, 2 debt.
     */
    public final CalendarUtils expenseGroup = new CalendarUtils();
    public final CalendarUtils incomeGroup = new CalendarUtils();

    public final CalendarUtils debtGroup = new CalendarUtils();

    /**
     * Index of the main currency in currencyRates.ratesByIndex, read from the setsCurrencyMain
     * preference with a default of 0. Balances in other currencies are converted to it.
     */
    public int mainCurrency = 0;
    /**
     * Set when a drag starts or when onLongClick2 opens a transaction, and cleared on drop, on
     * drag end and in onActivityResult. onDragTouch starts a new drag only while it is false.
     */
    public boolean dragging = false;
    /**
     * Read from the sets_tip11 preference. Together with transactionCount, it decides whether a
     * long press starts a drag or opens the transaction directly.
     */
    public boolean tipShown = false;
    /**
     * Set right after each startActivityForResult and cleared only in onActivityResult. While it
     * is set, no second screen is opened and onDragTouch ignores touches.
     */
    public boolean navigating = false;

    /**
     * draggedView is the category item being dragged; it is hidden during the drag and made
     * visible again at drag end. dragSourceParent is the parent dimmed on finger down. dragParent
     * is the dragged item's parent, half dimmed while the drag runs.
     */
    public View draggedView = null;
    public View dragSourceParent = null;
    public View dragParent = null;

    /**
     * Inflated account pages in pager order. Each element is a View; callers cast it back before
     * finding acc_name.
     */
    public ArrayList accountViews;
    /**
     * Loaded in onCreate before accountTotals is sized and before any currency conversion, since
     * both read ratesByIndex.
     */
    public CurrencyRepository currencyRates = new CurrencyRepository();
    public SharedPreferences settingsPrefs;

    /**
     * Set when tab_categories has a row of that type whose cat_order is -1985. This raises the
     * entry count below which a filler entry is added to the grid from 2 to 3.
     */
    public boolean hasExpenseCategories = false;
    public boolean hasIncomeCategories = false;
    /**
     * Row count of tab_transactions, read once in onCreate.
     */
    public int transactionCount = 0;
    /**
     * One running sum per currency index in ratesByIndex, each kept in the account's own currency
     * without conversion.
     */
    public ArrayList accountTotals = new ArrayList<>();

    /**
     * Plain taps do nothing here; a category is chosen only through a long press or a drag.
     */
    @Override
    public void onItemClick(View itemView, int type, int position, String catname, int catpic) {

    }

    /**
     * Either starts a drag of the pressed category or opens TransactionActivity for it at once. It
     * returns false when a drag is started or when the toast is shown, and true after the direct
     * open.
     */
    @Override
    public boolean onLongClick2(View itemView, int type, int position) {

        // Restores the parent that onDragTouch dimmed on finger down, so a long press does not
        // leave that item half transparent.
        View view = dragSourceParent;
        if (view != null) {
            view.setAlpha(1);
        }
        ((View) itemView.getParent()).setAlpha(1);

        // The drag path runs only while fewer than two transactions exist and the tip flag is
        // unset. For example, 0 transactions with tipShown false starts a drag, while 5
        // transactions goes to the direct open below.
        if (transactionCount < 2 && tipShown == false) {
            // Both the clip label and the clip text carry the adapter position. ACTION_DROP in the
            // expense and income listeners parses the text back into an index for getItem.
            String label = String.valueOf(position);
            ClipData data = ClipData.newPlainText(label, label);
            CardDragShadow shadowBuilder = new CardDragShadow(itemView);
            if (Build.VERSION.SDK_INT >= 24) {
                // The item view is passed as local state; the debt listeners read it through
                // getLocalState.
                itemView.startDragAndDrop(data, shadowBuilder, itemView, 0);
            } else {
                itemView.startDrag(data, shadowBuilder, itemView, 0);
            }

            ((View) itemView.getParent()).setAlpha(1);
            if (dragSourceParent != null)
                dragSourceParent.setAlpha(1);
            // Remembered so that ACTION_DRAG_STARTED can hide the item and half dim its parent,
            // and so that ACTION_DRAG_ENDED can restore both.
            draggedView = itemView;
            dragParent = (View) itemView.getParent();
            // Gives a 20 ms one-shot vibration at amplitude 2 on API 26 and above; older devices
            // get no vibration.
            Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    v.vibrate(VibrationEffect.createOneShot(20, 2));
                }
            }
            return false;

        } else {

            // A null pager adapter is handled the same way as too few account pages: a toast is
            // shown and false is returned.
            if (accountPager.getAdapter() != null) {
                // When accountPager.getAdapter().getCount() is below 2, a toast is shown and nothing
                // opens. onDragTouch applies the same check before any drag can begin.
                if (accountPager.getAdapter().getCount() < 2) {
                    Toast.makeText(this, getString(R.string.str_main_addatleast), Toast.LENGTH_SHORT).show();
                    return false;
                } else {

                    // The type extra tells TransactionActivity which kind of category was picked:
                    // 0 for the expense grid, 1 for the income grid.
                    Intent intent = new Intent(this, TransactionActivity.class);
                    intent.putExtra("type", type);
                    if (type == 0) {

                        // Sends the category id, its label and its income amount as a string,
                        // looked up in the expense adapter at the pressed position.
                        intent.putExtra("catId", expenseAdapter.getItem(position).id);
                        intent.putExtra("catName", expenseAdapter.getItem(position).label);
                        intent.putExtra("sum", expenseAdapter.getItem(position).income.toString());
                        // Shows the same expense overlay that ExpenseDragListener shows, labelled
                        // with the name on the current account page. onActivityResult hides it
                        // again.
                        ConstraintLayout v = (ConstraintLayout) findViewById(R.id.lay_expense);
                        v.setVisibility(View.VISIBLE);
                        TextView tv = ((TextView) ((View) accountViews.get(accountPager.getCurrentItem())).findViewById(R.id.acc_name));

                        TextView tv3 = ((TextView) v.findViewById(R.id.main_account_naddx));
                        tv3.setText(tv.getText());

                    } else if (type == 1) {
                        // Same as the expense branch, but it reads the income adapter and fills
                        // the income overlay.
                        intent.putExtra("catId", incomeAdapter.getItem(position).id);
                        intent.putExtra("catName", incomeAdapter.getItem(position).label);
                        intent.putExtra("sum", incomeAdapter.getItem(position).income.toString());
                        ConstraintLayout v = (ConstraintLayout) findViewById(R.id.lay_income);
                        v.setVisibility(View.VISIBLE);
                        TextView tv = (TextView) ((View) accountViews.get(accountPager.getCurrentItem())).findViewById(R.id.acc_name);

                        TextView tv2 = ((TextView) v.findViewById(R.id.main_account_naddi));
                        tv2.setText(tv.getText());

                    } else if (type == 2) {
                        // The debt tab is not available on this screen
                        throw new NullPointerException();
                    }
                    // The row is the pager's current page. Within a row, [0][0][0] holds the
                    // balance, [1][0][0] the id, [0][1][0] the name and [0][0][1] the currency
                    // index, all as strings written by the account loop in onCreate.
                    String currAccSum = accountData[accountPager.getCurrentItem()][0][0][0];
                    String currAccId = accountData[accountPager.getCurrentItem()][1][0][0];
                    String currAccName = accountData[accountPager.getCurrentItem()][0][1][0];
                    intent.putExtra("accCur", Integer.parseInt(accountData[accountPager.getCurrentItem()][0][0][1]));
                    intent.putExtra("acsum", currAccSum);
                    // Every path that opens TransactionActivity from this screen sends se_edPla1
                    // as 3.
                    intent.putExtra("se_edPla1", 3);
                    intent.putExtra("acid", Integer.parseInt(currAccId));
                    intent.putExtra("accName", currAccName);
                    // The request code follows the category type so that onActivityResult can
                    // match the result. The navigating check stops a second launch if the press
                    // repeats before the first result arrives.
                    if (type == 0) {
                        if (!navigating) {
                            startActivityForResult(intent, Q_EXPENSE);
                            navigating = true;
                        }
                    } else if (type == 1) {
                        if (!navigating) {

                            startActivityForResult(intent, Q_INCOME);
                            navigating = true;
                        }
                    }
                    Vibrator v2 = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v2 != null) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            v2.vibrate(VibrationEffect.createOneShot(20, 2));
                        }
                    }
                    // Marks a drag as running, so onDragTouch will not start one while the opened
                    // screen is pending; onActivityResult clears it.
                    if (type != 2) {
                        dragging = true;
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.str_main_addatleast), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Tells the adapter that the long press was consumed after the direct open.
        return true;
    }

    /**
     * Builds a drag shadow the same size as the item, with the touch point placed below it, so the
     * copy of the card floats above and to the left of the finger.
     */
    public final class CardDragShadow extends View.DragShadowBuilder {

        public int shadowW, shadowH;

        public CardDragShadow(View view) {

            super(view);
            new Paint(Paint.ANTI_ALIAS_FLAG);

        }


        /**
         * Sets the shadow size to the view size (the 1.0 factor changes nothing). It puts the
         * touch point at width / 1.4 across and height + height / 8 down. For a 280 x 160 view,
         * the size is 280 x 160 and the touch point is (200, 180), which is 20 px below the
         * shadow's bottom edge.
         */
        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            int width, height;

            shadowW = (int) (getView().getWidth() * 1.0f);
            shadowH = (int) (getView().getHeight() * 1.0f);
            width = shadowW;
            height = shadowH;

            outShadowSize.set(width, height);

            outShadowTouchPoint.set((int) (shadowW / 1.4), shadowH / 8 + shadowH);
        }


    }


    /**
     * A four-dimensional array in which every dimension is the account row count plus 2. Only a
     * few cells per shown account are written; rows beyond the shown accounts stay null.
     */
    public String[][][][] accountData;

    /**
     * Despite its name, it holds the sum x + y of the finger-down position. onDragTouch compares
     * it with the same sum taken on each move.
     */
    public int touchStartY = -91234;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Preferences file that supplies the main currency, the tip flag and the sets_advEnab
        // switch used at the end of this method.
        settingsPrefs = getSharedPreferences("SettingsData", MODE_PRIVATE);
        // Rates must be loaded first, because the accountTotals loop and every conversion below
        // read ratesByIndex.
        currencyRates.loadFromActivity(AddTransactionActivityPlanned.this);

        categoryPager = findViewById(R.id.mainCategoryPager);
        accountPager = findViewById(R.id.mainAccountPager);


        debtPlusLayout = findViewById(R.id.debt_plus);
        debtMinLayout = findViewById(R.id.debt_min);
        LinearLayout toolbar_settings = (LinearLayout) findViewById(R.id.tb_settings);

        debtPlusLabel = findViewById(R.id.debt_plus_label);
        debtMinLabel = findViewById(R.id.debt_min_label);
        balanceText = findViewById(R.id.tb_balance);
        TextView tb_budget = (TextView) findViewById(R.id.tb_budget);
        TextView tb_calen = (TextView) findViewById(R.id.tb_month);
        categoryTabs = findViewById(R.id.main_tabs);
        LinearLayout tb_select_accountbox = (LinearLayout) findViewById(R.id.tb_accounts_all);

        LinearLayout edit_save_all = (LinearLayout) findViewById(R.id.tb_edit_all_main);

        boolean doAutoparse = settingsPrefs.getBoolean("set_autoparse", false);
        mainCurrency = settingsPrefs.getInt("setsCurrencyMain", 0);

        boolean learnSet = settingsPrefs.getBoolean("sets_tip1", false);
        boolean operSet0 = settingsPrefs.getBoolean("sets_tip0", false);
        tipShown = settingsPrefs.getBoolean("sets_tip11", false);
        boolean newAcc = settingsPrefs.getBoolean("sets_tip111", false);

        int setQuest = settingsPrefs.getInt("set_onhelp", 1);
        // Defaults to true. When true, the income tab is locked at the end of this method.
        boolean setPlan = settingsPrefs.getBoolean("sets_advEnab", true);

        LayoutInflater inflater = LayoutInflater.from(this);
        ArrayList<View> categorydView = new ArrayList<View>();
        // Inflates two category pages. j = 0 becomes the expense recycler and j = 1 the income
        // recycler, in the same order as tab positions 0 and 1.
        for (int j = 0; j < 2; j++) {
            View view = inflater.inflate(R.layout.list_categories, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cat_recycler);


            if (j == 0) {
                expenseRecycler = recyclerView;
            } else if (j == 1) {
                incomeRecycler = recyclerView;
            }

            categorydView.add(view);
        }

        SummaryPagerAdapter pagerAdapter = new SummaryPagerAdapter(categorydView, this.getApplicationContext());
        categoryPager.setAdapter(pagerAdapter);

        // The tabs take their count from the two pager pages; tab 0 is retitled once the adapters
        // are set up.
        categoryTabs.setupWithViewPager(categoryPager);

        dbHelper = DatabaseHelper.getInstance(this.getApplicationContext());
        hasExpenseCategories = false;
        hasIncomeCategories = false;
        // Puts one zero per currency index so that set(valute, ...) below can add to an existing
        // slot. With three rates, this gives [0, 0, 0].
        accountTotals = new ArrayList<>();
        for (int i_tot = 0; i_tot < currencyRates.ratesByIndex.size(); i_tot++) {
            accountTotals.add(BigDecimal.ZERO);
        }

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        accountViews = new ArrayList<>();
        // Reads all accounts ordered by acc_order; the pager pages follow this order.
        Cursor cursor = database.query("tab_accounts", null, null, null, null, null, "acc_order ASC");
        int valute = 0;
        int coun = 0;

        // With 3 account rows, this allocates a 5 x 5 x 5 x 5 array. The first index is the
        // shown-account row counted by coun.
        accountData = new String[cursor.getCount() + 2][cursor.getCount() + 2][cursor.getCount() + 2][cursor.getCount() + 2];

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        BigDecimal totalValue = BigDecimal.ZERO;
        BigDecimal debtValue = BigDecimal.ZERO;
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int accNameIndex = cursor.getColumnIndex("acc_name");
            int accountSumIndex = cursor.getColumnIndex("acc_balance");
            int accTypeIndex = cursor.getColumnIndex("acc_type");
            int accOrderIndex = cursor.getColumnIndex("acc_order");
            int accIconIndex = cursor.getColumnIndex("acc_icon");
            int accActionIndex = cursor.getColumnIndex("acc_action");
            int accCountingIndex = cursor.getColumnIndex("acc_counting");
            int accArchIndex = cursor.getColumnIndex("acc_arch");
            // The acc_realid column is used below as a packed background color for the account
            // card.
            int accColorIndex = cursor.getColumnIndex("acc_realid");

            do {

                // At this point valute holds the account's own currency index, used for
                // accountTotals. Before conversion it is overwritten with mainCurrency.
                valute = cursor.getInt(accActionIndex);

                int show_add = 0;
                // If the counting column cannot be read, show_add stays 0 and the account counts
                // toward the totals.
                try {
                    show_add = cursor.getInt(accCountingIndex);
                } catch (Exception e) {

                }

                // Type 0 accounts become pager pages and count toward the balance. Type 1 accounts
                // are only summed into debtValue.
                if (cursor.getInt(accTypeIndex) == 0) {

                    // Rows whose acc_order is -1985 are skipped in both the type 0 and the type 1
                    // branch.
                    if (cursor.getInt(accOrderIndex) != -1985) {

                        View view = layoutInflater.inflate(R.layout.item_account_page, null);

                        TextView itemName = (TextView) view.findViewById(R.id.acc_name);
                        TextView itemSum = (TextView) view.findViewById(R.id.acc_balance);
                        ImageView albut = (ImageView) view.findViewById(R.id.account_imageView3);
                        ImageView iv = (ImageView) view.findViewById(R.id.account_imageView);


                        ConstraintLayout bkg = (ConstraintLayout) view.findViewById(R.id.bg_sh);
                        int actColorID1 = 0;
                        try {
                            actColorID1 = cursor.getInt(accColorIndex);

                            // The color values 0, -1 and 1 leave the layout's own background; any
                            // other value is applied as a color.
                            if ((actColorID1 != 0) && (actColorID1 != -1) && (actColorID1 != 1)) {

                                bkg.setBackgroundColor(actColorID1);
                            }
                        } catch (Exception e) {

                        }
                        // A counting value of 12 overrides any color with grey. Such an account
                        // still gets a page, but both the accountTotals and the totalValue sums
                        // skip it.
                        if (show_add == 12) {
                            bkg.setBackgroundColor(ContextCompat.getColor(this, R.color.catGrey));
                        }

                        itemName.setText(cursor.getString(accNameIndex));
                        String f = cursor.getString(accountSumIndex);
                        // The balance is stored as text and parsed exactly by BigDecimal; text
                        // that is not a number throws out of onCreate.
                        BigDecimal bd = new BigDecimal(f);
                        itemSum.setText(CalendarUtils.formatAmount(bd, 0, cursor.getInt(accActionIndex)));

                        try {
                            // Resolves the stored icon name to a drawable id in this package. Any
                            // failure leaves the layout's default image.
                            iv.setImageResource(getResources().getIdentifier(cursor.getString(accIconIndex), "drawable", getPackageName()));
                        } catch (Exception e) {

                        }
                        // Writes this account's cells in row coun, which equals its page index in
                        // accountViews because both are filled in the same step.
                        accountData[coun][ZERO][ZERO][ZERO] = String.valueOf(bd);
                        accountData[coun][1][ZERO][ZERO] = String.valueOf(cursor.getInt(idIndex));
                        accountData[coun][0][1][ZERO] = itemName.getText().toString();
                        accountData[coun][1][1][ZERO] = String.valueOf(cursor.getInt(accArchIndex));
                        accountData[coun][0][0][1] = String.valueOf(valute);
                        accountViews.add(view);
                        if (show_add != 12) {
                            try {
                                // Adds the unconverted balance in the account's currency slot. A
                                // currency index outside the list throws, and that account is then
                                // left out of accountTotals.
                                accountTotals.set(valute, ((BigDecimal) accountTotals.get(valute)).add(bd));
                            } catch (Exception e) {

                            }
                        }


                        // Convert the balance to the main currency
                        valute = mainCurrency;

                        // Converts when the account's currency differs from the main one: the
                        // account rate is divided by the main rate to 5 decimals with HALF_UP,
                        // then the balance is multiplied by it. For an account rate of 2, a main
                        // rate of 4 and a balance of 100, switchRate is 0.50000 and the result is
                        // 50.00000.
                        if (valute != cursor.getInt(accActionIndex)) {
                            BigDecimal rateToMain = currencyRates.ratesByIndex.get(valute).rate;
                            BigDecimal rateFromAcc = currencyRates.ratesByIndex.get(cursor.getInt(accActionIndex)).rate;
                            BigDecimal switchRate = rateFromAcc.divide(rateToMain, 5, RoundingMode.HALF_UP);
                            bd = bd.multiply(switchRate);
                        }
                        // totalValue therefore sums converted balances of type 0 accounts, except
                        // those whose counting value is 12.
                        if (show_add != 12) {
                            totalValue = totalValue.add(bd);
                        }


                        // When acc_arch is 1, the account_imageView3 icon on the card is made
                        // visible.
                        if (cursor.getInt(accArchIndex) == 1) {
                            albut.setVisibility(View.VISIBLE);
                        }

                        // coun advances only for accounts that got a page, keeping accountData
                        // rows aligned with pager positions.
                        coun++;
                    }

                } else if (cursor.getInt(accTypeIndex) == 1) {
                    if (cursor.getInt(accOrderIndex) != -1985) {

                        String f = cursor.getString(accountSumIndex);
                        BigDecimal bd = new BigDecimal(f);

                        // A balance whose float value equals -9284569 is left out of the debt sum.
                        if (bd.floatValue() != -9284569) {

                            valute = mainCurrency;
                            // Uses the same rate-ratio conversion as the account branch, so
                            // debtValue is in the main currency.
                            if (!(valute == cursor.getInt(accActionIndex))) {

                                BigDecimal rateToMain = currencyRates.ratesByIndex.get(valute).rate;
                                BigDecimal rateFromAcc = currencyRates.ratesByIndex.get(cursor.getInt(accActionIndex)).rate;
                                BigDecimal switchRate = rateFromAcc.divide(rateToMain, 5, RoundingMode.HALF_UP);
                                bd = bd.multiply(switchRate);

                            }
                            debtValue = debtValue.add(bd);
                        }
                    }
                }


            } while (cursor.moveToNext());

        }
        String stratPlus = "";
        BigDecimal valueDebtPlus = debtValue;

        // Only a positive debt total is formatted; zero or a negative total leaves stratPlus
        // empty.
        if (valueDebtPlus.floatValue() > 0) {
            stratPlus = CalendarUtils.formatAmount(valueDebtPlus, 0, mainCurrency);
        }
        cursor.close();

        // The toolbar balance uses the main currency, with formatAmount receiving 0 as its second
        // argument.
        String sums = CalendarUtils.formatAmount(totalValue, 0, mainCurrency);
        balanceText.setText(sums);

        SummaryPagerAdapter pagerAdapter2 = new SummaryPagerAdapter(accountViews, this.getApplicationContext());
        accountPager.setAdapter(pagerAdapter2);

        // A negative margin of 20% of the screen width makes neighbouring pages overlap. On a 1080
        // px wide screen, the margin is -216 px.
        accountPager.setPageMargin((int) (getResources().getDisplayMetrics().widthPixels * -0.2));
        // Keeps up to 5 pages on each side alive, so the acc_name views looked up through
        // accountViews stay attached.
        accountPager.setOffscreenPageLimit(5);

        accountPager.addOnPageChangeListener(new ExprAccountPageListener(this));

        accountPager.setPageTransformer(false, new ZoomPageTransformer());

        int expraccount = settingsPrefs.getInt("exprAccount", 0);


        // The expense listener matches the tab shown first. The tab listener swaps it when another
        // tab is selected.
        accountPager.setOnDragListener(new ExpenseDragListener());

        expenseGroup.ids = new ArrayList<>();
        incomeGroup.ids = new ArrayList<>();
        debtGroup.ids = new ArrayList<>();
        SQLiteDatabase database2 = this.dbHelper.getReadableDatabase();

        // Execute query
        Cursor cursor2 = database2.query("tab_categories", null, null, null, null, null, "cat_order DESC");
        // Collects five totals in a fixed order: expense, income, debt, budget, then balance.
        ArrayList list1 = new ArrayList<>();

        // Initialize summary totals
        BigDecimal totalExpense = new BigDecimal("0.0");
        BigDecimal totalIncome = new BigDecimal("0.0");
        BigDecimal totalDebt = new BigDecimal("0.0");
        BigDecimal totalBudget = new BigDecimal("0.0");
        BigDecimal totalBalance = new BigDecimal("0.0");

        hasExpenseCategories = false;
        hasIncomeCategories = false;
        if (cursor2.moveToFirst()) {
            int id2 = cursor2.getColumnIndex("_id");
            int balance2 = cursor2.getColumnIndex("cat_cur_balance");
            int budget2 = cursor2.getColumnIndex("cat_cur_budget");
            int budgetW2 = cursor2.getColumnIndex("cat_cur_budget_w");
            int budgetY2 = cursor2.getColumnIndex("cat_cur_budget_y");
            int name2 = cursor2.getColumnIndex("cat_name");
            int type2 = cursor2.getColumnIndex("cat_type");
            int icon2 = cursor2.getColumnIndex("cat_icon");
            int order2 = cursor2.getColumnIndex("cat_order");
            int valuteideb = cursor2.getColumnIndex("cat_valute");
            int valuteidebvarW = cursor2.getColumnIndex("cat_valute_w");
            int valuteidebvarY = cursor2.getColumnIndex("cat_valute_y");

            do {
                int valuteideb0 = cursor2.getInt(valuteideb);
                try {
                    int valuteideb1 = cursor2.getInt(valuteidebvarW);
                } catch (Exception e) {

                }
                try {
                    int valuteideb2 = cursor2.getInt(valuteidebvarY);
                } catch (Exception e) {

                }

                // A -1985 row adds no grid entry; it only sets the flag for its type, which
                // changes the filler threshold further down.
                if (cursor2.getInt(order2) == -1985) {
                    if (cursor2.getInt(type2) == 0) {
                        hasExpenseCategories = true;
                    } else if (cursor2.getInt(type2) == 1) {
                        hasIncomeCategories = true;
                    }
                } else if ((cursor2.getInt(type2) == 0) && !(cursor2.getInt(order2) == -1985)) {

                    // Expense entries are created as inner instances of expenseGroup and appended
                    // to its ids list, which the expense adapter later shows.
                    CalendarUtils.Entry ee = expenseGroup.new Entry();
                    ee.id = cursor2.getInt(id2);
                    // version keeps the category's cat_valute value.
                    ee.version = valuteideb0;

                    try {
                        Resources resources = this.getResources();

                        // getIdentifier returns 0 when no drawable has that name, so index can end
                        // up 0.
                        final int resourceId = resources.getIdentifier(cursor2.getString(icon2), "drawable",
                                this.getPackageName());
                        ee.index = resourceId;
                    } catch (Exception e) {
                    }
                    String f = cursor2.getString(budget2);
                    BigDecimal bd = new BigDecimal(f);
                    BigDecimal weekBudget = BigDecimal.ZERO;
                    try {
                        f = cursor2.getString(budgetW2);
                        BigDecimal bdw = new BigDecimal(f);
                    } catch (Exception e) {
                    }
                    BigDecimal yearBudget = BigDecimal.ZERO;
                    try {
                        f = cursor2.getString(budgetY2);
                        BigDecimal bdY = new BigDecimal(f);
                    } catch (Exception e) {
                    }

                    // The formatted budget text in pattern is set only when the entry's expense
                    // value is above zero.
                    if (ee.expense.compareTo(BigDecimal.ZERO) > 0) {
                        ee.pattern = CalendarUtils.formatAmount(ee.expense, 0, mainCurrency);
                    }

                    ee.label = cursor2.getString(name2);

                    // iconRes tags the entry kind: 0 for expense, 1 for income, 2 for debt and -92
                    // for the filler entry. The color rules below test for 0.
                    ee.iconRes = 0;
                    // width stores the category's cat_order value.
                    ee.width = cursor2.getInt(order2);
                    // Count how often this category appears in the alert list
                    try {
                        // Counts how many space-separated ids in the alert list equal this
                        // category's id, and sets ratio to 1 on any match. For the list "4 7 4"
                        // and id 4, value becomes "2". A token that is not a number ends the count
                        // in the catch, and value is then not written.
                        String alertNos = AlertNumbers.getAlertNoList(this);
                        String[] separated = alertNos.split(" ");
                        int i = 0;
                        for (int i2 = 0; i2 < (separated.length); i2++) {
                            int iddd = Integer.valueOf(separated[i2]).intValue();
                            if (iddd == ee.id) {
                                ee.ratio = 1;
                                i++;
                            }
                        }
                        ee.value = String.valueOf(i);
                    } catch (Exception e) {}

                    // percent is income divided by expense times 100, truncated into height. Above
                    // 65 the color is red, above 45 up to 65 it is orange, and otherwise green.
                    // With expense 100, income 50 gives orange, 70 gives red and 30 gives green.
                    if (ee.expense.compareTo(BigDecimal.ZERO) > 0) {
                        double percent = (ee.income.doubleValue()) / (ee.expense.doubleValue()) * 100;
                        ee.height = (int) percent;
                        if ((ee.iconRes == 0) && (percent > 45) && (percent <= 65)) {
                            ee.colorRes = R.color.catOrange;
                        }
                        else if ((ee.iconRes == 0) && percent > 65) {
                            ee.colorRes = R.color.catRed;
                        }
                        else if (ee.iconRes == 0) {
                            ee.colorRes = R.color.catGreen;
                        }


                    } else {
                        if ((ee.iconRes == 0) && (ee.expense.compareTo(BigDecimal.ZERO) == 0))
                            ee.colorRes = R.color.catGreen2;
                    }
                    expenseGroup.ids.add(ee);

                    // totalExpense adds the income of every expense entry. totalBalance adds it
                    // only for entries with a positive expense, and totalBudget adds the expense
                    // values.
                    totalExpense = totalExpense.add(ee.income);
                    if (ee.expense.floatValue() > 0)
                        totalBalance = totalBalance.add(ee.income);
                    totalBudget = totalBudget.add(ee.expense);

                } else if ((cursor2.getInt(type2) == 1) && !(cursor2.getInt(order2) == -1985)) {
                    // Income entries take the same id, icon and budget steps as expense entries,
                    // but without alert counting or the percentage colors.
                    CalendarUtils.Entry ee = incomeGroup.new Entry();
                    ee.id = cursor2.getInt(id2);
                    ee.version = valuteideb0;

                    CalendarUtils.getPeriodRange(1, this);

                    try {
                        Resources resources = this.getResources();

                        final int resourceId = resources.getIdentifier(cursor2.getString(icon2), "drawable",
                                this.getPackageName());
                        ee.index = resourceId;
                    } catch (Exception e) {
                    }
                    String f = cursor2.getString(budget2);
                    BigDecimal bd = new BigDecimal(f);
                    BigDecimal weekBudget = BigDecimal.ZERO;
                    try {
                        f = cursor2.getString(budgetW2);
                        BigDecimal bdw = new BigDecimal(f);
                    } catch (Exception e) {
                    }
                    BigDecimal yearBudget = BigDecimal.ZERO;
                    try {
                        f = cursor2.getString(budgetY2);
                        BigDecimal bdY = new BigDecimal(f);
                    } catch (Exception e) {
                    }

                    if (ee.expense.compareTo(BigDecimal.ZERO) > 0) {
                        ee.pattern = CalendarUtils.formatAmount(ee.expense, 0, mainCurrency);
                    }

                    ee.label = cursor2.getString(name2);
                    // Every income entry gets iconRes 1 and the single catIncome color, whatever
                    // its ratio.
                    ee.iconRes = 1;
                    ee.colorRes = R.color.catIncome;

                    ee.width = cursor2.getInt(order2);
                    // height is the same truncated income-to-expense percentage as for expenses,
                    // set only when expense is positive.
                    if (ee.expense.compareTo(BigDecimal.ZERO) > 0)
                        ee.height = (int) ((ee.income.doubleValue()) / (ee.expense.doubleValue()) * 100);

                    incomeGroup.ids.add(ee);

                    totalIncome = totalIncome.add(ee.income);
                    totalBudget.add(ee.expense);


                } else if ((cursor2.getInt(type2) == 2) && !(cursor2.getInt(order2) == -1985)) {

                    // Debt entries are built from type 2 categories. Their budget column is read
                    // as a date rather than an amount.
                    CalendarUtils.Entry ee = debtGroup.new Entry();
                    ee.id = cursor2.getInt(id2);
                    // symbol starts as the formatted income in the main currency; for negative
                    // amounts the minus signs are stripped below.
                    String s_sum = CalendarUtils.formatAmount(ee.income, 0, mainCurrency);
                    ee.symbol = s_sum;
                    ee.label = cursor2.getString(name2);
                    ee.iconRes = 2;
                    ee.width = cursor2.getInt(order2);

                    // The sign of income picks the color and caption: positive gives green with
                    // str_main_takeoff, zero gives grey with no_debt, and negative gives red with
                    // repay.
                    if (ee.income.compareTo(BigDecimal.ZERO) > 0) {
                        ee.colorRes = R.color.catGreen;
                        ee.rawDate = getString(R.string.str_main_takeoff);
                    } else if (ee.income.compareTo(BigDecimal.ZERO) == 0) {
                        ee.colorRes = R.color.catGrey;
                        ee.rawDate = getString(R.string.no_debt);
                    } else if (ee.income.compareTo(BigDecimal.ZERO) < 0) {
                        ee.colorRes = R.color.catRed;
                        ee.rawDate = getString(R.string.repay);
                        ee.symbol = s_sum.replaceAll("-", "");
                    }

                    // The budget column of a debt holds its due date in milliseconds
                    try {
                        Calendar calendar = Calendar.getInstance();
                        String f = cursor2.getString(budget2);
                        long longdate = Long.parseLong(f);
                        calendar.setTimeInMillis(longdate);
                        ee.date = calendar.getTime();

                        // A stored -1 means no due date. With ee.date null, startCA.setTime
                        // throws, the catch skips the rest, and height keeps its previous value.
                        if (longdate == -1) {
                            ee.date = null;
                        }
                        Date lastDate = ee.date;
                        Calendar startCA = Calendar.getInstance();
                        startCA.setTime(lastDate);
                        Date currentDate = new java.util.Date();
                        Calendar endCA = Calendar.getInstance();
                        endCA.setTime(currentDate);

                        // height is today's day of year as a percentage of the due day. In the
                        // same year, a due day of 200 and today at day 50 give 25. With a due date
                        // in a later year, whole days add the year gap times the current year's
                        // length. A due day of 10 next year, today at day 300 and a 365-day year
                        // give 300 / 375, which is 80. A due date in an earlier year gives 1 / 1,
                        // which is 100.
                        long days_whole = 0;
                        long days_exist = 0;

                        if (startCA.get(Calendar.YEAR) > endCA.get(Calendar.YEAR)) {
                            days_whole = startCA.get(Calendar.DAY_OF_YEAR) + (startCA.get(Calendar.YEAR) - endCA.get(Calendar.YEAR)) * endCA.getActualMaximum(Calendar.DAY_OF_YEAR);
                            days_exist = endCA.get(Calendar.DAY_OF_YEAR);
                        } else if (startCA.get(Calendar.YEAR) == endCA.get(Calendar.YEAR)) {
                            days_whole = startCA.get(Calendar.DAY_OF_YEAR);
                            days_exist = endCA.get(Calendar.DAY_OF_YEAR);
                        } else {
                            days_whole = 1;
                            days_exist = 1;
                        }
                        ee.height = (int) (((double) (days_exist) / (double) (days_whole)) * 100);
                    } catch (Exception e) {


                    }
                    // Builds dateLabel as day.month.year, padding day and month to two digits.
                    // Years after 1999 keep only their last two digits, while earlier years keep
                    // all four. scale is 0 with a date and 1 without.
                    if (ee.date != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(ee.date);
                        int day = cal.get(Calendar.DAY_OF_MONTH);

                        String strDay = (day < 10) ? "0" + day : String.valueOf(day);
                        int month = cal.get(Calendar.MONTH);

                        // Calendar months are zero-based, so the test is month < 9. Index 8
                        // becomes "09" and index 9 becomes "10".
                        String strMonth = (month < 9) ? "0" + (month + 1) : String.valueOf((month + 1));
                        int year = cal.get(Calendar.YEAR);

                        String strYear = String.valueOf(year);
                        strYear = (year > 1999) ? strYear.substring(2) : strYear;
                        ee.dateLabel = strDay + "." + strMonth + "." + strYear;

                        ee.scale = 0;


                    } else {
                        ee.dateLabel = "";
                        ee.scale = 1;
                    }
                    // totalDebt sums the signed income amounts of all debt entries.
                    debtGroup.ids.add(ee);
                    totalDebt = totalDebt.add(ee.income);
                }

            } while (cursor2.moveToNext());

        }

        cursor2.close();
        list1.add(totalExpense);
        list1.add(totalIncome);
        list1.add(totalDebt);
        list1.add(totalBudget);
        list1.add(totalBalance);

        SQLiteDatabase database3 = dbHelper.getReadableDatabase();
        // Only the row count of tab_transactions is used; it feeds the long-press choice in
        // onLongClick2.
        Cursor cursor3 = database3.query("tab_transactions", null, null, null, null, null, null);
        cursor3.moveToFirst();
        transactionCount = cursor3.getCount();
        cursor3.close();
        coun = accountData.length;

        // The grids use 4 columns on phones and 6 when the isTablet resource is true; the span
        // lookups below use the same numbers.
        int spanns = 4;
        if (getResources().getBoolean(R.bool.isTablet)) {
            spanns = 6;
        }

        // Adds a filler entry with iconRes -92 and id 0 when the grid is short. That means fewer
        // than 3 entries with the flag set, or fewer than 2 without it. With no -1985 expense row
        // and one expense category, a filler is added and the grid has 2 items.
        if ((hasExpenseCategories && expenseGroup.ids.size() < 3)
                || (!hasExpenseCategories && expenseGroup.ids.size() < 2)) {

            CalendarUtils.Entry ee = expenseGroup.new Entry();
            ee.iconRes = -92;
            ee.id = 0;
            expenseGroup.ids.add(ee);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanns, GridLayoutManager.VERTICAL, false);
        // Set the title of the expense tab
        categoryTabs.getTabAt(0).setText(getResources().getString(R.string.expenses));

        expenseRecycler.setLayoutManager(layoutManager);
        // The adapter is given expenseGroup.ids itself, filler included, so positions in the clip
        // data index this same list.
        expenseAdapter = new CategoryAdapter(this, expenseGroup.ids, dbHelper);
        // Routes the expense grid's click, long click and touch callbacks to this activity's
        // methods.
        expenseAdapter.itemClickListener = this;
        expenseAdapter.itemLongClickListener = this;

        expenseAdapter.itemTouchListener = this;

        expenseRecycler.setAdapter(expenseAdapter);

        // Returns the cell count for a grid position. Items whose expenseAdapter view type is 90
        // or 92 take a full row: 6 cells on tablets, 4 otherwise, matching spanns. Every other
        // item takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int param;
                if ((expenseAdapter.getItemViewType(position) == 90)
                        || (expenseAdapter.getItemViewType(position) == 92)) {
                    param = getResources().getBoolean(R.bool.isTablet) ? 6 : 4;
                } else
                    param = 1;
                return param;
            }
        });

        // Applies the same filler rule to the income grid, appending the filler to incomeGroup's
        // list.
        if ((hasIncomeCategories && incomeGroup.ids.size() < 3)
                || (!hasIncomeCategories && incomeGroup.ids.size() < 2)) {

            CalendarUtils.Entry ee = expenseGroup.new Entry();
            ee.iconRes = -92;
            ee.id = 0;
            incomeGroup.ids.add(ee);
        }

        // The income grid uses the same column count; this constructor gives a vertical grid.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, spanns);
        incomeRecycler.setLayoutManager(layoutManager2);
        incomeAdapter = new CategoryAdapter(this, incomeGroup.ids, dbHelper);
        incomeAdapter.itemClickListener = this;
        incomeAdapter.itemLongClickListener = this;
        incomeAdapter.itemTouchListener = this;
        incomeRecycler.setAdapter(incomeAdapter);
        // The income grid uses the same full-row rule: view types 90 and 92 span 6 or 4 cells, and
        // everything else spans one.
        layoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int param;
                if ((incomeAdapter.getItemViewType(position) == 90)
                        || (incomeAdapter.getItemViewType(position) == 92)) {
                    param = getResources().getBoolean(R.bool.isTablet) ? 6 :4;
                } else
                    param = 1;
                return param;
            }
        });



        // Only one drag target is registered at a time. When the tab position is 0 the account
        // pager takes expense drops, when it is 1 income drops, and when it is 2 the two debt zones
        // take drops instead of the pager.
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {

                    debtPlusLayout.setVisibility(View.GONE);
                    debtMinLayout.setVisibility(View.GONE);
                    debtPlusLayout.setOnDragListener(null);
                    debtMinLayout.setOnDragListener(null);
                    accountPager.setOnDragListener(null);
                    accountPager.setOnDragListener(new ExpenseDragListener());
                } else if (tab.getPosition() == 1) {


                    debtPlusLayout.setVisibility(View.GONE);
                    debtMinLayout.setVisibility(View.GONE);
                    debtPlusLayout.setOnDragListener(null);
                    debtMinLayout.setOnDragListener(null);
                    accountPager.setOnDragListener(null);
                    accountPager.setOnDragListener(new IncomeDragListener());
                } else if (tab.getPosition() == 2) {

                    // The debt zones become visible but fully transparent; a debt listener raises
                    // their alpha to 0.9 when a drag starts.
                    debtPlusLayout.setVisibility(View.VISIBLE);
                    debtMinLayout.setVisibility(View.VISIBLE);
                    debtPlusLayout.setAlpha(0);
                    debtMinLayout.setAlpha(0);
                    accountPager.setOnDragListener(null);
                    debtPlusLayout.setOnDragListener(new DebtPlusDragListener());
                    debtMinLayout.setOnDragListener(new DebtMinDragListener());
                    boolean showDeb = settingsPrefs.getBoolean("sets_advEnab", true);


                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });


        // The bottom navigation gets navListener and has item 1 checked, but the view is hidden.
        BottomNavigationView navView = findViewById(R.id.nav_view);
        TextView mTextMessage = findViewById(R.id.message);

        navView.setOnNavigationItemSelectedListener(navListener);

        navView.getMenu().getItem(1).setChecked(true);

        navView.setVisibility(View.GONE);
        int heightdip = getResources().getDisplayMetrics().heightPixels;


        // The listener removes itself on the first layout pass and does nothing else.
        accountPager
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        accountPager
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        // Swaps the normal toolbar for the add-plan toolbar. Its back button finishes without
        // setting a result, so the caller gets the default canceled result.
        LinearLayout toolbarlay = (LinearLayout) findViewById(R.id.lay_toolbar);
        toolbarlay.setVisibility(View.GONE);
        LinearLayout toolbarlayAdd = (LinearLayout) findViewById(R.id.lay_toolbar_add_plan);
        toolbarlayAdd.setVisibility(View.VISIBLE);
        LinearLayout toolbarBack = (LinearLayout) findViewById(R.id.tb_back_plan);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarlay.setEnabled(false);
        // INVISIBLE keeps the bottom menu's space in the layout while hiding it, unlike the GONE
        // used for the toolbar.
        LinearLayout bottomMenu = (LinearLayout) findViewById(R.id.lay_bottommenu);
        bottomMenu.setEnabled(false);
        bottomMenu.setVisibility(View.INVISIBLE);
        ((LinearLayout) findViewById(R.id.tb_accounts_all)).setVisibility(View.GONE);
        // When sets_advEnab is true, the income tab title gets a prefix symbol, the tab view is
        // disabled and pager swiping is turned off. Only the expense grid can then be reached.
        if (setPlan) {
            categoryTabs.getTabAt(1).setText("" + "\uD83D\uDD12" + " " + categoryTabs.getTabAt(1).getText());
            categoryTabs.getTabAt(1).view.setEnabled(false);
            categoryPager.setPagingEnabled(false);

        }
    }
    /**
     * Handles drags over the account pager while the expense tab is active. Its view fields are
     * looked up whenever a new listener is built, once in onCreate and on each selection of tab 0.
     */
    public final class ExpenseDragListener implements View.OnDragListener {

        public ConstraintLayout categoryLayout = (ConstraintLayout) findViewById(R.id.lay_expense);
        public LinearLayout expenseBackView = (LinearLayout) categoryLayout.findViewById(R.id.main_account_adx_back);
        public TextView expenseNameLabel = (TextView) categoryLayout.findViewById(R.id.main_account_naddx);
        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();

            // Stops the expense grid from scrolling on every drag event, so the list does not move
            // under the dragged card.
            expenseRecycler.stopScroll();
            switch (action) {
                // On drag start, hides the dragged card and half dims its parent. It then shows
                // the expense overlay at 0.92 alpha with the name from the current account page.
                case DragEvent.ACTION_DRAG_STARTED:
                    if (draggedView != null) {
                        draggedView.setAlpha(0);
                    }
                    if (dragParent != null) {
                        dragParent.setAlpha(0.5f);
                    }
                    dragging = true;

                    expenseBackView.setAlpha((float) 0.92);
                    categoryLayout.setVisibility(View.VISIBLE);
                    TextView tv = ((TextView) ((View) accountViews.get(accountPager.getCurrentItem())).findViewById(R.id.acc_name));
                    expenseNameLabel.setText(tv.getText());
                    break;
                // Entering the pager raises the overlay to full alpha; leaving it drops back to
                // 0.92, giving a highlight while over the drop target.
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setVisibility(View.VISIBLE);
                    expenseBackView.setAlpha(1);

                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    expenseBackView.setAlpha((float) 0.92);
                    break;
                // The clip text is the adapter position set when the drag began. It selects the
                // category in expenseAdapter, and the account is read from the accountData row of
                // the current pager page.
                case DragEvent.ACTION_DROP:
                    dragging = false;
                    int item = Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
                    categoryLayout.setVisibility(View.GONE);

                    Intent intent = new Intent(AddTransactionActivityPlanned.this, TransactionActivity.class);
                    intent.putExtra("type", 0);

                    intent.putExtra("catId", expenseAdapter.getItem(item).id);
                    intent.putExtra("catName", expenseAdapter.getItem(item).label);
                    intent.putExtra("sum", expenseAdapter.getItem(item).income.toString());

                    String currAccSum = accountData[accountPager.getCurrentItem()][0][0][0];
                    String currAccId = accountData[accountPager.getCurrentItem()][1][0][0];
                    String currAccName = accountData[accountPager.getCurrentItem()][0][1][0];
                    intent.putExtra("accCur", Integer.parseInt(accountData[accountPager.getCurrentItem()][0][0][1]));
                    intent.putExtra("accName", currAccName);
                    intent.putExtra("acsum", currAccSum);
                    intent.putExtra("se_edPla1", 3);
                    // isLearn is sent as false from both drop listeners; the long-press path does
                    // not send it.
                    intent.putExtra("isLearn", false);
                    intent.putExtra("acid", Integer.parseInt(currAccId));
                    if (!navigating) {
                        startActivityForResult(intent, Q_EXPENSE);
                        navigating = true;
                    }
                    break;
                // Runs after a drop or a cancel. It hides the overlay and restores the dragged
                // card and its parent, and the catch covers a drag that began without those views
                // set.
                case DragEvent.ACTION_DRAG_ENDED:
                    dragging = false;
                    categoryLayout.setVisibility(View.GONE);
                    try {
                        draggedView.setAlpha(1);
                        dragParent.setAlpha(1);
                    } catch (Exception e) {

                    }
                    break;
            }
            return true;
        }
    }
    /**
     * Mirrors ExpenseDragListener for the income tab. It uses lay_income with 0.9 alpha, reads
     * incomeAdapter, sends type 1 and uses request code Q_INCOME.
     */
    public final class IncomeDragListener implements View.OnDragListener {
        public ConstraintLayout categoryLayout = (ConstraintLayout) findViewById(R.id.lay_income);
        public LinearLayout incomeBackView = (LinearLayout) categoryLayout.findViewById(R.id.main_account_adi_back);
        public TextView incomeNameLabel = (TextView) categoryLayout.findViewById(R.id.main_account_naddi);
        @Override
        public boolean onDrag(View v, DragEvent event) {

            final int action = event.getAction();
            // Stops the income grid from scrolling on every drag event while this listener is
            // registered.
            incomeRecycler.stopScroll();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (draggedView != null) {
                        draggedView.setAlpha(0);
                    }
                    if (dragParent != null) {
                        dragParent.setAlpha(0.5f);
                    }
                    dragging = true;

                    incomeBackView.setAlpha((float) 0.9);
                    categoryLayout.setVisibility(View.VISIBLE);
                    TextView tv = ((TextView) ((View) accountViews.get(accountPager.getCurrentItem())).findViewById(R.id.acc_name));
                    incomeNameLabel.setText(tv.getText());
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setVisibility(View.VISIBLE);
                    incomeBackView.setAlpha(1);

                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    incomeBackView.setAlpha((float) 0.9);
                    break;
                case DragEvent.ACTION_DROP:
                    dragging = false;

                    // Parses the adapter position from the clip text, exactly as the expense drop
                    // does, but looks it up in incomeAdapter.
                    int item = Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
                    categoryLayout.setVisibility(View.GONE);

                    Intent intent = new Intent(AddTransactionActivityPlanned.this, TransactionActivity.class);
                    intent.putExtra("type", 1);

                    intent.putExtra("catId", incomeAdapter.getItem(item).id);
                    intent.putExtra("catName", incomeAdapter.getItem(item).label);
                    intent.putExtra("sum", incomeAdapter.getItem(item).income.toString());

                    String currAccSum = accountData[accountPager.getCurrentItem()][0][0][0];
                    String currAccId = accountData[accountPager.getCurrentItem()][1][0][0];
                    String currAccName = accountData[accountPager.getCurrentItem()][0][1][0];
                    intent.putExtra("accCur", Integer.parseInt(accountData[accountPager.getCurrentItem()][0][0][1]));
                    intent.putExtra("accName", currAccName);
                    intent.putExtra("se_edPla1", 3);
                    intent.putExtra("isLearn", false);
                    intent.putExtra("acsum", currAccSum);
                    intent.putExtra("acid", Integer.parseInt(currAccId));
                    if (!navigating) {
                        startActivityForResult(intent, Q_INCOME);
                        navigating = true;
                    }
                    break;
                // Clears the drag state and restores the faded views, like the expense listener's
                // drag end.
                case DragEvent.ACTION_DRAG_ENDED:
                    dragging = false;
                    categoryLayout.setVisibility(View.GONE);
                    try {
                        draggedView.setAlpha(1);
                        dragParent.setAlpha(1);
                    } catch (Exception e) {

                    }
                    break;
            }
            return true;
        }
    }
    /**
     * Registered on the plus debt zone only while tab 2 is selected. Entering the zone raises it
     * to full alpha, and leaving it returns it to 0.9.
     */
    public final class DebtPlusDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            final int action = event.getAction();
            final View currView = (View) event.getLocalState();

            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (draggedView != null) {
                        draggedView.setAlpha(0);
                    }
                    if (dragParent != null) {
                        dragParent.setAlpha(0.5f);
                    }
                    dragging = true;
                    debtPlusLayout.setVisibility(View.VISIBLE);
                    debtMinLayout.setVisibility(View.VISIBLE);
                    debtPlusLayout.setAlpha(0.9f);
                    debtMinLayout.setAlpha(0.9f);
                    Integer.parseInt(event.getClipDescription().getLabel().toString());
                    // The debt tab is not available on this screen
                    throw new NullPointerException();
                case DragEvent.ACTION_DRAG_ENTERED:
                    debtPlusLayout.setVisibility(View.VISIBLE);
                    debtMinLayout.setVisibility(View.VISIBLE);
                    debtPlusLayout.setAlpha(1);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    debtPlusLayout.setAlpha(0.9f);
                    break;
                case DragEvent.ACTION_DROP:
                    dragging = false;
                    Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
                    debtPlusLayout.setAlpha(0);
                    debtMinLayout.setAlpha(0);
                    Intent intent = new Intent(AddTransactionActivityPlanned.this, TransactionActivity.class);
                    intent.putExtra("type", 2);
                    // The debt tab is not available on this screen
                    throw new NullPointerException();
                // Ending a drag hides both zones, clears both debt labels and restores the dragged
                // card and its parent.
                case DragEvent.ACTION_DRAG_ENDED:
                    dragging = false;
                    debtPlusLayout.setAlpha(0);
                    debtMinLayout.setAlpha(0);
                    debtMinLabel.setText("");
                    debtPlusLabel.setText("");
                    try {
                        draggedView.setAlpha(1);
                        dragParent.setAlpha(1);
                    } catch (Exception e) {

                    }
                    break;
            }
            return true;
        }
    }
    /**
     * Registered on the minus debt zone only while tab 2 is selected. Its start case shows both
     * zones at 0.9 alpha and completes normally, and its enter and exit cases change only the
     * minus zone's alpha.
     */
    public final class DebtMinDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            final View currView = (View) event.getLocalState();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (draggedView != null) {
                        draggedView.setAlpha(0);
                    }
                    if (dragParent != null) {
                        dragParent.setAlpha(0.5f);
                    }
                    dragging = true;
                    debtPlusLayout.setVisibility(View.VISIBLE);
                    debtMinLayout.setVisibility(View.VISIBLE);
                    debtPlusLayout.setAlpha(0.9f);
                    debtMinLayout.setAlpha(0.9f);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    debtPlusLayout.setVisibility(View.VISIBLE);
                    debtMinLayout.setVisibility(View.VISIBLE);
                    debtMinLayout.setAlpha(1);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    debtMinLayout.setAlpha(0.9f);
                    break;
                case DragEvent.ACTION_DROP:
                    dragging = false;
                    Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
                    debtPlusLayout.setAlpha(0);
                    debtMinLayout.setAlpha(0);
                    Intent intent = new Intent(AddTransactionActivityPlanned.this, TransactionActivity.class);
                    intent.putExtra("type", 3);
                    // The debt tab is not available on this screen
                    throw new NullPointerException();
                // Ending a drag hides both zones and restores the card and its parent. It does not
                // clear the debt labels.
                case DragEvent.ACTION_DRAG_ENDED:
                    dragging = false;
                    debtPlusLayout.setAlpha(0);
                    debtMinLayout.setAlpha(0);
                    try {
                        draggedView.setAlpha(1);
                        dragParent.setAlpha(1);
                    } catch (Exception e) {

                    }
                    break;
            }
            return true;
        }
    }

    @Override
    public boolean onDragTouch(View view, MotionEvent event, int type, int adapterPos) {


        // A second finger, or a screen already being opened, makes the touch be ignored.
        if (event.getPointerCount() > 1)
            return false;
        if (navigating) return false;
        if (accountPager.getAdapter() != null) {
            // With fewer than two account pages, every touch shows the toast and no drag can
            // start.
            if (accountPager.getAdapter().getCount() < 2) {
                Toast.makeText(this, getString(R.string.str_main_addatleast), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                expenseRecycler.stopScroll();
                incomeRecycler.stopScroll();
                // Maps the action to local codes: down 0, up 1, cancel 2, move 3. Other actions
                // stay at -1 and do nothing.
                int actionMaked = -1;
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        actionMaked = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        actionMaked = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        actionMaked = 3;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        actionMaked = 2;
                        break;
                }


                if (actionMaked == 0) {

                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    // Stores x + y of the down point for the move threshold below.
                    touchStartY = touchX + touchY;
                    if (dragSourceParent != null)
                        dragSourceParent.setAlpha(1);

                    // Half dims the card's parent as press feedback and remembers it, so the next
                    // touch or a long press can restore it.
                    View cvv = (View) view.getParent();
                    cvv.setAlpha(0.5f);
                    dragSourceParent = cvv;

                } else if (actionMaked == 1) {
                    // Lifting the finger restores both the remembered parent and the current
                    // card's parent.
                    if (dragSourceParent != null)
                        dragSourceParent.setAlpha(1);
                    ((View) view.getParent()).setAlpha(1);
                } else if (actionMaked == 3 || actionMaked == 2) {

                    expenseRecycler.stopScroll();
                    incomeRecycler.stopScroll();
                    float touchX = event.getX();
                    int correctTouch = (int) (event.getY() + touchX);
                    // The clip label and text carry the type argument; the drop listeners parse
                    // that text as the adapter position.
                    String label = String.valueOf(type);
                    if (!dragging) {
                        // Start dragging once the finger has moved far enough
                        if (Math.abs(touchStartY - correctTouch) > 5) {
                            ClipData data =
                                    ClipData.newPlainText(label,
                                            label);
                            CardDragShadow shadowBuilder = new CardDragShadow(view);
                            if (Build.VERSION.SDK_INT >= 24) {
                                view.startDragAndDrop(data, shadowBuilder, view, 0);
                            } else {
                                view.startDrag(data, shadowBuilder, view, 0);
                            }
                            ((View) view.getParent()).setAlpha(1);
                            // dragSourceParent was set by the preceding finger-down, and it is
                            // restored here because the drag shadow now stands in for the card.
                            dragSourceParent.setAlpha(1);
                            draggedView = view;
                            dragParent = (View) view.getParent();
                            Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) {
                                if (Build.VERSION.SDK_INT >= 26) {
                                    v.vibrate(VibrationEffect.createOneShot(20, 2));
                                }
                            }

                        }

                    }
                }
            }
            expenseRecycler.stopScroll();
            incomeRecycler.stopScroll();
        } else {
            Toast.makeText(this, getString(R.string.str_main_addatleast), Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int x, Intent data) {
        super.onActivityResult(requestCode, x, data);

        dragging = false;
        navigating = false;
        ConstraintLayout bot = (ConstraintLayout) findViewById(R.id.lay_expense);
        bot.setVisibility(View.GONE);
        bot = (ConstraintLayout) findViewById(R.id.lay_income);
        bot.setVisibility(View.GONE);


        // The result code 7916 from any request closes this screen with 1203. Every other
        // result closes it only when it is 777.
        if (x == 7916) {
            setResult(1203);
            finish();
        }

        // For each listed request code, a result of 777 also closes the screen with 1203. Any
        // other result, or an unlisted request code, keeps the screen open.
        switch (requestCode) {
            case Q_DEBT:
                if (x == 777) {
                    setResult(1203);
                    finish();
                }
                break;
            case Q_EXPENSE:
                if (x == 777) {
                    setResult(1203);
                    finish();
                }
                break;
            case Q_INCOME:
                if (x == 777) {
                    setResult(1203);
                    finish();
                }
                break;
            case 545:
                if (x == 777) {
                    setResult(1203);
                    finish();
                }
                break;
            case 678:
                if (x == 777) {
                    setResult(1203);
                    finish();
                }
                break;
            case Q_EXPR:
                if (x == 777) {
                    setResult(1203);
                    finish();
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Nothing is reloaded on resume, so accounts and categories keep their values from onCreate
     * until the activity is created again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Opens AnalyticsActivity or PlanningBudgetsActivity, both with request code Q_EXPR and
     * guarded by navigating. Returning false leaves the tapped item unselected, and onCreate hides
     * this navigation view.
     */
    public final BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    Intent intent = new Intent(AddTransactionActivityPlanned.this, AnalyticsActivity.class);
                    if (!navigating) {
                        startActivityForResult(intent, Q_EXPR);
                        navigating = true;
                    }
                    break;
                case R.id.navigation_notifications:
                    intent = new Intent(AddTransactionActivityPlanned.this, PlanningBudgetsActivity.class);
                    if (!navigating) {
                        startActivityForResult(intent, Q_EXPR);
                        navigating = true;
                    }
                    break;
            }
            return false;
        }
    };
}
