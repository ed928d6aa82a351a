/*
 * Edits one auto-categorisation rule through a form whose state lives in the fields editId,
 * accountId, categoryId and tagsIds. onCreate binds the views and reads editId; for an existing
 * rule, loadRule fills the form from the rule's row and then calls showTags. Picker replies
 * arriving in onActivityResult overwrite those fields and their labels. The done menu item reads
 * the same fields and either inserts a new row or updates the row editId. loadRule and showTags
 * need dbHelper and the views in place, so onCreate sets those up first.
 */
package com.qualero.wimm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.database.DatabaseHelper;
import app.listeners.MenuClickListener;
import app.listeners.SetupClickListener;
import app.listeners.ToggleClickListener;
import base.BaseActivity;

/**
 * Adds or edits one auto-categorisation rule of tab_auto_transactions: the kind (spinner position
 * 0 expense, 1 income, as autotr_type), the payee text the notification must carry (autotr_alias),
 * the account (-10 = any account), the category and the tag ids ("3,5,"). TagsActivity starts it
 * with editId for an existing rule, or without it for a new one; it answers 777 after a save.
 */
public class AddAutoActivity extends BaseActivity {

    public static final int INIT_VALUE = 0;

    public DatabaseHelper dbHelper;
    public Spinner typeSpinner;
    public EditText aliasEdit;
    public TextView accountView, categoryView, tagsView;
    /**
     * -1 means a new rule, so save inserts instead of updating.
     */
    public int editId = -1;
    public int accountId = -10;
    /**
     * -1 means no category has been chosen yet, and save refuses to run while it stays -1.
     */
    public int categoryId = -1;
    /**
     * Tag ids joined with a trailing comma, as TagsActivity returns them in new_selection.
     */
    public String tagsIds = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_auto);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dbHelper = DatabaseHelper.getInstance(getApplicationContext());

        typeSpinner = findViewById(R.id.spinner);
        aliasEdit = findViewById(R.id.ad_auto_alias);
        accountView = findViewById(R.id.ad_auto_acc);
        categoryView = findViewById(R.id.ad_auto_cat);
        tagsView = findViewById(R.id.ad_auto_tags);

        accountView.setOnClickListener(new SetupClickListener(this, 0));
        categoryView.setOnClickListener(new ToggleClickListener(this, 0));
        tagsView.setOnClickListener(new MenuClickListener(this, 0));

        Intent intent = getIntent();
        editId = intent.getIntExtra("editId", -1);

        // The account label starts at "any account"; loadRule replaces it only when the caller
        // passes an account name.
        accountView.setText(String.format("%s: %s", getString(R.string.account), getString(R.string.str_tags_anyacc)));

        if (editId == -1) {
            setTitle(R.string.str_all_add);
        } else {
            setTitle(R.string.str_all_change);
            // This call runs after editId and the views are set, because loadRule queries by
            // editId and writes into those views.
            loadRule(intent.getStringExtra("editAccName"));
        }
    }

    /**
     * Fills the form from the rule row editId. The account label comes from the caller, which
     * shows the "any account" text for a rule without an account; category and tag names are
     * read again here.
     */
    public final void loadRule(String accountName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("tab_auto_transactions", null, "_id = ?", new String[]{String.valueOf(editId)}, null, null, null);
        if (c.moveToFirst()) {
            // Any autotr_type other than 1 is shown as an expense at spinner position 0.
            typeSpinner.setSelection(c.getInt(c.getColumnIndex("autotr_type")) == 1 ? 1 : 0);
            aliasEdit.setText(c.getString(c.getColumnIndex("autotr_alias")));
            accountId = c.getInt(c.getColumnIndex("autotr_acc_id"));
            categoryId = c.getInt(c.getColumnIndex("autotr_cat_id"));
            String tagLine = c.getString(c.getColumnIndex("autotr_tag_line"));
            // A null tag line becomes "" so that showTags can split it safely.
            tagsIds = tagLine == null ? "" : tagLine;
        }
        c.close();

        if (accountName != null) {
            accountView.setText(String.format("%s: %s", getString(R.string.account), accountName));
        }

        // This query also runs when the rule row is missing; categoryId is then -1, no row
        // matches, and the category label keeps its earlier text.
        Cursor cat = db.query("tab_categories", null, "_id = ?", new String[]{String.valueOf(categoryId)}, null, null, null);
        if (cat.moveToFirst()) {
            categoryView.setText(String.format("%s %s", getString(R.string.str_all_cat), cat.getString(cat.getColumnIndex("cat_name"))));
        }
        cat.close();
        showTags();
    }

    /**
     * Shows the names of the tags in tagsIds, or the plain "Tags" label when there are none.
     */
    public final void showTags() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String names = "";
        // String.split drops trailing empty strings, so "3,5," yields "3" and "5". An empty
        // tagsIds still yields one empty string, which the next line skips.
        for (String id : tagsIds.split(",")) {
            if (id.length() == 0) continue;
            Cursor tag = db.query("tab_tags", null, "_id = ?", new String[]{id}, null, null, null);
            if (tag.moveToFirst()) {
                // Names are joined with ", ", giving for example "Food, Work". An id that has no
                // row in tab_tags is skipped.
                names += (names.length() > 0 ? ", " : "") + tag.getString(tag.getColumnIndex("tag_name"));
            }
            tag.close();
        }
        if (names.length() == 0) {
            tagsView.setText(R.string.tags);
        } else {
            tagsView.setText(String.format("%s: %s", getString(R.string.tags), names));
        }
    }

    /**
     * 246 brings the picked account, 245 the picked category and 449 the chosen tags; each only
     * with result 777.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a reply without data leaves the form unchanged.
        if (resultCode != 777 || data == null) return;
        if (requestCode == 246) {
            // If the reply has no new_id, the value falls back to -10, which means any account.
            accountId = data.getIntExtra("new_id", -10);
            accountView.setText(String.format("%s: %s", getString(R.string.account), data.getStringExtra("new_name")));
        } else if (requestCode == 245) {
            categoryId = data.getIntExtra("new_id", -1);
            categoryView.setText(String.format("%s %s", getString(R.string.str_all_cat), data.getStringExtra("new_name")));
        } else if (requestCode == 449) {
            String selection = data.getStringExtra("new_selection");
            tagsIds = selection == null ? "" : selection;
            showTags();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transaction_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_transaction_done) {
            // Returning here ends the save without writing anything; the warning toast is the only
            // effect.
            if (categoryId == -1) {
                Toast.makeText(this, R.string.str_warning_cat, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The focus is cleared and the keyboard hidden before the screen finishes.
            aliasEdit.clearFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(aliasEdit.getWindowToken(), 0);

            ContentValues values = new ContentValues();
            // The spinner position is stored as-is, so 0 means expense and 1 means income,
            // matching the mapping in loadRule.
            values.put("autotr_type", typeSpinner.getSelectedItemPosition());
            values.put("autotr_alias", aliasEdit.getText().toString());
            values.put("autotr_acc_id", accountId);
            values.put("autotr_cat_id", categoryId);
            // tagsIds keeps its trailing-comma form, for example "3,5,", so a later loadRule and
            // showTags can read it back.
            values.put("autotr_tag_line", tagsIds);
            if (editId == -1) {
                dbHelper.insertRow(values, "tab_auto_transactions");
            } else {
                dbHelper.updateRow(values, editId, "tab_auto_transactions");
            }
            // Result 777 is set only on this save path; leaving through home sets no result.
            setResult(777, new Intent());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
