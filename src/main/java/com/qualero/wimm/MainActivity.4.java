/*
 * Sums three category lists (expense, income and debt, each held in an adapter) into the header
 * balance, a budget progress bar and the tab titles, and runs guided tours built from the
 * on-screen positions of views. Tour progress and a remote kill request are kept as flags in
 * mSettings, so later calls see what earlier ones stored. checkselfkill reads a remote text reply
 * on a background thread and, by substring, finishes the activity, offers an update or shows a bug
 * notice, posting every UI action back to the main thread. Helpers rebuild the transaction table
 * with random rows and count its rows. mSettings, mdbHelpLoc, the adapters and the views are
 * dereferenced directly, so they must be set before any of these methods run.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import com.qualero.wimm.spotlight.OnSpotlightStartedListener;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;
import com.qualero.wimm.ui.CustomViewPager;
import com.qualero.wimm.utils.DataAndUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Registers as the item click, long-click and touch listener that the category list adapter
 * declares.
 */
public class MainActivity extends AppCompatActivity implements CatListRecyclerAdapter.ItemClickListener,
        CatListRecyclerAdapter.ItemLongClickListener,CatListRecyclerAdapter.ItemTouchListener{

    /**
     * Expense list adapter; RefreshTopInfo(0) reads its mData, and only this list drives the
     * header balance, the progress bar and the bg strings.
     */
    private CatListRecyclerAdapter mExAdapter;
    /**
     * Income list adapter, read by RefreshTopInfo(1) for the title of tab 1.
     */
    private CatListRecyclerAdapter mInAdapter;
    /**
     * Debt list adapter, read by RefreshTopInfo(2) for the title of tab 2.
     */
    private CatListRecyclerAdapter mDebtAdapter;
    /**
     * Local database helper, used both to rebuild and fill tab_transactions and to count its rows.
     */
    private dbHelperLocal mdbHelpLoc;
    private RecyclerView exRecycler;
    private TabLayout tabLayout;
    private ViewPager mAccountViewPager;
    /**
     * Category pager: the tours select its pages by index (0 for expenses, 2 for debts), and
     * endTourPreTry turns its paging back on.
     */
    CustomViewPager mCatPager;
    /**
     * Preferences holding the tour flags sets_tip1 and sets_tip11 and the persisted kill flag
     * set_tokillself91.
     */
    SharedPreferences mSettings;

    /**
     * Passed unchanged to the shop screen as the "trCount" extra.
     */
    private int trCount=0;

    private int isCheckedBuy=-1;


    /**
     * Shows spending in budgeted expense categories as a whole percent of the expense budget.
     */
    ProgressBar budgProgress;
    /**
     * Measured on screen by makeTour to place a highlight.
     */
    LinearLayout btmhelp;

    private TextView AllBudget;


    /**
     * Filled only by RefreshTopInfo(0), all in format mode 0: budget total, spending in budgeted
     * categories, spending in unbudgeted ones, both together, and what is left of the budget.
     */
    String	bgBudget="",
            bgEx="",
            bgOutEx="",
            bgAllEx="",
            bgLast="";

    /**
     * Passed as the third argument to every money-format call, so one value governs how all totals
     * are shown.
     */
    int setCurrencyMain=0;
    /**
     * Picks the main tour's end action: when false, finishing the tour stores sets_tip1 as true;
     * when true, nothing is stored.
     */
    boolean tip1=false;
    /**
     * Cleared by endTourPreTry once the pre-tour finishes.
     */
    private boolean isTraining=false;


    /**
     * type selects the tab: 0 expenses, 1 incomes, 2 debts; any other value changes nothing.
     */
    private void RefreshTopInfo(int type)
    {
        if(type==0) {
            // recycler категорий
            BigDecimal 	all=BigDecimal.ZERO,
                    dobr=BigDecimal.ZERO,
                    sbav=BigDecimal.ZERO,
                    fullsum=BigDecimal.ZERO,
                    delta=BigDecimal.ZERO;
            // получим суммы
            for (int i = 0; i < mExAdapter.mData.size(); i++) {
                // A category counts as budgeted when its sum2 is positive; its sum then goes to
                // dobr, and otherwise to sbav.
                if( mExAdapter.mData.get(i).sum2.floatValue()>0)
                    dobr=dobr.add(mExAdapter.mData.get(i).sum);
                else
                    sbav=sbav.add(mExAdapter.mData.get(i).sum);
                // Every sum2 is added, so a zero sum2 adds nothing and a negative one lowers the
                // budget total.
                fullsum=fullsum.add(mExAdapter.mData.get(i).sum2);
            }



            // Example: sums 300 and 50 with sum2 values 1000 and 0 give fullsum 1000, dobr 300 and
            // sbav 50.
            bgBudget=DataAndUtils.utilsBcToMoneyFormat(fullsum,0,setCurrencyMain);
            bgEx=DataAndUtils.utilsBcToMoneyFormat(dobr,0,setCurrencyMain);
            bgOutEx=DataAndUtils.utilsBcToMoneyFormat(sbav,0,setCurrencyMain);
            bgAllEx=DataAndUtils.utilsBcToMoneyFormat(sbav.add(dobr),0,setCurrencyMain);
            // Only budgeted spending reduces the remainder; in the example, 1000 - 300 = 700, and
            // the 50 spent without a budget does not count.
            delta=fullsum.subtract(dobr);
            // The header uses format mode 1, while every stored string uses mode 0.
            AllBudget.setText(DataAndUtils.utilsBcToMoneyFormat(delta,1,setCurrencyMain));
            bgLast=DataAndUtils.utilsBcToMoneyFormat(delta,0,setCurrencyMain);
            // The expense tab title shows all spending, budgeted and unbudgeted together (350 in
            // the example).
            tabLayout.getTabAt(0).setText(getResources().getString(R.string.cat_expense)+" "+bgAllEx);
            // Double division does not throw on a zero budget: 300/0 gives Infinity, which casts
            // to Integer.MAX_VALUE, and 0/0 gives NaN, which casts to 0, so the catch only guards
            // other failures.
            try {
                double aa=fullsum.doubleValue();
                double bb=dobr.doubleValue();
                double divd = (bb/aa) * 100;
                // The cast truncates, so 29.9 percent shows as 29; ProgressBar clamps values
                // outside its range.
                budgProgress.setProgress((int) divd);
            } catch (Exception e) {
            }
        }
        else if(type==1) {
            // recycler категорий
            BigDecimal 	all=BigDecimal.ZERO,
                    dobr=BigDecimal.ZERO,
                    sbav=BigDecimal.ZERO,
                    fullsum=BigDecimal.ZERO;
            // получим суммы
            for (int i = 0; i < mInAdapter.mData.size(); i++) {
                // Same split as for expenses, but only the combined total is used below.
                if( mInAdapter.mData.get(i).sum2.floatValue()>0)
                    dobr=dobr.add(mInAdapter.mData.get(i).sum);
                else
                    sbav=sbav.add(mInAdapter.mData.get(i).sum);
                fullsum=fullsum.add(mInAdapter.mData.get(i).sum2);
            }

            // This local shadows the field, so the bgAllEx field keeps the expense total.
            String bgAllEx=DataAndUtils.utilsBcToMoneyFormat(sbav.add(dobr),0,setCurrencyMain);
            tabLayout.getTabAt(1).setText(getResources().getString(R.string.cat_incomes)+" "+bgAllEx);
        }
        else if(type==2) {
            // recycler категорий
            BigDecimal 	all=BigDecimal.ZERO,
                    dobr=BigDecimal.ZERO,
                    sbav=BigDecimal.ZERO,
                    fullsum=BigDecimal.ZERO;
            // получим суммы
            for (int i = 0; i < mDebtAdapter.mData.size(); i++) {
                // Same split again for debts; only the combined total reaches the tab title.
                if( mDebtAdapter.mData.get(i).sum2.floatValue()>0)
                    dobr=dobr.add(mDebtAdapter.mData.get(i).sum);
                else
                    sbav=sbav.add(mDebtAdapter.mData.get(i).sum);
                fullsum=fullsum.add(mDebtAdapter.mData.get(i).sum2);
            }

            String bgAllEx=DataAndUtils.utilsBcToMoneyFormat(sbav.add(dobr),0,setCurrencyMain);
            tabLayout.getTabAt(2).setText(getResources().getString(R.string.cat_debts)+" "+bgAllEx);
        }

    }

    // пересоздает таблицу транзакций и заполняет её случайными данными
    private void createRandomTransactions(int cattrans,int dobr,int sbav,int trcou)
    {
        // A new Random is built on each pass of the loop below.
        Random r;

        // Dropping the table first discards every existing transaction before the random rows go
        // in.
        SQLiteDatabase db = mdbHelpLoc.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS tab_transactions");
        // tr_sum is text and holds BigDecimal.toString(); tr_date holds epoch milliseconds.
        db.execSQL("create table tab_transactions(_id integer primary key," +
                "tr_action integer," +
                "tr_realid integer," +
                "tr_acc_id integer," +
                "tr_cat_id integer," +
                "tr_user_id text," +
                "tr_ttype integer," +
                "tr_hash text," +
                "tr_sum text," +
                "tr_date  int," +
                "tr_valute  int," +
                "tr_comment text" +
                ")");

        // Starting at 1 with a strict bound inserts trcou - 1 rows, and none when trcou is 1 or
        // less.
        for (int a1=1;a1<trcou;a1++) {

            Calendar calendar = Calendar.getInstance();
            r = new Random();

            // Each row is pushed back 1 to 3 hours times its index, so a1 = 10 lands 10, 20 or 30
            // hours ago and later rows tend to be older.
            calendar.add(Calendar.HOUR, -((1+r.nextInt(3))*a1));

            // rnd runs from 12 to 1199, type from 0 to 2 and accid from 1 to cattrans; cattrans,
            // dobr and sbav must be positive, or nextInt throws IllegalArgumentException.
            int 	rnd=12+(r.nextInt(1200-12)),
                    type=(r.nextInt(3)),
                    accid=1+r.nextInt(cattrans);

            int 	catid=0,
                    tttype=0;

            BigDecimal q=new BigDecimal(rnd);

            // Types 0 and 1, about two draws in three, make expense rows.
            if (type<2)
            {
                // Expense rows use categories 1 to dobr, transaction type 0 and a negated amount,
                // so 500 is stored as -500.
                catid=1+r.nextInt(dobr);
                tttype=0;
                q= q.multiply(new BigDecimal("-1"));
            }
            else
            {
                // Income rows triple the amount (36 to 3597) and use categories dobr + 2 to dobr +
                // sbav + 1; with dobr 5 and sbav 3 that is 7 to 9.
                q=q.multiply(new BigDecimal("3"));
                catid=2+dobr+r.nextInt(sbav);
                tttype=1;
            }


            // tr_action, tr_user_id and tr_valute are not set, so these rows leave them empty.
            ContentValues cv = new ContentValues();
            cv.put("tr_date", calendar.getTimeInMillis());
            cv.put("tr_sum", q.toString());
            cv.put("tr_comment", "");
            cv.put("tr_realid", -1);
            cv.put("tr_hash", "");
            cv.put("tr_ttype", tttype);
            cv.put("tr_cat_id", catid);
            cv.put("tr_acc_id", accid);
            mdbHelpLoc.dataInsert(cv, "tab_transactions");
        }
    }



    /**
     * Highlights the accounts total view in a single one-step tour.
     */
    private void makeTourHelp1()
    {
        // Any failure while measuring or building skips the tour without a message.
        try {

            // The view's measurements arrive as a raw List, and each entry is cast to int; a wrong
            // entry type throws and is swallowed by the catch.
            List points = DataAndUtils.getViewPoints((LinearLayout) findViewById(R.id.tb_accounts_all));

            // Example: entries 100, 200, 300 and 60 give a point of (200, 230) and a radius of
            // 300/4 = 75 times 1.2 = 90, because the integer division runs before the float
            // multiply.
            SimpleTarget secondTarget1 = new SimpleTarget.Builder(this)
                    .setPoint(((int) points.get(0)) + ((int) points.get(2)) / 3,
                            ((int) points.get(1)) + ((int) points.get(3)) / 2)
                    .setRadius(((int) points.get(2)) / 4 * 1.2f)
                    .setTitle(getString(R.string.str_adhlp1))
                    .setDescription(getString(R.string.str_adhlp1m))
                    .build();

            ArrayList<Target> tg = new ArrayList<>();
            tg.add(secondTarget1);

            // Both listeners are empty, so finishing this tour stores nothing.
            Spotlight.with(this)
                    .setDuration(300L)
                    .setAnimation(new DecelerateInterpolator(2f))
                    .setTargets(tg)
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
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Shows the debt page and then opens the help screen.
     */
    private void makeTourDebt()
    {
        try {
            // Page 2 is the debt page, matching tab 2 in RefreshTopInfo; a failure here is
            // ignored, so the help screen still opens.
            mCatPager.setCurrentItem(2);
        }
        catch (Exception e)
        {

        }
        Intent intent = new Intent(this, HelpSettingsActivity.class);
        // Passes tp = 3 to HelpSettingsActivity.
        intent.putExtra("tp", 3);
        startActivity(intent);
        return;
    }

    /**
     * Same layout and spotlight as makeTourHelp1 over the same view, with different title and
     * description texts.
     */
    private void makeTourHelp2()
    {

        try {

            List points = DataAndUtils.getViewPoints((LinearLayout) findViewById(R.id.tb_accounts_all));

            SimpleTarget secondTarget1 = new SimpleTarget.Builder(this)
                    .setPoint(((int) points.get(0)) + ((int) points.get(2)) / 3,
                            ((int) points.get(1)) + ((int) points.get(3)) / 2)
                    .setRadius(((int) points.get(2)) / 4 * 1.2f)
                    .setTitle(getString(R.string.str_adhlp2))
                    .setDescription(getString(R.string.str_adhlp2m))
                    .build();

            ArrayList<Target> tg = new ArrayList<>();
            tg.add(secondTarget1);

            Spotlight.with(this)
                    .setDuration(300L)
                    .setAnimation(new DecelerateInterpolator(2f))
                    .setTargets(tg)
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
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Ends the pre-tour: it stores sets_tip11, restores the normal screen and moves on to the next
     * tour step.
     */
    private void endTourPreTry()
    {
        try {
            // Clearing isTraining and storing sets_tip11 come first, so they still happen if a
            // later view lookup throws.
            isTraining = false;
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("sets_tip11", true);
            editor.apply();
            ((LinearLayout) findViewById(R.id.lay_toolbar)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.learn_l)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.lay_toolbar)).setEnabled(true);
            ((LinearLayout) findViewById(R.id.lay_bottommenu)).setEnabled(true);
            ((LinearLayout) findViewById(R.id.lay_bottommenu)).setVisibility(View.VISIBLE);
            // Brings back the tabs and swiping that the training mode had hidden or locked.
            tabLayout.setVisibility(View.VISIBLE);
            mCatPager.setPagingEnabled(true);
            FloatingActionButton fb = (FloatingActionButton) findViewById(R.id.fab);
            // The floating action button stays hidden after this step.
            fb.hide();
        }
        catch (Exception e)
        {

        }
        // Called outside the try, so the next step runs even when restoring the views failed.
        makeTourPre22();
    }


    /**
     * Builds the nine-step main tour from the current positions of views, so the layout must
     * already be measured.
     */
    private void makeTour()
    {

        // Every target is built before the tour starts, so one failed lookup or cast drops the
        // whole tour silently.
        try {

            // viewpager счетов
            mCatPager.setCurrentItem(0);
            // The x position comes only from half the pager width, and y is its screen top plus
            // half its height; a 1080 x 400 pager at top 200 gives (540, 400) with a radius of
            // 400.
            int[] location = new int[2];
            mAccountViewPager.getLocationOnScreen(location);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            int xnn=0;
            int ynn=0;
            xnn=mAccountViewPager.getWidth()/2;
            ynn=mAccountViewPager.getHeight()/2+location[1];
            SimpleTarget secondTarget0 = new SimpleTarget.Builder(this)
                    .setPoint((int) xnn,
                            (int) ynn)
                    .setRadius(mAccountViewPager.getHeight())
                    .setTitle(getString(R.string.str_main_hp1))
                    .setDescription(getString(R.string.str_main_hp1m))
                    .build();
            // моя первая котегория-расход с описанием
            List points;
            // Centres the circle across the list and a quarter of the way down it, with a radius
            // of half its width, which covers the first row.
            points = DataAndUtils.getViewPoints(exRecycler);
            SimpleTarget secondTarget1 = new SimpleTarget.Builder(this)
                    .setPoint(((int) points.get(0)) + ((int) points.get(2)) / 2,
                            ((int) points.get(1)) + ((int) points.get(3)) / 4)
                    .setRadius(((int) points.get(2)) / 2)
                    .setTitle(getString(R.string.str_main_hp2))
                    .setDescription(getString(R.string.str_main_hp2m))
                    .build();
            // кнопки snapshot, название счета, настройка счета
            points = DataAndUtils.getViewPoints(((LinearLayout) findViewById(R.id.lay_toolbar)));
            // No height offset is added, so the circle sits on the toolbar's top edge.
            SimpleTarget secondTarget2 = new SimpleTarget.Builder(this)
                    .setPoint(((int) points.get(0)) + ((int) points.get(2)) / 3,
                            ((int) points.get(1)))
                    .setRadius(((int) points.get(2)) / 2)
                    .setTitle(getString(R.string.str_main_hp3))
                    .setDescription(getString(R.string.str_main_hp3m))
                    .build();
            // кнопка вызова календаря
            points = DataAndUtils.getViewPoints(((LinearLayout) findViewById(R.id.ln_monthclick)));
            // Radius is half the button's width times 1.2; a width of 100 gives 60.
            SimpleTarget secondTarget3 = new SimpleTarget.Builder(this)
                    .setPoint(((int) points.get(0)) + ((int) points.get(2)) / 3,
                            ((int) points.get(1)) + ((int) points.get(3)) / 2)
                    .setRadius(((int) points.get(2)) / 2 * 1.2f)
                    .setTitle(getString(R.string.str_main_hp4))
                    .setDescription(getString(R.string.str_main_hp4m))
                    .build();

            // второй элемент списка категорий, если его нет - сам список
            View recycler = exRecycler;
            // Starts from the whole list's screen position and half sizes.
            int[] location1 = new int[2];
            recycler.getLocationOnScreen(location1);
            int halfW = recycler.getWidth()/2;
            int halfH = recycler.getHeight()/2;
            // getChildAt(1) returns null when fewer than two rows exist; the exception is
            // swallowed and halfW and halfH keep the list's values.
            try
            {
                View v = exRecycler.getChildAt(1);
                location1 = new int[2];
                v.getLocationOnScreen(location1);
                halfW = v.getWidth()/2;
                halfH = v.getHeight()/2;
            }
            catch (Exception ex)
            {

            }

            // A 600-pixel-wide row gives halfW 300 and a radius of 387.
            float radius = halfW*1.29f;

            SimpleTarget secondTarget4 = new SimpleTarget.Builder(this)
                    .setPoint(location1[0]+halfW,
                            location1[1]+halfH)
                    .setRadius(radius)
                    .setTitle(getString(R.string.str_main_hp5))
                    .setDescription(getString(R.string.str_main_hp5m))
                    .build();

            // A radius of 1 at y 0 shows almost no hole, so this step presents its text over the
            // slk title background.
            Target target = new SimpleTarget.Builder(this)
                    .setPoint(location1[0]+halfW,
                            0f)
                    .setRadius(1f)
                    .setTitle(getString(R.string.str_main_hp6))
                    .setTitleBack(R.drawable.slk)
                    .setDescription(getString(R.string.str_main_hp6m))
                    .build();

            // Same circle as the second-row step, with no title, so it adds a second description
            // to that row.
            Target target15 = new SimpleTarget.Builder(this)
                    .setPoint(location1[0]+halfW,
                            location1[1]+halfH)
                    .setRadius(radius)
                    .setTitle("")
                    .setDescription(getString(R.string.str_main_hp7m))
                    .build();

            // Circles the accounts total view, scaled 1.2 from half its width.
            points = DataAndUtils.getViewPoints(((LinearLayout) findViewById(R.id.tb_accounts_all)));
            SimpleTarget secondTarget5 = new SimpleTarget.Builder(this)
                    .setPoint(((int) points.get(0)) + ((int) points.get(2)) / 3,
                            ((int) points.get(1)) + ((int) points.get(3)) / 2)
                    .setRadius(((int) points.get(2)) / 2 * 1.2f)
                    .setTitle(getString(R.string.str_main_hp8))
                    .setDescription(getString(R.string.str_main_hp8m))
                    .build();

            // Circles the bottom menu in the same way.
            points = DataAndUtils.getViewPoints(((LinearLayout) findViewById(R.id.lay_bottommenu)));
            SimpleTarget secondTarget6 = new SimpleTarget.Builder(this)
                    .setPoint(((int) points.get(0)) + ((int) points.get(2)) / 3,
                            ((int) points.get(1)) + ((int) points.get(3)) / 2)
                    .setRadius(((int) points.get(2)) / 2 * 1.2f)
                    .setTitle(getString(R.string.str_main_hp9))
                    .setDescription(getString(R.string.str_main_hp9m))
                    .build();

            int[] location2 = new int[2];
            btmhelp.getLocationOnScreen(location2);
            int helpW = btmhelp.getWidth()/2;
            int helpH = btmhelp.getHeight()/2;

            Target target1 = new SimpleTarget.Builder(this)
                    .setPoint(location2[0]+helpW,
                            location2[1]+helpH)
                    .setRadius(helpW*1.29f)
                    .setTitle(getString(R.string.str_main_hp10))
                    .setDescription(getString(R.string.str_main_hp10m))
                    .build();

            // Steps run in the order they are added here.
            ArrayList<Target> tg = new ArrayList<>();
            tg.add(secondTarget0);
            tg.add(secondTarget1);
            tg.add(target);
            tg.add(secondTarget2);
            tg.add(secondTarget3);
            tg.add(secondTarget4);
            tg.add(target15);
            tg.add(secondTarget5);
            tg.add(secondTarget6);

            // Both branches run the same targets; they differ only in the end listener.
            if (tip1) {
                Spotlight.with(this)
                        .setDuration(300L)
                        .setAnimation(new DecelerateInterpolator(2f))
                        .setTargets(tg)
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
            }
            else {
                Spotlight.with(this)
                        .setDuration(300L)
                        .setAnimation(new DecelerateInterpolator(2f))
                        .setTargets(tg)
                        .setOnSpotlightStartedListener(new OnSpotlightStartedListener() {
                            @Override
                            public void onStarted() {

                            }
                        })
                        .setOnSpotlightEndedListener(new OnSpotlightEndedListener() {
                            @Override
                            public void onEnded() {

                                // Storing sets_tip1 at the end marks the main tour as seen.
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putBoolean("sets_tip1", true);
                                editor.apply();


                            }
                        })
                        .start();
            }
        }
        catch (Exception e)
        {

        }
    }

    // проверка команд сервера: tokill / toupdate / thereisbugs
    private void checkselfkill()
    {
        // A stored kill flag ends the activity at once, without any network call.
        if(mSettings.getBoolean("set_tokillself91",false))
        {
            // The flag is cleared before finishing, so only one start is ended this way and the
            // next start checks remotely again.
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("set_tokillself91",false);
            editor.apply();
            Toast.makeText(MainActivity.this, R.string.str_tokill_app, Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            // The request runs off the main thread because Android throws
            // NetworkOnMainThreadException for network calls on it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL aurl = new URL("https://app-server.example/wmm91.php?b=SERVICE_KEY_PLACEHOLDER");
                        // The reply's lines are joined with no separators, and the reader is
                        // closed in finally even if a read fails.
                        BufferedReader in = new BufferedReader(new InputStreamReader(aurl.openStream()));
                        StringBuffer sb = new StringBuffer();
                        String ip;
                        try {
                            while ((ip = in.readLine()) != null) {
                                sb.append(ip);
                            }
                        } finally {
                            in.close();
                        }

                        ip = sb.toString();
                        // Matches are checked in order, and only the first one found acts: a reply
                        // containing both "tokill" and "toupdate" only kills.
                        if(ip.contains("tokill"))
                        {

                            // Toasts, preferences and finish() are posted to the UI thread; the
                            // stored flag also makes the next check end the activity before any
                            // network call.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    SharedPreferences.Editor editor = mSettings.edit();
                                    editor.putBoolean("set_tokillself91",true);
                                    editor.apply();
                                    Toast.makeText(MainActivity.this, R.string.str_tokill_app, Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            });
                        }
                        else if(ip.contains("toupdate"))
                        {
                            // Offers an update; a failure while building or showing the dialog is
                            // swallowed.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                                        builder1.setTitle(R.string.str_srv_update1).setMessage(R.string.str_srv_update2);
                                        builder1.setPositiveButton(R.string.str_srv_update3,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // Opens the app's store page through the market
                                                        // scheme, then closes the dialog.
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.qualero.wimm"));
                                                        startActivity(intent);
                                                        dialog.cancel();
                                                    }
                                                });
                                        builder1.setNegativeButton(MainActivity.this.getString(R.string.str_all_later),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        builder1.show();
                                    }
                                    catch (Exception eq){}
                                }
                            });
                        }
                        else if(ip.contains("thereisbugs"))
                        {
                            // Shows a notice about known bugs that can only be acknowledged.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                                    builder1.setTitle(R.string.str_srv_bugs1).setMessage(R.string.str_srv_bugs2);
                                    builder1.setPositiveButton(MainActivity.this.getString(R.string.str_all_got),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    builder1.show();
                                }
                            });
                        }

                    } catch (Exception e) {

                        // Network and parse errors end in an empty UI post, so the user sees
                        // nothing.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });

                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Opens the shop with the transaction count and type 1.
     */
    private void callShop(boolean hmalotwars) {

        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("trCount", trCount);
        intent.putExtra("type", 1);
        // Request code 1894 identifies the shop's result when it returns to this activity.
        startActivityForResult(intent, 1894);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    private void checkBoughtO() {
    }

    /**
     * Counts every row of tab_transactions by querying all rows and columns.
     */
    private int checkTrCount() {

        SQLiteDatabase db = mdbHelpLoc.getReadableDatabase();
        Cursor c = db.query("tab_transactions", null,
                null,
                null,
                null, null, null);
        // getCount does not depend on the cursor position, so an empty table returns 0 even though
        // moveToFirst fails.
        c.moveToFirst();
        int	all=c.getCount();
        c.close();
        return all;

    }

}
