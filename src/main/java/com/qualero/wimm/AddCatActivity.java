/*
 * Shows a form for creating or editing one row of tab_categories, for expense, income or debt
 * types, and writes it back through the local database helper. onCreate reads the type, the id to
 * edit, a currency index and a history flag from the launching intent, adapts the form to the type
 * (debts get a return-date picker instead of a budget and currency), and fills the fields from the
 * stored row when editing. The floating button opens an icon chooser whose answer comes back
 * through onActivityResult into ResIconId. The done menu item starts a background thread that
 * inserts or updates the category, may add a tab_budgets row keyed one month before a computed
 * period start, and then finishes with result code 777.
 */
package com.qualero.wimm;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class AddCatActivity extends AppCompatActivity{

    FloatingActionButton fab;
    private dbHelperLocal dbHelpLoc;
    private TextView mCatName, mCatBudget, mCatType;
    private LinearLayout mDebtDateLay;
    private TextView mDebtDateText;
    SharedPreferences mSettings;
    /**
     * Both default to -1: msgType -1 means no category type was given, and the done action is
     * ignored then; msgEditID -1 means a new row is being added, while any value of 0 or more is
     * the _id of the row to edit.
     */
    private int msgType = -1, msgEditID = -1;
    Spinner txtiSignCurrency;

    int change_hist = 0;
    private BigDecimal budget;
    /**
     * Return date of a debt in epoch millis; -1 stands for no return date and is also what gets
     * stored in that case.
     */
    long vDebtDate = -1;
    private boolean saveStarted = false;
    /**
     * Starts as the default icon, is replaced by the stored icon when editing and by the chooser's
     * answer, and is saved as a resource entry name.
     */
    int ResIconId = R.drawable.cat_ic_send_24px;
    CurrencyMaster currencyMaster = new CurrencyMaster();
    DatePickerDialog datePickerDialog;
    int setCurrencyMain = 0;
    int setCurrency = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 245 is the request code used when the icon chooser is started from the floating button,
        // and 777 is the result code it must return before the new icon is taken.
        if (requestCode == 245 && resultCode == 777) {
            int catID = intent.getIntExtra("new_icon", R.drawable.cat_ic_send_24px);

            ResIconId = catID;
            fab.setImageResource(ResIconId);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dbHelpLoc = dbHelperLocal.getInstance(this.getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        // Spinner positions are used directly as currency indexes, so the default from settings
        // and the intent value must be positions in the same list.
        mSettings = getSharedPreferences("SettingsData", MODE_PRIVATE);
        setCurrencyMain = mSettings.getInt("setsCurrencyMain", 0);
        currencyMaster.requestCurrencies(0, this);

        Intent intent = getIntent();
        msgType = intent.getIntExtra("type", -1);
        msgEditID = intent.getIntExtra("change_id", -1);
        // Without a catCur extra the category takes the main currency saved in settings.
        setCurrency = intent.getIntExtra("catCur", setCurrencyMain);
        change_hist = intent.getIntExtra("change_history", 0);
        if (msgEditID == -1) {
            setTitle(getString(R.string.str_all_add));
        } else {
            setTitle(getString(R.string.str_all_change));
        }
        txtiSignCurrency = (Spinner) findViewById(R.id.textView_input_sign3);
        txtiSignCurrency.setSelection(setCurrency);
        txtiSignCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                setCurrency = position;
                try {
                    // keep only the part after the last space (the currency sign)
                    TextView sp = (TextView) txtiSignCurrency.getSelectedView();
                    // The selected row is cut down to the text from its last space onward, so a
                    // row like "Name X" shows " X"; a row without a space makes substring(-1)
                    // throw, which is swallowed and leaves the text as it was.
                    sp.setText(sp.getText().toString().substring(sp.getText().toString().lastIndexOf(" ")));
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mCatName = findViewById(R.id.ad_ca_name);
        mCatBudget = findViewById(R.id.ad_ca_init_budget);
        mCatType = findViewById(R.id.ad_ca_type);
        mDebtDateText = findViewById(R.id.ad_ca_debt_date);
        mDebtDateLay = findViewById(R.id.ad_ca_debt_date_lay);

        if (msgType == 0) {
            mCatType.setText(R.string.cat_expenses);
        } else if (msgType == 1) {
            mCatType.setText(R.string.cat_incomes);
        } else if (msgType == 2) {
            mCatType.setText(R.string.cat_debt);
            TextView mTextViewTitle = findViewById(R.id.textView18);
            mTextViewTitle.setText(getString(R.string.str_debt_namecat));
            mDebtDateLay.setVisibility(LinearLayout.VISIBLE);
            // Debts keep no budget amount or currency in this form, so both inputs are hidden and
            // the budget column is reused for the return date.
            txtiSignCurrency.setVisibility(LinearLayout.GONE);
            mCatBudget.setVisibility(LinearLayout.GONE);
            TextView mTextViewBudget = findViewById(R.id.txBu);
            mTextViewBudget.setText(getString(R.string.str_debt_return_date));
            mDebtDateText.setText(getString(R.string.str_debt_return_date_no));
            Calendar c = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    Calendar c = Calendar.getInstance();
                    // Only year, month and day are set, so the hour and minute stay those of the
                    // moment the date was picked, and that time is what the label shows and what
                    // is stored.
                    c.set(year, monthOfYear, dayOfMonth);
                    vDebtDate = c.getTimeInMillis();

                    String setMonth = (String) DateFormat.format("MMM", c.getTime());
                    String setDate = c.get(Calendar.DATE) + " " + setMonth + " " + c.get(Calendar.YEAR) + getString(R.string.str_shop_year);
                    // The time is shown on a 24-hour clock with a two-digit minute, so a date
                    // picked at 15:05 shows the time as "15:05".
                    setDate = setDate + " " + DateFormat.format("H:mm", c.getTime());
                    mDebtDateText.setText(setDate);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            mDebtDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar c = Calendar.getInstance();
                    // The picker opens on the date already chosen, or on today when vDebtDate is
                    // still -1.
                    if (vDebtDate != -1) {
                        c.setTimeInMillis(vDebtDate);
                    }
                    datePickerDialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            });
            // The neutral button clears the date back to -1 and resets the label to the no-date
            // text, which is the only way to remove a chosen date.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.delete_under), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    vDebtDate = -1;
                    mDebtDateText.setText(R.string.str_debt_return_date_no);
                    datePickerDialog.dismiss();
                }
            });

        }

        if (msgEditID >= 0) {
            // The type of an existing category cannot be changed, since msgType decides how the
            // budget column is read and written.
            mCatType.setEnabled(false);
            SQLiteDatabase database = dbHelpLoc.getReadableDatabase();
            Cursor cursor = database.query(
                    "tab_categories",
                    null,
                    "_id = " + msgEditID + ";",
                    null,
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                int indexColBudg = cursor.getColumnIndex("cat_cur_budget");
                int indexColName = cursor.getColumnIndex("cat_name");
                int indexColIcon = cursor.getColumnIndex("cat_icon");
                // Every matching row is read into the same fields, so if more than one row
                // matched, the values of the last one would remain.
                do {
                    if (msgType != 2) {
                        BigDecimal catBudget = BigDecimal.ZERO;
                        // The budget is stored as text and parsed into a BigDecimal; the parsed
                        // value is also kept in budget so the save step can tell whether the user
                        // changed it.
                        catBudget = new BigDecimal(cursor.getString(indexColBudg));
                        mCatBudget.setText(catBudget.toString());
                        budget = catBudget;

                        try {
                            // The icon is stored as a drawable entry name (see the save step,
                            // which writes getResourceEntryName) and turned back into an id here;
                            // getIdentifier returns 0 when no drawable has that name.
                            ResIconId = getResources().getIdentifier(cursor.getString(indexColIcon), "drawable", getPackageName());
                        } catch (Exception ignored) {
                        }
                    } else {
                        // for debts the budget column holds the return date in millis
                        try {
                            Calendar c = Calendar.getInstance();
                            // For debts the budget column holds the return date as millis in text,
                            // or -1 when none was set; text that does not parse leaves the label
                            // and vDebtDate untouched.
                            long setDate = Long.parseLong(cursor.getString(indexColBudg));
                            if (setDate != -1) {
                                c.setTimeInMillis(setDate);
                                String setMonth = (String) DateFormat.format("MMM", c.getTime());
                                String setDateText = c.get(Calendar.DATE) + " " + setMonth + " " + c.get(Calendar.YEAR) + getString(R.string.str_shop_year);
                                setDateText = setDateText + " " + DateFormat.format("H:mm", c.getTime());
                                mDebtDateText.setText(setDateText);
                                vDebtDate = c.getTimeInMillis();
                            } else {
                                vDebtDate = -1;
                                mDebtDateText.setText(R.string.str_debt_return_date_no);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    mCatName.setText(cursor.getString(indexColName));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }


        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageResource(ResIconId);
        // Debt categories have no icon choice: the button is hidden and gets no click handler.
        if (msgType == 2) {
            fab.hide();
        }
        if (msgType != 2)
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AddCatActivity.this, ChooseActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("selected", ResIconId);
                    startActivityForResult(intent, 245);
                }
            });
        // Reformats a loaded budget for display; for a new category the field is empty, new
        // BigDecimal("") throws, and the field stays empty.
        try {
            String strVal = mCatBudget.getText().toString();
            BigDecimal decVal = new BigDecimal(strVal);
            mCatBudget.setText(DataAndUtils.utilsBcToMoneyFormatTrans(decVal));
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.transaction_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes without saving; the done item saves only when a category type was
        // passed in (msgType not -1).
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_transaction_done && msgType != -1) {
            //save data
            mCatName.clearFocus();
            mCatBudget.clearFocus();
            // An empty name blocks saving with a short warning and returns false before the save
            // flag is set, so the user can correct it and try again.
            if (mCatName.getText().length() == 0) {
                Toast.makeText(this, getString(R.string.str_warning_givename), Toast.LENGTH_SHORT).show();
                return false;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCatName.getWindowToken(), 0);
            // The flag stops a second tap from starting another save thread while the first is
            // still running, which would otherwise insert the same category twice.
            if (saveStarted) return true;
            saveStarted = true;
            new Thread(new Runnable() {
                long addedId = -1;

                public void run() {

                    if (msgEditID == -1) {

                        SQLiteDatabase database = dbHelpLoc.getReadableDatabase();
                        // Reads only the row with the highest cat_order; the new category gets
                        // that value plus one, or 1 when the table is empty.
                        Cursor cursor = database.query("tab_categories", null, null, null, null, null, "cat_order DESC", "1");
                        BigDecimal catBudget = BigDecimal.ZERO;
                        int setCatOrder = 0;
                        if (cursor.moveToFirst()) {
                            int indexColCatOrder = cursor.getColumnIndex("cat_order");
                            setCatOrder = cursor.getInt(indexColCatOrder);
                        }
                        cursor.close();
                        try {
                            // Spaces are removed before parsing so display text such as "1 200.50"
                            // becomes "1200.50"; text that still fails to parse leaves the budget
                            // at zero.
                            catBudget = new BigDecimal(mCatBudget.getText().toString().replaceAll(" ", ""));
                        } catch (Exception ignored) {

                        }

                        ContentValues values = new ContentValues();
                        values.put("cat_name", mCatName.getText().toString());
                        values.put("cat_cur_balance", 0);
                        values.put("cat_order", setCatOrder + 1);
                        // Non-debt categories store the budget as decimal text; debts store the
                        // return date in millis or -1 in the same column.
                        if (msgType != 2) {
                            values.put("cat_cur_budget", catBudget.toString());
                        } else {
                            try {
                                if (vDebtDate > -1)
                                    values.put("cat_cur_budget", vDebtDate);
                                else
                                    values.put("cat_cur_budget", -1);
                            } catch (Exception e) {
                                values.put("cat_cur_budget", "0");
                            }
                        }
                        values.put("cat_type", msgType);
                        // The icon is kept by entry name rather than by numeric id, matching the
                        // getIdentifier lookup used when the row is loaded for editing.
                        values.put("cat_icon", getResources().getResourceEntryName(ResIconId));
                        values.put("cat_action", 0);
                        values.put("cat_valute", setCurrency);
                        values.put("cat_realid", -1);

                        long newCatID = dbHelpLoc.dataInsert(values, "tab_categories");
                        addedId = newCatID;

                        SharedPreferences mSettings = AddCatActivity.this.getSharedPreferences("SettingsData", MODE_PRIVATE);
                        // Both flags are turned on once, by the first non-debt category saved
                        // while set_swaplerr is still false; later saves leave them as they are.
                        if (mSettings.getBoolean("set_swaplerr", false) == false && msgType != 2) {
                            SharedPreferences.Editor editor_setting = mSettings.edit();
                            editor_setting.putBoolean("set_swaplerr", true);
                            editor_setting.putBoolean("set_swaple_show", true);
                            editor_setting.apply();
                        }

                        // The first value of the period helper's list is passed to the UTC helper,
                        // whose first value is then moved back one calendar month in GMT; that
                        // millis value is the budget_from key used for the tab_budgets row.
                        List<Long> DaysArray = DataAndUtils.utilsGetPeriodMillis(3, AddCatActivity.this);
                        DaysArray = DataAndUtils.utilsGetPeriodMillisUTC(1, DaysArray.get(0));

                        Calendar calandMonthOne = Calendar.getInstance();
                        calandMonthOne.setTimeZone(TimeZone.getTimeZone("gmt"));
                        calandMonthOne.setTimeInMillis(DaysArray.get(0));
                        calandMonthOne.add(Calendar.MONTH, -1);

                        cursor = database.query(
                                "tab_budgets",
                                null,
                                "budget_cat_id = " + newCatID + " and budget_from = " + calandMonthOne.getTimeInMillis(),
                                null,
                                null,
                                null,
                                null);
                        cursor.moveToLast();
                        // A zero-sum budget row for that month is added only if the category has
                        // none with that budget_from, so a repeated run does not create a
                        // duplicate.
                        if (cursor.getCount() <= 0) {
                            ContentValues valuesNew = new ContentValues();
                            valuesNew.put("budget_cat_id", newCatID);
                            valuesNew.put("budget_sum", "0");
                            valuesNew.put("budget_from", calandMonthOne.getTimeInMillis());
                            valuesNew.put("budget_cat_valute", setCurrency);
                            valuesNew.put("budget_to", 0);
                            dbHelpLoc.dataInsert(valuesNew, "tab_budgets");
                        }
                        cursor.close();

                    } else if (msgEditID >= 0) {
                        SQLiteDatabase database = dbHelpLoc.getReadableDatabase();
                        String setNewcatName = mCatName.getText().toString();

                        // Same parsing as for a new category: spaces removed, zero if the text
                        // does not parse.
                        BigDecimal catBudget = BigDecimal.ZERO;
                        try {
                            catBudget = new BigDecimal(mCatBudget.getText().toString().replaceAll(" ", ""));
                        } catch (Exception ignored) {

                        }
                        ContentValues values = new ContentValues();
                        values.put("cat_name", mCatName.getText().toString());
                        values.put("cat_cur_budget", catBudget.toString());
                        if (msgType != 2) {
                            values.put("cat_cur_budget", catBudget.toString());
                        } else {
                            try {
                                if (vDebtDate > -1)
                                    values.put("cat_cur_budget", vDebtDate);
                                else
                                    values.put("cat_cur_budget", -1);
                            } catch (Exception e) {
                                values.put("cat_cur_budget", "0");
                            }
                        }
                        values.put("cat_icon", getResources().getResourceEntryName(ResIconId));
                        values.put("cat_valute", setCurrency);
                        dbHelpLoc.dataUpdate(values, msgEditID, "tab_categories");

                        // Only a changed budget of a non-debt category touches tab_budgets; for
                        // example, editing 500 to 600 stores 500 as the sum for the earlier month
                        // if that month has no row yet, so the value before the edit is kept
                        // there.
                        if (msgType != 2 && catBudget.floatValue() != budget.floatValue()) {
                            List<Long> DaysArray = DataAndUtils.utilsGetPeriodMillis(3, AddCatActivity.this);
                            DaysArray = DataAndUtils.utilsGetPeriodMillisUTC(1, DaysArray.get(0));

                            Calendar calandMonthOne = Calendar.getInstance();
                            calandMonthOne.setTimeZone(TimeZone.getTimeZone("gmt"));
                            calandMonthOne.setTimeInMillis(DaysArray.get(0));
                            calandMonthOne.add(Calendar.MONTH, -1);
                            Cursor cursor = database.query(
                                    "tab_budgets",
                                    null,
                                    "budget_cat_id = " + msgEditID + " and budget_from = " + calandMonthOne.getTimeInMillis(),
                                    null,
                                    null,
                                    null,
                                    null);
                            cursor.moveToLast();
                            if (cursor.getCount() <= 0) {
                                ContentValues valuesBud = new ContentValues();
                                valuesBud.put("budget_cat_id", msgEditID);
                                valuesBud.put("budget_sum", budget.toString());
                                valuesBud.put("budget_from", calandMonthOne.getTimeInMillis());
                                valuesBud.put("budget_cat_valute", setCurrency);
                                valuesBud.put("budget_to", 0);
                                dbHelpLoc.dataInsert(valuesBud, "tab_budgets");
                            }
                            cursor.close();
                        }
                        // When the caller asked for it, the new name, currency and icon id are
                        // returned with result 777 so the caller can update its display.
                        if (change_hist == 1) {
                            Intent redIntent = new Intent();
                            redIntent.putExtra("new_name", setNewcatName);
                            redIntent.putExtra("new_vlt", setCurrency);
                            redIntent.putExtra("new_icon", ResIconId);
                            setResult(777, redIntent);
                            finish();

                        }

                    }
                    // A newly added debt returns action 98 with result 777; any other save not in
                    // the history mode returns 777 with no extras. Both call finish on the UI
                    // thread.
                    if (msgType == 2 && msgEditID == -1 && change_hist == 0) {
                        Intent redIntent = new Intent();
                        redIntent.putExtra("action", 98);
                        setResult(777, redIntent);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if (change_hist == 0) {
                        Intent redIntent = new Intent();
                        setResult(777, redIntent);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }

                }
            }).start();

        }


        // Every branch, including a blocked or ignored done tap, falls through to the default menu
        // handling except the empty-name case, which returns early.
        return super.onOptionsItemSelected(item);
    }


}
