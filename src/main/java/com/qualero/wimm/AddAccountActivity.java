/*
 * Drives the form for adding or editing an account (type 0) or a target (type 1) stored in
 * tab_accounts, with automatic-transaction settings kept in tab_auto_accounts. onCreate reads the
 * intent. With a change_id it locks the type and prefills names, amounts, currency, icon, color
 * and auto options from the database. It then builds a color picker and, when
 * SettingsPrefs.isAdvEnabled is true, applies account count limits that can redirect to
 * ShopActivity. Two spinner listeners show and hide views as type and auto source change,
 * onActivityResult takes icon and source-app picks, and the done menu item checks the public
 * fields before starting ActivityTask on a new thread.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qualero.wimm.premium.ShopActivity;

import app.adapter.ColorPickerAdapter;
import base.BaseActivity;
import app.budget.CalendarUtils;
import app.budget.ResultStore;
import app.budget.SettingsPrefs;
import callbacks.ColorSelectListener;
import androidx.core.content.ContextCompat;
import currency.Currency2;
import app.database.DatabaseHelper;
import app.listeners.AccountCheckedListener;
import app.listeners.AccountVisibilityListener;
import app.listeners.ActivityClickListener2;
import app.listeners.ActivityClickListener3;
import app.listeners.AutostartClickListener;
import app.listeners.ButtonClickListener2;
import app.listeners.CallbackClickListener;
import app.listeners.DialogButtonListener;
import app.listeners.HelpClickListener;
import app.listeners.HelpStatsClickListener;
import app.listeners.NavigationClickListener2;
import app.listeners.SettingsClickListener;
import app.listeners.SwitchableClickListener;
import app.listeners.ToolbarClickListener;
import o3.ActivityTask;

import java.math.BigDecimal;

public class AddAccountActivity extends BaseActivity {

    public EditText aliasEdit;
    public EditText descEdit;
    public DatabaseHelper dbHelper;
    public TextView nameView;
    public TextView balanceView;
    public TextView targetBalanceView;
    public FloatingActionButton fab;
    public TextView currencyView;
    public RecyclerView colorsRecycler;
    public Currency2 currency;
    /**
     * Kind of record on screen: 0 is an account, 1 a target, -1 when the intent gave none.
     * onCreate maps the intent values -960 and -961 to 0 and 1, and the type spinner overwrites it
     * on each selection.
     */
    public int type = -1;
    /**
     * Row _id in tab_accounts being edited; -1 means a new record, and every edit-only branch
     * tests changeId >= 0.
     */
    public int changeId = -1;
    public String changeName = "";
    public String changeBalance = "";
    public String changeBalanceTarget = "";
    /**
     * Non-zero when automatic transactions are on. It comes from the change_auto extra and is
     * raised to 1 when the stored acc_arch column is 1; ItemSelectedListener uses it to decide
     * whether the auto section shows.
     */
    public int autoFlag = 0;
    /**
     * Copy of the stored acc_counting column when editing; the show switch is left off only when
     * it equals 12.
     */
    public int counting = 0;
    /**
     * Package chosen as the auto source, filled from tab_auto_accounts or from the request-201
     * result; it must be non-empty to save while the auto switch is on.
     */
    public String sourceApp = "";
    /**
     * The leading zero makes this an octal literal, still 0; onCreate replaces it with the
     * change_history extra.
     */
    public int changeHistory = 00000000;
    public int unusedInt= 0;
    public static final int zero = 0;
    public int resumeCount =0;
    /**
     * Becomes -10 when the stored acc_tar_tran is -10, the case in which the transfer checkbox and
     * the istro row are hidden.
     */
    public int tarTran = 00000000;
    public TextView appSourceView;
    /**
     * Drawable id shown on the fab; replaced by the stored acc_icon name when editing and by the
     * request-200 result.
     */
    public int iconRes = R.drawable.ic_account_balance_wallet_black_24dp;
    /**
     * Color string used to tint the fab after an icon change; onCreate rewrites it from the stored
     * acc_realid value, and defaultColorHex is the fallback when parsing fails.
     */
    public String colorHex = "#E91E63";
    public String defaultColorHex = "#E91E63";
    /**
     * Comma-separated colors offered in the picker after its first fixed entry; each must be
     * accepted by Color.parseColor or onCreate throws while building the picker.
     */
    public String colorList = "#A1D5F9,#d15706,#d10000,#FF6B0B,#d19d00,#d10258,#d102a4,#9400d1,#00d1cc,#d1ce00,#FE7357,#FFC7BC,#FFCF71,#FFECC6,#46DB6D,#7CE497,#979797,#000000";
    public Spinner bankSpinner;
    public Spinner autoTypeSpinner;
    public Spinner typeSpinner;
    public SwitchCompat autoSwitch;
    public ColorPickerAdapter colorAdapter;
    public LinearLayout autoLayout;

    /**
     * Counts tab_accounts rows whose acc_type equals type. Only getCount is used, so the ordering
     * and the cursor move do not change the result; three rows with acc_type 1 give 3 for
     * countAccounts(1). onCreate and ItemSelectedListener compare this with 5 and 2.
     */
    public final int countAccounts (int type){
        Cursor c = dbHelper.getReadableDatabase().query("tab_accounts", null, "acc_type = "+type , null, null, null, "acc_order"+" DESC");
        c.moveToLast();
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Scans tab_auto_accounts rows linked to account accid and returns the _id of the last one, or
     * -1 when none match. With flag 0 each row also writes the alias, the source label, sourceApp
     * and both spinner positions, so with several rows the last one wins; any other flag only
     * returns the id.
     */
    public final int loadAutoAccount(int accid, int flag) {
        // load all autoaccounts id
        int rv = -1;
        Cursor c = dbHelper.getReadableDatabase().query("tab_auto_accounts", null, "auto_acc_acc_id = " + accid, null, null, null, null);
        if (c.moveToFirst()) {
            int idIndex = c.getColumnIndex("_id");
            int aidIndex = c.getColumnIndex("auto_acc_acc_id");
            int aliasIndex = c.getColumnIndex("auto_acc_acc_alias");
            int sourceTypeIndex = c.getColumnIndex("auto_acc_source_type");
            int bankIndex = c.getColumnIndex("auto_acc_bank");
            int sourceAppIndex = c.getColumnIndex("auto_acc_source_app");
            do {
                rv = c.getInt(idIndex);
                if (flag==0) {
                    aliasEdit.setText(c.getString(aliasIndex));
                    // The label is the str_all_app text followed by the stored package, the same
                    // format the request-201 result uses.
                    appSourceView.setText(String.format("%s %s", getString(R.string.str_all_app), c.getString(sourceAppIndex)));
                    sourceApp = c.getString(sourceAppIndex);
                    // Stored integers are used directly as spinner positions, so they must lie
                    // within each spinner's item range.
                    bankSpinner.setSelection(c.getInt(bankIndex));
                    autoTypeSpinner.setSelection(c.getInt(sourceTypeIndex));
                }
            } while (c.moveToNext());
        }
        c.close();
        return rv;
    }

    /**
     * Returns acc_realid of the row being edited, or -1 when no row has _id equal to changeId,
     * which is the case for a new record where changeId is -1. onCreate treats the result as a
     * packed color int, comparing it with picker colors and passing it to setColorFilter.
     */
    public final int getRealId() {
        Cursor c = dbHelper.getReadableDatabase().query("tab_accounts", null, "_id = " + changeId, null, null, null, null);
        if (c.moveToFirst()) {
            int ridIndex = c.getColumnIndex("acc_realid");
            int realId = c.getInt(ridIndex);
            c.close();
            return realId;
        }
        c.close();
        return -1;
    }

    /**
     * Shows a one-button dialog whose title and message are chosen by id: 0 source type, 1 bank
     * type, 2 app source, 3 alias. Any other id leaves both strings empty, giving a blank dialog.
     */
    public final void showHelpDialog(int id)
    {
        String txh="";
        String txm="";
        if (id==0) {
            txh=getString(R.string.str_auto_sourcetype);
            txm=getString(R.string.str_auto_sourcetype_m);
        } else if(id==1) {
            txh = getString(R.string.str_auto_banktype);
            txm = getString(R.string.str_auto_banktype_m);
        }else if(id==2) {
            txh = getString(R.string.str_auto_appsource);
            txm = getString(R.string.str_auto_appsource_m);
        }else if(id==3) {
            txh = getString(R.string.str_auto_alias);
            txm = getString(R.string.str_auto_alias_m);
        }

        DialogButtonListener dismissListener = DialogButtonListener.dismissListener;
        new AlertDialog.Builder(AddAccountActivity.this).setTitle(txh).setMessage(txm)
                .setPositiveButton(R.string.str_all_got, dismissListener).show();
    }

    /**
     * Acts on two pick screens, and only when the result code is 777. Request 200 carries a
     * drawable id in new_icon; request 201 carries a package in new_source and a display name in
     * new_sourceName.
     */
    @Override
    public final void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        if (requestCode==200) {
            if (responseCode == 777) {
                // The icon defaults to cat_ic_send_24px when the extra is absent. The tint is then
                // set from colorHex, falling back to defaultColorHex when Color.parseColor throws
                // on it.
                iconRes =data.getIntExtra("new_icon", R.drawable.cat_ic_send_24px);
                fab.setImageResource(iconRes);
                try {
                    fab.setColorFilter(Color.parseColor(colorHex));
                }
                catch (Exception e) {
                    fab.setColorFilter(Color.parseColor(defaultColorHex));
                }
            }
        } else if (requestCode==201) {
            if (responseCode == 777) {
                String tmp="";
                // Appending to an empty string turns a missing extra into the text "null" rather
                // than null, so the later setText and the length check in onOptionsItemSelected
                // never receive null.
                tmp += data.getStringExtra("new_source");
                String tmp2="";
                tmp2 += data.getStringExtra("new_sourceName");
                appSourceView.setText(String.format("%s %s", getString(R.string.str_all_app), tmp2));
                sourceApp = tmp;
            }
        }
        super.onActivityResult(requestCode, responseCode, data);
    }

    /**
     * Order matters here. Views are looked up before the edit branch writes to them, and iconRes
     * is applied to the fab only after that branch may have replaced it. The picker and the limit
     * checks come last, and the limit checks can finish the screen.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_acc);
        super.onCreate(savedInstanceState);
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        getSharedPreferences("SettingsData", 0);
        // The starting currency comes from settings; the edit branch replaces it with the currency
        // stored on the row.
        int currencyId = SettingsPrefs.getCurrencyMain();

        autoLayout = findViewById(R.id.ln_auto);
        autoSwitch = findViewById(R.id.switch_autotr);

        this.currency = Currency2.findByNumericCode(currencyId);
        this.currencyView = findViewById(R.id.tvCurrency);
        this.currencyView.setText(currency.getDisplayName(getApplicationContext()));

        LinearLayout currencyLayout = findViewById(R.id.currencyLayoutParent);
        currencyLayout.setOnClickListener(new AutostartClickListener(this, zero));
        autoSwitch.setOnCheckedChangeListener(new AccountVisibilityListener(this));

        autoTypeSpinner=findViewById(R.id.spinner2);
        bankSpinner=findViewById(R.id.spinner4);
        appSourceView=findViewById(R.id.ad_auto_source_app);
        appSourceView.setOnClickListener(new NavigationClickListener2(this, zero));

        SwitchCompat showSwitch = findViewById(R.id.switch_show);
        showSwitch.setOnCheckedChangeListener(new AccountCheckedListener(this));

        aliasEdit=findViewById(R.id.ad_ac_auto_alias);
        nameView=findViewById(R.id.ad_ac_name);
        balanceView=findViewById(R.id.ad_ac_init_balance);
        targetBalanceView=findViewById(R.id.ad_ac_init_target_bal);

        colorsRecycler=findViewById(R.id.colorsrecycler);
        descEdit=findViewById(R.id.ad_ac_tr_desc);

        nameView.requestFocus();

        Intent intent=getIntent();
        // Missing int extras default to -1 or 0; missing string extras leave the fields null, and
        // setText then shows nothing for them.
        type = intent.getIntExtra("type", -1);
        changeId=intent.getIntExtra("change_id", -1);
        changeName=intent.getStringExtra("change_name");
        changeBalance=intent.getStringExtra("change_balance");
        changeBalanceTarget=intent.getStringExtra("change_balance_target");
        autoFlag=intent.getIntExtra("change_auto",0);
        changeHistory=intent.getIntExtra("change_history",0);
        if(type==-960)type=0;
        else if(type==-961)type=1;

        // Spinner positions 0 and 1 match type values 0 and 1, which onOptionsItemSelected relies
        // on when reading the selection back.
        String[] fruits = {getResources().getString(R.string.account), getResources().getString(R.string.target)};
        typeSpinner=findViewById(R.id.spinner);
        ArrayAdapter<String> typeSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fruits);
        typeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeSpinnerAdapter);

        if (this.changeId == -1) {
            this.setTitle(getResources().getString(R.string.add));
        } else {
            this.setTitle(getString(R.string.edit));
        }
        // For a target the layout switches to target mode: the target field, help row and
        // description show; the show switch is hidden and forced on; colors and the starting
        // balance are hidden.
        if (this.type==0) {
            typeSpinner.setSelection(0);
        } else if (this.type==1) {
            typeSpinner.setSelection(1);

            this.targetBalanceView.setVisibility(View.VISIBLE);
            TextView tt = findViewById(R.id.txTarget);
            tt.setVisibility(View.VISIBLE);

            LinearLayout istroLayout =  findViewById(R.id.istro);
            istroLayout.setVisibility(View.VISIBLE);
            istroLayout.setOnClickListener(new HelpStatsClickListener(this, zero));

            showSwitch.setVisibility(View.GONE);
            showSwitch.setChecked(true);

            colorsRecycler.setVisibility(View.GONE);
            tt = findViewById(R.id.txColors);
            tt.setVisibility(View.GONE);
            counting=0;

            tt = findViewById(R.id.txTargetDesc);
            tt.setVisibility(View.VISIBLE);
            descEdit.setVisibility(View.VISIBLE);
            tt = findViewById(R.id.txBalance);
            tt.setVisibility(View.GONE);
            balanceView.setVisibility(View.GONE);
        }

        // Edit mode locks the type spinner so a record cannot change kind, then prefills fields
        // from the extras and the database.
        if (this.changeId >= 0) {
            typeSpinner.setEnabled(false);
            this.nameView.setText(changeName);
            this.balanceView.setText(changeBalance);
            LinearLayout ll = findViewById(R.id.istro);
            ll.setVisibility(View.GONE);
            // Only accounts carry auto settings, so the auto row lookup runs only for type 0.
            if (this.type==0)
              loadAutoAccount(changeId,0);

            if (this.type==1) {
                // When editing a target, the balance field is shown again after the target setup
                // above hid it.
                this.balanceView.setVisibility(View.VISIBLE);
                this.targetBalanceView.setText(changeBalanceTarget);

                TextView t = descEdit;
                String bb="";
                // acc_description is read from the edited row; if reading it throws,
                // str_desctarget_err is shown and the description stays empty.
                Cursor c = dbHelper.getReadableDatabase().query("tab_accounts", null, "_id=" + changeId, null, null, null, null);
                if (c.moveToFirst()) {
                    try {
                        int description = c.getColumnIndex("acc_description");
                        bb = c.getString(description);
                    } catch (Exception ein) {
                        try {
                            Toast.makeText(AddAccountActivity.this, R.string.str_desctarget_err, Toast.LENGTH_LONG).show();
                        } catch (Exception einn) {
                        }
                    }
                }
                c.close();
                t.setText(bb);
                autoSwitch.setVisibility(View.GONE);
                autoLayout.setVisibility(View.GONE);
            } else if (autoFlag==0) {
                autoSwitch.setChecked(false);
                autoLayout.setVisibility(View.GONE);
            } else {
                autoSwitch.setChecked(true);
                autoLayout.setVisibility(View.VISIBLE);
            }

            // A second read of the same row fills icon, currency, counting, auto and transfer
            // settings. Any exception inside the try stops at that point, keeps whatever was set
            // so far and shows no message.
            Cursor c = dbHelper.getReadableDatabase().query("tab_accounts", null, "_id=" + changeId, null, null, null, null);
            if (c.moveToFirst()) {
                try {
                    int icon = c.getColumnIndex("acc_icon");
                    // getIdentifier returns 0 when no drawable has the stored name, and that 0
                    // then reaches fab.setImageResource.
                    iconRes = getResources().getIdentifier(c.getString(icon), "drawable", getPackageName());

                    int action = c.getColumnIndex("acc_action");
                    // acc_action holds the row's numeric currency code, looked up the same way as
                    // the settings currency.
                    int idcur = c.getInt(action);
                    Currency2 currencyy=Currency2.findByNumericCode(idcur);
                    this.currency = currencyy;
                    this.currencyView.setText(currencyy.getDisplayName(getApplicationContext()));

                    int count = c.getColumnIndex("acc_counting");
                    counting = c.getInt(count);
                    // Only the value 12 turns the show switch off; every other stored value turns
                    // it on.
                    if(counting != 12)
                    {
                        SwitchCompat countingSwitch = findViewById(R.id.switch_show);
                        countingSwitch.setChecked(true);
                    }
                    else
                    {
                        SwitchCompat countingSwitch = findViewById(R.id.switch_show);
                        countingSwitch.setChecked(false);
                    }

                    int archived = c.getColumnIndex("acc_arch");
                    int archValue = c.getInt(archived);
                    // Only 1 turns the auto switch on and copies into autoFlag. Any other value
                    // unchecks the switch but leaves autoFlag as the extra set it.
                    if(archValue != 1)
                    {
                        autoSwitch.setChecked(false);
                    }
                    else
                    {
                        autoFlag = archValue;
                        autoSwitch.setChecked(true);
                        autoLayout.setVisibility(View.VISIBLE);
                    }

                    int tarrrr = c.getColumnIndex("acc_tar_tran");
                    int trTValue = c.getInt(tarrrr);
                    CheckBox chk = findViewById(R.id.chk_tranto);
                    // acc_tar_tran has three outcomes: 1 unchecks the box; -10 hides it and the
                    // istro row and records tarTran; any other value checks it.
                    if(trTValue == 1)
                    {
                        chk.setChecked(false);
                    }
                    else if (trTValue == -10) {
                        chk.setVisibility(View.GONE);
                        chk.setChecked(false);
                        LinearLayout istroLayout =  findViewById(R.id.istro);
                        istroLayout.setVisibility(View.GONE);
                        istroLayout.setAlpha(0);
                        tarTran = -10;
                    }
                    else
                    {
                        chk.setChecked(true);
                    }
                } catch (Exception e) {
                }
            }
            c.close();
        }
        this.fab = findViewById(R.id.fab);
        this.fab.setImageResource(this.iconRes);
        this.fab.setOnClickListener(new ButtonClickListener2(this, zero));

        // Auto source type positions: 2 and 3 hide the bank row, 0 and 1 show it, and 1, 2 and 3
        // also set the source hint. In every case the alias hint follows the bank spinner's
        // current position 0 to 2; other bank positions leave the hint unchanged.
        autoTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
                if (selectedPosition==2||selectedPosition==3) {
                    bankSpinner.setVisibility(View.GONE);
                    LinearLayout ll=findViewById(R.id.ln_bank);
                    ll.setVisibility(View.GONE);
                    appSourceView.setHint(R.string.str_autotype_2);
                    if (bankSpinner.getSelectedItemPosition()==0)
                        aliasEdit.setHint(R.string.str_autotype_0_like);
                    else if (bankSpinner.getSelectedItemPosition()==1)
                        aliasEdit.setHint(R.string.str_autotype_1_like);
                    else if (bankSpinner.getSelectedItemPosition()==2)
                        aliasEdit.setHint(R.string.str_autotype_2_like);

                } else if (selectedPosition == 0) {
                    bankSpinner.setVisibility(View.VISIBLE);
                    LinearLayout ll=findViewById(R.id.ln_bank);
                    ll.setVisibility(View.VISIBLE);
                    if (bankSpinner.getSelectedItemPosition()==0)
                        aliasEdit.setHint(R.string.str_autotype_0_like);
                    else if (bankSpinner.getSelectedItemPosition()==1)
                        aliasEdit.setHint(R.string.str_autotype_1_like);
                    else if (bankSpinner.getSelectedItemPosition()==2)
                        aliasEdit.setHint(R.string.str_autotype_2_like);
                } else if (selectedPosition == 1) {
                    bankSpinner.setVisibility(View.VISIBLE);
                    LinearLayout ll=findViewById(R.id.ln_bank);
                    ll.setVisibility(View.VISIBLE);
                    appSourceView.setHint(R.string.str_autotype_2);
                    if (bankSpinner.getSelectedItemPosition()==0)
                        aliasEdit.setHint(R.string.str_autotype_0_like);
                    else if (bankSpinner.getSelectedItemPosition()==1)
                        aliasEdit.setHint(R.string.str_autotype_1_like);
                    else if (bankSpinner.getSelectedItemPosition()==2)
                        aliasEdit.setHint(R.string.str_autotype_2_like);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Spinners report their initial selection once laid out, so ItemSelectedListener also runs
        // after onCreate with the position chosen above.
        typeSpinner.setOnItemSelectedListener(new ItemSelectedListener());

        LinearLayout imTip1 = findViewById(R.id.imTip1);
        LinearLayout imTip2 = findViewById(R.id.ln_bank);
        LinearLayout imTip3 = findViewById(R.id.imTip3);
        LinearLayout imTip4 = findViewById(R.id.imTip4);

        imTip1.setOnClickListener(new ActivityClickListener2(AddAccountActivity.this, zero));
        imTip2.setOnClickListener(new SwitchableClickListener(AddAccountActivity.this, 1));
        imTip3.setOnClickListener(new CallbackClickListener(AddAccountActivity.this, zero));
        imTip4.setOnClickListener(new SettingsClickListener(AddAccountActivity.this, zero));

        // Both amounts are reformatted through CalendarUtils.formatDecimal. Both texts must parse
        // as BigDecimal; when either is empty or not numeric, as on a new account, the catch skips
        // the whole block and the fields keep their raw text.
        try {
            String afterconv_amount = this.balanceView.getText().toString();
            String afterconv_amount2 = this.targetBalanceView.getText().toString();
            BigDecimal bd = new BigDecimal(afterconv_amount);
            BigDecimal bd2 = new BigDecimal(afterconv_amount2);
            float fo = bd.floatValue();
            // When the balance equals -9284569 as a float, it is shown as zero and both amount
            // fields are locked against editing.
            if (fo == (float)-9284569) {
                bd = BigDecimal.ZERO;
                balanceView.setText(CalendarUtils.formatDecimal(bd));
                targetBalanceView.setText(CalendarUtils.formatDecimal(bd2));
                balanceView.setEnabled(false);
                targetBalanceView.setEnabled(false);
            }
            this.balanceView.setText(CalendarUtils.formatDecimal(bd));
            this.targetBalanceView.setText(CalendarUtils.formatDecimal(bd2));
        } catch (Exception e) {}

        // Picker data is built as a first fixed blue entry, then one entry per colorList color,
        // each holding its color int in count.
        ResultStore mDataStore = new ResultStore();

        ResultStore.Options option = new ResultStore.Options();
        option.count = ContextCompat.getColor(this, R.color.colorblue1);
        option.limit=0;
        option.enabled = true;
        mDataStore.items.add(option);

        for (String clr : colorList.split(",")) {
            option = new ResultStore.Options();
            option.count = Color.parseColor(clr);
            // When editing and the stored acc_realid equals this color, the first entry gets
            // enabled false and limit 8, and the matching entry gets enabled true and limit 0.
            if (changeId >=0 && getRealId()==option.count) {
                mDataStore.items.get(0).enabled=false;
                mDataStore.items.get(0).limit=8;
                option.enabled=true;
                option.limit=0;
            }
            mDataStore.items.add(option);
        }
        // Alpha is masked off and six hex digits are formatted: a stored 0xFFE91E63 gives
        // "#E91E63", and -1 from a missing row gives "#FFFFFF".
        colorHex = String.format("#%06X", (0xFFFFFF & getRealId()));
        // A new record is tinted with defaultColorHex; an edited one uses the stored value
        // directly as a color int, with the default as fallback if that throws.
        if (this.changeId == -1) {
            this.fab.setColorFilter(Color.parseColor(defaultColorHex));
        } else {
            try {
                this.fab.setColorFilter(getRealId());
            }
            catch (Exception e) {
                this.fab.setColorFilter(Color.parseColor(defaultColorHex));
            }
        }
        int tex = 0;
        // tex is 1 when isAdvEnabled; it is passed to the adapter and gates the labels and count
        // limits below.
        if (SettingsPrefs.isAdvEnabled()) {
            tex=1;
        }
        this.colorAdapter = new ColorPickerAdapter(AddAccountActivity.this, mDataStore, tex);
        // Limits apply only to new records. With 5 or more type-0 rows (type -1 counts as an
        // account here), or 2 or more type-1 rows, ShopActivity starts for request 1000 and this
        // screen finishes; otherwise a toast is shown. With 4 accounts, 4 < 5 keeps the form open.
        if (tex==1 && this.changeId<0) {
            try {
                TextView t = findViewById(R.id.txColors);
                // The color and currency labels get a fixed symbol prefix and their own click
                // listeners.
                t.setText("\uD83D\uDD12 "+t.getText());
                t.setOnClickListener(new ActivityClickListener3(this, zero));

                t = findViewById(R.id.txCurrency);
                t.setText("\uD83D\uDD12 "+t.getText());
                t.setOnClickListener(new ToolbarClickListener(this, zero));
            } catch (Exception ein) {
            }

            if (this.type == 0 || this.type==-1) {
                int targetWalletsCount = countAccounts(0);
                int targetWallets = 5;
                if (targetWalletsCount>=targetWallets) {
                    Toast.makeText(AddAccountActivity.this, R.string.str_freeee2, Toast.LENGTH_SHORT).show();
                    intent = new Intent(AddAccountActivity.this, ShopActivity.class);
                    intent.putExtra("trCount", -1);
                    startActivityForResult(intent, 1000);
                    AddAccountActivity.this.finish();
                } else {
                    Toast.makeText(AddAccountActivity.this, R.string.str_freeeee3, Toast.LENGTH_SHORT).show();
                }
            } else if (this.type == 1) {
                int targetWalletsCount = countAccounts(1);
                int targetWallets = 2;
                if (targetWalletsCount>=targetWallets) {
                    Toast.makeText(AddAccountActivity.this, R.string.str_freeee55, Toast.LENGTH_SHORT).show();
                    intent = new Intent(AddAccountActivity.this, ShopActivity.class);
                    intent.putExtra("trCount", -1);
                    startActivityForResult(intent, 1000);
                    AddAccountActivity.this.finish();
                } else {
                    Toast.makeText(AddAccountActivity.this, R.string.str_freeee56, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Colors scroll horizontally; the select listener is attached to the adapter after
        // setAdapter.
        colorsRecycler.setLayoutManager(new LinearLayoutManager(AddAccountActivity.this, LinearLayoutManager.HORIZONTAL, false));
        colorsRecycler.setAdapter(this.colorAdapter);
        colorAdapter.listener = new ColorSelectListener(this);
    }

    /**
     * Listener of the type spinner set in onCreate; HelpClickListener mode 0 reads its activity.
     */
    public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public final AddAccountActivity activity = AddAccountActivity.this;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
            // The selection becomes the type at once, before the limit check, so a rejected target
            // choice briefly sets type to 1.
            type = selectedPosition;
             if (SettingsPrefs.isAdvEnabled()) {
                // Choosing a target while adding, when isAdvEnabled and 2 or more targets exist,
                // opens ShopActivity and resets the spinner to 0. That reset fires this listener
                // again with position 0, which rebuilds the account layout.
                if (type == 1 && changeId<0) {
                    int targetWalletsCount = countAccounts(1);
                    int targetWallets = 2;
                    if (targetWalletsCount>=targetWallets) {
                        Intent intent = new Intent(AddAccountActivity.this, ShopActivity.class);
                        intent.putExtra("trCount", -1);
                        startActivityForResult(intent, 1000);
                        typeSpinner.setSelection(0);
                        Toast.makeText(AddAccountActivity.this, R.string.str_freeee55, Toast.LENGTH_SHORT).show();
                        return;
                    }
                 }
             }
            // Account layout shows the auto controls, balance, show switch and colors, and hides
            // the target field, istro row and description.
            if (type==0) {
                autoSwitch.setVisibility(View.VISIBLE);
                autoLayout.setVisibility(View.VISIBLE);

                targetBalanceView.setVisibility(View.GONE);
                balanceView.setVisibility(View.VISIBLE);
                TextView t = findViewById(R.id.txTarget);
                t.setVisibility(View.GONE);
                LinearLayout ll = findViewById(R.id.istro);
                ll.setVisibility(View.GONE);
                TextView ttt = findViewById(R.id.txTargetDesc);
                ttt.setVisibility(View.GONE);
                descEdit.setVisibility(View.GONE);
                TextView tt2 = findViewById(R.id.txBalance);
                tt2.setVisibility(View.VISIBLE);
                SwitchCompat showSw = findViewById(R.id.switch_show);
                showSw.setVisibility(View.VISIBLE);

                colorsRecycler.setVisibility(View.VISIBLE);
                tt2 = findViewById(R.id.txColors);
                tt2.setVisibility(View.VISIBLE);
            }
            else if (type==1) {
                // Target layout hides colors and auto controls and shows the target field and
                // description. The istro row shows only when adding, and the balance only when
                // editing.
                colorsRecycler.setVisibility(View.GONE);
                TextView tt = findViewById(R.id.txColors);
                tt.setVisibility(View.GONE);
                autoSwitch.setVisibility(View.GONE);
                autoLayout.setVisibility(View.GONE);
                targetBalanceView.setVisibility(View.VISIBLE);
                tt = findViewById(R.id.txTarget);
                tt.setVisibility(View.VISIBLE);
                LinearLayout ll = findViewById(R.id.istro);
                ll.setVisibility(View.VISIBLE);
                if (changeId>=0) {
                    ll.setVisibility(View.GONE);
                }
                ll.setOnClickListener(new HelpClickListener(this, zero));
                tt = findViewById(R.id.txTargetDesc);
                tt.setVisibility(View.VISIBLE);
                descEdit.setVisibility(View.VISIBLE);
                SwitchCompat showSw = findViewById(R.id.switch_show);
                // The show switch is forced on and hidden for targets, as in onCreate.
                showSw.setChecked(true);
                showSw.setVisibility(View.GONE);
                if (changeId>=0) {
                    balanceView.setVisibility(View.VISIBLE);
                    tt = findViewById(R.id.txBalance);
                    tt.setVisibility(View.VISIBLE);
                } else {
                    balanceView.setVisibility(View.GONE);
                    tt = findViewById(R.id.txBalance);
                    tt.setVisibility(View.GONE);
                }
            }
            // This runs after both branches, so the switch's checked state and autoLayout
            // visibility follow autoFlag whatever the type.
            if (autoFlag==0) {
                autoSwitch.setChecked(false);
                autoLayout.setVisibility(View.GONE);
            } else {
                autoSwitch.setChecked(true);
                autoLayout.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Home closes the screen. Done reads the type from the spinner, then requires a name, a target
     * amount for targets and, with the auto switch on, an alias and a source app; each failure
     * shows a toast and returns false without saving.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_transaction_done) {
            if (typeSpinner.getSelectedItemPosition()==0) {
                type = 0;
            } else if (typeSpinner.getSelectedItemPosition()==1) {
                type = 1;
            }
            if(nameView.getText().length() == 0) {
                Toast.makeText(AddAccountActivity.this, R.string.str_warning_givename,
                        Toast.LENGTH_SHORT).show();
                return false;
            } else if (!((type==0) || (targetBalanceView.getText().length() != 0))) {
                Toast.makeText(AddAccountActivity.this, R.string.str_warning_amount,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            else {
                if(autoSwitch.isChecked()) {
                    if(aliasEdit.getText().length() == 0) {
                        Toast.makeText(AddAccountActivity.this, R.string.str_warning_name_uved,
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if(sourceApp.length() == 0) {
                        Toast.makeText(AddAccountActivity.this, R.string.str_warning_sourceapp,
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }

            // Focus is cleared and the keyboard hidden before ActivityTask in mode 1 starts on a
            // new thread, keeping that work off the UI thread.
            this.nameView.clearFocus();
            this.balanceView.clearFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

            new Thread(new ActivityTask(AddAccountActivity.this, 1)).start();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // resumeCount restarts at 0 on every resume.
        resumeCount=0;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The transaction toolbar menu supplies the menu_transaction_done item handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.transaction_toolbar_menu, menu);
        return true;
    }
}
