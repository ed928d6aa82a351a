package com.qualero.wimm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.fragments.ChartFragment;
import com.qualero.wimm.fragments.PieFragment;
import com.qualero.wimm.fragments.ReviewFragment;
import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import com.qualero.wimm.spotlight.OnSpotlightStartedListener;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;
import com.qualero.wimm.ui.CustomViewPager;
import com.qualero.wimm.ui.NDSpinner;
import com.qualero.wimm.ui.SectionsPagerAdapter;
import com.qualero.wimm.utils.DataAndUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Owns the date ranges and filter states for pages 0, 1 and 2, which are cast to ReviewFragment,
 * PieFragment and ChartFragment. Changes are pushed only to the fragment of the visible page. The
 * public fr* getters expose the same values.
 */
public class StatisticActivity extends AppCompatActivity{

    SharedPreferences mSettings;

    CustomViewPager viewPager;

    private BottomSheetBehavior mBottomSheetBehavior;
    View bottomSheet;

    CheckBox mDebtchk1, mDebtchk1_2, mDebtchk2, mDebtchk3;
    RadioGroup mRadio1Tags, mRadio2Tags, mRadio3Tags;
    RadioButton chartRb1,chartRb2,chartRb3;

    List<Long> lstDate1;
    List<Long> lstDate2;

    int weekType = 1;
    int onhelp = 1;

    private NDSpinner mStSpinner1, mStSpinner2;
    private RadioGroup mStSpinner3;

    private LinearLayout st_fl_ln1, st_fl_ln2, st_fl_ln3;

    /**
     * Returns the first page's range as start (index 0) and end (index 1) in milliseconds. Until
     * the spinner's first selection lstDate1 is null. size() then throws and the catch falls back
     * to period type 3, the same type spinner position 0 selects. The live list is returned, not a
     * copy.
     */
    public List<Long> frGetDate() {
        try {
            if (lstDate1.size() > 0)
                return lstDate1;
            else
                return DataAndUtils.utilsGetPeriodMillis(3, this);
        } catch (Exception e) {
            return DataAndUtils.utilsGetPeriodMillis(3, this);
        }
    }

    /**
     * Works like frGetDate for the second page. The fallback is period type 1, matching spinner 2
     * position 0.
     */
    public List<Long> frGetDate2() {
        try {
            if (lstDate2.size() > 0)
                return lstDate2;
            else
                return DataAndUtils.utilsGetPeriodMillis(1, this);
        } catch (Exception e) {
            return DataAndUtils.utilsGetPeriodMillis(1, this);
        }
    }

    /**
     * Returns the position of the checked button within the group, not its view id. With nothing
     * checked the id is -1, findViewById returns null, and the result is -1.
     */
    public int frGetDateIndex() {
        return mStSpinner3.indexOfChild ( findViewById ( mStSpinner3.getCheckedRadioButtonId ( ) ) );
    }

    /**
     * Each of these returns the inverse of its box, so a checked box gives false. The listeners
     * below pass the same inverted value to the fragments.
     */
    public boolean frGetisDebt () { return !mDebtchk1.isChecked ( );}

    public boolean frGetisDebt2 () { return !mDebtchk2.isChecked ( );}

    public boolean frGetisDebt3 () { return !mDebtchk3.isChecked ( );}

    public boolean frGetisDebt_sum () { return !mDebtchk1_2.isChecked ( );}

