/*
 * Runs part of the main screen. It plays step-by-step spotlight tours over the toolbar, account
 * pager, category lists and bottom menu, seeds first-run data from setup preferences, and
 * refreshes the category lists and period headers. It also totals the transactions filed under two
 * special category ids for the chosen period. The tours chain through callbacks: makeTourPre ends
 * by saving sets_tip1 and opening makeTourPreTry, and makeTourPre22 hands on to makeTourPre2
 * unless tip111 is already set. statPeriod is shared by ChangeMonthTitle and
 * CheckUnknownCategories. The view fields, mSettings and mdbHelpLoc must be assigned before any of
 * these methods run.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import com.qualero.wimm.spotlight.OnSpotlightStartedListener;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;
import com.qualero.wimm.ui.CustomViewPager;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the three CatListRecyclerAdapter callback interfaces, so the category adapters can
 * report item clicks, long clicks and touches to this activity.
 */
public class MainActivity extends AppCompatActivity implements CatListRecyclerAdapter.ItemClickListener, CatListRecyclerAdapter.ItemLongClickListener, CatListRecyclerAdapter.ItemTouchListener {

    /** Прочие переменные */
    private RecyclerView exRecycler;
    /**
     * Each list is tied to a category type code in the RefreshCats calls: expense list 0, income
     * list 1, debt list 2.
     */
    private RecyclerView debtRecycler;

    private RecyclerView inRecycler;

    /**
     * Each adapter is refreshed together with its matching RecyclerView: debt with type 2, expense
     * with type 0, income with type 1.
     */
    private CatListRecyclerAdapter mDebtAdapter;
    private CatListRecyclerAdapter mExAdapter;
    private CatListRecyclerAdapter mInAdapter;

    /**
     * Preferences that hold the tour flags (sets_tip1, sets_tip11, sets_tip111), the setup strings
     * read by precreatedData and the main currency index.
     */
    SharedPreferences mSettings;
    private dbHelperLocal mdbHelpLoc;

    /**
     * Set by CheckUnknownCategories when any row exists in the matching special category, even one
     * outside the current period. Reset to false at the start of each check.
     */
    private boolean unkwnownListEx = false;
    private boolean unkwnownListIn = false;
    /**
     * Picks the ChangeMonthTitle branch and is also passed to utilsGetPeriodMillis for the summing
     * bounds; a value outside 0..3 leaves the title untouched.
     */
    private int statPeriod = 1; // 1 - месяц, 2 - неделя, 3 - сегодня, 0 - год


    /**
     * The tours reset this pager to its first page, and the try-it dialog turns paging off through
     * setPagingEnabled(false).
     */
    CustomViewPager mCatPager;
    private TextView AllMonth;
    private ViewPager mAccountViewPager;

    /**
     * Turned true as soon as CheckUnknownCategories reads any special-category row; nothing here
     * sets it back to false.
     */
    boolean chkTr = false;
    /** Настройка валюты основной */
    int setCurrencyMain = 0;


    /**
     * Its list is indexed by currency code, and each entry's rubValue acts as the rate used to
     * convert sums into the main currency.
     */
    CurrencyMaster currencyMaster = new CurrencyMaster();
    LinearLayout btmhelp;

    /**
     * Mirrors the sets_tip111 preference once makeTourPre2's tour ends, so makeTourPre22's
     * callback does not start that tour again in this instance.
     */
    boolean tip111 = false;
    private boolean isTraining = false;
    private TabLayout tabLayout;

