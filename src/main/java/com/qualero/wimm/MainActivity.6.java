/*
 * Builds the swipeable account carousel from the local SQLite table tab_accounts, read in
 * acc_order order: a leading add page with new-account and transfer buttons, then one card per
 * type-0 account, while summing balances into per-currency sums, a main-currency total shown in
 * AllBalance and a total of type-1 rows kept in blStored. GetAccountsFromBase rebuilds
 * accountsArray, the page list, the adapter, the page listener and the transformer, then selects a
 * page. The card click handlers read accountsArray by the pager's current position, so each page
 * index must match its array row. isTraining and isActivityRunning gate every screen launched from
 * here.
 */
package com.qualero.wimm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.adapters.CatPagerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements CatListRecyclerAdapter.ItemClickListener,
        CatListRecyclerAdapter.ItemLongClickListener, CatListRecyclerAdapter.ItemTouchListener {

    /**
     * Must be set before GetAccountsFromBase runs, as must mSettings, AllBalance and
     * mAccountViewPager, since the method dereferences all four without checks.
     */
    private dbHelperLocal mdbHelpLoc;
    SharedPreferences mSettings;
    private ViewPager mAccountViewPager;
    private List<View> mPagesAccountsList;
    /**
     * Rebuilt on every load; the first index is the pager position, and only the slots described
     * in the method are filled, the rest stay null.
     */
    private String[][][][] accountsArray;
    private TextView AllBalance;
    /**
     * One running sum per currency index, filled in the account's own currency without conversion;
     * GetAccountsFromBase resets it to 13 zeros.
     */
    List<BigDecimal> vltsB = new ArrayList<BigDecimal>();
    String blStored = "";
    /**
     * Index of the main currency, used both to look up its rate in currencyMaster.list and to
     * format the totals.
     */
    int setCurrencyMain = 0;
    CurrencyMaster currencyMaster = new CurrencyMaster();
    private boolean isTraining = false;
    /**
     * Set true when a child screen is started so further taps start nothing until it is cleared.
     */
    private boolean isActivityRunning = false;
    private ViewPager.OnPageChangeListener accountPageListener;

    /**
     * numPage -1 restores the page saved in preferences, 0 is moved to 1, any other value is
     * selected as given.
     */
    public void GetAccountsFromBase(int numPage) {

        vltsB = new ArrayList<BigDecimal>();
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);
        vltsB.add(BigDecimal.ZERO);

        SQLiteDatabase db = mdbHelpLoc.getReadableDatabase();

        mPagesAccountsList = new ArrayList<>();
        // All rows are fetched, so the count below includes wallet rows and skipped rows, not only
        // the cards that become pages.
        Cursor c = db.query("tab_accounts", null, null, null, null, null, "acc_order ASC");
        /*** массив счетов по страницам
         * accountsArray[стр][0][0][0] - сумма счета
         * accountsArray[стр][1][0][0] - id счета
         * accountsArray[стр][0][1][0] - имя счета
         * accountsArray[стр][1][1][0] - признак архива
         * accountsArray[стр][0][0][1] - валюта счета ***/
        accountsArray = new String[c.getCount() + 2][c.getCount() + 2][c.getCount() + 2][c.getCount() + 2];

        // Each dimension is sized count + 2, which leaves room for the add page plus every row as
        // a page.
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        BigDecimal totalWallets = BigDecimal.ZERO;
        BigDecimal totalDebets=BigDecimal.ZERO;

        /** формируем первую страницу  **/
        int i = 0;
        // Runs exactly once, so the add page always sits at position 0 and i is 1 when account
        // rows start.
        for (int j = 0; j < 1; j++, i++) {
            View view = mLayoutInflater.inflate(R.layout.item_add_account_page, null);
            mPagesAccountsList.add(view);
            // Page 0 is marked "add" in its four slots; its currency slot [0][0][1] stays null.
            accountsArray[i][0][0][0] = "add";
            accountsArray[i][1][0][0] = "add";
            accountsArray[i][0][1][0] = "add";
            accountsArray[i][1][1][0] = "add";

            /* кнопки нового счета и перевода между счетами */
            final LinearLayout l1 = view.findViewById(R.id.ln_new_ac);
            final LinearLayout l2 = view.findViewById(R.id.ln_transit_ac);
            l1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, AddAccActivity.class);
                    intent.putExtra("catName", "AddNew");
                    if (!isTraining) {
                        if (!isActivityRunning) {
                            startActivityForResult(intent, 245);
                            isActivityRunning = true;
                        }
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.str_finish_learn), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // With no rows in the table there is nothing to transfer between, so the transfer
            // button is hidden.
            if (c.getCount() <= 0) l2.setVisibility(View.GONE);
            l2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, TransactionActivity.class);
                    intent.putExtra("catName", getString(R.string.str_chs));
                    intent.putExtra("accName", getString(R.string.str_chs));
                    // acid -1 and type 7 are passed as given to TransactionActivity, with zero
                    // sums and the training flag.
                    intent.putExtra("acid", -1);
                    intent.putExtra("type", 7);
                    intent.putExtra("isLearn", isTraining);
                    intent.putExtra("sum", "0");
                    intent.putExtra("acsum", "0");
                    if (!isActivityRunning) {
                        startActivityForResult(intent, 245);
                        isActivityRunning = true;
                    }
                }
            });
        }
        /** формируем следующие страницы и строку кошелдек **/

        try {
        // The finally block closes the cursor even if a balance string fails to parse and the
        // exception leaves the method.
        if (c.moveToFirst()) {
            int idColIndex = c.getColumnIndex("_id");
            int nameColIndex = c.getColumnIndex("acc_name");
            int balanceColIndex = c.getColumnIndex("acc_balance");
            int typeColIndex = c.getColumnIndex("acc_type");
            int ordColIndex = c.getColumnIndex("acc_order");
            int accIcon = c.getColumnIndex("acc_icon");
            int accAction = c.getColumnIndex("acc_action");
            int accCounting = c.getColumnIndex("acc_counting");
            int accArch = c.getColumnIndex("acc_arch");


            do {
                // The currency index is read from the acc_action column and serves as the index
                // into vltsB and currencyMaster.list.
                int accCurrency =  c.getInt(accAction);
                int acCount = 0;
                // If the acc_counting read fails, acCount keeps 0 and the account counts toward
                // the totals.
                try {
                    acCount = c.getInt(accCounting);
                } catch (Exception e1) {}
                // Type 0 rows become account cards; rows whose acc_order is -1985 are skipped in
                // both branches.
                if ((c.getInt(typeColIndex) == 0) && (c.getInt(ordColIndex) != -1985)) {
                    View view = mLayoutInflater.inflate(R.layout.item_account_page, null);
                    TextView catName_tv = (TextView) view.findViewById(R.id.acc_name);
                    TextView catBalance_tv = (TextView) view.findViewById(R.id.acc_balance);
                    ImageView onTop = (ImageView) view.findViewById(R.id.account_imageView3);
                    ImageView accountIcon = (ImageView) view.findViewById(R.id.account_imageView);

                    ConstraintLayout bgSH = (ConstraintLayout) view.findViewById(R.id.bg_sh);
                    // An acCount of 12 greys the card and, below, keeps the balance out of vltsB
                    // and totalDebets, while the card is still shown.
                    if(acCount==12) bgSH.setBackgroundColor(ContextCompat.getColor(this, R.color.catGrey));

                    catName_tv.setText(c.getString(nameColIndex));
                    // The stored balance is parsed from text, so a non-numeric value throws
                    // NumberFormatException.
                    BigDecimal bc = new BigDecimal(c.getString(balanceColIndex));
                    catBalance_tv.setText(DataAndUtils.utilsBcToMoneyFormat(bc, 0, c.getInt(accAction)));
                    try {
                        // The icon is looked up by drawable name at run time; any failure leaves
                        // the layout's default image.
                        accountIcon.setImageResource(getResources().getIdentifier(c.getString(accIcon), "drawable", getPackageName()));
                    } catch (Exception e) {
                    }
                    accountsArray[i][0][0][0] = String.valueOf(bc);
                    accountsArray[i][1][0][0] = String.valueOf(c.getInt(idColIndex));
                    accountsArray[i][0][1][0] = catName_tv.getText().toString();
                    accountsArray[i][1][1][0] = String.valueOf(c.getInt(accArch));

                    accountsArray[i][0][0][1] = String.valueOf(accCurrency);
                    mPagesAccountsList.add(view);

                    /**расчет сумм кошельков**/
                    if (acCount != 12) {
                        try {
                            // A currency index outside 0..12 throws here and the empty catch drops
                            // that balance from vltsB only.
                            vltsB.set(accCurrency, vltsB.get(accCurrency).add(bc));
                        } catch (Exception e) {}
                    }
                    //debets
                    if (setCurrencyMain != accCurrency) {
                        // Converts to the main currency as balance × account rate / main rate,
                        // with the result rounded to 5 places. For example, rates 1 and 75 turn
                        // 100 into 1.33333. A main rate of zero throws
                        // ArithmeticException.
                        BigDecimal e2 = currencyMaster.list.get(setCurrencyMain).rubValue;
                        BigDecimal e3 = currencyMaster.list.get(accCurrency).rubValue;
                        bc = bc.multiply(e3).divide(e2, 5, RoundingMode.HALF_UP);
                    }
                    // bc now holds the main-currency value, so totalDebets sums converted amounts,
                    // unlike vltsB.
                    if (acCount != 12) {
                        totalDebets = totalDebets.add(bc);
                    }
                    /**расчет сумм кошельков**/

                    /**если архивный*/
                    if (c.getInt(accArch) == 1) onTop.setVisibility(View.VISIBLE);

                    // Incremented only when a page is added, which keeps accountsArray rows
                    // aligned with pager positions.
                    i++;
                    /** слушатели клика по карточке счета - открываем историю счета с суммой счета и id**/
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                            // Reads the page current at click time rather than a value captured
                            // for this card, relying on the clicked card being the visible one.
                            String q = accountsArray[mAccountViewPager.getCurrentItem()][1][0][0];
                            String w = accountsArray[mAccountViewPager.getCurrentItem()][0][0][0];
                            String e1 = accountsArray[mAccountViewPager.getCurrentItem()][0][1][0];
                            String r = accountsArray[mAccountViewPager.getCurrentItem()][1][1][0];
                            String t = accountsArray[mAccountViewPager.getCurrentItem()][0][0][1];
                            intent.putExtra("catId", Integer.parseInt(q));
                            intent.putExtra("catName", e1);
                            intent.putExtra("accSum", w);
                            intent.putExtra("typecat", 0);
                            intent.putExtra("accCur", Integer.parseInt(t));
                            intent.putExtra("keyField", "tr_acc_id");
                            intent.putExtra("catName", e1);
                            if (!isTraining) {
                                if (!isActivityRunning) {
                                    startActivityForResult(intent, 245);
                                    isActivityRunning = true;
                                }
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.str_finish_learn), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    /** слушатели долго клика по карточке счета - открываем форму целей счетов**/
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Intent intent = new Intent(MainActivity.this, AccountsTargetsActivity.class);
                            if (!isTraining) {
                                if (!isActivityRunning) {
                                    startActivityForResult(intent, 678);
                                    isActivityRunning = true;
                                }
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.str_finish_learn), Toast.LENGTH_SHORT).show();
                            }
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                } else if ((c.getInt(typeColIndex) == 1) && (c.getInt(ordColIndex) != -1985)) {

                    // Type 1 rows add no page; they only feed totalWallets, converted the same way
                    // as card balances.
                    BigDecimal bc = new BigDecimal(c.getString(balanceColIndex));
                    // A balance whose float value equals -9284569 is left out of the total.
                    if (bc.floatValue() != -9284569) {

                        if (setCurrencyMain != accCurrency) {
                            BigDecimal e2 = currencyMaster.list.get(setCurrencyMain).rubValue;
                            BigDecimal e3 = currencyMaster.list.get(accCurrency).rubValue;
                            bc = bc.multiply(e3).divide(e2, 5, RoundingMode.HALF_UP);
                        }
                        totalWallets = totalWallets.add(bc);
                    }
                }
            } while (c.moveToNext());
        }
        } finally {
            c.close();
        }
        // A total of zero or less is stored as an empty string rather than a formatted amount.
        if (totalWallets.floatValue() > 0) {
            blStored = DataAndUtils.utilsBcToMoneyFormat(totalWallets, 0, setCurrencyMain);
        } else blStored = "";
        AllBalance.setText(DataAndUtils.utilsBcToMoneyFormat(totalDebets, 0, setCurrencyMain));
        CatPagerAdapter viewPagerAdapter = new CatPagerAdapter(mPagesAccountsList, getApplicationContext());
        mAccountViewPager.setAdapter(viewPagerAdapter);
        // A negative margin of 20% of the screen width makes neighbouring cards overlap; on a 1080
        // px wide screen it is -216 px.
        int swipePx = (int) (-0.2 * getResources().getDisplayMetrics().widthPixels);
        mAccountViewPager.setPageMargin(swipePx);
        // Up to five pages on each side stay built, so most account lists keep their cards without
        // re-inflation while swiping.
        mAccountViewPager.setOffscreenPageLimit(5);
        // Removing the previous listener stops repeated loads from stacking listeners that would
        // each write the preference.
        if (accountPageListener != null) mAccountViewPager.removeOnPageChangeListener(accountPageListener);
        accountPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // The selected position is saved so a later call with numPage -1 reopens the same
                // card.
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt("exprAccount", i);
                editor.apply();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mAccountViewPager.addOnPageChangeListener(accountPageListener);
        mAccountViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float up = 0.28f;
                float down = 0.5f;
                // Scale is 0.9 minus 0.28 times the distance from centre: position 0 gives 0.9,
                // and position 1 or -1 gives 0.62.
                float temp = position * up;
                temp = Math.abs(temp);
                float initialScaleV = 0.9f;
                float mScaleFactor = initialScaleV - temp;
                page.setScaleX(mScaleFactor);
                page.setScaleY(mScaleFactor);
                // Alpha is 1 minus half the distance: position 0 is opaque, and position 1 or -1
                // gives 0.5.
                float temp2 = down * position;
                temp2 = Math.abs(temp2);
                float mScaleFactor2 = 1 - temp2;
                page.setAlpha(mScaleFactor2);
            }
        });

        /**устанавливаем страницу**/
        if (numPage == -1) numPage = mSettings.getInt("exprAccount", 0);
        // Position 0 is the add page, so a saved or passed 0 opens the first account card instead.
        if (numPage == 0) numPage = 1;
        mAccountViewPager.setCurrentItem(numPage);
    }

}