    /**
     * Only a checked button after the first counts. With nothing checked the index is -1, so the
     * result is false.
     */
    public boolean frGetisTag() {
        return (mRadio1Tags.indexOfChild ( findViewById ( mRadio1Tags.getCheckedRadioButtonId ( ) ) ) > 0);
    }
    public boolean frGetisTag2() {
        return (mRadio2Tags.indexOfChild ( findViewById ( mRadio2Tags.getCheckedRadioButtonId ( ) ) ) > 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed ( );
    }

    /**
     * Sets result code 777 with an empty Intent. A later setResult call before finishing replaces
     * it.
     */
    public void setRes() {
        Intent returnIntent = new Intent ( );
        setResult ( 777, returnIntent );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_statistic );

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter ( this, getSupportFragmentManager ( ) );
        viewPager = findViewById ( R.id.view_pager );
        viewPager.setAdapter ( sectionsPagerAdapter );
        // With a limit of 4, pages up to four positions away from the current one stay attached.
        // Their fragments and state survive switching pages.
        viewPager.setOffscreenPageLimit ( 4 );
        TabLayout tabs = findViewById ( R.id.tabs );
        tabs.setupWithViewPager ( viewPager );

        bottomSheet = findViewById(R.id.bottom_sheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        mSettings = getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        // weekType is read once here and used as extra days in the backward period step. A changed
        // setting takes effect the next time this activity is created.
        weekType = mSettings.getInt("set_weektype", 1);
        onhelp = mSettings.getInt("set_onhelp", 1);
        boolean tip5 = mSettings.getBoolean("sets_tip5", false);
        boolean advEnab = mSettings.getBoolean("sets_advEnab", false);
        if (advEnab) {
        }

        Button mStButton1Left = findViewById(R.id.st_bt_left);
        Button mStButton1Right = findViewById(R.id.st_bt_right);
        Button mStButton2Left = findViewById(R.id.st_bt_left2);
        Button mStButton2Right = findViewById(R.id.st_bt_right2);

        mStSpinner1 = findViewById(R.id.st_spinner_1);
        st_fl_ln1 = (LinearLayout) findViewById(R.id.st_fil_1);
        mDebtchk1 = (CheckBox)findViewById(R.id.st_ch_debt);
        mDebtchk1_2 = (CheckBox)findViewById(R.id.st_ch_debt_t1);
        mRadio1Tags = findViewById(R.id.rdGroup);

        mStSpinner2 = findViewById(R.id.st_spinner_2);
        st_fl_ln2 = (LinearLayout) findViewById(R.id.st_fil_2);
        mDebtchk2 = (CheckBox)findViewById(R.id.st_ch_debt2);
        mRadio2Tags = findViewById(R.id.rdGroup2);

        mStSpinner3 = findViewById(R.id.st_chart_rgroup);
        st_fl_ln3 = (LinearLayout) findViewById(R.id.st_fil_3);
        mDebtchk3 = (CheckBox)findViewById(R.id.st_ch_debt3);
        mRadio3Tags = findViewById(R.id.rdGroup3);

        chartRb1 = (RadioButton)findViewById(R.id.st_chrt_rb1);
        chartRb2 = (RadioButton)findViewById(R.id.st_chrt_rb2);
        chartRb3 = (RadioButton)findViewById(R.id.st_chrt_rb3);

        ImageView mButton_h = findViewById(R.id.img_back_but);
        mButton_h.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick( View view ) {
                StatisticActivity.super.onBackPressed ( );
            }
        } );

        chartRb1.setChecked(false);
        chartRb3.setChecked(false);
        // These buttons are checked before the group listener is attached, so no restyle or push
        // happens yet. The chart page and frGetDateIndex start at index 1.
        chartRb2.setChecked(true);

