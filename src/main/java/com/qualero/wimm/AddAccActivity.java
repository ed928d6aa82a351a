/*
 * Creates or edits one row in tab_accounts: type 0 is an ordinary account and type 1 is a target
 * with a goal amount. An ordinary account can also carry one auto-recognition rule in
 * tab_auto_accounts, tied to it by auto_acc_acc_id. onCreate reads the launching intent's extras,
 * fills the widgets from the extras and, when editing, from the database, and wires the listeners.
 * The icon chooser and the source-app picker report back through onActivityResult, both with
 * result code 777. The done menu item validates the input, then a background thread inserts or
 * updates the rows, sets result 777 and finishes the screen on the UI thread.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.DataAndUtils;

import java.math.BigDecimal;

public class AddAccActivity extends AppCompatActivity {

    private TextView mAccName, mAccBalance, mAccTargetBalance;
    FloatingActionButton fab;
    /**
     * msgType starts at -1 and after onCreate holds 0 for an account or 1 for a target, matching
     * the type spinner's positions. msgEditID is -1 for a new account and the row _id when
     * editing. A nonzero msgAuto turns the auto switch on. showCount is 0 or 12, set by the show
     * switch and saved as acc_counting.
     */
    private int msgType      = -1, msgEditID = -1, msgAuto = 0, showCount = 0;
    /**
     * With 1, saving returns the name, balance, currency position and icon to the caller. With 0,
     * saving returns an empty intent.
     */
    int change_hist = 0;
    private String msgName   = "", msgSum = "", msgSumTarget = "";
    private dbHelperLocal dbHelpLoc;
    Spinner spinner, spinnerSourceType, spinnerBankType, mSetValute;
    EditText editAliasAcc;
    TextView editSourceApp;
    Switch swAuto;
    /**
     * Filled from an existing rule row or from the picker result. Saving with the auto switch on
     * is refused while this is empty.
     */
    String sourceapp = "";
    LinearLayout lnAuto;

    /**
     * A drawable resource id. It is saved as the resource entry name and turned back into an id
     * with getIdentifier when the account is edited.
     */
    int ResIconId = R.drawable.acc_ic_account_balance_wallet_24px;

    /**
     * Returns the _id of the rule row for accid, or -1 if there is none. With vectorTransfer 0 it
     * also copies the rule's alias, source app, bank and source type into the widgets, which only
     * works on the UI thread. Any other value only looks up the id, which is how the save thread
     * calls it. If several rows match, the last row read wins for both the return value and the
     * widgets.
     */
    private int GetAutoRulesFromDB(int accid, int vectorTransfer){
        int outputIndex = -1;

        SQLiteDatabase database = dbHelpLoc.getReadableDatabase();
        Cursor cursor = database.query("tab_auto_accounts", null, "auto_acc_acc_id = " + String.valueOf(accid), null, null, null, null);
        if (cursor.moveToFirst()){

            int idNameColIndex = cursor.getColumnIndex("_id");
            int accIdCol = cursor.getColumnIndex("auto_acc_acc_id");

            int aliasAccCol = cursor.getColumnIndex("auto_acc_acc_alias");
            int typeSrcCol = cursor.getColumnIndex("auto_acc_source_type");
            int bankTypeCol = cursor.getColumnIndex("auto_acc_bank");
            int srcAppCol = cursor.getColumnIndex("auto_acc_source_app");

            do{

                outputIndex = cursor.getInt(idNameColIndex);

                if(vectorTransfer == 0) {

                    editAliasAcc.setText(cursor.getString(aliasAccCol));
                    // Shows the stored source value after the app label. The picker result shows
                    // the app name instead.
                    editSourceApp.setText(String.format("%s %s", getString(R.string.str_all_app), cursor.getString(srcAppCol)));

                    sourceapp = cursor.getString(srcAppCol);
                    int sourseType = cursor.getInt(typeSrcCol);
                    spinnerBankType.setSelection(cursor.getInt(bankTypeCol));
                    // Spinner positions are stored directly as the integer column values, so the
                    // spinners' item order must stay fixed.
                    spinnerSourceType.setSelection(cursor.getInt(typeSrcCol));

                }

            } while (cursor.moveToNext());

        }
        // The cursor is closed whether or not any row matched.
        cursor.close();

        return outputIndex;
    }

    /**
     * Picks a title and message by identificator, from 0 to 3. Any other value shows a dialog with
     * an empty title and message.
     */
    private void showAutoTip(int identificator){

        String yourTipTitle = "";
        String yourTipMessage = "";

        if(identificator == 0) {
            yourTipTitle = getString(R.string.str_auto_sourcetype);
            yourTipMessage = getString(R.string.str_auto_sourcetype_m);
        } else if (identificator == 1) {
            yourTipTitle = getString(R.string.str_auto_banktype);
            yourTipMessage = getString(R.string.str_auto_banktype_m);
        } else  if (identificator == 2) {
            yourTipTitle = getString(R.string.str_auto_appsource);
            yourTipMessage = getString(R.string.str_auto_appsource_m);
        } else  if (identificator == 3) {
            yourTipTitle = getString(R.string.str_auto_alias);
            yourTipMessage = getString(R.string.str_auto_alias_m);
        }

        DialogInterface.OnClickListener OnClickListener= new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case Dialog.BUTTON_POSITIVE:
                        // The positive button only closes the dialog, and every other button index
                        // is ignored.
                        dialogInterface.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(yourTipTitle)
                .setMessage(yourTipMessage)
                .setPositiveButton(R.string.str_all_got, OnClickListener)
                .show();
    }

    /**
     * Request 245 comes from the icon chooser started by the fab, and request 249 from the
     * source-app picker. Both act only when the result code is 777, so a cancelled picker leaves
     * the current state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 777) {

            if (requestCode == 245) {
                // If the chooser returns no icon, the send icon is used as a fallback.
                ResIconId = data.getIntExtra("new_icon", R.drawable.cat_ic_send_24px);
                fab.setImageResource(ResIconId);
            }

        }

        if (requestCode == 249){

            if (resultCode == 777) {

                // Concatenating with an empty string turns a missing extra into the text "null".
                // That text is non-empty and so passes the source-app check on save.
                sourceapp = "" + data.getStringExtra("new_source");
                String nameapp = "" + data.getStringExtra("new_sourceName");
                editSourceApp.setText(String.format("%s %s", getString(R.string.str_all_app), nameapp));

            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_acc);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The helper comes from a shared instance built with the application context, so it is not
        // tied to this activity's lifetime.
        dbHelpLoc = dbHelperLocal.getInstance(this.getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        lnAuto = findViewById(R.id.ln_auto);
        swAuto = findViewById(R.id.switch_autotr);

        mSetValute = findViewById(R.id.set_valute);

        // The rule panel lnAuto follows the auto switch. The switch's state decides whether a rule
        // row is written on save.
        swAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    lnAuto.setVisibility(View.VISIBLE);
                }else{
                    lnAuto.setVisibility(View.GONE);
                }

            }
        });

        mSetValute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                // show only the part after the last space in the selected currency item
                try {

                    TextView selectedText = (TextView) mSetValute.getSelectedView();
                    // Keeps only the text from the last space onward, space included: an item
                    // shown as "Euro EUR" is displayed as " EUR". If there is no space,
                    // lastIndexOf gives -1 and substring throws. A null selected view also throws.
                    // Both exceptions are swallowed, leaving the text as it was.
                    selectedText.setText(selectedText.getText().toString().substring(selectedText.getText().toString().lastIndexOf(" ")));

                } catch (Exception ex){}

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        spinnerSourceType = findViewById(R.id.spinner2);
        spinnerBankType = findViewById(R.id.spinner4);

        editSourceApp = findViewById(R.id.ad_auto_source_app);
        editSourceApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the picker in the mode given by type 9 and actionType 2. Its answer comes
                // back under request code 249.
                Intent msgIntent = new Intent(AddAccActivity.this, ArchievesActivity.class);
                msgIntent.putExtra("type",9);
                msgIntent.putExtra("actionType",2);
                startActivityForResult(msgIntent, 249);

            }
        });

        final Switch swchShow = findViewById(R.id.switch_show);
        // Checked means showCount 0 and unchecked means 12. On load, any stored value other than
        // 12 checks the switch.
        swchShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showCount = 0;
                } else {
                    showCount = 12;
                }
            }
        });

        editAliasAcc = findViewById(R.id.ad_ac_auto_alias);

        mAccName = findViewById(R.id.ad_ac_name);
        mAccBalance = findViewById(R.id.ad_ac_init_balance);
        mAccTargetBalance = findViewById(R.id.ad_ac_init_target_bal);

        // get data from another activity
        Intent mIntent = getIntent();
        // Missing string extras come back as null. For a new account the text fields then receive
        // null, and the BigDecimal reformatting at the end of onCreate fails quietly.
        msgType = mIntent.getIntExtra("type", -1);
        msgEditID = mIntent.getIntExtra("change_id", -1);
        msgName = mIntent.getStringExtra("change_name");
        msgSum = mIntent.getStringExtra("change_balance");
        msgSumTarget = mIntent.getStringExtra("change_balance_target");
        msgAuto = mIntent.getIntExtra("change_auto",0);
        change_hist = mIntent.getIntExtra("change_history",0);

        final String PREFS_NAME = "SettingsData";
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // The default currency position from settings. When editing, it is replaced by the
        // account's stored acc_action.
        int setClearCurrencyMain = settings.getInt("setsCurrencyMain", 0);

        mSetValute.setSelection(setClearCurrencyMain);

        // type of actions
        if (msgType == -961) msgType = 1;
        else if (msgType == -960) msgType = 0;

        // setting spinner list
        String[] items = new String[]{getResources().getString(R.string.str_all_account), getResources().getString(R.string.str_all_target)};
        // The two items map to type 0 for an account and type 1 for a target, so the selected
        // position doubles as msgType.
        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // change name of action
        if (msgEditID==-1){
            setTitle(getResources().getString(R.string.str_all_add));
        } else {
            setTitle(getString(R.string.str_all_change));
        }

        // For a target, the balance is hidden and the target amount shown. The show switch is
        // hidden and forced on, which through its listener also sets showCount to 0.
        if (msgType == 0) spinner.setSelection(0);
            else if (msgType == 1){
                spinner.setSelection(1);
                mAccTargetBalance.setVisibility(View.VISIBLE);
                TextView lText = findViewById( R.id.txTarget );
                lText.setVisibility(View.VISIBLE);

                swchShow.setVisibility(View.GONE);
                swchShow.setChecked(true);
                showCount = 0;

                lText = findViewById( R.id.txBalance );
                lText.setVisibility(View.GONE);

                mAccBalance.setVisibility(View.GONE);

            }

        if (msgEditID>=0) {
            // The type is fixed once a row exists, because the edit path never rewrites acc_type.
            spinner.setEnabled(false);

            mAccName.setText(msgName);
            mAccBalance.setText(msgSum);

            if (msgType == 0){

                // Loads the account's existing rule into the auto widgets. It runs on the UI
                // thread, so vectorTransfer 0 is allowed here.
                GetAutoRulesFromDB(msgEditID, 0);

            }

            if (msgType == 1) {
                // When a target is edited, the balance stays visible, which the new-target layout
                // above hides.
                mAccBalance.setVisibility(View.VISIBLE);
                mAccTargetBalance.setText(msgSumTarget);
                swAuto.setVisibility(View.GONE);
                lnAuto.setVisibility(View.GONE);
            } else {
                if (msgAuto == 0) {
                    swAuto.setChecked(false);
                    lnAuto.setVisibility(View.GONE);
                } else {
                    swAuto.setChecked(true);
                    lnAuto.setVisibility(View.VISIBLE);
                }
            }
            // get data of account icon
            SQLiteDatabase database = dbHelpLoc.getReadableDatabase();
            // The stored icon, currency, counting flag and auto flag override what the extras and
            // settings set earlier.
            Cursor cursor = database.query("tab_accounts", null, "_id="+msgEditID, null, null, null, null);

            if (cursor.moveToFirst()) {

                // If a column is missing, getColumnIndex returns -1, the read throws, and the
                // remaining fields keep their earlier values.
                try{
                    ResIconId = getResources().getIdentifier(cursor.getString(cursor.getColumnIndex("acc_icon")), "drawable", getPackageName());
                    mSetValute.setSelection(cursor.getInt(cursor.getColumnIndex("acc_action")));
                    showCount = cursor.getInt(cursor.getColumnIndex("acc_counting"));
                    if(showCount!=12) {
                        Switch swchShow1 = findViewById(R.id.switch_show);
                        swchShow1.setChecked(true);
                    }else{
                        Switch swchShow1 = findViewById(R.id.switch_show);
                        swchShow1.setChecked(false);
                    }

                    // acc_arch set to 1 means auto is on. Copying it into msgAuto stops the type
                    // spinner's listener from switching auto back off.
                    int arch = cursor.getInt(cursor.getColumnIndex("acc_arch"));
                    if (arch == 1){
                        msgAuto = arch;
                        swAuto.setChecked(true);
                        lnAuto.setVisibility(View.VISIBLE);
                    } else {
                        swAuto.setChecked(false);
                    }
                } catch (Exception ex){

                }

            }
            cursor.close();

        }

        // init fab
        fab = findViewById(R.id.fab);
        // Type 1 asks the chooser for account icons (msgType 0 or below) and type 2 for target
        // icons. The current icon is passed as the preselected one.
        fab.setImageResource(ResIconId);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mainIntent = new Intent(AddAccActivity.this, ChooseActivity.class);
                if (msgType<=0) {
                    mainIntent.putExtra("type", 1);
                } else {
                    mainIntent.putExtra("type", 2);
                }
                mainIntent.putExtra("selected", ResIconId);
                startActivityForResult(mainIntent,245);

            }
        });

        // Position 2 hides the bank row and sets the source hint. Positions 0 and 1 show the bank
        // row, and only position 1 changes the source hint. The alias hint follows the bank
        // position at the moment the source type changes, from 0 to 2. Changing only the bank
        // leaves the hint as it was.
        spinnerSourceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 2) {
                    spinnerBankType.setVisibility(View.GONE);
                    LinearLayout lnBankType = findViewById(R.id.ln_bank);
                    lnBankType.setVisibility(View.GONE);
                    editSourceApp.setHint(R.string.str_all_gservices);

                    if(spinnerBankType.getSelectedItemPosition()==0){
                        editAliasAcc.setHint(R.string.str_autotype_0_like);
                    } else if(spinnerBankType.getSelectedItemPosition()==1) {
                        editAliasAcc.setHint(R.string.str_autotype_1_like);
                    } else if(spinnerBankType.getSelectedItemPosition()==2) {
                        editAliasAcc.setHint(R.string.str_autotype_2_like);
                    }

                } else if (position == 0){
                    spinnerBankType.setVisibility(View.VISIBLE);
                    LinearLayout lnBankType = findViewById(R.id.ln_bank);
                    lnBankType.setVisibility(View.VISIBLE);

                    if(spinnerBankType.getSelectedItemPosition()==0){
                        editAliasAcc.setHint(R.string.str_autotype_0_like);
                    } else if(spinnerBankType.getSelectedItemPosition()==1) {
                        editAliasAcc.setHint(R.string.str_autotype_1_like);
                    } else if(spinnerBankType.getSelectedItemPosition()==2) {
                        editAliasAcc.setHint(R.string.str_autotype_2_like);
                    }

                } else if (position == 1){
                    spinnerBankType.setVisibility(View.VISIBLE);
                    LinearLayout lnBankType = findViewById(R.id.ln_bank);
                    lnBankType.setVisibility(View.VISIBLE);
                    editSourceApp.setHint(R.string.str_autotype_2);

                    if(spinnerBankType.getSelectedItemPosition()==0){
                        editAliasAcc.setHint(R.string.str_autotype_0_like);
                    } else if(spinnerBankType.getSelectedItemPosition()==1) {
                        editAliasAcc.setHint(R.string.str_autotype_1_like);
                    } else if(spinnerBankType.getSelectedItemPosition()==2) {
                        editAliasAcc.setHint(R.string.str_autotype_2_like);
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Android also calls this when the spinner applies its first selection, so the visibility
        // chosen here replaces what onCreate set. msgType is kept in step with the position.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                msgType = position;
                if (msgType==0) {
                    swAuto.setVisibility(View.VISIBLE);
                    lnAuto.setVisibility(View.VISIBLE);
                    mAccTargetBalance.setVisibility(View.GONE);
                    mAccBalance.setVisibility(View.VISIBLE);
                    TextView lText = findViewById( R.id.txTarget );
                    lText.setVisibility(View.GONE);

                    lText = findViewById( R.id.txBalance );
                    lText.setVisibility(View.VISIBLE);

                } else if (msgType == 1) {
                    swAuto.setVisibility(View.GONE);
                    lnAuto.setVisibility(View.GONE);
                    mAccTargetBalance.setVisibility(View.VISIBLE);
                    TextView lText = findViewById( R.id.txTarget );
                    lText.setVisibility(View.VISIBLE);

                    // A new target hides the balance field, but an edited target shows it.
                    if (msgEditID >= 0) {
                        mAccBalance.setVisibility(View.VISIBLE);

                        lText = findViewById( R.id.txBalance );
                        lText.setVisibility(View.VISIBLE);
                    } else {
                        mAccBalance.setVisibility(View.GONE);

                        lText = findViewById( R.id.txBalance );
                        lText.setVisibility(View.GONE);
                    }
                }

                // The auto switch is reset from msgAuto after each type change. For a new account
                // msgAuto stays 0, so the switch is turned off on every change.
                if (msgAuto == 0) {
                    swAuto.setChecked(false);
                    lnAuto.setVisibility(View.GONE);
                } else {
                    swAuto.setChecked(true);
                    lnAuto.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayout tip1 = findViewById(R.id.imTip1);
        // The bank tip is attached to the whole bank row rather than to a separate icon.
        LinearLayout tip2 = findViewById(R.id.ln_bank);
        LinearLayout tip3 = findViewById(R.id.imTip3);
        LinearLayout tip4 = findViewById(R.id.imTip4);

        tip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAutoTip(0);

            }
        });

        tip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAutoTip(1);

            }
        });

        tip3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAutoTip(2);

            }
        });

        tip4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAutoTip(3);

            }
        });

        // Reformats prefilled amounts as money. Empty or non-numeric text makes BigDecimal throw,
        // and the exception is swallowed. If the balance fails, the target amount is skipped as
        // well, because both share one try block.
        try {

            String str = mAccBalance.getText().toString();
            mAccBalance.setText(DataAndUtils.utilsBcToMoneyFormatTrans(new BigDecimal(str)));

            str = mAccTargetBalance.getText().toString();
            mAccTargetBalance.setText(DataAndUtils.utilsBcToMoneyFormatTrans(new BigDecimal(str)));

        } catch (Exception ex){}

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.transaction_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId()==android.R.id.home){
            // The close arrow leaves without saving or setting a result.
            finish();
        } else if (item.getItemId() == R.id.menu_transaction_done){

            // Reads the type back from the spinner so that validation and saving use what is
            // currently shown.
            if (spinner.getSelectedItemPosition()==0){
                msgType = 0;
            } else if (spinner.getSelectedItemPosition()==1){
                msgType = 1;
            }

            // check value
            if (mAccName.getText().length()==0) {
                Toast.makeText(this, R.string.str_warning_givename, Toast.LENGTH_SHORT).show();
                return false;
            }
            // Only targets need an amount. An empty account balance is saved as 0.
            if (msgType!=0) {
                if (mAccTargetBalance.getText().length() == 0) {
                    Toast.makeText(this, R.string.str_warning_amount, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // A rule needs both an alias and a source app. Otherwise the save is refused with a
            // message and the screen stays open.
            if(swAuto.isChecked()) {

                if (editAliasAcc.getText().length() == 0) {
                    Toast.makeText(this, R.string.str_warning_name_uved, Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (sourceapp.length() == 0) {
                    Toast.makeText(this, R.string.str_warning_sourceapp, Toast.LENGTH_SHORT).show();
                    return false;
                }

            }

            // Clears focus and hides the keyboard before the background save and finish.
            mAccName.clearFocus();
            mAccBalance.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mAccName.getWindowToken(), 0);

            // The database writes run on a worker thread that also reads the widgets' current
            // values. finish is posted back to the UI thread once every write and setResult call
            // in run has completed.
            Thread thread = new Thread(new Runnable() {
                public void run() {

                    if (msgEditID==-1) {

                        // find last order ID
                        int orderPlace = 0;

                        SQLiteDatabase database = dbHelpLoc.getReadableDatabase();
                        // The new row's acc_order is the highest acc_order plus one. An empty
                        // table gives 0 + 1 = 1.
                        Cursor cursor = database.query("tab_accounts", null, null, null, null, null, "acc_order DESC", "1");
                        // Only the single top row is fetched, thanks to the limit of 1 and the
                        // descending order on acc_order.
                        if (cursor.moveToFirst()) {
                            int orderColIndex = cursor.getColumnIndex("acc_order");
                            orderPlace = cursor.getInt(orderColIndex);
                        }
                        cursor.close();

                        // check value
                        BigDecimal sum = null;
                        BigDecimal sumcur = null;
                        // Spaces are stripped because formatted amounts may contain grouping
                        // spaces: "1 250.50" becomes 1250.50. Empty or unparsable text becomes
                        // zero.
                        try { sum = new BigDecimal(mAccBalance.getText().toString().replaceAll(" ",""));
                        } catch (Exception ex){
                            sum = BigDecimal.ZERO;
                        }
                        try { sumcur = new BigDecimal(mAccTargetBalance.getText().toString().replaceAll(" ",""));
                        } catch (Exception ex){
                            sumcur = BigDecimal.ZERO;
                        }

                        // update DB
                        ContentValues values = new ContentValues();
                        values.put("acc_name", mAccName.getText().toString());

                        // A target is stored with balance "0" and its goal amount in acc_cur. An
                        // account stores its balance and leaves acc_cur unset.
                        if(msgType==0) {
                            values.put("acc_balance", sum.toString());
                        }else if(msgType==1) {
                            values.put("acc_balance", "0");
                            values.put("acc_cur", sumcur.toString());
                        }
                        values.put("acc_order", orderPlace+1);
                        values.put("acc_type", msgType);
                        // Stores the entry name rather than the numeric id; onCreate turns it back
                        // into an id with getIdentifier.
                        values.put("acc_icon", getResources().getResourceEntryName(ResIconId));
                        values.put("acc_action", mSetValute.getSelectedItemPosition());
                        values.put("acc_counting", showCount);
                        values.put("acc_realid", -1);
                        values.put("acc_arch", swAuto.isChecked() ? 1 : 0);
                        // The returned row id becomes the rule's auto_acc_acc_id below.
                        long newAccId = dbHelpLoc.dataInsert(values,"tab_accounts");

                        SharedPreferences settings = getSharedPreferences("SettingsData", MODE_PRIVATE);
                        // Only the first account saved while set_swaplerr is unset writes the two
                        // flags. Later inserts find it true and skip this block.
                        if (!settings.getBoolean("set_swaplerr", false)) {
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("set_swaplerr", true);
                            editor.putBoolean("set_swapled_acc_show", true);
                            // Apply the edits!
                            editor.apply();
                        }

                        if (msgType==0) {

                            // Rules are written only for ordinary accounts, even though acc_arch
                            // above records the switch state for both types.
                            if(swAuto.isChecked()) {

                                ContentValues values1 = new ContentValues();
                                values1.put("auto_acc_acc_id", newAccId);
                                values1.put("auto_acc_acc_alias", editAliasAcc.getText().toString());
                                values1.put("auto_acc_bank", spinnerBankType.getSelectedItemPosition());
                                values1.put("auto_acc_source_type", spinnerSourceType.getSelectedItemPosition());
                                values1.put("auto_acc_source_app", sourceapp);

                                dbHelpLoc.dataInsert(values1, "tab_auto_accounts");

                            }

                        }

                        // This runs only when the caller asked for the account details back. New
                        // balance text is the parsed sum, so an empty field is reported as "0".
                        if (change_hist == 1) {

                            Intent mIntent = new Intent();
                            mIntent.putExtra("new_name", mAccName.getText().toString());
                            mIntent.putExtra("new_balance", sum.toString());
                            mIntent.putExtra("new_vlt", mSetValute.getSelectedItemPosition());
                            mIntent.putExtra("new_icon", ResIconId);
                            setResult(777, mIntent);

                        }

                    } else if (msgEditID>=0) {

                        // The edit path rewrites name, auto flag, icon, balance, currency and
                        // counting. It leaves acc_type and acc_order unchanged.
                        SQLiteDatabase database = dbHelpLoc.getReadableDatabase();
                        // update DB
                        String sqlValueName = mAccName.getText().toString();
                        BigDecimal sqlValueBalance = null;
                        BigDecimal sqlValueBalanceCur = null;
                        try { sqlValueBalance = new BigDecimal(mAccBalance.getText().toString().replaceAll(" ",""));
                        } catch (Exception ex){
                            sqlValueBalance = BigDecimal.ZERO;
                        }
                        try { sqlValueBalanceCur = new BigDecimal(mAccTargetBalance.getText().toString().replaceAll(" ",""));
                        } catch (Exception ex){
                            sqlValueBalanceCur = BigDecimal.ZERO;
                        }
                        int sqlValueAuto = (swAuto.isChecked() ? 1 : 0);

                        ContentValues values = new ContentValues();
                        values.put("acc_name", sqlValueName);
                        values.put("acc_arch", sqlValueAuto);
                        values.put("acc_icon", getResources().getResourceEntryName(ResIconId));
                        values.put("acc_balance", sqlValueBalance.toString());
                        values.put("acc_action", mSetValute.getSelectedItemPosition());
                        values.put("acc_counting", showCount);
                        dbHelpLoc.dataUpdate(values,msgEditID,"tab_accounts");

                        // A target's goal amount is written in a second update against the same
                        // row.
                        if (msgType==1) {
                            ContentValues values1 = new ContentValues();
                            values1.put("acc_cur", sqlValueBalanceCur.toString());
                            dbHelpLoc.dataUpdate(values1,msgEditID,"tab_accounts");
                        }

                        if (msgType==0) {
                            if(swAuto.isChecked()) {

                                // vectorTransfer 1 only looks up the rule id, without touching
                                // views from this thread. An existing rule is updated in place,
                                // and otherwise a new one is inserted for this account. With the
                                // switch off, any existing rule row is left as it is and only
                                // acc_arch records the change.
                                int grandIdRul = GetAutoRulesFromDB(msgEditID, 1);

                                if (grandIdRul > -1){

                                    ContentValues values1 = new ContentValues();
                                    values1.put("auto_acc_acc_alias", editAliasAcc.getText().toString());
                                    values1.put("auto_acc_bank", spinnerBankType.getSelectedItemPosition());
                                    values1.put("auto_acc_source_type", spinnerSourceType.getSelectedItemPosition());
                                    values1.put("auto_acc_source_app", sourceapp);

                                    dbHelpLoc.dataUpdate(values1, grandIdRul, "tab_auto_accounts");

                                } else {

                                    ContentValues values1 = new ContentValues();
                                    values1.put("auto_acc_acc_id", msgEditID);
                                    values1.put("auto_acc_acc_alias", editAliasAcc.getText().toString());
                                    values1.put("auto_acc_bank", spinnerBankType.getSelectedItemPosition());
                                    values1.put("auto_acc_source_type", spinnerSourceType.getSelectedItemPosition());
                                    values1.put("auto_acc_source_app", sourceapp);

                                    dbHelpLoc.dataInsert(values1, "tab_auto_accounts");

                                }

                            }
                        }

                        if (change_hist == 1) {

                            Intent mIntent = new Intent();
                            mIntent.putExtra("new_name", mAccName.getText().toString());
                            mIntent.putExtra("new_balance",  sqlValueBalance.toString());
                            mIntent.putExtra("new_vlt", mSetValute.getSelectedItemPosition());
                            mIntent.putExtra("new_icon", ResIconId);
                            // Reports the edited values back with result code 777.
                            setResult(777, mIntent);

                        }
                    }

                    // Callers that did not ask for details still get result 777, with an empty
                    // intent, on both the insert and the edit path.
                    if (change_hist == 0) {

                        Intent mIntent = new Intent();
                        setResult(777, mIntent);

                    }

                    // finish must run on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            finish();
                        }
                    });
                }
            });
            thread.start();
        }
        // The save runs asynchronously, so this returns before the database writes finish.
        return super.onOptionsItemSelected(item);
    }
}