    /**
     * Highlights the toolbar with one target. x is element 0 of getViewPoints plus a third of
     * element 2, y is element 1, and the radius is half of element 2, all with integer division.
     * For example, points 0, 100, 600 give a centre of (200, 100) and a radius of 300.
     */
    private void makeTourHelp3()
    {
        // Any exception, such as a missing view or a short point list, is swallowed, so the tour
        // is simply skipped.
        try
        {
            LinearLayout forHelp = (LinearLayout) findViewById(R.id.lay_toolbar);
            List<Integer> pointsForDraw = DataAndUtils.getViewPoints(forHelp);



            SimpleTarget target11 = new SimpleTarget.Builder(this)
                    .setPoint((int) (pointsForDraw.get(0) + pointsForDraw.get(2)/3), pointsForDraw.get(1))
                    .setRadius(pointsForDraw.get(2)/2)   // PX ширина
                    .setTitle(getString(R.string.str_helptour3t))
                    .setDescription(getString(R.string.str_helptour3m))
                    .build();

            List<Target> targets = new ArrayList<>();
            targets.add(target11);

            // Each tour in this activity uses the same Spotlight setup: 300 ms transitions with a
            // DecelerateInterpolator of factor 2.
            Spotlight.with(this)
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

                        }
                    })
                    .start();
        }catch (Exception e){}
    }

    /**
     * First tour with three steps. It opens with a 1-pixel spot at the account pager's centre,
     * then widens to a circle whose radius equals the pager's height, then moves to the expense
     * list. When it ends it saves sets_tip1 and opens the try-it dialog.
     */
    private void makeTourPre()
    {
        try {
            // Moves the category pager back to its first page before any view is measured for the
            // targets.
            mCatPager.setCurrentItem(0);

            int[] location11top = new int[2];
            mAccountViewPager.getLocationOnScreen(location11top);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            int wColcenter = mAccountViewPager.getWidth()/2;
            int hColcenter = mAccountViewPager.getHeight()/2;
            int hrowcenterFull = mAccountViewPager.getHeight();
            // Screen y of the pager's vertical middle. For example, a pager at top 200 with height
            // 300 gives 350, and width 1080 gives x 540.
            int hrowcenter = hColcenter + location11top[1];

            SimpleTarget target11 = new SimpleTarget.Builder(this)
                    .setPoint(wColcenter, hrowcenter)
                    .setRadius(1f)   // PX ширина
                    .setTitle(getString(R.string.str_main_hp11))
                    .setDescription(getString(R.string.str_main_hp11m))
                    .build();
            SimpleTarget target12 = new SimpleTarget.Builder(this)
                    .setPoint(wColcenter, hrowcenter)
                    .setRadius(hrowcenterFull)   // PX ширина
                    .setTitle(getString(R.string.str_main_hp12))
                    .setDescription(getString(R.string.str_main_hp12m))
                    .build();


            List<Integer> pointsForDraw13 = DataAndUtils.getViewPoints(exRecycler);



            // Placed at the list's horizontal centre and a quarter of the way down. For example,
            // points 0, 400, 1000, 800 give (500, 600) with a radius of 500.
            SimpleTarget target13 = new SimpleTarget.Builder(this)
                    .setPoint(pointsForDraw13.get(0) + pointsForDraw13.get(2)/2, pointsForDraw13.get(1) + pointsForDraw13.get(3)/4)
                    .setRadius(pointsForDraw13.get(2)/2)   // PX ширина
                    .setTitle(getString(R.string.str_main_hp13))
                    .setDescription(getString(R.string.str_main_hp13m))
                    .build();

            List<Target> targets = new ArrayList<>();
            targets.add(target11);
            targets.add(target12);
            targets.add(target13);


            Spotlight.with(this)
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
                            // Saves the first-tour flag before passing control on, so it is stored
                            // even if the dialog that follows fails.
                            SharedPreferences.Editor ed = mSettings.edit();
                            ed.putBoolean("sets_tip1", true);
                            ed.apply();

                            makeTourPreTry();
                        }
                    })
                    .start();
        }catch (Exception e){}
    }

    /**
     * Tour over the account total panel (tb_accounts_all) and the btm_help layout. Only target20
     * and target22 are queued, in that order. When it ends, sets_tip111 is saved and tip111 is
     * set.
     */
    private void makeTourPre2()
    {
        try {
            mCatPager.setCurrentItem(0);

            int[] location11top = new int[2];
            mAccountViewPager.getLocationOnScreen(location11top);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            int wColcenter = mAccountViewPager.getWidth()/2;
            int hColcenter = mAccountViewPager.getHeight()/2;
            int hrowcenterFull = mAccountViewPager.getHeight();
            int hrowcenter = location11top[1];


            LinearLayout forHelp = (LinearLayout) findViewById(R.id.lay_toolbar);
            List<Integer> pointsForDraw = DataAndUtils.getViewPoints(forHelp);



            SimpleTarget target19 = new SimpleTarget.Builder(this)
                    .setPoint((int) (pointsForDraw.get(0) + pointsForDraw.get(2)/3), pointsForDraw.get(1))
                    .setRadius(pointsForDraw.get(2)/2)   // PX ширина
                    .setTitle(getString(R.string.str_main_hp19))
                    .setDescription(getString(R.string.str_main_hp19m))
                    .build();


            int widthCat = (int) exRecycler.getWidth()/2;
            int heightCat = (int) exRecycler.getHeight()/2;
            exRecycler.getLocationOnScreen(new int[2]);
            try {
                View view = exRecycler.getChildAt(1);
                location11top = new int[2];
                view.getLocationOnScreen(location11top);
                widthCat = view.getWidth() / 2;
                heightCat = view.getHeight() / 2;
            } catch (Exception e) {
            }
            List<Integer> pointsForDraw13 = DataAndUtils.getViewPoints((LinearLayout) findViewById(R.id.tb_accounts_all));



            // The radius is computed as integer half-width times 1.2 in float. For example, a
            // width of 500 gives 250 * 1.2 = 300, and x = left + 166.
            SimpleTarget target20 = new SimpleTarget.Builder(this)
                    .setPoint(pointsForDraw13.get(0) + pointsForDraw13.get(2)/3,pointsForDraw13.get(1) + pointsForDraw13.get(3)/2)
                    .setRadius(pointsForDraw13.get(2)/2 * 1.2f)   // PX ширина
                    .setTitle(getString(R.string.str_main_hp20))
                    .setDescription(getString(R.string.str_main_hp20m))
                    .build();

            btmhelp.getLocationOnScreen(new int[2]);
            int bwidth = btmhelp.getWidth() / 2;
            int bheight = btmhelp.getHeight() / 2;



            List<Integer> pointsForDraw15 = DataAndUtils.getViewPoints((LinearLayout) findViewById(R.id.lay_bottommenu));



            SimpleTarget target21 = new SimpleTarget.Builder(this)
                    .setPoint(pointsForDraw15.get(0) + pointsForDraw15.get(2)/3,pointsForDraw15.get(1) + pointsForDraw15.get(3)/2)
                    .setRadius(pointsForDraw15.get(2)/2 * 1.2f)   // PX ширина
                    .setTitle(getString(R.string.str_main_hp21))
                    .setDescription(getString(R.string.str_main_hp21m))
                    .build();

            List<Integer> pointsForDraw14 = DataAndUtils.getViewPoints((LinearLayout) findViewById(R.id.btm_help));



            SimpleTarget target22 = new SimpleTarget.Builder(this)
                    .setPoint(pointsForDraw14.get(0) + pointsForDraw14.get(2)/3,pointsForDraw14.get(1) + pointsForDraw14.get(3)/2)
                    .setRadius(pointsForDraw14.get(2)/2 * 1.2f)   // PX ширина
                    .setTitle(getString(R.string.str_hlp_where1))
                    .setDescription(getString(R.string.str_hlp_where2))
                    .build();

            List<Target> targets = new ArrayList<>();
            targets.add(target20);

            targets.add(target22);


            Spotlight.with(this)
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
                            // Saves the flag and mirrors it in tip111, which makeTourPre22's end
                            // callback checks before calling this method.
                            SharedPreferences.Editor ed = mSettings.edit();
                            ed.putBoolean("sets_tip111", true);
                            ed.apply();
                            tip111 = true;
                        }
                    })
                    .start();
        }catch (Exception e){}
    }

    /**
     * Spotlights one category cell in the expense list, then continues with makeTourPre2 unless
     * tip111 is set. sets_tip11 is written before anything is shown, so the flag is stored even if
     * the tour fails.
     */
    private void makeTourPre22()
    {
        try {
            SharedPreferences.Editor ed = mSettings.edit();
            ed.putBoolean("sets_tip11", true);
            ed.apply();


            int widthCat = (int) exRecycler.getWidth()/2;
            int heightCat = (int) exRecycler.getHeight()/2;
            int[] location =  new int[2];
            exRecycler.getLocationOnScreen(location);
            // getChildAt(1) returns null when the list has fewer than two children. The exception
            // is then caught, and the list's own location and half-size stay in use.
            try {
                View view = exRecycler.getChildAt(1);
                location = new int[2];
                view.getLocationOnScreen(location);
                widthCat = view.getWidth() / 2;
                heightCat = view.getHeight() / 2;
            } catch (Exception e) {
            }
            // The centre is the cell's centre, and the radius is 1.29 times half its width. For
            // example, a cell at (0, 400) sized 300x120 gives centre (150, 460) and radius 193.5.
            SimpleTarget target17 = new SimpleTarget.Builder(this)
                    .setPoint(location[0] + widthCat, location[1] + heightCat)
                    .setRadius(widthCat * 1.29f)   // PX ширина
                    .setTitle(getString(R.string.str_main_hp17))
                    .setDescription(getString(R.string.str_main_hp18))
                    .build();

            List<Target> targets = new ArrayList<>();
            targets.add(target17);


            Spotlight.with(this)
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
                            // The check runs when the tour ends, not when it starts, so a tip111
                            // change made before that moment still takes effect.
                            if (!tip111)
                            {
                                makeTourPre2();
                            }
                        }
                    })
                    .start();
        }catch (Exception e){}
    }

    /**
     * Puts the screen into training mode. It sets isTraining, shows the FAB and opens a dialog
     * that cannot be cancelled; confirming it hides the toolbar and tabs, disables the bottom menu
     * and locks the category pager. Any failure hands over to endTourPreTry.
     */
    private void makeTourPreTry()
    {
        try {
            isTraining = true;
            mCatPager.setCurrentItem(0);
            FloatingActionButton palka = (FloatingActionButton) findViewById(R.id.fab);
            palka.show();
            // Each FAB press calls this method again, which re-sets isTraining and opens a new
            // copy of the dialog.
            palka.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeTourPreTry();
                }
            });

            AlertDialog.Builder adb = new AlertDialog.Builder(MainActivity.this);
            // With cancelling turned off, the dialog can only be closed through the positive
            // button.
            adb.setCancelable(false);
            adb.setTitle(R.string.str_main_hp14).setMessage(R.string.str_main_hp14m);
            adb.setPositiveButton(R.string.str_main_hptry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The toolbar is hidden and learn_l is shown in its place. The bottom menu
                    // becomes INVISIBLE, so it keeps its layout space, while the tabs become GONE.
                    LinearLayout disab = (LinearLayout) findViewById(R.id.lay_toolbar);
                    disab.setVisibility(View.GONE);

                    ((LinearLayout) findViewById(R.id.learn_l)).setVisibility(View.VISIBLE);

                    disab.setEnabled(false);
                    disab = (LinearLayout) findViewById(R.id.lay_bottommenu);
                    disab.setEnabled(false);
                    disab.setVisibility(View.INVISIBLE);
                    tabLayout.setVisibility(View.GONE);
                    mCatPager.setPagingEnabled(false);
                    dialog.cancel();

                }
            });

            adb.show();
        }catch (Exception e){endTourPreTry();}
    }


    /**
     * Метод для предустановки данных при начальной настройке
     */
    private void precreatedData(){
        // Each setup value defaults to "0" when its key is missing. The main currency index is
        // cached in setCurrencyMain.
        String stStart = mSettings.getString("set_setup_allex", "0");
        String stAc1 = mSettings.getString("set_setup_ac1", "0");
        String stAc2 = mSettings.getString("set_setup_ac2", "0");
        setCurrencyMain = mSettings.getInt("setsCurrencyMain", 0);
        BigDecimal startValue = BigDecimal.ZERO;

        //Убираем пробелы
        stStart = stStart.replaceAll(" ","");
        // Removes spaces so grouped input such as "1 500" parses as 1500.
        stAc1 = stAc1.replaceAll(" ","");
        stAc2 = stAc2.replaceAll(" ","");
        // Parsed only to check the text. Account strings that don't parse become "0" but are
        // passed on as strings.
        try{
            BigDecimal bSta = new BigDecimal(stAc1);
        }catch (Exception e){
            stAc1 = "0";
        }

        try{
            BigDecimal bSta = new BigDecimal(stAc2);
        }catch (Exception e){
            stAc2 = "0";
        }

        // The starting budget is the only value kept as a BigDecimal. Text that doesn't parse, for
        // example "abc", falls back to zero.
        try{
            startValue = new BigDecimal(stStart);
        }catch (Exception e){
            startValue = BigDecimal.ZERO;
        }


        //Записываем исходные данные
        CreateInitialData(startValue, stAc1, stAc2);

        // Each flag is 0 only when its value is exactly "0" or its start value is numerically
        // zero. For example, "0.00" for an account still gives 1, while a start value of 0.00
        // gives 0.
        try{
            int bac1 = 1;
            int bac2 = 1;
            int bstart = 1;
            if (stAc1.equals("0")){
                bac1 = 0;
            }
            if (stAc2.equals("0")){
                bac2 = 0;
            }
            try{if (startValue.floatValue() == 0){
                bstart = 0;
            }}catch (Exception e){bstart = 0;}

            // For example, a start of 1500 with accounts "0" and "200" produces {"budget":"1",
            // "acs1":"0", "acs2":"1"}.
            String framesack1 = "{\"budget\":\""+ bstart +"\", \"acs1\":\""+ bac1 +"\", \"acs2\":\""+ bac2 +"\"}";


        }catch (Exception e){}



        // Обновляем данные в строке
        RefreshCats(exRecycler, mExAdapter, 0);
        // Reloads all three lists after the seed data is written, and passes 1 as the account
        // pager index.
        RefreshCats(inRecycler, mInAdapter, 1);
        RefreshCats(debtRecycler, mDebtAdapter, 2);
        GetAccountsFromBase(1);


        // These flags are written last. If CreateInitialData throws, the exception leaves the
        // method before this point and the flags stay unchanged.
        SharedPreferences.Editor editorset = mSettings.edit();
        editorset.putInt("set_toSetup", 0);
        editorset.putInt("sets_setuped", 1);
        editorset.apply();

    }

    /**
     * Устанавливаем баланс аккаунтов в верхней панели | Обновляем значения в листах в целом
     */
    private void refreshMain(){
        //Получаем текущий индекс ViewPager
        int currentIndex = mAccountViewPager.getCurrentItem();

        // Обновляем данные в строке
        RefreshCats(exRecycler, mExAdapter, 0);
        // Refreshes the income and debt lists after the expense list. The account index read
        // before the refreshes is passed to GetAccountsFromBase, unlike the fixed 1 used by
        // precreatedData.
        RefreshCats(inRecycler, mInAdapter, 1);
        RefreshCats(debtRecycler, mDebtAdapter, 2);
        GetAccountsFromBase(currentIndex);
        //Устанавливаем данные за период
        RefreshTopInfo(0);
        // Period totals are refreshed for type codes 1 and 2 after code 0, matching the codes used
        // for the lists.
        RefreshTopInfo(1);
        RefreshTopInfo(2);
    }

    /**
     * Метод вывода тоста с "ошибкой"
     */
    private void showToastErr(){
        // Errors while showing the toast are swallowed, so the error notice never throws.
        try {
            Toast.makeText(MainActivity.this, getString(R.string.str_main_error_gp), Toast.LENGTH_LONG).show();
        }catch (Exception e){}
    }

    /**
     * Sets the period header from statPeriod. 0 shows the this-year string and hides the weekday
     * label; 1 shows the localized month; 2 shows the week's day range; 3 shows today's day and
     * short month. Each branch except 0 also fills and shows the label.
     */
    public void ChangeMonthTitle(){

        TextView weekTV = findViewById(R.id.tb_weekday);

        if (statPeriod == 0){
            Calendar calendarYear = Calendar.getInstance();
            AllMonth.setText(R.string.str_main_thisyear);
            weekTV.setVisibility(View.GONE);
        }else if (statPeriod == 1){
            String month_name = (String) DateFormat.format("MMMM", new Date());

            AllMonth.setText(month_name);

            Calendar calendar = Calendar.getInstance();
            String[] MyMonth = {
                    getString(R.string.date_m1),
                    getString(R.string.date_m2),
                    getString(R.string.date_m3),
                    getString(R.string.date_m4),
                    getString(R.string.date_m5),
                    getString(R.string.date_m6),
                    getString(R.string.date_m7),
                    getString(R.string.date_m8),
                    getString(R.string.date_m9),
                    getString(R.string.date_m10),
                    getString(R.string.date_m11),
                    getString(R.string.date_m12),};


            // Calendar.MONTH is zero-based, so March (2) picks date_m3. This replaces the MMMM
            // text set a moment earlier.
            month_name = MyMonth[calendar.get(Calendar.MONTH)];
            AllMonth.setText(month_name);
            weekTV.setText(R.string.str_main_thismonth);
            weekTV.setVisibility(View.VISIBLE);
        }else if (statPeriod == 2) {
            String month_name = (String) DateFormat.format("MMM", new Date());
            Calendar calendarWeek = Calendar.getInstance();
            List<Long> getLongs = DataAndUtils.utilsGetPeriodMillis(statPeriod,MainActivity.this);
            calendarWeek.setTimeInMillis(getLongs.get(0));
            String mDayStart = String.valueOf(calendarWeek.get(Calendar.DAY_OF_MONTH));
            calendarWeek.setTimeInMillis(getLongs.get(1));
            // One day is taken off the end bound before reading its day. For example, bounds on
            // the 10th and 17th produce "10-16" followed by the current short month.
            calendarWeek.add(Calendar.DAY_OF_MONTH,-1);
            String mDayEnd = String.valueOf(calendarWeek.get(Calendar.DAY_OF_MONTH));


            weekTV.setText(R.string.str_main_thisweek);
            AllMonth.setText(String.valueOf(""+mDayStart + "-"+mDayEnd+" "+month_name));

            weekTV.setVisibility(View.VISIBLE);
        }else if (statPeriod == 3) {
            //Тема дня

            Calendar calendar = Calendar.getInstance();
            // Produces a label such as "5 Mar" from today's day of month and the short month name.
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            String month_name = (String) DateFormat.format("MMM", new Date());

            AllMonth.setText(String.valueOf(""+mDay + " "+month_name));
            weekTV.setText(R.string.str_main_thistoday);
            weekTV.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Метод проверяет статистику по НеизвестнымКатегориям
     */
    public List<BigDecimal> CheckUnknownCategories(){
        // Sums the transactions filed under the two special category ids for the current period,
        // converted into the main currency. It returns a two-element list: the expense total
        // first, then the income total, both as positive values.
        SQLiteDatabase sqdb = mdbHelpLoc.getReadableDatabase();

        unkwnownListEx = false;
        unkwnownListIn = false;

        //РАБОТА С НЕОПРЕДЕЛЕННЫМИ КАТЕГОРИЯМИ!

        BigDecimal unknownEx = BigDecimal.ZERO;
        BigDecimal unknownIn = BigDecimal.ZERO;

        List<Long> unixtimes = DataAndUtils.utilsGetPeriodMillis(statPeriod, MainActivity.this);


        // The query does not filter by date. Every row in both categories is read, so the flags
        // can turn on for rows outside the period, and the period check runs in Java.
        String subqwerySQL = "tr_cat_id IN(-990345, -990347)";
        Cursor cursor = sqdb.query("tab_transactions", null,
                subqwerySQL, null, null, null, null);

        if (cursor.moveToFirst()) {

            // определяем номера столбцов по имени в выборке
            int dateColIndex = cursor.getColumnIndex("tr_date");
            int sumColIndex = cursor.getColumnIndex("tr_sum");
            int commentColIndex = cursor.getColumnIndex("tr_comment");
            int ttypeColIndex = cursor.getColumnIndex("tr_ttype");
            int accColIndex = cursor.getColumnIndex("tr_acc_id");
            int catColIndex = cursor.getColumnIndex("tr_cat_id");

            int colvaluteindex = cursor.getColumnIndex("tr_valute");
            do {


                chkTr = true;
                int vl = cursor.getInt(colvaluteindex);
                BigDecimal ab = new BigDecimal(cursor.getString(sumColIndex));

                // Converts using the ratio of the two rubValue rates rounded to 5 places. For
                // example, a main rate of 1.0 and a row rate of 90 give a ratio of 90.00000, so 10
                // becomes 900.
                if (setCurrencyMain != vl){
                    BigDecimal hk = currencyMaster.list.get(setCurrencyMain).rubValue;
                    ab = ab.multiply(currencyMaster.list.get(vl).rubValue.divide(hk, 5, RoundingMode.HALF_UP));
                }


                if (cursor.getInt(catColIndex) == -990345){
                    unkwnownListEx = true;


                    long transLong = cursor.getLong(dateColIndex);
                    //start_milli_sec (min) <= tr_millisecond <= end_milli_sec (max)
                    if (transLong >= unixtimes.get(0) && transLong <= unixtimes.get(1)){
                        unknownEx = unknownEx.add(ab);
                    }
                }else if (cursor.getInt(catColIndex) == -990347){
                    unkwnownListIn = true;


                    long transLong = cursor.getLong(dateColIndex);
                    //start_milli_sec (min) <= tr_millisecond <= end_milli_sec (max)
                    if (transLong >= unixtimes.get(0) && transLong <= unixtimes.get(1)){
                        unknownIn = unknownIn.add(ab);
                    }
                }




            } while (cursor.moveToNext());
        }
        cursor.close();

        // A negative total is flipped to positive. For example, -250.5 becomes 250.5. The sign is
        // checked through floatValue.
        if (unknownEx.floatValue() < 0 ){unknownEx = unknownEx.multiply(new BigDecimal("-1"));}
        if (unknownIn.floatValue() < 0 ){unknownIn = unknownIn.multiply(new BigDecimal("-1"));}



        List<BigDecimal> bigDecimals = new ArrayList<>();
        bigDecimals.add(unknownEx);
        bigDecimals.add(unknownIn);
        return bigDecimals;
    }
}