        // Pager fragments are found by the tag "android:switcher:<pager id>:<position>"
        mStSpinner3.setOnCheckedChangeListener ( new RadioGroup.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged( RadioGroup radioGroup, int i ) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                // Nothing is pushed unless page 2 is the current item and its fragment exists. The
                // cast depends on the adapter placing ChartFragment at position 2. The other
                // listeners depend in the same way on positions 0 and 1.
                if (viewPager.getCurrentItem() == 2 && myFragment != null) {
                    // Each of rg_by 0, 1 and 2 restyles all three buttons so that only the chosen
                    // one has its selected drawable and white text. An index of -1 leaves the
                    // styles unchanged and is still passed on.
                    int rg_by = mStSpinner3.indexOfChild ( findViewById ( mStSpinner3.getCheckedRadioButtonId() ) );
                    boolean ch_tags = mRadio3Tags.indexOfChild ( findViewById ( mRadio3Tags.getCheckedRadioButtonId() ) ) != 0;
                    if (rg_by == 0) {
                        chartRb1.setBackground ( getResources ( ).getDrawable ( R.drawable.shape_border3_selected, null ) );
                        chartRb1.setTextColor(Color.WHITE);
                        chartRb2.setBackground ( getResources ( ).getDrawable ( R.drawable.shape_border4, null ) );
                        chartRb2.setTextColor(Color.BLACK);
                        chartRb3.setBackground ( getResources ( ).getDrawable ( R.drawable.shape_border33, null ) );
                        chartRb3.setTextColor(Color.BLACK);
                    } else if (rg_by == 1) {
                        chartRb1.setBackground ( getResources ( ).getDrawable ( R.drawable.shape_border3, null ) );
                        chartRb1.setTextColor(Color.BLACK);
                        chartRb2.setBackground ( getResources ( ).getDrawable ( R.drawable.shape_border4_selected, null ) );
                        chartRb2.setTextColor(Color.WHITE);
                        chartRb3.setBackground ( getResources ( ).getDrawable ( R.drawable.shape_border33, null ) );
                        chartRb3.setTextColor(Color.BLACK);
                    }
                    if (rg_by == 2) {
                        chartRb1.setBackground ( getResources ( ).getDrawable ( R.drawable.shape_border3, null ) );
                        chartRb1.setTextColor(Color.BLACK);
                        chartRb2.setBackground ( getResources ( ).getDrawable ( R.drawable.shape_border4, null ) );
                        chartRb2.setTextColor(Color.BLACK);
                        chartRb3.setBackground ( getResources ( ).getDrawable ( R.drawable.shape_border33_selected, null ) );
                        chartRb3.setTextColor(Color.WHITE);
                    }
                    ((ChartFragment) myFragment).setDataFromActivity ( rg_by, !mDebtchk3.isChecked (), ch_tags );
                }
            }
        } );
        mRadio1Tags.setOnCheckedChangeListener ( new RadioGroup.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 0 && myFragment != null) {
                    // Reads lstDate1 directly, so it relies on the spinner's first selection
                    // having set it.
                    boolean ch_tags = mRadio1Tags.indexOfChild ( findViewById ( mRadio1Tags.getCheckedRadioButtonId() ) ) != 0;
                    ((ReviewFragment) myFragment).setDataFromActivity(
                            lstDate1.get(0), lstDate1.get(1), !mDebtchk1.isChecked(),!mDebtchk1_2.isChecked ( ), ch_tags );
                }
            }
        } );
        mRadio2Tags.setOnCheckedChangeListener ( new RadioGroup.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 1 && myFragment != null) {
                    boolean ch_tags = mRadio2Tags.indexOfChild(findViewById(mRadio2Tags.getCheckedRadioButtonId())) != 0;
                    ((PieFragment) myFragment).setDataFromActivity(
                            lstDate2.get(0), lstDate2.get(1), !mDebtchk2.isChecked(), ch_tags);
                }
            }
        } );
        mRadio3Tags.setOnCheckedChangeListener ( new RadioGroup.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 2 && myFragment != null) {
                    int rg_by = mStSpinner3.indexOfChild ( findViewById ( mStSpinner3.getCheckedRadioButtonId() ) );
                    boolean ch_tags = mRadio3Tags.indexOfChild ( findViewById ( mRadio3Tags.getCheckedRadioButtonId() ) ) != 0;
                    ((ChartFragment) myFragment).setDataFromActivity(rg_by, !mDebtchk3.isChecked(), ch_tags);
                }
            }
        } );

        mDebtchk1.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 0 && myFragment != null) {
                    boolean ch_tags = mRadio1Tags.indexOfChild ( findViewById ( mRadio1Tags.getCheckedRadioButtonId() ) ) != 0;
                    ((ReviewFragment) myFragment).setDataFromActivity(
                            lstDate1.get(0), lstDate1.get(1), !isChecked,!mDebtchk1_2.isChecked ( ), ch_tags );
                }
            }
        } );
        mDebtchk1_2.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 0 && myFragment != null) {
                    boolean ch_tags = mRadio1Tags.indexOfChild ( findViewById ( mRadio1Tags.getCheckedRadioButtonId() ) ) != 0;
                    ((ReviewFragment) myFragment).setDataFromActivity(
                            lstDate1.get(0), lstDate1.get(1), !mDebtchk1.isChecked(), !isChecked, ch_tags );
                }
            }
        } );
        mDebtchk2.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 1 && myFragment != null) {
                    boolean ch_tags = mRadio2Tags.indexOfChild ( findViewById ( mRadio2Tags.getCheckedRadioButtonId() ) ) != 0;
                    ((PieFragment) myFragment).setDataFromActivity(lstDate2.get(0),
                            lstDate2.get(1),
                            !isChecked, ch_tags);
                }
            }
        } );
        mDebtchk3.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 2 && myFragment != null) {
                    int rg_by = mStSpinner3.indexOfChild ( findViewById ( mStSpinner3.getCheckedRadioButtonId() ) );
                    boolean ch_tags = mRadio3Tags.indexOfChild ( findViewById ( mRadio3Tags.getCheckedRadioButtonId() ) ) != 0;
                    ((ChartFragment) myFragment).setDataFromActivity(rg_by, !isChecked, ch_tags);
                }
            }
        } );

        // A Spinner also reports its initial selection after layout. That first call is when
        // lstDate1 gets its first value.
        mStSpinner1.setOnItemSelectedListener ( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // Spinner 1 maps position 0 to period type 3, position 1 to type 2 and position 2
                // to type 1. Type 3 is set first, so it also covers position 0 and any other
                // position. The arrow buttons step by day, by rebuilt period and by month for the
                // same positions, so changing a position means changing both places together.
                lstDate1 = DataAndUtils.utilsGetPeriodMillis(3, StatisticActivity.this);
                try{
                    // getSelectedView can be null, or not a TextView, before layout. Any failure
                    // is ignored and the row stays as the adapter drew it. Writing the item text
                    // here also replaces a date label set earlier by the arrow buttons.
                    TextView tv = (TextView) mStSpinner1.getSelectedView();
                    tv.setText (mStSpinner1.getSelectedItem().toString());
                }catch (Exception e) {};
                if (selectedItemPosition == 1) {
                    lstDate1 = DataAndUtils.utilsGetPeriodMillis(2, StatisticActivity.this);
                    try{
                        TextView tv = (TextView) mStSpinner1.getSelectedView();
                        tv.setText (mStSpinner1.getSelectedItem().toString());
                    }catch (Exception e) {};
                } else if (selectedItemPosition == 2) {
                    lstDate1 = DataAndUtils.utilsGetPeriodMillis(1, StatisticActivity.this);
                    try{
                        TextView tv = (TextView) mStSpinner1.getSelectedView();
                        tv.setText (mStSpinner1.getSelectedItem().toString());
                    }catch (Exception e) {};
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 0 && myFragment != null) {
                    boolean ch_tags = mRadio1Tags.indexOfChild(findViewById(mRadio1Tags.getCheckedRadioButtonId())) != 0;
                    ((ReviewFragment) myFragment).setDataFromActivity(
                            lstDate1.get(0), lstDate1.get(1), !mDebtchk1.isChecked(), !mDebtchk1_2.isChecked(), ch_tags);
                }
            }
            @Override
            public void onNothingSelected( AdapterView<?> parentView ) { }
        } );
        mStSpinner2.setOnItemSelectedListener ( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // Spinner 2 maps position 0 to type 1, position 1 to type 2 and position 2 to type
                // 0. Its arrows step by month, by rebuilt period and by year for the same
                // positions.
                lstDate2 = DataAndUtils.utilsGetPeriodMillis(1, StatisticActivity.this);
                try{
                    TextView tv = (TextView) mStSpinner2.getSelectedView();
                    tv.setText (mStSpinner2.getSelectedItem().toString());
                }catch (Exception e) {};
                if (selectedItemPosition == 1) {
                    lstDate2 = DataAndUtils.utilsGetPeriodMillis(2, StatisticActivity.this);
                    try{
                        TextView tv = (TextView) mStSpinner2.getSelectedView();
                        tv.setText (mStSpinner2.getSelectedItem().toString());
                    }catch (Exception e) {};
                } else if (selectedItemPosition == 2) {
                    lstDate2 = DataAndUtils.utilsGetPeriodMillis(0, StatisticActivity.this);
                    try{
                        TextView tv = (TextView) mStSpinner2.getSelectedView();
                        tv.setText (mStSpinner2.getSelectedItem().toString());
                    }catch (Exception e) {};
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 1 && myFragment != null) {
                    boolean ch_rg = mRadio2Tags.indexOfChild(findViewById(mRadio2Tags.getCheckedRadioButtonId())) != 0;
                    ((PieFragment) myFragment).setDataFromActivity(lstDate2.get(0),
                            lstDate2.get(1), !mDebtchk2.isChecked(), ch_rg);
                }
            }
            @Override
            public void onNothingSelected( AdapterView<?> parentView ) { }
        } );

        mStButton1Left.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                if (mStSpinner1.getSelectedItemPosition() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate1.get(0));
                    // Adding to DAY_OF_MONTH keeps the wall-clock time across daylight-saving
                    // changes, unlike subtracting a fixed 86,400,000 ms. Both ends move, so the
                    // length in days is kept. The list is changed in place, so any holder of the
                    // reference returned by frGetDate sees the shift.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    lstDate1.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(lstDate1.get(1));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    lstDate1.set(1, calendar.getTimeInMillis());
                } else if (mStSpinner1.getSelectedItemPosition() == 1) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate1.get(0));
                    // Steps back from the start of the current range by one day plus weekType days
                    // (two days with the default of 1), then rebuilds the whole type 2 period
                    // around that earlier date. The ends are not shifted, so the new boundaries
                    // are wherever utilsGetPeriodMillisByDate puts them.
                    calendar.add(Calendar.DAY_OF_MONTH, -1 - weekType);
                    lstDate1 = DataAndUtils.utilsGetPeriodMillisByDate(2, calendar.getTimeInMillis(), StatisticActivity.this);
                } else if (mStSpinner1.getSelectedItemPosition() == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate1.get(0));
                    // Month steps clamp to the last day of a shorter month: the 31st moved back
                    // from March gives the 28th or 29th. A range from the 1st to the next 1st
                    // moves cleanly, e.g. 1 Mar to 1 Apr becomes 1 Feb to 1 Mar.
                    calendar.add(Calendar.MONTH, -1);
                    lstDate1.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(lstDate1.get(1));
                    calendar.add(Calendar.MONTH, -1);
                    lstDate1.set(1, calendar.getTimeInMillis());
                }
                // The range shifts even when page 0 is not shown. The fragment and the label are
                // updated only when page 0 is the current item.
                if (viewPager.getCurrentItem() == 0) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                    if (viewPager.getCurrentItem() == 0 && myFragment != null) {
                        boolean ch_tags = mRadio1Tags.indexOfChild(findViewById(mRadio1Tags.getCheckedRadioButtonId())) != 0;
                        ((ReviewFragment) myFragment).setDataFromActivity(
                                lstDate1.get(0), lstDate1.get(1), !mDebtchk1.isChecked(), !mDebtchk1_2.isChecked(), ch_tags);
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(lstDate1.get(0));
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(lstDate1.get(1));
                        // The end is treated as exclusive, so one second is taken off to reach the
                        // last covered day. An end at midnight of the 10th becomes 23:59:59 on the
                        // 9th.
                        calendar2.add(Calendar.SECOND, -1);
                        CharSequence mTemp = DateFormat.format("MMM", calendar1.getTime());
                        String shortdate;
                        // The same day of year means a one-day range, and only the start day is
                        // shown. Otherwise the label reads "start-end". For example, a start on
                        // the 3rd and an end at midnight of the 10th give "3-9", followed by the
                        // start's short month and year. Only the start's month appears, so a range
                        // across a month boundary reads like "28-3".
                        if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
                            shortdate = "";
                        } else {
                            shortdate = "-" + String.valueOf(calendar2.get(Calendar.DAY_OF_MONTH));
                        }
                        TextView tv = (TextView) mStSpinner1.getSelectedView();
                        tv.setText(String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH)) + shortdate
                                + " " + mTemp + " " + String.valueOf(calendar1.get(Calendar.YEAR)));
                        // toDays truncates. A month range (at most 31 days less one second, so 30
                        // whole days) keeps the day label. A year range (364 or 365 whole days
                        // after the second is removed) switches to the year text.
                        if (TimeUnit.MILLISECONDS.toDays(calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) >31) {
                            tv.setText(String.valueOf(calendar1.get(Calendar.YEAR)) + " " + getString(R.string.str_shop_year));
                        }
                    }
                }
            }
        } );

        mStButton2Left.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                if (mStSpinner2.getSelectedItemPosition() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate2.get(0));
                    calendar.add(Calendar.MONTH, -1);
                    lstDate2.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(lstDate2.get(1));
                    calendar.add(Calendar.MONTH, -1);
                    lstDate2.set(1, calendar.getTimeInMillis());
                } else if (mStSpinner2.getSelectedItemPosition() == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate2.get(0));
                    // Same backward rebuild as the first page: one plus weekType days before the
                    // start, then a type 2 period around that date.
                    calendar.add(Calendar.DAY_OF_MONTH, -1 - weekType);
                    lstDate2 = DataAndUtils.utilsGetPeriodMillisByDate(2, calendar.getTimeInMillis(), StatisticActivity.this);
                } else if (mStSpinner2.getSelectedItemPosition() == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate2.get(0));
                    // Year steps work like the month steps. Only a 29 February end is clamped, to
                    // the 28th.
                    calendar.add(Calendar.YEAR, -1);
                    lstDate2.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(lstDate2.get(1));
                    calendar.add(Calendar.YEAR, -1);
                    lstDate2.set(1, calendar.getTimeInMillis());
                }
                // Same rule for page 1: the range shifts, but the push and the label wait for page
                // 1 to be visible.
                if (viewPager.getCurrentItem() == 1) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                    if (viewPager.getCurrentItem() == 1 && myFragment != null) {
                        boolean ch_tags = mRadio2Tags.indexOfChild ( findViewById ( mRadio2Tags.getCheckedRadioButtonId() ) ) != 0;
                        ((PieFragment) myFragment).setDataFromActivity(
                                lstDate2.get(0), lstDate2.get(1), !mDebtchk2.isChecked(), ch_tags);
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(lstDate2.get(0));
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(lstDate2.get(1));
                        calendar2.add(Calendar.SECOND, -1);
                        CharSequence mTemp = DateFormat.format("MMM", calendar1.getTime());
                        String shortdate;
                        if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
                            shortdate = "";
                        } else {
                            shortdate = "-" + String.valueOf(calendar2.get(Calendar.DAY_OF_MONTH));
                        }
                        TextView tv = (TextView) mStSpinner2.getSelectedView();
                        tv.setText (String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH)) + shortdate
                                + " " + mTemp + " " + String.valueOf(calendar1.get(Calendar.YEAR)));
                        if (TimeUnit.MILLISECONDS.toDays(calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) >31) {
                            tv.setText(String.valueOf(calendar1.get(Calendar.YEAR)) + " " + getString(R.string.str_shop_year));
                        }
                    }
                }
            }
        } );

        mStButton1Right.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                if (mStSpinner1.getSelectedItemPosition() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate1.get(0));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    lstDate1.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(lstDate1.get(1));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    lstDate1.set(1, calendar.getTimeInMillis());
                } else if (mStSpinner1.getSelectedItemPosition() == 1) {
                    Calendar calendar = Calendar.getInstance();
                    // Stepping forward starts from the end, which the label code treats as
                    // exclusive. One day past it lies after the current range, and the type 2
                    // period around that date replaces the list.
                    calendar.setTimeInMillis(lstDate1.get(1));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    lstDate1 = DataAndUtils.utilsGetPeriodMillisByDate(2,calendar.getTimeInMillis(), StatisticActivity.this);
                } else if (mStSpinner1.getSelectedItemPosition() == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate1.get(0));
                    calendar.add(Calendar.MONTH, 1);
                    lstDate1.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(lstDate1.get(1));
                    calendar.add(Calendar.MONTH, 1);
                    lstDate1.set(1, calendar.getTimeInMillis());
                }
                if (viewPager.getCurrentItem() == 0) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                    if (viewPager.getCurrentItem() == 0 && myFragment != null) {
                        boolean ch_tags = mRadio1Tags.indexOfChild ( findViewById ( mRadio1Tags.getCheckedRadioButtonId() ) ) != 0;
                        ((ReviewFragment) myFragment).setDataFromActivity(
                                lstDate1.get(0), lstDate1.get(1), !mDebtchk1.isChecked(),!mDebtchk1_2.isChecked ( ), ch_tags );
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(lstDate1.get(0));
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(lstDate1.get(1));
                        calendar2.add(Calendar.SECOND, -1);
                        CharSequence mTemp = DateFormat.format("MMM", calendar1.getTime());
                        String shortdate;
                        if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
                            shortdate = "";
                        } else {
                            shortdate = "-" + String.valueOf(calendar2.get(Calendar.DAY_OF_MONTH));
                        }
                        TextView tv = (TextView) mStSpinner1.getSelectedView();
                        tv.setText (String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH)) + shortdate
                                + " " + mTemp + " " + String.valueOf(calendar1.get(Calendar.YEAR)));
                        if (TimeUnit.MILLISECONDS.toDays(calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) >31) {
                            tv.setText(String.valueOf(calendar1.get(Calendar.YEAR)) + " " + getString(R.string.str_shop_year));
                        }
                    }
                }
            }
        } );

        mStButton2Right.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                if (mStSpinner2.getSelectedItemPosition() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate2.get(0));
                    calendar.add(Calendar.MONTH, 1);
                    lstDate2.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(lstDate2.get(1));
                    calendar.add(Calendar.MONTH, 1);
                    lstDate2.set(1, calendar.getTimeInMillis());
                } else if (mStSpinner2.getSelectedItemPosition() == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate2.get(1));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    lstDate2 = DataAndUtils.utilsGetPeriodMillisByDate(2,calendar.getTimeInMillis(), StatisticActivity.this);
                } else if (mStSpinner2.getSelectedItemPosition() == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lstDate2.get(0));
                    calendar.add(Calendar.YEAR, 1);
                    lstDate2.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(lstDate2.get(1));
                    calendar.add(Calendar.YEAR, 1);
                    lstDate2.set(1, calendar.getTimeInMillis());
                }
                if (viewPager.getCurrentItem() == 1) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
                    if (viewPager.getCurrentItem() == 1 && myFragment != null) {
                        boolean ch_tags = mRadio2Tags.indexOfChild ( findViewById ( mRadio2Tags.getCheckedRadioButtonId() ) ) != 0;
                        ((PieFragment) myFragment).setDataFromActivity(lstDate2.get(0),
                                lstDate2.get(1),
                                !mDebtchk2.isChecked(), ch_tags);
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(lstDate2.get(0));
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(lstDate2.get(1));
                        calendar2.add(Calendar.SECOND, -1);
                        CharSequence mTemp = DateFormat.format("MMM", calendar1.getTime());
                        String shortdate;
                        if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
                            shortdate = "";
                        } else {
                            shortdate = "-" + String.valueOf(calendar2.get(Calendar.DAY_OF_MONTH));
                        }
                        TextView tv = (TextView) mStSpinner2.getSelectedView();
                        tv.setText (String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH)) + shortdate
                                + " " + mTemp + " " + String.valueOf(calendar1.get(Calendar.YEAR)));
                        if (TimeUnit.MILLISECONDS.toDays(calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) >31) {
                            tv.setText(String.valueOf(calendar1.get(Calendar.YEAR)) + " " + getString(R.string.str_shop_year));
                        }
                    }
                }
            }
        } );

        viewPager.addOnPageChangeListener ( new ViewPager.OnPageChangeListener () {

            @Override
            public void onPageScrolled( int i, float v, int i1 ) {  }

            @Override
            public void onPageScrollStateChanged( int i ) { }

            @Override
            public void onPageSelected( int i ) {
                // Shows only the filter panel of the selected page. Paging is switched off on page
                // 2 alone and switched back on for every other position. Positions past 2
                // re-enable paging and leave the panels as they were.
                if (i == 0) {
                    viewPager.setPagingEnabled(true);
                    st_fl_ln1.setVisibility(View.VISIBLE);
                    st_fl_ln2.setVisibility(View.GONE);
                    st_fl_ln3.setVisibility(View.GONE);
                } else if (i == 1) {
                    viewPager.setPagingEnabled(true);
                    st_fl_ln1.setVisibility(View.GONE);
                    st_fl_ln2.setVisibility(View.VISIBLE);
                    st_fl_ln3.setVisibility(View.GONE);
                } else if (i == 2) {
                    st_fl_ln1.setVisibility(View.GONE);
                    st_fl_ln2.setVisibility(View.GONE);
                    st_fl_ln3.setVisibility(View.VISIBLE);
                    viewPager.setPagingEnabled(false);
                } else {
                    viewPager.setPagingEnabled(true);
                }
            }
        } );

        ImageView mImgBut_help = findViewById(R.id.i_bt_help);
        // Only a stored 0 hides the help button; any other value shows it.
        if (onhelp == 0) {
            mImgBut_help.setVisibility(View.GONE);
        } else {
            mImgBut_help.setVisibility(View.VISIBLE);
        }
        mImgBut_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                makeTour();
            }
        });
        // Waits for layout so the views that makeTour measures have real positions. tip5 is read
        // once, in onCreate. The listener removes itself only when it starts the tour. With
        // sets_tip5 already true, it stays and is checked on every layout.
        mStSpinner1.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!tip5) {
                            mStSpinner1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            makeTour();
                        }
                    }
                }
        );

    }

    private void makeTour() {
        // Any exception here is swallowed. No tour appears and sets_tip5 stays false, so the tour
        // is tried again the next time the activity is created.
        try {
            List<Integer> xPoint = DataAndUtils.getViewPoints ( viewPager );
            // xPoint.get(2) / 2 is integer division, done before the float scale. A value of 301
            // gives 150, then a radius of 180.0.
            Target helpTarget1 = new SimpleTarget.Builder(this)
                    .setPoint((xPoint.get(0) + xPoint.get ( 2 )/3), xPoint.get(1))
                    .setRadius(xPoint.get(2) / 2 * 1.2f)
                    .setTitle(getString(R.string.str_help_stat1))
                    .setDescription(getString(R.string.str_help_stat1m))
                    .build();
            xPoint = DataAndUtils.getViewPoints ( bottomSheet );
            Target helpTarget2 = new SimpleTarget.Builder(this)
                    .setPoint((xPoint.get(0) + xPoint.get ( 2 )/3), xPoint.get(1)+(xPoint.get(3))/2)
                    .setRadius(xPoint.get(2) / 2 * 1.2f)
                    .setTitle(getString(R.string.str_help_stat2))
                    .setDescription(getString(R.string.str_help_stat2m))
                    .build();
            xPoint = DataAndUtils.getViewPoints ( bottomSheet );
            Target helpTarget3 = new SimpleTarget.Builder(this)
                    .setPoint(0, 200)
                    .setRadius(1f)
                    .setTitle(getString(R.string.str_help_stat3))
                    .setDescription(getString(R.string.str_help_stat3m))
                    .build();
            List<Target> targets = new ArrayList<> ( );
            targets.add(helpTarget1);
            targets.add(helpTarget2);
            targets.add(helpTarget3);
            Spotlight spotlight = Spotlight.with(this)
                    .setDuration(300L)
                    .setAnimation(new DecelerateInterpolator(2f))
                    .setTargets(targets)
                    .setOnSpotlightStartedListener(new OnSpotlightStartedListener() {
                        @Override
                        public void onStarted() {

                        }
                    })
                    .setOnSpotlightEndedListener(new OnSpotlightEndedListener() {
                        @Override
                        public void onEnded() {
                            // The flag is saved only when the tour ends, which stops the automatic
                            // tour on later creations. apply() writes in the background.
                            SharedPreferences.Editor editor = mSettings.edit ( );
                            editor.putBoolean ( "sets_tip5", true );
                            editor.apply ( );
                        }
                    });
            spotlight.start();
        } catch (Exception er) {}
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

    @Override
    protected void onPause() {
        DataAndUtils.pauseYa(this );
        super.onPause ( );
    }

    @Override
    protected void onResume() {
        DataAndUtils.resumeYa(this );
        super.onResume ( );
    }
}
