/*
 * Lists accounts whose acc_type is 0 and shows whether each has an automatic source configured.
 * loadAccounts reads tab_accounts in acc_order, looks up each flagged account in
 * tab_auto_accounts, and puts accounts with a source row first and the rest after, each group
 * keeping its order. A tap opens AddAccountActivity with the account's values under request code
 * 246. When that returns, the list is reloaded, a new adapter is attached and result 891 is set
 * for this activity's caller.
 */
package com.qualero.wimm.settings;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.R;

import base.BaseActivity;

import app.adapter.TransactionAdapter;
import app.budget.CalendarUtils;
import app.database.DatabaseHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AutoAccsListActivity extends BaseActivity implements TransactionAdapter.OnItemClickListener {

    /**
     * Both serve only as holders of a names list: after loadAccounts the first holds the full
     * ordered list given to the adapter, and the second holds only the accounts without a source.
     */
    public final CalendarUtils autoAccountGroup = new CalendarUtils();
    public final CalendarUtils otherAccountGroup = new CalendarUtils();
    public TransactionAdapter adapter;
    public DatabaseHelper dbHelper;
    public RecyclerView accountsRecycler;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_accs_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        accountsRecycler = findViewById(R.id.autoaccs_recycler);
        // loadAccounts replaces the list objects, so it must run before the adapter receives
        // autoAccountGroup.names.
        loadAccounts();
        adapter = new TransactionAdapter(this, autoAccountGroup.names, dbHelper);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);

        accountsRecycler.setLayoutManager(layoutManager);
        adapter.listener = this;
        accountsRecycler.setAdapter(adapter);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void loadAccounts() {

        /* Open database */
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Each row becomes one list entry; if no row matches, both lists stay empty and the
        // adapter gets an empty list.
        Cursor data = db.query("tab_accounts", null, "acc_type = 0", null, null, null, "acc_order ASC");

        autoAccountGroup.names = new ArrayList<>();
        otherAccountGroup.names = new ArrayList<>();

        if (data.moveToFirst()) {

            /* Get indexes */
            int _id = data.getColumnIndex("_id");
            int balanceIndex = data.getColumnIndex("acc_balance");
            int nameIndex = data.getColumnIndex("acc_name");
            data.getColumnIndex("acc_type");
            data.getColumnIndex("acc_cur");
            data.getColumnIndex("acc_order");
            data.getColumnIndex("acc_icon");
            int archIndex = data.getColumnIndex("acc_arch");
            int actionIndex = data.getColumnIndex("acc_action");


            while (true) {

                Objects.requireNonNull(autoAccountGroup);
                CalendarUtils.Transaction transaction = new CalendarUtils.Transaction();
                transaction.id = (data.getInt(_id));
                transaction.type = (33);
                // accountId carries the acc_arch flag, not an id; onItemClick passes it on as
                // change_auto.
                transaction.accountId = (data.getInt(archIndex));
                int count;

                // acc_arch 1 marks an account meant to be automatic; only such accounts are looked
                // up in tab_auto_accounts.
                if (data.getInt(archIndex) == 1) {

                    transaction.tagName = (getString(R.string.configured));
                    transaction.colorRes = (R.color.catAcc);

                    /* 2 marks an auto account without a configured source */
                    count = 2;
                    try {

                        String req = "auto_acc_acc_id = " + transaction.id;

                        Cursor autoData = db.query("tab_auto_accounts", null, req, null, null, null, null);

                        if (autoData.moveToFirst()) {
                            // A matching source row makes this an auto account even if reading its
                            // type fails below, since count is already 1.
                            count = 1;
                            try {
                                do {

                                    int elementType = autoData.getInt(autoData.getColumnIndex("auto_acc_source_type"));

                                    // Source types 0, 1 and 2 pick the payee label; any other
                                    // value leaves the payee unset.
                                    switch (elementType) {

                                        case 0:
                                            transaction.payee = (getString(R.string.str_au_s_2));
                                            break;
                                        case 1:
                                            transaction.payee = (getString(R.string.str_au_s_3));
                                            break;
                                        case 2:
                                            transaction.payee = (getString(R.string.str_au_s_4));
                                            break;
                                    }
                                    autoData.close();

                                } while (autoData.moveToNext());
                            } catch (Exception ignored) {
                            }
                        }
                        autoData.close();

                    } catch (Exception ignored) {
                    }

                } else {

                    /* No auto-account assigned */
                    transaction.tagName = (getString(R.string.str_notset));
                    transaction.colorRes = (R.color.catGrey);
                    count = 0;
                }

                /* Get values */
                transaction.amount = (new BigDecimal(data.getString(balanceIndex)));
                transaction.title = (data.getString(nameIndex));
                // acc_balance must hold a decimal string, or the BigDecimal above throws out of
                // loadAccounts; the shown sum is formatted from it together with the row's
                // acc_action value.
                transaction.sumText = (CalendarUtils.formatAmount(transaction.amount, 0, data.getInt(actionIndex)));

                /* If set flag that this account is not correctly configured */
                if (count == 2) {
                    // count 2 means flagged but with no source row, so the tag becomes the
                    // not-configured label and the account joins the plain group.
                    transaction.tagName = (getString(R.string.str_au_s_6));
                    count = 0;
                }

                /* Auto account */
                if (count == 1) {

                    /* Add record */
                    autoAccountGroup.names.add(transaction);
                } else {

                    /* Not-auto account */
                    otherAccountGroup.names.add(transaction);
                }


                // The loop ends after the last row; grouping then lists, e.g., A (auto, order 1),
                // B (plain, 2) and C (auto, 3) as A, C, B.
                if (!data.moveToNext())
                {
                    break;
                }
            }

        }

        /* Store data in main array */
        autoAccountGroup.names.addAll(otherAccountGroup.names);

        data.close();
    }




    @Override
    public final void onItemClick(View view, int position, List<CalendarUtils.Transaction> accounts) {
        // Request code 246 is the one onActivityResult checks before reloading the list.
        Intent accountIntent = new Intent(this, AddAccountActivity.class);
        accountIntent.putExtra("type", 0);
        accountIntent.putExtra("change_id", adapter.getItem(position).id);
        accountIntent.putExtra("change_name", adapter.getItem(position).title);
        accountIntent.putExtra("change_auto", adapter.getItem(position).accountId);
        // The balance goes as a string so the BigDecimal keeps its exact digits.
        accountIntent.putExtra("change_balance", adapter.getItem(position).amount.toString());
        accountIntent.putExtra("change_balance_target", 0);

        startActivityForResult(accountIntent, 246);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is; a new adapter is built because loadAccounts
        // replaces the list objects the old one held.
        if (requestCode == 246){

            accountsRecycler = (RecyclerView) findViewById(R.id.autoaccs_recycler);
            loadAccounts();
            adapter = new TransactionAdapter(this, autoAccountGroup.names, dbHelper);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
            accountsRecycler.setLayoutManager(layoutManager);
            adapter.listener = this;
            accountsRecycler.setAdapter(adapter);

            // Sets result 891 for this activity's caller whenever an edit screen returns.
            this.setResult(891);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
