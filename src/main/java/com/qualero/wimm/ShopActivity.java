/*
 * Shows the shop screen, which tells the user how many of their free transactions they have used
 * and whether they now have to pay, and lets them switch on advertising to raise the limit.
 * onCreate counts rows of the local transactions table through checkTrCount. It compares that
 * count with DataAndUtils.trFreeSize, or with trFreeSize plus trAdFreeSize when the "sets_advEnab"
 * preference is true, and sets isHaveToPay and the warning texts from the result. Item clicks come
 * back through onItemClick from the recycler adapter, and the "advbid" item stores the preference
 * in activateAdv. The "SettingsData" preferences file is shared by onCreate, onItemClick and
 * activateAdv.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.adapters.ShopListRecyclerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.DataAndUtils;
import com.qualero.wimm.utils.shopUtils;

import java.util.ArrayList;

public class ShopActivity extends AppCompatActivity implements ShopListRecyclerAdapter.ItemClickListener {
    ShopListRecyclerAdapter mAdapter;

    shopUtils dt = new shopUtils();
    private dbHelperLocal mdbHelpLoc;

    /**
     * Both lists are static, so every instance of the activity shares the same two list objects.
     */
    private static ArrayList<String> subsListIds = new ArrayList<String>() {{add("commountwim_month"); add("commountwim_3month"); add("commountwim_6month"); add("commountwim_year");}};
    private static ArrayList<String> helpListIds = new ArrayList<String>() {{add("commountwim_help_cofe"); add("commountwim_help_choko"); add("commountwim_help_cake"); add("commountwim_help_lunch"); add("commountwim_help_holiday_dinner"); add("commountwim_help_break");}};


    /**
     * onCreate replaces these three lists with new ones filled from string resources, so these
     * initial entries are not what the screen shows after creation.
     */
    private ArrayList<String> subsListNames = new ArrayList<String>() {{add("Подписка на месяц"); add("Подписка на 3 месяца"); add("Подписка на полгода"); add("Подписка на год");}};
    private ArrayList<String> subsListDescs = new ArrayList<String>() {{add("Подписка будет продлеваться автоматически каждый месяц. Отписаться можно в аккаунте Google Play."); add("Подписка будет продлеваться автоматически каждые 3 месяца. Отписаться можно в аккаунте Google Play"); add("Подписка будет продлеваться автоматически каждые 6 месяцев. Отписаться можно в аккаунте Google Play"); add("Подписка будет продлеваться автоматически каждый год. Отписаться можно в аккаунте Google Play");}};
    private ArrayList<String> helpListNames = new ArrayList<String>() {{add("Чашкой кофе"); add("Шоколадкой"); add("Тортиком"); add("Обедом"); add("Праздничным ужином"); add("Завтраком чемпионов");}};


    /**
     * buyForeverName is also overwritten in onCreate from a string resource.
     */
    private String buyForever = "commountwim_forever";
    private String buyForeverName = "Купить навсегда";

    /**
     * readyToPurchase and isRenewing together pick which message onItemClick shows for an item
     * that is not "advbid".
     */
    boolean readyToPurchase = true;
    /**
     * While this is false, onCreate looks up the recycler view and stores it in mRecycler.
     */
    boolean isProblemsWithGS = false;
    /**
     * 0 means under the limit, 1 means the free limit is reached, and 2 means the free plus ad
     * limit is reached with ads enabled.
     */
    int isHaveToPay = 0;

    private boolean isPurchased = false;
    private boolean isRenewing = false;
    /**
     * Set in onCreate from the "type" intent extra, defaulting to 0.
     */
    int trType = 0;


    RecyclerView mRecycler;
    ProgressBar pgLoading;
    Toolbar toolbar;
    TextView problemsPay;


    // -------------------------------------------------------------------------------------------------------------

    private void activateAdv() {
        // apply() writes the flag asynchronously, so checks made later in the same run may still
        // read the old value from disk.
        SharedPreferences.Editor editor = getSharedPreferences("SettingsData", MODE_PRIVATE).edit();
        editor.putBoolean("sets_advEnab", true);
        editor.apply();


        // This dialog cannot be cancelled, so its button, which finishes the activity, is the only
        // way to dismiss it.
        showDialogCustom2(getString(R.string.str_ad_ac1), getString(R.string.str_ad_ac2), getString(R.string.str_all_got));

        getList();


        // With ads now on, the counter shows the larger limit, for example "12 / 80" if trFreeSize
        // were 50 and trAdFreeSize 30.
        int maxCount = DataAndUtils.trFreeSize + DataAndUtils.trAdFreeSize;
        int count = checkTrCount();
        TextView t23 = (TextView) findViewById(R.id.textView23);
        t23.setText(getString(R.string.str_shop_left) + " " + count + " / " + maxCount);

    }


    // -------------------------------------------------------------------------------------------------------------

    private int checkTrCount() {
        // Queries every row of tab_transactions and takes the count from the cursor, then closes
        // the cursor before returning.
        SQLiteDatabase db = dbHelperLocal.getInstance(this.getApplication()).getReadableDatabase();
        Cursor c = db.query("tab_transactions", null, null, null, null, null, null);
        c.moveToFirst();
        int count = c.getCount();
        c.close();
        // The count is passed to DataAndUtils.sendYaTrCount on every call, including the calls
        // from onCreate and activateAdv.
        DataAndUtils.sendYaTrCount(count);
        return count;
    }

    // -------------------------------------------------------------------------------------------------------------

    private void showDialogCustom(String title, String msg, String btnText) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShopActivity.this);
        alertDialog.setTitle(title).setMessage(msg);

        // An empty button text falls back to the str_shop_cont resource.
        if (btnText.length() == 0)
            btnText = getString(R.string.str_shop_cont);

        alertDialog.setPositiveButton(btnText, (dialog, which) -> dialog.cancel());
        alertDialog.show();
    }


    //--------------------------------------------------------------------------------
    private void showDialogCustom2(String title, String msg, String btnText) {
        // Unlike showDialogCustom, this dialog cannot be dismissed with back or an outside tap,
        // and its button closes the whole activity.
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(ShopActivity.this);
        alertDialog.setTitle(title).setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(btnText, (dialog, which) -> {
            finish();
            dialog.cancel();
        });

        alertDialog.show();
    }

    // -------------------------------------------------------------------------------------------------------------

    private void showToast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
    }

    //--------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //--------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        // DataAndUtils.pauseYa and resumeYa are paired with the activity lifecycle, so each pause
        // is matched by a resume call.
        DataAndUtils.pauseYa(this);
        super.onPause();
    }

    //--------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        DataAndUtils.resumeYa(this);
        super.onResume();
    }


    //--------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.title_activity_shop);

        Intent i = getIntent();
        int count = i.getIntExtra("trCount", -1);
        trType = i.getIntExtra("type", 0);

        // The row count from the local table drives every limit check and label below.
        count = checkTrCount();
        pgLoading = (ProgressBar) findViewById(R.id.progressBar_cyclic);

        // названия для каждой из покупок;
        subsListNames = new ArrayList<>();
        // Entries are added in resource order 1, 3, 4, 2, and the descriptions below use the same
        // order, so a name and its description share an index.
        subsListNames.add(getString(R.string.str_shop_name1));
        subsListNames.add(getString(R.string.str_shop_name3));
        subsListNames.add(getString(R.string.str_shop_name4));
        subsListNames.add(getString(R.string.str_shop_name2));

        // описания для каждой из покупок;
        subsListDescs = new ArrayList<>();
        subsListDescs.add(getString(R.string.str_shop_d1));
        subsListDescs.add(getString(R.string.str_shop_d3));
        subsListDescs.add(getString(R.string.str_shop_d4));
        subsListDescs.add(getString(R.string.str_shop_d2));

        helpListNames = new ArrayList<>();
        helpListNames.add(getString(R.string.str_helpdev1));
        helpListNames.add(getString(R.string.str_helpdev2));
        helpListNames.add(getString(R.string.str_helpdev3));
        helpListNames.add(getString(R.string.str_helpdev4));
        helpListNames.add(getString(R.string.str_helpdev5));
        helpListNames.add(getString(R.string.str_helpdev6));


        // название покупки "Навсегда"
        buyForeverName = getString(R.string.str_shop_forever);

        SharedPreferences sp = getSharedPreferences("SettingsData", MODE_PRIVATE);
        // bNoNeed is true once ads have been enabled through activateAdv.
        boolean bNoNeed = sp.getBoolean("sets_advEnab", false);


        TextView t23 = (TextView) findViewById(R.id.textView23);


        LinearLayout layBottomMenu = (LinearLayout) findViewById(R.id.lay_bottommenu);


        // The shown limit depends on the ad flag, for example "12 / 50" with ads off and "12 / 80"
        // with ads on, if trFreeSize were 50 and trAdFreeSize 30.
        int maxCount = DataAndUtils.trFreeSize + DataAndUtils.trAdFreeSize;
        if (!bNoNeed) {
            t23.setText(getString(R.string.str_shop_left) + " " + count + " / " + DataAndUtils.trFreeSize);
        } else {
            t23.setText(getString(R.string.str_shop_left) + " " + count + " / " + maxCount);
        }

        TextView t21 = (TextView) findViewById(R.id.textView21);
        TextView t66 = (TextView) findViewById(R.id.tx66);
        t66.setText(getString(R.string.str_shop_descc) + " " + DataAndUtils.trFreeSize + " " + getString(R.string.str_shop_descc2));

        // проблемы с оплатой
        problemsPay = (TextView) findViewById(R.id.textViewhjl);
        // Tapping the payment-problems text opens a dialog that offers two support channels, a
        // messenger link or an email.
        problemsPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);

                builder.setTitle(getString(R.string.str_set_call_us)).setMessage(R.string.str_set_call_us_m);
                builder.setPositiveButton(R.string.str_set_help_tg, (dialog, which) -> {
                    Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_support"));
                    startActivity(telegram);
                    dialog.cancel();
                });

                builder.setNegativeButton(R.string.str_set_help_email, (dialog, which) -> {
                    // The mailto address, subject and body come from string resources, and
                    // createChooser lets the user pick the mail app.
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.str_developer_email), null));
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_email_q));
                    email.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_email_q2));
                    startActivity(Intent.createChooser(email, getString(R.string.str_email_q3)));
                    dialog.cancel();
                });
                builder.show();

            }

        });

        // With ads off, reaching trFreeSize shows the stop message and sets isHaveToPay to 1. With
        // ads on, the stop message appears only at trFreeSize plus trAdFreeSize, which sets
        // isHaveToPay to 2 and shows the bottom menu.
        if (count >= DataAndUtils.trFreeSize && !bNoNeed) {
            t21.setText(R.string.str_shop_stop);
            t21.setTextColor(ContextCompat.getColor(this, R.color.catRed));
            problemsPay.setVisibility(View.VISIBLE);
            isHaveToPay = 1;
        } else if (count >= (DataAndUtils.trFreeSize + DataAndUtils.trAdFreeSize) && bNoNeed) {
            t21.setText(R.string.str_shop_stop);
            t21.setTextColor(ContextCompat.getColor(this, R.color.catRed));
            problemsPay.setVisibility(View.VISIBLE);
            isHaveToPay = 2;

            layBottomMenu.setVisibility(View.VISIBLE);

        } else {
            problemsPay.setVisibility(View.GONE);
        }


        // This covers ads on with the count between the two limits. For example, with trFreeSize
        // 50, trAdFreeSize 30 and count 60, the chain above hides the warning, but isHaveToPay
        // still becomes 1 here.
        if (count >= DataAndUtils.trFreeSize && bNoNeed && isHaveToPay == 0)
            isHaveToPay = 1;



        // A type extra of 993 switches the screen to the help wording and hides the limit texts
        // and the payment-problems link. This overrides whatever the limit branches above set.
        if (trType == 993) {
            setTitle(getString(R.string.str_title_helpdev));
            t21.setText(R.string.str_helpdev_m);
            t21.setTextColor(Color.BLACK);
            t23.setText(R.string.str_helpdev_thanksadv);
            t23.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            t66.setVisibility(View.GONE);
            TextView tt27 = (TextView) findViewById(R.id.textView27);
            tt27.setVisibility(View.GONE);
            problemsPay.setVisibility(View.GONE);
        } else if (count >= DataAndUtils.trFreeSize) {
        }

        if (!isProblemsWithGS) {
            mRecycler = findViewById(R.id.shop_recycler);
        }


        // панелька снизу
        LinearLayout bottom_stat = (LinearLayout) findViewById(R.id.btm_stat);
        // Statistics and budgets are opened with request code 679, and history with code 245 and a
        // catId extra of -9.
        bottom_stat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopActivity.this, StatisticActivity.class);
                startActivityForResult(intent, 679);
            }
        });

        LinearLayout bottom_budgets = (LinearLayout) findViewById(R.id.btm_budgets);
        bottom_budgets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopActivity.this, BudgetsActivity.class);
                startActivityForResult(intent, 679);
            }
        });

        LinearLayout bottom_story = (LinearLayout) findViewById(R.id.btm_story);
        bottom_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopActivity.this, HistoryActivity.class);
                intent.putExtra("catId", -9);
                startActivityForResult(intent, 245);
            }
        });

    }


    //--------------------------------------------------------------------------------
    public void getList() {

    }

    //--------------------------------------------------------------------------------
    public void getListHelp() {

    }

    //--------------------------------------------------------------------------------
    public void onPurchaseHistoryRestored() {

    }

    //--------------------------------------------------------------------------------
    public void onBillingError(int billingResponse, Throwable error) {

    }

    //--------------------------------------------------------------------------------
    public void onBillingInitialized() {

    }

    //--------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //--------------------------------------------------------------------------------
    @Override
    public void onItemClick(View view, String itemId, int position) {

        // если в описании кликают подключение рекламы
        try {
            // A null itemId throws inside this try, and the exception is swallowed, so the click
            // falls through to the position checks below.
            if (itemId.equals("advbid")) {
                SharedPreferences sp = getSharedPreferences("SettingsData", MODE_PRIVATE);
                boolean bNoNeed = sp.getBoolean("sets_advEnab", false);
                // When ads are already on, the user only gets an informational dialog and the
                // preference is not written again.
                if (!bNoNeed) {
                    activateAdv();
                } else {
                    showDialogCustom(getString(R.string.str_adv_act6), getString(R.string.str_adv_act7), getString(R.string.str_all_got));
                }
                // Returning here keeps an "advbid" click from also reaching the purchase messages.
                return;
            }
        } catch (Exception e) {
        }

        // When ready and not renewing, positions other than 0 and 1 show err1. When ready and
        // renewing, only position 0 shows err2 as a short toast. When not ready, any position
        // shows err3.
        if (readyToPurchase && !isRenewing) {
            if (position != 0 && position != 1)
                showToast(getString(R.string.str_shop_err1));
        } else if (readyToPurchase) {
            if (position == 0)
                Toast.makeText(ShopActivity.this, R.string.str_shop_err2, Toast.LENGTH_SHORT).show();
        } else {
            showToast(getString(R.string.str_shop_err3));
        }
    }


    //--------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes the activity, and the item is still passed on to
            // super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //--------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    // -----------------------------------------------------------------------------

}
