package com.qualero.wimm.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.MaterialCalendarActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.ui.CustomViewPager;
import com.qualero.wimm.ui.SectionsPagerAdapter;

import app.budget.CalendarUtils;
import app.budget.ListItem;
import app.database.DatabaseHelper;
import app.listeners.AccountsClickListener;
import app.listeners.ActivityClickListener;
import app.listeners.ActivityClickListener3;
import app.listeners.AutostartClickListener;
import app.listeners.ButtonClickListener;
import app.listeners.HelpStatsClickListener;
import app.listeners.NavigationClickListener;
import app.listeners.NavigationClickListener2;
import app.listeners.SettingsClickListener;
import app.listeners.ToolbarClickListener;
import app.listeners2.AccountFilterClickListener;
import app.listeners2.ActionClickListener;
import app.listeners2.AnalyticsFilterListener;
import app.listeners2.AnalyticsSelectionListener;
import app.listeners2.AnalyticsTabCheckedListener;
import app.listeners2.AnalyticsTabListener;
import app.listeners2.ApplyFilterClickListener;
import app.listeners2.CategoryFilterClickListener;
import app.listeners2.CheckedItemsListener;
import app.listeners2.ExpenseFilterClickListener;
import app.listeners2.ExpenseFilterListener;
import app.listeners2.LeftToggleCheckedListener;
import app.listeners2.MenuClickListener;
import app.listeners2.MultiChoiceStoreListener;
import app.listeners2.RightToggleCheckedListener;
import app.listeners2.ChartAccountFilterClickListener;
import app.listeners2.SheetClickListener;
import app.listeners2.SwitcherCheckListener;
import app.listeners2.TabOneCheckedListener;
import app.listeners2.TabTwoCheckedListener;
import app.listeners2.PieAccountFilterClickListener;
import app.ui.PieChartFragment;
import app.ui.ReviewFragment;
import base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Owns the date ranges and filter states of the four pages, which are cast to ReviewFragment (0),
 * PieChartFragment (1), StatCalendarFragment (2) and ChartFragment (3). The listeners of
 * app.listeners and app.listeners2 created in onCreate read and change these fields, and push a
 * change only to the fragment of the visible page. Filter strings are "" for all, "-22" for none
 * and otherwise the chosen codes, each followed by a space.
 */
public class AnalyticsActivity extends BaseActivity {

    // Read by the listeners into locals they never use.
    public static final int B0 = 0;
    public static final int DEFAULT_FLAG = 0;
    public static final int INIT_VALUE = 0;
    public static final int REQUEST_CODE_BASE = 0;
    public static final int filterRequestCode = 0;

    public SharedPreferences prefs;

    public CustomViewPager viewPager;

    public BottomSheetBehavior<View> bottomSheet;
    public View chartView;

    // Page 0, the review: [start, end) of the period, its spinner, the two debt boxes, the
    // category/tag group, the account and category filters and their lists and buttons.
    public ArrayList<Long> dtArr;
    public Spinner periodSpin;
    public CheckBox incomeCheckBox, debtCheckBox;
    public RadioGroup accountRadioGroup;
    public String accountSelection = "";
    public String filterLabel = "";
    public ArrayList<ListItem> accountItems, expenseItems, incomeItems;
    public Button filterText, incomeButton;
    public View filterIcon;

    // Page 1, the pie.
    public ArrayList<Long> dateRange;
    public Spinner periodSpinner;
    public CheckBox includeSwitch;
    public RadioGroup typeGroup;
    public String accountsFilterQuery = "";
    public String primaryFilter = "";
    public ArrayList<ListItem> thirdAccountItems, categoryList;
    public Button categoryButton;
    public View filterContainer;

    // Page 2, the calendar.
    public ArrayList<Long> calendarRange;
    public CheckBox calendarCheckBox;

