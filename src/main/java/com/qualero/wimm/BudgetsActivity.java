package com.qualero.wimm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.fragments.BudgetsFragment;
import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import com.qualero.wimm.spotlight.OnSpotlightStartedListener;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;
import com.qualero.wimm.ui.NDSpinner;
import com.qualero.wimm.ui.SectionsPagerAdapterBudgets;
import com.qualero.wimm.utils.DataAndUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BudgetsActivity extends AppCompatActivity {
    Button btnleft;
    Button btnright;
    ViewPager bugpager;
    SQLiteDatabase database;
    List<Long> lstLong;
    SharedPreferences mSettings;
    TabLayout spn;
    NDSpinner spnDate;
    int weekType = 1;
    int onhelp = 1;
    BigDecimal FullSum1;
    BigDecimal FullSum2;
    BigDecimal FullBug1;
    BigDecimal FullBug2;
    BigDecimal FullOther1;
    BigDecimal FullOther2;
    int setCurrencyMain;

    public void setRes() {
        // Result code 777 is reported with an empty Intent, carrying no extras.
        setResult(777, new Intent());
    }

    /**
     * All totals start at zero, so selecting a tab before its page has reported shows zero
     * amounts.
     */
    public BudgetsActivity() {
        this.FullSum1 = BigDecimal.ZERO;
        this.FullSum2 = BigDecimal.ZERO;
        this.FullBug1 = BigDecimal.ZERO;
        this.FullBug2 = BigDecimal.ZERO;
        this.FullOther1 = BigDecimal.ZERO;
        this.FullOther2 = BigDecimal.ZERO;
        this.setCurrencyMain = 0;
    }

    @Override
    protected void onResume() {
        DataAndUtils.resumeYa(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        DataAndUtils.pauseYa(this);
        super.onPause();
    }

    private void makeTour() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            // The first target is a wide circle centred a third of the way down the screen, not
            // tied to any view.
            SimpleTarget target1 = new SimpleTarget.Builder(this)
                    .setPoint(width / 2, height / 3)
                    .setRadius(width / 1.5f)
                    .setTitle(getString(R.string.str_help_au1))
                    .setDescription(getString(R.string.str_help_au1m))
                    .build();

            // By the way they are used here, entries 0 and 1 serve as the circle's centre
            // coordinates, and entry 2 scales the offset and radius.
            List asd = DataAndUtils.getViewPoints(btnleft);

            SimpleTarget target2 = new SimpleTarget.Builder(this)
                    .setPoint((int) asd.get(0) + 2* (int) asd.get(2), (int) asd.get(1))
                    .setRadius(2.2f* (int) asd.get(2))
                    .setTitle(getString(R.string.str_help_au2))
                    .setDescription(getString(R.string.str_help_au2m))
                    .build();

            asd = DataAndUtils.getViewPoints((TextView)findViewById(R.id.budg_all));

            SimpleTarget target3 = new SimpleTarget.Builder(this)
                    .setPoint((int) asd.get(0) + ((int) asd.get(2)/6), (int) asd.get(1))
                    .setRadius(1.2f* (int) asd.get(2))
                    .setTitle(getString(R.string.str_help_au3))
                    .setDescription(getString(R.string.str_help_au3m))
                    .build();

            SimpleTarget target4 = new SimpleTarget.Builder(this)
                    .setPoint(0, 200)
                    .setRadius(1)
                    .setTitle(getString(R.string.str_help_au4))
                    .setDescription(getString(R.string.str_help_au4m))
                    .build();

            // Only these three targets are shown, in this order.
            ArrayList<Target> targets = new ArrayList<>();
            targets.add(target1);
            targets.add(target2);
            targets.add(target3);

            final Spotlight spl = Spotlight.with(this)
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

                            // Recording the finished tour here stops onCreate from opening it
                            // again on later visits.
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putBoolean("sets_tip4", true);
                            editor.apply();

                        }

                    });

            spl.start();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (onhelp == 1) {
            getMenuInflater().inflate(R.menu.menu_only_help, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else if (item.getItemId() == R.id.action_helpme) {
            makeTour();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This returns the live list. Month, day and year steps change it in place, but week steps and
     * spinner changes swap in a new list, so a caller holding this reference stops seeing updates
     * after those.
     */
    public List<Long> getDatesToFragment() {
        return lstLong;
    }

    /**
     * typ is the tab index the totals belong to (0 or 1). The totals are always cached so that
     * switching tabs can redraw them. The views are touched only when typ is the visible tab.
     */
    public void setBudgetTexts(BigDecimal fullSum, BigDecimal fullBud, BigDecimal fullOther, int typ) {
        int curTab = spn.getSelectedTabPosition();

        if (typ == 0){
            this.FullSum1 = fullSum;
            this.FullBug1 = fullBud;
            this.FullOther1 = fullOther;
        } else if (typ == 1) {
            this.FullSum2 = fullSum;
            this.FullBug2 = fullBud;
            this.FullOther2 = fullOther;
        }
        // Only the currently visible tab updates the summary views
        if (curTab != typ) {

        } else {
            TextView btugadd = (TextView) findViewById(R.id.budg_all);
            TextView btagadd = (TextView) findViewById(R.id.budg_all2);
            TextView btogadd = (TextView) findViewById(R.id.budg_allo);

            TextView t1 = (TextView) findViewById(R.id.textView12);
            TextView t2 = (TextView) findViewById(R.id.textView123);
            TextView t3 = (TextView) findViewById(R.id.textView1223);

            ProgressBar progressBar = (ProgressBar) findViewById(R.id.st_bug_progressbar2);
            // Float division, for example 300 of 500 gives 60. A zero budget yields Infinity or
            // NaN, which the int cast turns into Integer.MAX_VALUE or 0.
            float progress = (fullSum.floatValue() / fullBud.floatValue() * 100);
            progressBar.setProgress((int) progress);
            if (curTab == 1) {
                progressBar.getProgressDrawable().setTint(ContextCompat.getColor(getApplicationContext(), R.color.catBlue));
                t2.setText(R.string.str_bug_in_all);
                t1.setText(R.string.str_bug_in_in);
                t3.setText(R.string.str_bug_in_out);
            } else{
                // Tab 0 colours by share used: up to 45 green, above 45 up to 65 orange, above 65
                // red. Tab 1 is always blue.
                if (progress > 45 && progress <= 65){
                    progressBar.getProgressDrawable().setTint(ContextCompat.getColor(getApplicationContext(), R.color.catOrange));
                }else if (progress > 65){
                    progressBar.getProgressDrawable().setTint(ContextCompat.getColor(getApplicationContext(), R.color.catRed));
                }else{
                    progressBar.getProgressDrawable().setTint(ContextCompat.getColor(getApplicationContext(), R.color.catGreen));
                }
                t2.setText(R.string.str_bug_ex_all);
                t1.setText(R.string.str_bug_ex_ex);
                t3.setText(R.string.str_bug_ex_out);
            }

            btugadd.setText(DataAndUtils.utilsBcToMoneyFormat(fullBud, 0, setCurrencyMain));
            btagadd.setText(DataAndUtils.utilsBcToMoneyFormat(fullSum, 0, setCurrencyMain));
            btogadd.setText(DataAndUtils.utilsBcToMoneyFormat(fullOther, 0, setCurrencyMain));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budgets);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        mSettings = getSharedPreferences("SettingsData", Context.MODE_PRIVATE);

        setCurrencyMain = mSettings.getInt("setsCurrencyMain", 0);
        // weekType also sets how many extra days the left arrow steps back before rebuilding a
        // week.
        weekType = mSettings.getInt("set_weektype", 1);
        onhelp = mSettings.getInt("set_onhelp", 1);
        boolean tip4 = mSettings.getBoolean("sets_tip4", false);

        SectionsPagerAdapterBudgets sectionsPagerAdapter = new SectionsPagerAdapterBudgets(this, getSupportFragmentManager());
        bugpager = (ViewPager) findViewById(R.id.view_bugpager);
        bugpager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = (TabLayout) findViewById(R.id.main_tabs);
        tabs.setupWithViewPager(bugpager);


        // The initial range uses period code 1, the same code the spinner's position 0 loads.
        lstLong = DataAndUtils.utilsGetPeriodMillis(1, this);

        Boolean advEnabled = mSettings.getBoolean("sets_advEnab", false);
        if (advEnabled) {
        }

        btnleft = (Button) findViewById(R.id.st_bt_left);
        btnright = (Button) findViewById(R.id.st_bt_right);

        spnDate = (NDSpinner) findViewById(R.id.st_spinner_1);

        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal;
                TextView textSelect;
                if (spnDate.getSelectedItemPosition() == 0) {
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(lstLong.get(0));
                    // Start and end are moved separately by one calendar month. Calendar.add
                    // clamps the day of month when the target month is shorter.
                    cal.add(Calendar.MONTH, -1);
                    lstLong.set(0, cal.getTimeInMillis());
                    cal.setTimeInMillis(lstLong.get(1));
                    cal.add(Calendar.MONTH, -1);
                    lstLong.set(1, cal.getTimeInMillis());
                } else if (spnDate.getSelectedItemPosition() == 1) {
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(lstLong.get(0));
                    // The week is not shifted arithmetically. The date 1 + weekType days before
                    // the current start (2 days with the default weekType) is handed to
                    // utilsGetPeriodMillisByDate, and lstLong is replaced by a new list instead of
                    // being edited in place.
                    cal.add(Calendar.DAY_OF_MONTH, -1-weekType);
                    lstLong = DataAndUtils.utilsGetPeriodMillisByDate(2, cal.getTimeInMillis(), BudgetsActivity.this);
                } else if (spnDate.getSelectedItemPosition() == 2) {
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(lstLong.get(0));
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    lstLong.set(0, cal.getTimeInMillis());
                    cal.setTimeInMillis(lstLong.get(1));
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    lstLong.set(1, cal.getTimeInMillis());
                } else if (spnDate.getSelectedItemPosition() == 3) {
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(lstLong.get(0));
                    cal.add(Calendar.YEAR, -1);
                    lstLong.set(0, cal.getTimeInMillis());
                    cal.setTimeInMillis(lstLong.get(1));
                    cal.add(Calendar.YEAR, -1);
                    lstLong.set(1, cal.getTimeInMillis());
                }

                // The pages are looked up by the tag form "android:switcher:<pager id>:<position>"
                // that a FragmentPagerAdapter gives its fragments. Positions 0 and 1 are the two
                // tabs, and both always receive the same range.
                BudgetsFragment frag3 = ((BudgetsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_bugpager + ":0"));
                frag3.setDataFromActivity(lstLong.get(0), lstLong.get(1));
                frag3 = ((BudgetsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_bugpager + ":1"));
                frag3.setDataFromActivity(lstLong.get(0), lstLong.get(1));

                Calendar calFinal = Calendar.getInstance();
                calFinal.setTimeInMillis(lstLong.get(0));
                Calendar cal2_0 = Calendar.getInstance();
                cal2_0.setTimeInMillis(lstLong.get(1));
                // The stored end works as an exclusive bound, so stepping back one second gives
                // the last instant inside the range. For example, a range from day 1 00:00 to the
                // next month's day 1 00:00 becomes day 31 23:59:59, and the label reads "1-31
                // Mar".
                cal2_0.add(Calendar.SECOND, -1);
                String monthName = (String) android.text.format.DateFormat.format("MMM", calFinal.getTime());

                String calend = "";
                // The end day is appended only when the range covers more than one calendar day. A
                // single-day range shows just "5 Mar 2024".
                if (calFinal.get(Calendar.DAY_OF_YEAR) != cal2_0.get(Calendar.DAY_OF_YEAR)) {
                    calend = "-" + cal2_0.get(Calendar.DAY_OF_MONTH);
                }

                textSelect = (TextView) spnDate.getSelectedView();
                textSelect.setText(calFinal.get(Calendar.DAY_OF_MONTH) + calend + " " + monthName + " " + calFinal.get(Calendar.YEAR));
                long diff = cal2_0.getTimeInMillis() - calFinal.getTimeInMillis();
                // A month range ends 1 s short of its last midnight, so toDays gives at most 30.
                // Only ranges longer than 31 days, i.e. the year view, switch to the "<year> <year
                // label>" text.
                if (TimeUnit.MILLISECONDS.toDays(diff) > 31) {
                    textSelect.setText(calFinal.get(Calendar.YEAR) + " " + getString(R.string.str_shop_year));
                }
            }
        });

        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal;
                TextView textSelect;
                if (spnDate.getSelectedItemPosition() == 0) {
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(lstLong.get(0));
                    cal.add(Calendar.MONTH, 1);
                    lstLong.set(0, cal.getTimeInMillis());
                    cal.setTimeInMillis(lstLong.get(1));
                    cal.add(Calendar.MONTH, 1);
                    lstLong.set(1, cal.getTimeInMillis());
                } else if (spnDate.getSelectedItemPosition() == 1) {
                    cal = Calendar.getInstance();
                    // This steps one day past the stored end and rebuilds the week around that
                    // date. Like the left arrow, it replaces lstLong rather than mutating it.
                    cal.setTimeInMillis(lstLong.get(1));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    lstLong = DataAndUtils.utilsGetPeriodMillisByDate(2, cal.getTimeInMillis(), BudgetsActivity.this);
                } else if (spnDate.getSelectedItemPosition() == 2) {
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(lstLong.get(0));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    lstLong.set(0, cal.getTimeInMillis());
                    cal.setTimeInMillis(lstLong.get(1));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    lstLong.set(1, cal.getTimeInMillis());
                } else if (spnDate.getSelectedItemPosition() == 3) {
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(lstLong.get(0));
                    cal.add(Calendar.YEAR, 1);
                    lstLong.set(0, cal.getTimeInMillis());
                    cal.setTimeInMillis(lstLong.get(1));
                    cal.add(Calendar.YEAR, 1);
                    lstLong.set(1, cal.getTimeInMillis());
                }

                BudgetsFragment frag3 = ((BudgetsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_bugpager + ":0"));
                frag3.setDataFromActivity(lstLong.get(0), lstLong.get(1));
                frag3 = ((BudgetsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_bugpager + ":1"));
                frag3.setDataFromActivity(lstLong.get(0), lstLong.get(1));

                Calendar calFinal = Calendar.getInstance();
                calFinal.setTimeInMillis(lstLong.get(0));
                Calendar cal2_0 = Calendar.getInstance();
                cal2_0.setTimeInMillis(lstLong.get(1));
                cal2_0.add(Calendar.SECOND, -1);
                String monthName = (String) android.text.format.DateFormat.format("MMM", calFinal.getTime());

                String calend = "";
                if (calFinal.get(Calendar.DAY_OF_YEAR) != cal2_0.get(Calendar.DAY_OF_YEAR)) {
                    calend = "-" + cal2_0.get(Calendar.DAY_OF_MONTH);
                }

                textSelect = (TextView) spnDate.getSelectedView();
                textSelect.setText(calFinal.get(Calendar.DAY_OF_MONTH) + calend + " " + monthName + " " + calFinal.get(Calendar.YEAR));
                long diff = cal2_0.getTimeInMillis() - calFinal.getTimeInMillis();
                if (TimeUnit.MILLISECONDS.toDays(diff) > 31) {
                    textSelect.setText(calFinal.get(Calendar.YEAR) + " " + getString(R.string.str_shop_year));
                }
            }
        });

        // This is the same TabLayout as tabs. setBudgetTexts reads spn, so it has to be assigned
        // before any call reaches that method.
        spn = (TabLayout) findViewById(R.id.main_tabs);
        spn.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // The selected position is passed as typ, so it always equals curTab inside
                    // setBudgetTexts. The cached totals are re-stored unchanged and then drawn.
                    setBudgetTexts(FullSum1, FullBug1, FullOther1, spn.getSelectedTabPosition());
                } else if (tab.getPosition() == 1) {
                    setBudgetTexts(FullSum2, FullBug2, FullOther2, spn.getSelectedTabPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        spnDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions 0, 1, 2 and 3 map to period codes 1, 2, 3 and 0. The arrow
                // handlers assume these positions step by month, week, day and year respectively.
                if (i == 0) {
                    lstLong = DataAndUtils.utilsGetPeriodMillis(1, BudgetsActivity.this);
                    try {
                        TextView textSelect = (TextView) spnDate.getSelectedView();
                        textSelect.setText(spnDate.getSelectedItem().toString());
                    } catch (Exception ex) {

                    }
                } else if (i == 1) {
                    lstLong = DataAndUtils.utilsGetPeriodMillis(2, BudgetsActivity.this);
                    try {
                        TextView textSelect = (TextView) spnDate.getSelectedView();
                        textSelect.setText(spnDate.getSelectedItem().toString());
                    } catch (Exception ex) {

                    }
                } else if (i == 2) {
                    lstLong = DataAndUtils.utilsGetPeriodMillis(3, BudgetsActivity.this);
                    try {
                        TextView textSelect = (TextView) spnDate.getSelectedView();
                        textSelect.setText(spnDate.getSelectedItem().toString());
                    } catch (Exception ex) {

                    }
                } else if (i == 3) {
                    lstLong = DataAndUtils.utilsGetPeriodMillis(0, BudgetsActivity.this);
                    try {
                        TextView textSelect = (TextView) spnDate.getSelectedView();
                        textSelect.setText(spnDate.getSelectedItem().toString());
                    } catch (Exception ex) {

                    }
                }

                BudgetsFragment frag3 = ((BudgetsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_bugpager + ":0"));
                frag3.setDataFromActivity(lstLong.get(0), lstLong.get(1));
                frag3 = ((BudgetsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_bugpager + ":1"));
                frag3.setDataFromActivity(lstLong.get(0), lstLong.get(1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // makeTour measures btnleft and budg_all, so it waits until layout has run. The listener
        // removes itself first so the tour can start at most once per creation.
        btnleft.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        btnleft.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The tour opens by itself only until its end listener has stored
                        // sets_tip4. The help menu item can still start it at any time.
                        if (!tip4)
                            makeTour();
                    }
                });
    }
}
