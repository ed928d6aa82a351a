package com.qualero.wimm;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import androidx.appcompat.widget.Toolbar;

import app.budget.CalendarUtils;
import app.database.DatabaseHelper;

import java.util.List;

/**
 * Screen that adds a budget for one category over a chosen period. On save it returns result code
 * 777 to its caller.
 */
public class AddBugetActivity extends BaseActivity {

    private DatabaseHelper dbHelpLoc;
    private TextView mBugCat, mBugSum;
    public Spinner mBugType, mBugPeriod;
    private String msgNameCat,msgSum;
    private int msgType = -1, msgEditID = -1;
    private long msgFrom = 0, msgTo = 0;
    private int  sCatId=-1;

    long From=0,To=0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 245 is the category picker opened from mBugCat, and 777 is its success code. The
        // reply carries the picked category's id and name.
        if (requestCode == 245 && resultCode == 777) {
            int catID = intent.getIntExtra("new_id", -1);
            String catName = intent.getStringExtra("new_name");

            // In add mode sCatId stays -1 until a category comes back from the picker, and save
            // refuses to proceed while it is -1.
            sCatId = catID;
            mBugCat.setText(String.format("%s %s", getString(R.string.str_all_cat), catName));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_budget);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        dbHelpLoc = DatabaseHelper.getInstance(this.getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        mBugCat = findViewById(R.id.ad_bg_cat);
        mBugSum = findViewById(R.id.ad_bg_init_budget);
        mBugPeriod = findViewById(R.id.spinner2);

        Intent intent = getIntent();
        msgType = intent.getIntExtra("type", -1);
        msgEditID = intent.getIntExtra("change_id", -1);
        msgFrom = intent.getLongExtra("change_from", 0);
        msgTo = intent.getLongExtra("change_to", 0);

        msgSum = intent.getStringExtra("change_balance");
        msgNameCat = intent.getStringExtra("change_name");

        mBugType = findViewById(R.id.spinner3);
        mBugCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The type spinner's current position goes to the picker, so the picker is opened
                // for that type.
                int newtType = mBugType.getSelectedItemPosition();
                Intent intent = new Intent(AddBugetActivity.this, ArchievesActivity.class);
                intent.putExtra("type", newtType);
                intent.putExtra("actionType", 1);
                startActivityForResult(intent, 245);
            }
        });
        // A change_id of -1 means add mode, and any id of 0 or more means edit mode.
        if (msgEditID == -1) {
            this.setTitle(R.string.str_all_add);

        } else {
            this.setTitle(R.string.str_all_change);

        }
        if (msgEditID >= 0) {
            mBugCat.setText(msgNameCat);
            mBugSum.setText(msgSum);
            // The shown category is the budget's own, so save needs no new pick.
            Cursor c = dbHelpLoc.getReadableDatabase().query("tab_budgets", new String[]{"budget_cat_id"}, "_id = ?", new String[]{String.valueOf(msgEditID)}, null, null, null);
            if (c.moveToFirst()) {
                sCatId = c.getInt(0);
            }
            c.close();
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

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_transaction_done) {
            //save data

            if (mBugPeriod.getSelectedItemPosition() == 0) {

                // Period position 0 means no period was chosen. Save stops here and shows no
                // message.
                return false;
            }
            if (sCatId == -1) {

                Toast.makeText(getApplicationContext(), R.string.str_warning_cat, Toast.LENGTH_SHORT).show();
                return false;
            }

            // The spinner positions map to utilsGetPeriodMillis in reverse order: position 1
            // passes 2, position 2 passes 1, and position 3 passes 0. Element 0 of the returned
            // list is the start and element 1 is the end.
            if (mBugPeriod.getSelectedItemPosition() == 1) {
                List<Long> mline = CalendarUtils.getPeriodRange(2, AddBugetActivity.this);
                From = mline.get(0);
                To = mline.get(1);
            } else if (mBugPeriod.getSelectedItemPosition() == 2) {
                List<Long> mline = CalendarUtils.getPeriodRange(1, AddBugetActivity.this);
                From = mline.get(0);
                To = mline.get(1);
            } else if (mBugPeriod.getSelectedItemPosition() == 3) {
                List<Long> mline = CalendarUtils.getPeriodRange(0, AddBugetActivity.this);
                From = mline.get(0);
                To = mline.get(1);
            }
            mBugCat.clearFocus();
            mBugSum.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mBugSum.getWindowToken(), 0);

            // The database work runs off the UI thread. Add mode inserts a row and edit mode
            // updates the budget's own; result 777 is set either way.
            new Thread(new Runnable() {
                public void run() {

                    ContentValues values = new ContentValues();
                    values.put("budget_cat_id", sCatId);
                    // budget_sum stores the field's text exactly as typed.
                    values.put("budget_sum", mBugSum.getText().toString());
                    values.put("budget_to", To);
                    values.put("budget_from", From);

                    if (msgEditID == -1) {
                        dbHelpLoc.insertRow(values, "tab_budgets");
                    } else {
                        dbHelpLoc.updateRow(values, msgEditID, "tab_budgets");
                    }

                    Intent newM = new Intent();
                    setResult(777, newM);
                    // finish() is posted back to the UI thread from the worker.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            finish();
                        }
                    });

                }
            }).start();

        }


        return super.onOptionsItemSelected(item);
    }



}