    // Page 3, the chart: week/month/year group (modeGroup), category/tag group (detailGroup).
    public RadioGroup modeGroup, detailGroup;
    public RadioButton optionButton1, optionButton2, optionButton3;
    public CheckBox chartCheckBox;
    public String accountFilter = "";
    public String categoryFilter = "";
    public ArrayList<ListItem> filterItems, categoryItems, subcategoryItems;
    public Button filterButton, incomeFilterButton;

    int onhelp = 1;

    private LinearLayout st_fl_ln1, st_fl_ln2, st_fl_ln3, st_fl_ln4;

    /**
     * Sets result code 777 with an empty Intent, so the screen that started this one reloads. A
     * later setResult call before finishing replaces it.
     */
    public void refreshData() {
        Intent returnIntent = new Intent ( );
        setResult ( 777, returnIntent );
    }

    /**
     * The back button: the activity's own back handling.
     */
    public static void handleClick(AnalyticsActivity activity) {
        activity.onBackPressed ( );
    }

    /**
     * The calendar page scrolled to another month: the month around monthStart becomes the range
     * the month arrows and the date picker start from.
     */
    public void setVisibleMonth(long monthStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthStart);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendarRange.set(0, calendar.getTimeInMillis());
        calendar.add(Calendar.MONTH, 1);
        calendarRange.set(1, calendar.getTimeInMillis());
    }

    /**
     * Copies the checks of page 1's category dialog onto categoryList and rebuilds primaryFilter
     * and the label of categoryButton. states must be as long as categoryList.
     */
    public void updateCategoryFilter(boolean[] states) {
        primaryFilter = "";
        int checked = 0;
        String catName = "";
        for (int i = 0; i < categoryList.size(); i++) {
            categoryList.get(i).selected = states[i];
            if (states[i]) {
                checked++;
                catName = categoryList.get(i).label;
                primaryFilter = primaryFilter + categoryList.get(i).code + " ";
            }
        }
        // Every category checked, or none existing, means no category filter at all.
        if (checked == categoryList.size()) {
            primaryFilter = "";
            categoryButton.setText(getString(R.string.str_filters_cg1));
        } else if (checked > 1) {
            categoryButton.setText(R.string.str_stat_cats_several);
        } else if (checked == 1) {
            categoryButton.setText(getString(R.string.category) + ": " + catName);
        } else {
            primaryFilter = "-22";
            categoryButton.setText(getString(R.string.category) + ": " + getString(R.string.str_all_notchoosen));
        }
    }

    /**
     * The Apply button of page 1's category dialog.
     */
    public void applySelections(boolean[] states) {
        updateCategoryFilter(states);
        updatePie();
    }

    /**
     * Pushes page 0's range and filters to its ReviewFragment, when page 0 is the current item and
     * its fragment exists.
     */
    void updateReview() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
        if (viewPager.getCurrentItem() == 0 && myFragment != null) {
            boolean ch_tags = accountRadioGroup.indexOfChild ( findViewById ( accountRadioGroup.getCheckedRadioButtonId() ) ) != 0;
            ((ReviewFragment) myFragment).setPeriod(
                    dtArr.get(0), dtArr.get(1), !incomeCheckBox.isChecked(), !debtCheckBox.isChecked(), ch_tags, accountSelection, filterLabel );
        }
    }

    /**
     * Pushes page 1's range and filters to its PieChartFragment, when page 1 is the current item.
     */
    void updatePie() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
        if (viewPager.getCurrentItem() == 1 && myFragment != null) {
            boolean ch_tags = typeGroup.indexOfChild ( findViewById ( typeGroup.getCheckedRadioButtonId() ) ) != 0;
            ((PieChartFragment) myFragment).applyFilters(
                    dateRange.get(0), dateRange.get(1), !includeSwitch.isChecked(), ch_tags, accountsFilterQuery, primaryFilter);
        }
    }

    /**
     * Shows the range as the spinner's text, the way the period arrows label it.
     */
    void setRangeLabel(Spinner spinner, List<Long> range) {
        try {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(range.get(0));
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(range.get(1));
            // The end is exclusive, so one second off it is the last day shown.
            calendar2.add(Calendar.SECOND, -1);
            ((TextView) spinner.getSelectedView()).setText(CalendarUtils.formatDateRange(calendar1, calendar2, "MMM"));
        } catch (Exception e) {}
    }

    /**
     * Opens the range picker on the given range. MaterialCalendarActivity answers with result 909.
     */
    void pickRange(List<Long> range) {
        Intent intent = new Intent(this, MaterialCalendarActivity.class);
        intent.putExtra("from", range.get(0));
        intent.putExtra("to", range.get(1));
        startActivityForResult(intent, 909);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked range, end exclusive, replaces the range of the page whose spinner asked for
        // it: the spinners sit on their own page's panel.
        if (requestCode == 909 && data != null && data.hasExtra("new_date_from")) {
            ArrayList<Long> range = new ArrayList<>();
            range.add(data.getLongExtra("new_date_from", 0));
            range.add(data.getLongExtra("new_date_to", 0));
            if (viewPager.getCurrentItem() == 0) {
                dtArr = range;
                updateReview();
                setRangeLabel(periodSpin, dtArr);
            } else if (viewPager.getCurrentItem() == 1) {
                dateRange = range;
                updatePie();
                setRangeLabel(periodSpinner, dateRange);
            }
        }
    }

    /**
     * A filter item, selected, as every item starts.
     */
    static ListItem newItem(int code, String label) {
        ListItem item = new ListItem();
        item.code = code;
        item.label = label;
        item.selected = true;
        return item;
    }

    /**
     * Fills the filter lists, each page with its own copies so that its choices stay its own:
     * accounts for pages 0, 1 and 3, expense categories (cat_type 0) for pages 0 and 3, income
     * categories (cat_type 1) for pages 0 and 3, and both kinds for page 1.
     */
    void loadFilterItems() {
        accountItems = new ArrayList<>();
        thirdAccountItems = new ArrayList<>();
        filterItems = new ArrayList<>();
        expenseItems = new ArrayList<>();
        categoryItems = new ArrayList<>();
        incomeItems = new ArrayList<>();
        subcategoryItems = new ArrayList<>();
        categoryList = new ArrayList<>();

        SQLiteDatabase db = DatabaseHelper.getInstance(this).getReadableDatabase();
        Cursor cursor = db.query("tab_accounts", null, null, null, null, null, "acc_order ASC");
        if (cursor.moveToFirst()) {
            int idCol = cursor.getColumnIndex("_id");
            int nameCol = cursor.getColumnIndex("acc_name");
            do {
                accountItems.add(newItem(cursor.getInt(idCol), cursor.getString(nameCol)));
                thirdAccountItems.add(newItem(cursor.getInt(idCol), cursor.getString(nameCol)));
                filterItems.add(newItem(cursor.getInt(idCol), cursor.getString(nameCol)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        cursor = db.query("tab_categories", null, "cat_type = ? or cat_type = ?", new String[]{"0", "1"}, null, null, "cat_order DESC");
        if (cursor.moveToFirst()) {
            int idCol = cursor.getColumnIndex("_id");
            int nameCol = cursor.getColumnIndex("cat_name");
            int typeCol = cursor.getColumnIndex("cat_type");
            do {
                int id = cursor.getInt(idCol);
                String name = cursor.getString(nameCol);
                if (cursor.getInt(typeCol) == 0) {
                    expenseItems.add(newItem(id, name));
                    categoryItems.add(newItem(id, name));
                } else {
                    incomeItems.add(newItem(id, name));
                    subcategoryItems.add(newItem(id, name));
                }
                categoryList.add(newItem(id, name));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Opens the shop when sets_advEnab is set, as the filter buttons do, and reports whether it
     * did.
     */
    boolean openShopInstead() {
        if (prefs.getBoolean("sets_advEnab", false)) {
            Intent shopIntent = new Intent(this, ShopActivity.class);
            shopIntent.putExtra("trCount", -1);
            startActivityForResult(shopIntent, 1000);
            return true;
        }
        return false;
    }

    /**
     * Page 1's category button: a dialog of categoryList whose Apply button goes to
     * applySelections and whose neutral button checks or clears every category.
     */
    public static final class CategoryClickListener implements View.OnClickListener {
        public final AnalyticsActivity activity;

        public CategoryClickListener(AnalyticsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.openShopInstead()) return;
            // One array backs the checks and both buttons.
            boolean[] checked = new boolean[activity.categoryList.size()];
            String[] names = new String[activity.categoryList.size()];
            boolean everythingIsSet = true;
            for (int i = 0; i < activity.categoryList.size(); i++) {
                names[i] = activity.categoryList.get(i).label;
                checked[i] = activity.categoryList.get(i).selected;
                if (!checked[i]) everythingIsSet = false;
            }
            String neutralBtnText = activity.getString(everythingIsSet ? R.string.str_clear_filters : R.string.select_all);

            AlertDialog.Builder filtersDialog = new AlertDialog.Builder(activity);
            filtersDialog.setTitle(R.string.str_filters_cats);
            filtersDialog.setMultiChoiceItems(names, checked, new CheckedItemsListener(checked))
                    .setNegativeButton(activity.getString(R.string.str_jkl3), new ApplyFilterClickListener(this, checked))
                    .setNeutralButton(neutralBtnText, new CategoryFilterClickListener(this, checked, everythingIsSet));
            filtersDialog.show();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_statistic );

        prefs = getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        onhelp = prefs.getInt("set_onhelp", 1);
        final boolean tip5 = prefs.getBoolean("sets_tip5", false);

        // The pages read these when their fragments are created. Page 0 starts on today (period
        // type 3), page 1 on this month (type 1), the calendar on the current month.
        dtArr = (ArrayList<Long>) CalendarUtils.getPeriodRange(3, this);
        dateRange = (ArrayList<Long>) CalendarUtils.getPeriodRange(1, this);
        calendarRange = (ArrayList<Long>) CalendarUtils.getCurrentMonthRange(this);
        loadFilterItems();

        chartView = findViewById(R.id.bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(chartView);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        findViewById(R.id.st_sheet_head).setOnClickListener(new SheetClickListener(this, 0));

        // page 0
        st_fl_ln1 = findViewById(R.id.st_fil_1);
        periodSpin = findViewById(R.id.st_spinner_1);
        incomeCheckBox = findViewById(R.id.st_ch_debt);
        debtCheckBox = findViewById(R.id.st_ch_debt_t1);
        accountRadioGroup = findViewById(R.id.rdGroup);
        filterText = findViewById(R.id.st_exp_btn1);
        filterIcon = findViewById(R.id.st_exp_icon1);
        incomeButton = findViewById(R.id.st_inc_btn1);
        Button accButton1 = findViewById(R.id.st_acc_btn1);
        findViewById(R.id.st_bt_left).setOnClickListener(new AutostartClickListener(this, 3));
        findViewById(R.id.st_bt_right).setOnClickListener(new ActivityClickListener(this, 1));
        incomeCheckBox.setOnCheckedChangeListener(new LeftToggleCheckedListener(this));
        debtCheckBox.setOnCheckedChangeListener(new RightToggleCheckedListener(this));
        accountRadioGroup.setOnCheckedChangeListener(new AnalyticsFilterListener(this));
        accButton1.setOnClickListener(new AccountFilterClickListener(this, accButton1));
        incomeButton.setOnClickListener(new SettingsClickListener(this, 1));
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openShopInstead()) return;
                // One array backs the checks and both buttons.
                final boolean[] checked = new boolean[expenseItems.size()];
                String[] names = new String[expenseItems.size()];
                boolean everythingIsSet = true;
                for (int i = 0; i < expenseItems.size(); i++) {
                    names[i] = expenseItems.get(i).label;
                    checked[i] = expenseItems.get(i).selected;
                    if (!checked[i]) everythingIsSet = false;
                }
                String neutralBtnText = getString(everythingIsSet ? R.string.str_clear_filters : R.string.select_all);
                AlertDialog.Builder filtersDialog = new AlertDialog.Builder(AnalyticsActivity.this);
                filtersDialog.setTitle(R.string.str_filters_cats);
                filtersDialog.setMultiChoiceItems(names, checked, new MultiChoiceStoreListener(checked))
                        .setNegativeButton(getString(R.string.str_jkl3), new ExpenseFilterClickListener(AnalyticsActivity.this, checked))
                        .setNeutralButton(neutralBtnText, new ExpenseFilterListener(AnalyticsActivity.this, everythingIsSet));
                filtersDialog.show();
            }
        });

        // page 1
        st_fl_ln2 = findViewById(R.id.st_fil_2);
        periodSpinner = findViewById(R.id.st_spinner_2);
        includeSwitch = findViewById(R.id.st_ch_debt2);
        typeGroup = findViewById(R.id.rdGroup2);
        categoryButton = findViewById(R.id.st_cat_btn2);
        filterContainer = findViewById(R.id.st_cat_lay2);
        Button accButton2 = findViewById(R.id.st_acc_btn2);
        findViewById(R.id.st_bt_left2).setOnClickListener(new ToolbarClickListener(this, 3));
        findViewById(R.id.st_bt_right2).setOnClickListener(new NavigationClickListener2(this, 3));
        includeSwitch.setOnCheckedChangeListener(new TabOneCheckedListener(this));
        typeGroup.setOnCheckedChangeListener(new AnalyticsTabListener(this));
        accButton2.setOnClickListener(new PieAccountFilterClickListener(this, accButton2));
        categoryButton.setOnClickListener(new CategoryClickListener(this));

        // page 2
        st_fl_ln3 = findViewById(R.id.st_fil_cal);
        calendarCheckBox = findViewById(R.id.st_ch_debt_cal);
        findViewById(R.id.st_bt_left_cal).setOnClickListener(new ButtonClickListener(this, 2));
        findViewById(R.id.st_bt_right_cal).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.st_bt_date_cal).setOnClickListener(new ActivityClickListener3(this, 2));
        calendarCheckBox.setOnCheckedChangeListener(new TabTwoCheckedListener(this));

        // page 3
        st_fl_ln4 = findViewById(R.id.st_fil_3);
        modeGroup = findViewById(R.id.st_chart_rgroup);
        detailGroup = findViewById(R.id.rdGroup3);
        chartCheckBox = findViewById(R.id.st_ch_debt3);
        optionButton1 = findViewById(R.id.st_chrt_rb1);
        optionButton2 = findViewById(R.id.st_chrt_rb2);
        optionButton3 = findViewById(R.id.st_chrt_rb3);
        filterButton = findViewById(R.id.st_exp_btn3);
        incomeFilterButton = findViewById(R.id.st_inc_btn3);
        Button accButton3 = findViewById(R.id.st_acc_btn3);
        // These buttons are checked before the group listener is attached, so no restyle or push
        // happens yet. The chart page starts on the month.
        optionButton1.setChecked(false);
        optionButton3.setChecked(false);
        optionButton2.setChecked(true);
        modeGroup.setOnCheckedChangeListener(new AnalyticsSelectionListener(this));
        detailGroup.setOnCheckedChangeListener(new AnalyticsTabCheckedListener(this));
        chartCheckBox.setOnCheckedChangeListener(new SwitcherCheckListener(this));
        accButton3.setOnClickListener(new ChartAccountFilterClickListener(this, accButton3));
        filterButton.setOnClickListener(new MenuClickListener(this, 0));
        findViewById(R.id.st_exp_icon3).setOnClickListener(new SheetClickListener(this, 1));
        incomeFilterButton.setOnClickListener(new NavigationClickListener(this, 1));

        // The controls above exist before the pager creates the fragments that read them.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter ( this, getSupportFragmentManager ( ) );
        viewPager = findViewById ( R.id.view_pager );
        viewPager.setAdapter ( sectionsPagerAdapter );
        // With a limit of 4, every page stays attached, and its fragment and state survive
        // switching pages.
        viewPager.setOffscreenPageLimit ( 4 );
        TabLayout tabs = findViewById ( R.id.tabs );
        tabs.setupWithViewPager ( viewPager );

        ImageView mButton_h = findViewById(R.id.img_back_but);
        mButton_h.setOnClickListener(new AccountsClickListener(this, 1));

        // A Spinner also reports its initial selection after layout. Positions 0 to 2 take the
        // current day, week or month (period types 3, 2, 1), as the arrows step by day, week or
        // month; position 3 asks for a range.
        periodSpin.setOnItemSelectedListener ( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                if (selectedItemPosition == 3) {
                    pickRange(dtArr);
                    return;
                }
                dtArr = (ArrayList<Long>) CalendarUtils.getPeriodRange(3 - selectedItemPosition, AnalyticsActivity.this);
                try{
                    TextView tv = (TextView) periodSpin.getSelectedView();
                    tv.setText (periodSpin.getSelectedItem().toString());
                }catch (Exception e) {};
                updateReview();
            }
            @Override
            public void onNothingSelected( AdapterView<?> parentView ) { }
        } );
        // Positions 0 to 2 take this month, week or year (period types 1, 2, 0), as page 1's arrows
        // step by month, week or year; position 3 asks for a range.
        periodSpinner.setOnItemSelectedListener ( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                if (selectedItemPosition == 3) {
                    pickRange(dateRange);
                    return;
                }
                int[] types = {1, 2, 0};
                dateRange = (ArrayList<Long>) CalendarUtils.getPeriodRange(types[selectedItemPosition], AnalyticsActivity.this);
                try{
                    TextView tv = (TextView) periodSpinner.getSelectedView();
                    tv.setText (periodSpinner.getSelectedItem().toString());
                }catch (Exception e) {};
                updatePie();
            }
            @Override
            public void onNothingSelected( AdapterView<?> parentView ) { }
        } );

        viewPager.addOnPageChangeListener ( new ViewPager.OnPageChangeListener () {

            @Override
            public void onPageScrolled( int i, float v, int i1 ) {  }

            @Override
            public void onPageScrollStateChanged( int i ) { }

            @Override
            public void onPageSelected( int i ) {
                // Shows only the filter panel of the selected page. Paging is switched off on the
                // chart page, where a drag moves the chart, and back on for every other page.
                st_fl_ln1.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                st_fl_ln2.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
                st_fl_ln3.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
                st_fl_ln4.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
                viewPager.setPagingEnabled(i != 3);
            }
        } );

        final ImageView mImgBut_help = findViewById(R.id.i_bt_help);
        // Only a stored 0 hides the help button; any other value shows it.
        if (onhelp == 0) {
            mImgBut_help.setVisibility(View.GONE);
        } else {
            mImgBut_help.setVisibility(View.VISIBLE);
        }
        mImgBut_help.setOnClickListener(new HelpStatsClickListener(this, 2));
        // Waits for layout so the views the tour measures have real positions. The tour starts by
        // itself until its end listener has stored sets_tip5.
        periodSpin.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!tip5) {
                            periodSpin.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mImgBut_help.performClick();
                        }
                    }
                }
        );

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate ( R.menu.menu_accs_targets, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        int id = item.getItemId ( );
        // Home finishes the activity, and the item still goes to super.
        if (id == android.R.id.home) {
            finish ( );
        }
        return super.onOptionsItemSelected ( item );
    }
}
