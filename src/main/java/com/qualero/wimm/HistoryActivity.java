/*
 * Shows the transaction history of one category, account, target or debt list, or of a date range,
 * and lets the user edit, delete or close what it shows. onCreate copies the intent extras into
 * public fields and calls refreshView, which sets up the header and builds an SQL selection for
 * tab_transactions. refreshView then has loadPage read the first page into transactionsHolder,
 * groups those rows by day into listHolder.names with header and day-total rows, and hands that
 * list to a new TransactionAdapter. loadPage stores key, selection and selectionMode in fields;
 * when the list is scrolled to its end, ReloadTask reuses them on a background thread through
 * queryTransactions, which continues from offset, and appends the grouped page on the main thread,
 * so loadPage must run before any later page is read. Tapping a row opens TransactionActivity, and
 * onActivityResult then corrects the shown balance with the amount saved in pendingDelta and
 * rebuilds the list near the old scroll position.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qualero.wimm.main.TransactionActivity;

import base.BaseActivity;

import app.listeners.AccountsClickListener;
import app.listeners.AccountsDialogListener;
import app.listeners.ActionDialogListener;
import app.listeners.AdapterItemDialogListener;
import app.listeners.AutostartClickListener;
import app.listeners.DialogBalanceClickListener;
import app.listeners.DismissDialogListener;
import app.listeners.HelpClickListener;
import app.listeners.HistoryCancelListener;
import app.listeners.HistoryIntroClickListener;
import app.listeners.HistoryOptionsClickListener;
import app.listeners.NavigationClickListener;
import app.listeners.NewestFirstComparator;
import app.listeners.ToggleClickListener;
import app.listeners.HistoryUpdateTask;

import app.adapter.TransactionAdapter;

import app.database.DatabaseHelper;

import app.format.AmountFormatter;
import app.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;

/**
 * Implements TransactionAdapter.OnItemClickListener so that the adapter built in refreshView,
 * whose listener field is set to this activity, reports row taps to onItemClick.
 */
public class HistoryActivity extends BaseActivity implements TransactionAdapter.OnItemClickListener {

    public static final int defaultNone;

    public AdView adView;
    public FloatingActionButton fab;
    public DatabaseHelper dbHelper;

    /**
     * Total of the shown category as a decimal string from the "catSum" extra. refreshView parses
     * it for the header; null means no category total is shown. onActivityResult rewrites it after
     * an edit.
     */
    public String catSum;
    public String changeBalanceTarget;
    /**
     * Balance of the shown account or target as a decimal string from the "accSum" extra, in the
     * currency held by valute. When non-null, refreshView switches the header to account or target
     * mode. Closing a target moves this amount to another account, and the header-edit result
     * (request 450) replaces it.
     */
    public String accSum;
    /**
     * Id of the shown category or account from the "catId" extra, or -1 when the extra is absent.
     * refreshView compares it with the keyField column in the selection. The values -9, -99,
     * -990345 and -990347 select different selections, titles and hidden controls.
     */
    public int catId;
    /**
     * From the "archieved" extra. When true, swipes are undone with a toast and taps show a
     * warning instead of opening the editor.
     */
    public boolean archived;

    public TextView categoryText;
    public TextView selectionText;
    public TransactionAdapter adapter;
    public ArrayList selectedIds;
    public CheckBox checkBox;
    public SharedPreferences prefs;

    /**
     * From the "type" extra. It is passed to loadPage as selectionMode; 12 turns on the per-row
     * tag filter and counts kept rows for paging.
     */
    public int type;
    /**
     * From the "typecat" extra, with -104 mapped to -103. It picks the title and the action button
     * mode, and -103 hides the add button and the empty-list message.
     */
    public int typeCat;
    public String extTitle;
    /**
     * Column that ties rows to catId, "tr_cat_id" or "tr_acc_id". It defaults to "tr_cat_id" and
     * decides which table the counterpart of each row is read from.
     */
    public String keyField;
    /**
     * Drawable id found by name through getIdentifier. It stays 0 unless refreshView finds a
     * category or account row.
     */
    public int iconRes;
    /**
     * Header icon tint in a form Color.parseColor accepts, taken from cat_color or built from
     * acc_realid.
     */
    public String colorString;
    public String catName;
    public RecyclerView recycler;
    public TextView descText;

    /**
     * Backing list of the adapter. names holds day headers (type -111 for the first, -1 after
     * that), transactions and day totals (type -2). ReloadTask appends to the same list object, so
     * replacing names anywhere other than refreshView detaches the adapter from later pages.
     */
    public CalendarUtils listHolder = new CalendarUtils();

    /**
     * Replaced by the parsed catSum whenever refreshView runs with catSum non-null.
     */
    public BigDecimal sumValue = new BigDecimal("-928232");
    /**
     * Replaced by the parsed accSum whenever refreshView runs with accSum non-null.
     */
    public BigDecimal accSumValue = new BigDecimal("-928232");

    /**
     * Cursor position where the next page starts. Both readers move it after reading: by pageSize,
     * or in mode 12 to one past the last scanned row. reloadFromLayout and onActivityResult set it
     * before rebuilding the list.
     */
    public int offset = 0;
    public int pageSize = 50;
    /**
     * Row count of the last loadPage query, including rows the mode 12 filter drops. The scroll
     * listener asks for another page only while offset is below it.
     */
    public int totalCount = 0;

    /**
     * Filter, mode and key of the last loadPage call, kept so ReloadTask can read later pages with
     * the same query. The scroll listener starts no load while selection is "-1".
     */
    public String selection = "";
    public int selectionMode = -1;
    public String key = "";
    /**
     * True while a page load is in flight. The scroll listener sets it. ReloadTask clears it when
     * the page comes back empty and after the page is shown, and the listener clears it itself
     * after more than 10 bottom hits.
     */
    public boolean loading = false;
    public int categoryId = -1;
    /**
     * Account of the row tapped in the two special views; set in onItemClick before the action
     * dialog opens.
     */
    public int actionAccountId = -1;
    public String tagsName = "";

    /**
     * Inclusive tr_date range in milliseconds. Most selections use it only when both ends are
     * above zero; catId -99 always filters by it.
     */
    public long dateFrom = 0L;
    public long dateTo = 0L;

    /**
     * Rows read by loadPage before grouping. refreshView gives it a new empty list before each
     * load.
     */
    public CalendarUtils transactionsHolder = new CalendarUtils();

    /**
     * Exchange rates indexed by currency number. An amount in currency a becomes currency b as
     * amount * (rate[a] / rate[b]); e.g. 10 with rate[a] 2 and rate[b] 4 gives 10 * 0.50000 =
     * 5.00000 at the five decimal places used for day totals.
     */
    public CurrencyRepository currencyRates = new CurrencyRepository();

    /**
     * Currency index of the app's main currency, read from the "setsCurrencyMain" preference. Day
     * totals and category sums are shown in it.
     */
    public int mainCurrency = 0;
    /**
     * Currency of the shown category or account. It starts as mainCurrency and is replaced by
     * cat_valute or acc_action in refreshView, or by the header-edit result.
     */
    public int valute = 0;
    /**
     * Statistics period from the "statsMainPeriod" preference, passed to
     * CalendarUtils.getPeriodRange when an edited row's date is checked.
     */
    public int statsPeriod = 1;

    public String selectionIds = "";

    /**
     * Bottom hits counted while a load is still flagged. Once it passes 10, loading is cleared so
     * that paging cannot stay blocked.
     */
    public int scrollRetries = 0;
    /**
     * Kept so that refreshView can detach the previous helper before attaching a new one. Without
     * that, each rebuild would add another helper to the same RecyclerView.
     */
    private ItemTouchHelper swipeHelper;
    /**
     * Tag id from the "typenotags" extra, or -1 for none. In type 12 it adds a tr_cat_id condition
     * and hides the header icon.
     */
    public int tagsId = -1;

    /**
     * Absolute amount of the row last opened for editing, in currency pendingValute.
     * onActivityResult removes this old amount before it adds the corrected one. negateFlag
     * records that the amount was negative; e.g. -30 gives pendingDelta 30 and negateFlag true.
     */
    public BigDecimal pendingDelta = BigDecimal.ZERO;
    public int pendingValute = 0;
    public boolean negateFlag = false;

    /**
     * Set from the "Istarget" extra equal to "Yes", or by refreshView for a target header. Rows
     * without a counterpart are then titled with the target comment.
     */
    public boolean isTerget = false;
    /**
     * Value of the "sets_isl1" preference before onCreate writes true to it. It is false on the
     * first opening of this screen and true after that, and the swipe hint needs it true.
     */
    public boolean isFirstLaunch = false;
    /**
     * From the "isDetb" extra; when true, rows with tr_ttype 2 are left out of the selection.
     */
    public boolean isDebt = false;

    static {
        defaultNone = 0;
    }

    /**
     * Reads the next page for ReloadTask on its background thread. The row mapping is the same as
     * in loadPage, but reading starts at cursor position offset, the rows are returned instead of
     * added to transactionsHolder, and totalCount is left unchanged. Like loadPage, it moves
     * offset forward when at least one row was read, so calls must not overlap; the loading flag
     * in the scroll listener keeps them apart.
     */
    public final List<CalendarUtils.Transaction> queryTransactions(String key, String selection, int selectionMode, int maxRows) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // Rows with tr_planned 1 are always left out. The caller's selection is wrapped in
        // parentheses so that an OR inside it, such as the transfer clause refreshView adds for
        // accounts, stays inside the AND. Ordering by tr_date DESC must match loadPage so that
        // offset points to the same row in both queries.
        Cursor cursor = database.query("tab_transactions", null,
                selection.length() != 0 ? "( " + selection + " ) and tr_planned != 1" : "tr_planned != 1",
                null, null, null, "tr_date DESC ");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hist_recycler);

        List<CalendarUtils.Transaction> outputList = new ArrayList<>();

        boolean haveRows = false;
        int lastPosition = 0;

        // moveToPosition fails when offset is at or past the last row. The method then returns an
        // empty list, offset stays as it is, and ReloadTask clears loading.
        if (cursor.moveToPosition(offset)) {
            int columnIndexId = cursor.getColumnIndex("_id");
            cursor.getColumnIndex("tr_realid");
            int columnIndexDate = cursor.getColumnIndex("tr_date");
            int columnIndexSum = cursor.getColumnIndex("tr_sum");
            int columnIndexComment = cursor.getColumnIndex("tr_comment");
            int columnIndexCode = cursor.getColumnIndex("tr_autocode");
            int columnIndexType = cursor.getColumnIndex("tr_ttype");
            // Reads tr_cat_id just like columnIndexCatId. For account views the counterpart column
            // used below is therefore the category column.
            int columnIndexAccId = cursor.getColumnIndex("tr_cat_id");
            int columnIndexAccount = cursor.getColumnIndex("tr_acc_id");
            int columnIndexCatId = cursor.getColumnIndex("tr_cat_id");
            int columnIndexValuteId = cursor.getColumnIndex("tr_valute");
            int columnIndexTags = cursor.getColumnIndex("tr_hash");
            int columnIndexPlanned = cursor.getColumnIndex("tr_planned");

            // column holding the counterpart of the shown category or account
            int kickAccId = !key.equals("tr_acc_id") ? cursor.getColumnIndex("tr_acc_id") : columnIndexAccId;

            int rowCount = 0;

            while (true) {
                int position = cursor.getPosition();
                int limit = pageSize + offset;
                // Outside mode 12 the page ends at cursor position offset + pageSize; e.g. offset
                // 50 reads positions 50 to 99. In mode 12, rowCount counts only rows that pass the
                // filter and is checked against the same limit.
                if (position >= limit && selectionMode != 12 || rowCount >= limit && selectionMode == 12) {
                    break;
                }

                // lastPosition is one past the last scanned row. Mode 12 moves offset to it,
                // because filtered pages do not cover a fixed number of rows.
                lastPosition = cursor.getPosition() + 1;

                Cursor c2;
                // Transfers (tr_ttype 4) look up the other account. Account views look up the
                // category, and category views look up the account; the id comes from kickAccId in
                // every case.
                if (cursor.getInt(columnIndexType) == 4) {
                    c2 = database.query("tab_accounts", null, "_id=" + cursor.getInt(kickAccId), null, null, null, null);
                } else if (key.equals("tr_acc_id")) {
                    c2 = database.query("tab_categories", null, "_id=" + cursor.getInt(kickAccId), null, null, null, null);
                } else if (key.equals("tr_cat_id")) {
                    c2 = database.query("tab_accounts", null, "_id=" + cursor.getInt(kickAccId), null, null, null, null);
                } else {
                    c2 = null;
                }

                CalendarUtils.Transaction transaction = new CalendarUtils.Transaction();

                transaction.id = cursor.getInt(columnIndexId);
                transaction.amount = new BigDecimal(cursor.getString(columnIndexSum));
                transaction.currency = cursor.getInt(columnIndexValuteId);

                int sumValute = cursor.getInt(columnIndexValuteId);

                transaction.type = cursor.getInt(columnIndexType);
                transaction.accountId = cursor.getInt(columnIndexAccount);
                transaction.categoryId = cursor.getInt(columnIndexCatId);
                transaction.planned = cursor.getInt(columnIndexPlanned);

                // A sign picks the colour: negative amounts are red with no prefix, while zero and
                // positive amounts are green with a "+ " prefix.
                if (transaction.amount.compareTo(BigDecimal.ZERO) < 0) {
                    transaction.colorRes = R.color.catRed;
                    transaction.sumText = AmountFormatter.format(transaction.amount, 0, sumValute, new StringBuilder(""));
                } else {
                    transaction.colorRes = R.color.catGreen;
                    transaction.sumText = AmountFormatter.format(transaction.amount, 0, sumValute, new StringBuilder("+ "));
                }

                // Transfers are grey. When the view's id is the transfer's tr_cat_id, the row is
                // seen from that side, so the amount is negated and reformatted; e.g. a stored -20
                // shows as 20 without a prefix and is marked "#$%".
                if (transaction.type == 4) {
                    if (catId == transaction.categoryId) {
                        transaction.amount = new BigDecimal("-1").multiply(transaction.amount);
                        transaction.sumText = AmountFormatter.format(transaction.amount, 0, sumValute, new StringBuilder(""));
                        transaction.marker = "#$%";
                    }

                    transaction.colorRes = R.color.catGrey;

                    if (catId == -9) {
                        transaction.sumText = AmountFormatter.format(transaction.amount, 0, sumValute, new StringBuilder(""));
                    }
                }

                // true when the counterpart account is a target
                boolean h2;

                // The title comes from the counterpart row. A transfer shows the account name with
                // the str_traasd suffix, and a category view also notes in h2 whether acc_type is
                // 1.
                if (c2.moveToFirst()) {
                    if (cursor.getInt(columnIndexType) == 4) {
                        transaction.title = c2.getString(c2.getColumnIndex("acc_name")) + getString(R.string.str_traasd);
                        h2 = false;
                    } else if (key.equals("tr_acc_id")) {
                        transaction.title = c2.getString(c2.getColumnIndex("cat_name"));
                        h2 = false;
                    } else if (key.equals("tr_cat_id")) {
                        transaction.title = c2.getString(c2.getColumnIndex("acc_name"));
                        try {
                            h2 = c2.getInt(c2.getColumnIndex("acc_type")) == 1;
                        } catch (Exception e) {
                            h2 = false;
                        }
                    } else {
                        h2 = false;
                    }
                } else {
                    // With no counterpart row, the ids -990345 and -990347 get the "unknown"
                    // title. For other ids the first match wins: a target view, the counterpart id
                    // -793561, a transfer (deleted account), or otherwise a deleted category.
                    if (cursor.getInt(columnIndexCatId) != -990345 && cursor.getInt(columnIndexCatId) != -990347) {
                        if (isTerget) {
                            transaction.title = getString(R.string.str_target_comment);
                        } else if (cursor.getInt(kickAccId) == -793561) {
                            transaction.title = getString(R.string.str_all_outacc);
                        } else if (transaction.type == 4) {
                            transaction.title = getString(R.string.str_acc_deleted);
                        } else {
                            transaction.title = getString(R.string.str_cat_deleted);
                        }
                    } else {
                        transaction.title = getString(R.string.unknown);
                    }
                    h2 = false;
                }
                c2.close();

                // For a transfer seen from its tr_cat_id side, the title is replaced by the name
                // of the row's tr_acc_id account, so it names the other side rather than the shown
                // one.
                if (transaction.type == 4 && catId == transaction.categoryId) {
                    try {
                        Cursor c3ww = database.query("tab_accounts", null,
                                "_id=" + cursor.getInt(columnIndexAccount), null, null, null, null);
                        if (c3ww.moveToFirst()) {
                            transaction.title = c3ww.getString(c3ww.getColumnIndex("acc_name")) + getString(R.string.str_traasd);
                        }
                        c3ww.close();
                    } catch (Exception ignored) {
                    }
                }

                // The -9 and -99 lists show both sides as "A → B", and the sign of the amount
                // decides the order. For example, with title Cash and category Food, an amount of
                // -12 gives "Cash → Food", while an amount of 12 gives "Food → Cash".
                if (catId == -9 || catId == -99) {
                    Cursor c3;
                    if (cursor.getInt(columnIndexType) != 4) {
                        c3 = database.query("tab_categories", null, "_id=" + cursor.getInt(columnIndexCatId), null, null, null, null);
                        if (c3.moveToFirst()) {
                            if (transaction.amount.floatValue() >= 0.0F) {
                                transaction.title = c3.getString(c3.getColumnIndex("cat_name")) + " → " + transaction.title;
                            } else if (transaction.amount.floatValue() < 0.0F) {
                                transaction.title = transaction.title + " → " + c3.getString(c3.getColumnIndex("cat_name"));
                            }
                        } else if (cursor.getInt(columnIndexCatId) != -990345 && cursor.getInt(columnIndexCatId) != -990347) {
                            if (isTerget) {
                                if (transaction.amount.floatValue() >= 0.0F) {
                                    transaction.title = getString(R.string.str_target_comment) + " → " + transaction.title;
                                } else if (transaction.amount.floatValue() < 0.0F) {
                                    transaction.title = transaction.title + " → " + getString(R.string.str_target_comment);
                                }
                            } else if (h2) {
                                if (transaction.amount.floatValue() >= 0.0F) {
                                    transaction.title = getString(R.string.str_target_comment) + " → " + transaction.title
                                            + getString(R.string.str_trgtt);
                                } else if (transaction.amount.floatValue() < 0.0F) {
                                    transaction.title = transaction.title + getString(R.string.str_trgtt) + " → "
                                            + getString(R.string.str_target_comment);
                                }
                            } else if (transaction.type == 4) {
                                transaction.title = getString(R.string.str_acc_deleted);
                            } else if (transaction.amount.floatValue() >= 0.0F) {
                                transaction.title = getString(R.string.str_cat_deleted) + " → " + transaction.title;
                            } else if (transaction.amount.floatValue() < 0.0F) {
                                transaction.title = transaction.title + " → " + getString(R.string.str_cat_deleted);
                            }
                        } else if (transaction.amount.floatValue() >= 0.0F) {
                            transaction.title = getString(R.string.unknown) + " → " + transaction.title;
                        } else if (transaction.amount.floatValue() < 0.0F) {
                            transaction.title = transaction.title + " → " + getString(R.string.unknown);
                        }
                    } else {
                        // For transfers, tr_cat_id holds an account id, so the other side is read
                        // from tab_accounts.
                        c3 = database.query("tab_accounts", null, "_id=" + cursor.getInt(columnIndexCatId), null, null, null, null);
                        if (c3.moveToFirst()) {
                            if (transaction.amount.floatValue() >= 0.0F) {
                                transaction.title = c3.getString(c3.getColumnIndex("acc_name")) + " → " + transaction.title;
                            } else if (transaction.amount.floatValue() < 0.0F) {
                                transaction.title = transaction.title + " → " + c3.getString(c3.getColumnIndex("acc_name"));
                            }
                        } else if (cursor.getInt(columnIndexCatId) != -990345 && cursor.getInt(columnIndexCatId) != -990347) {
                            if (transaction.amount.floatValue() >= 0.0F) {
                                transaction.title = getString(R.string.str_lkj1) + " → " + transaction.title;
                            } else if (transaction.amount.floatValue() < 0.0F) {
                                transaction.title = transaction.title + " → " + getString(R.string.str_lkj1);
                            }
                        } else if (transaction.amount.floatValue() >= 0.0F) {
                            transaction.title = getString(R.string.unknown) + " → " + transaction.title;
                        } else if (transaction.amount.floatValue() < 0.0F) {
                            transaction.title = transaction.title + " → " + getString(R.string.unknown);
                        }
                    }

                    try {
                        String URL_Plus = URLEncoder.encode("+", "UTF-8");
                        transaction.sumText = transaction.sumText.replaceAll(URL_Plus, "");
                    } catch (Exception ignored) {
                    }

                    c3.close();
                }

                // The time is built as hour:minute, with minutes below 10 padded and the hour not
                // padded; e.g. 09:05 gives "9:05". A planned value of 2 appends str_planned_was,
                // and a failed read leaves date at 0.
                try {
                    transaction.date = cursor.getLong(columnIndexDate);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(transaction.date);
                    String time = calendar1.get(Calendar.HOUR_OF_DAY) + ":" + calendar1.get(Calendar.MINUTE);
                    if (calendar1.get(Calendar.MINUTE) < 10) {
                        time = calendar1.get(Calendar.HOUR_OF_DAY) + ":0" + calendar1.get(Calendar.MINUTE);
                    }
                    transaction.time = time;
                    if (transaction.planned == 2) {
                        transaction.time = transaction.time + " " + getString(R.string.str_planned_was);
                    }
                } catch (Exception ignored) {
                    transaction.date = 0L;
                }

                // filter tags
                String tags = cursor.getString(columnIndexTags);
                boolean h;

                if (selectionMode == 12) {
                    TextView textView = (TextView) findViewById(R.id.tx_digit);
                    BigDecimal getSum = new BigDecimal(cursor.getString(columnIndexSum));
                    // The tags text is scanned for catId as a comma-separated entry in the middle,
                    // at the start or at the end, e.g. "3,14,7" with catId 14 matches ",14,".
                    // containsInJsonArray then makes the final decision.
                    if (catId != -12) {
                        try {
                            if (tags.contains("," + catId + ",")
                                    || tags.contains(catId + ",") && tags.indexOf(String.valueOf(catId)) == 0
                                    || tags.contains("," + catId) && tags.indexOf(String.valueOf(catId))
                                    == tags.length() - 1 - String.valueOf(catId).length()) {
                                h = CalendarUtils.containsInJsonArray(tags, String.valueOf(catId));
                            } else if (catId == -12) {
                                h = true;
                            } else {
                                h = false;
                            }
                        } catch (Exception e) {
                            if (catId == -12) {
                                h = true;
                            } else {
                                h = false;
                            }
                        }
                    } else if (tags != null && tags.length() != 0) {
                        boolean needAddMoreOne = false;
                        try {
                            // The stored tags are a comma list of ids, wrapped in brackets to form
                            // a JSON array; e.g. "3,14" becomes [3,14] and then the selection "_id
                            // IN(3, 14)".
                            String[] sourceStrArray = new JSONArray("[" + tags + "]").join(",").split(",");
                            tags = "_id IN(";
                            for (int i = 0; i < sourceStrArray.length; i++) {
                                tags = tags + sourceStrArray[i];
                                if (i < sourceStrArray.length - 1) {
                                    tags = tags + ", ";
                                }
                            }
                            tags = tags + ")";
                        } catch (Exception ignored) {
                            needAddMoreOne = true;
                        }

                        Cursor cursorTags = database.query("tab_tags", null, tags, null, null, null, "tag_cat_id ASC");
                        if (cursorTags.moveToFirst() && !needAddMoreOne) {
                            cursorTags.getColumnIndex("_id");
                            cursorTags.getColumnIndex("tag_name");
                            cursorTags.getColumnIndex("tag_cat_id");
                            while (cursorTags.moveToNext()) {
                            }
                            h = false;
                        } else {
                            h = true;
                        }
                        cursorTags.close();
                    } else {
                        h = true;
                    }

                    // drop rows whose sign differs from the shown total
                    if (textView.getText().toString().charAt(0) == '-' ? getSum.floatValue() >= 0.0F
                            : getSum.floatValue() < 0.0F) {
                        h = false;
                    }
                } else {
                    h = true;
                }

                // The tag names of the row are collected in order into transaction.tags, and
                // "#name " is appended to tagName for each one; e.g. tags named a and b add "#a #b
                // ". A failed parse or query only leaves the row without tag names.
                try {
                    if (tags.length() > 0) {
                        String[] sourceStrArray42 = new JSONArray("[" + tags + "]").join(",").split(",");
                        String selectionTags55 = "_id IN(";
                        for (int j23 = 0; j23 < sourceStrArray42.length; j23++) {
                            selectionTags55 = selectionTags55 + sourceStrArray42[j23];
                            if (j23 < sourceStrArray42.length - 1) {
                                selectionTags55 = selectionTags55 + ", ";
                            }
                        }

                        Cursor tagCursor = database.query("tab_tags", null, selectionTags55 + ")", null, null, null, null);
                        if (tagCursor.moveToFirst()) {
                            do {
                                CalendarUtils.Note note = new CalendarUtils.Note();
                                note.name = tagCursor.getString(tagCursor.getColumnIndex("tag_name"));
                                tagCursor.getInt(tagCursor.getColumnIndex("_id"));
                                tagCursor.getInt(tagCursor.getColumnIndex("tag_cat_id"));
                                transaction.tags.add(note);
                            } while (tagCursor.moveToNext());
                        }
                        tagCursor.close();

                        for (int ui = 0; ui < transaction.tags.size(); ui++) {
                            transaction.tagName = transaction.tagName + "#" + ((CalendarUtils.Note) transaction.tags.get(ui)).name + " ";
                        }
                    }
                } catch (Exception ignored) {
                }

                // The autocode may be null or unreadable. It ends up as "" in those cases, and
                // otherwise has every "-#NOTRANDET#-" removed.
                String mSets2 = "";
                try {
                    mSets2 = cursor.getString(columnIndexCode);
                } catch (Exception ignored) {
                }
                if (mSets2 != null) {
                    try {
                        mSets2 = mSets2.replaceAll("-#NOTRANDET#-", "");
                    } catch (Exception ignored) {
                    }
                } else {
                    mSets2 = "";
                }

                transaction.payee = cursor.getString(columnIndexComment).replaceAll("-#NOTRANDET#-", "");
                transaction.autoCode = mSets2;

                // Rows whose counterpart id is -793561 are hidden in the -9 list, in mode 12 and
                // in the -103 history. In all other cases every row that passed h is shown.
                if (h && (cursor.getInt(kickAccId) != -793561 || catId != -9)
                        && (cursor.getInt(kickAccId) != -793561 || selectionMode != 12)
                        && (cursor.getInt(kickAccId) != -793561 || typeCat != -103)) {
                    outputList.add(transaction);
                }

                // Counted even when the -793561 check hides the row, so hidden rows still use up
                // the mode 12 page limit.
                if (h) rowCount++;

                haveRows = true;
                if (!cursor.moveToNext()) break;
            }
        }

        // The offset moves forward only when a row was read. Outside mode 12 it moves by a full
        // page even at the end; e.g. with 120 rows and offset 100, rows 100 to 119 are read and
        // offset becomes 150. That is past totalCount, so no further page is requested.
        if (haveRows) {
            if (selectionMode == 12)
                offset = lastPosition;
            else offset += pageSize;
        }
        cursor.close();

        return outputList;
    }

    /**
     * Rebuilds the whole screen. It picks the title and button mode, fills the header icon and
     * sum, builds the selection and has loadPage read rows into transactionsHolder. It then groups
     * them into listHolder.names by day and attaches a new adapter and swipe helper, scrolling to
     * scrollPos when it is 0 or more. Callers set offset first: onCreate leaves it at 0, and
     * reloadFromLayout raises it so that the rows up to the old position are read again.
     */
    public final void refreshView(String key, int scrollPos) {

        Button button = (Button) findViewById(R.id.btn_action);

        // buttonMode goes to HistoryOptionsClickListener: 0 expenses, 1 income, 2 debt, with the
        // button shown as "close debt", and -103 statistics history. Any other typeCat keeps the
        // current title with mode 0, and the accSum branch below can still change it to 3, 4 or 5.
        int buttonMode;
        if (typeCat == 0) {
            setTitle(R.string.expenses);
            button.setVisibility(View.GONE);
            buttonMode = 0;
        } else if (typeCat == 1) {
            setTitle(R.string.income);
            button.setVisibility(View.GONE);
            buttonMode = 1;
        } else if (typeCat == 2) {
            setTitle(R.string.debt);
            button.setText(R.string.close_debt);
            button.setVisibility(View.VISIBLE);
            buttonMode = 2;
        } else if (typeCat == -103) {
            setTitle(getString(R.string.str_stat_history_title));
            button.setVisibility(View.GONE);
            buttonMode = -103;
        } else {
            buttonMode = 0;
        }

        // Runs exactly once and serves only to scope the cursors.
        for (int i23 = 0; i23 < 1; i23++) {

            // get Category (or account) Data (Icon, Color, Valute)
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // Both tables are queried by catId, and keyField decides which result is used: a
            // category gives the icon, cat_valute and cat_color, and an account gives the icon,
            // acc_action as the currency and a colour built from acc_realid.
            Cursor cursorCat = database.query("tab_categories", null, "_id = " + catId, null, null, null, null);
            Cursor cursorAcc = database.query("tab_accounts", null, "_id = " + catId, null, null, null, null);

            try {
                if (cursorCat.moveToFirst() && key.equals("tr_cat_id")) {
                    // getIdentifier looks the drawable up by the stored name in this package and
                    // returns 0 when no drawable of that name exists.
                    iconRes = getResources().getIdentifier(cursorCat.getString(cursorCat.getColumnIndex("cat_icon")), "drawable", getPackageName());
                    valute = cursorCat.getInt(cursorCat.getColumnIndex("cat_valute"));
                    colorString = cursorCat.getString(cursorCat.getColumnIndex("cat_color"));
                }

                if (cursorAcc.moveToFirst() && !key.equals("tr_cat_id")) {
                    iconRes = getResources().getIdentifier(cursorAcc.getString(cursorAcc.getColumnIndex("acc_icon")), "drawable", getPackageName());
                    valute = cursorAcc.getInt(cursorAcc.getColumnIndex("acc_action"));
                    // Only the low 24 bits are kept and printed as six hex digits; e.g. acc_realid
                    // 0xFF336699 gives "#336699".
                    colorString = String.format("#%06X", Integer.valueOf(cursorAcc.getInt(cursorAcc.getColumnIndex("acc_realid")) & 0xFFFFFF));
                }

                ImageView imageView2 = (ImageView) findViewById(R.id.tx_iconer);

                if (typeCat != 2)
                    imageView2.setImageResource(iconRes);
                else imageView2.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_swap_vert_black_24dp, null));

                // Color.parseColor throws on a null or malformed colour. The catch then skips the
                // tint, while the cursors are still closed after the block.
                imageView2.setColorFilter(Color.parseColor(colorString));
            } catch (Exception ignored) {
            }

            cursorCat.close();
            cursorAcc.close();
        }

        TextView leftText = (TextView) findViewById(R.id.tx_digit);
        // For non-debt views the total is shown in the main currency, with "+" for income and "-"
        // for expenses, and a zero total clears the text. Debt views show owe_me for a positive
        // total, i_owe with the minus removed for a negative one, and no_debt for zero.
        if (catSum != null) {
            BigDecimal decimal = new BigDecimal(catSum);
            sumValue = decimal;

            if (typeCat != 2) {
                leftText.setText(CalendarUtils.formatAmount(decimal, 0, mainCurrency));

                if (typeCat == 1) {
                    leftText.setText("+" + leftText.getText());
                } else if (typeCat == 0) leftText.setText("-" + leftText.getText());

                if (sumValue.floatValue() == 0.0F) leftText.setText("");
            } else if (decimal.floatValue() > 0.0F) {
                leftText.setText(getString(R.string.owe_me) + " " + CalendarUtils.formatAmount(sumValue, 0, mainCurrency));
            } else if (sumValue.floatValue() < 0.0F) {
                leftText.setText(getString(R.string.i_owe) + " " + CalendarUtils.formatAmount(sumValue, 0, mainCurrency).replaceAll("-", ""));
            } else if (sumValue.floatValue() == 0.0F) {
                leftText.setText(R.string.no_debt);
            }
        }

        // The account balance is shown in the account's own currency. typeCat 0 is a plain account
        // (mode 3). typeCat 1 is a target with a close button (mode 4), or an archive button (mode
        // 5) when the balance equals -9284569, the value onActivityResult writes when a target is
        // closed.
        if (accSum != null) {
            accSumValue = new BigDecimal(accSum);

            leftText.setText(getString(R.string.str_hist_ttk_bal) + " " + CalendarUtils.formatAmount(accSumValue, 0, valute));
            if (typeCat == 0) {
                setTitle(getString(R.string.account));
                button.setVisibility(View.GONE);
                buttonMode = 3;
            } else if (typeCat == 1) {
                setTitle(getString(R.string.target));
                isTerget = true;
                leftText.setText(getString(R.string.str_hist_ttk_copled) + " " + CalendarUtils.formatAmount(accSumValue, 0, valute));
                button.setText(R.string.str_hist_closetrg);
                button.setVisibility(View.VISIBLE);
                if (accSumValue.intValue() == -9284569) {
                    button.setText(R.string.archive);
                    leftText.setText(R.string.str_hist_target_doned);
                    buttonMode = 5;
                } else {
                    buttonMode = 4;
                }

                String desctarget = getDescription();

                // The description is shown only when it is non-empty and not the text "null", and
                // taps on it go to ToggleClickListener.
                if (desctarget != null && desctarget.length() > 0 && !desctarget.equals("null")) {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(desctarget);
                    descText.setOnClickListener(new ToggleClickListener(this, 1));
                }
            }
        }

        // These two ids hide the ltr1 row and use the "unknown" history title.
        if (catId == -990345) {
            setTitle(getString(R.string.str_hist_unkn));
            ((LinearLayout) findViewById(R.id.ltr1)).setVisibility(View.GONE);
        } else if (catId == -990347) {
            setTitle(R.string.str_hist_unkn);
            ((LinearLayout) findViewById(R.id.ltr1)).setVisibility(View.GONE);
        }

        if (extTitle != null) {
            TextView categoryText22 = (TextView) findViewById(R.id.tr_currentDate);
            // A period history shows the story title, hides ltr1, adds "+" to the sum when it has
            // no minus sign, and appends the period label.
            if (!extTitle.equals("null")) {
                categoryText22.setText(getString(R.string.str_hist_story) + " " + extTitle);
                ((LinearLayout) findViewById(R.id.ltr1)).setVisibility(View.GONE);

                try {
                    if (!leftText.getText().toString().contains("-")) {
                        leftText.setText("+" + leftText.getText());
                    }
                } catch (Exception ignored) {
                }

                leftText.setText(leftText.getText() + " " + getString(R.string.str_hist_period));
            }
        }

        // The listener gets buttonMode after all the branches above have had their chance to
        // change it.
        button.setOnClickListener(new HistoryOptionsClickListener(this, buttonMode, 0));

        TextView textView23 = (TextView) findViewById(R.id.tx_name);
        textView23.setText(catName);

        try {
            // When tagsName is present and not "null", it is prefixed to the name; a null value
            // ends in the catch and the name is left as it is.
            if (!tagsName.equals("null") && tagsName != null) {
                textView23.setText(tagsName + " " + textView23.getText());
            }
        } catch (Exception ignored) {
        }

        // The selection is built in steps. For example, with key tr_cat_id, catId 5 and both dates
        // set, it becomes "tr_cat_id=5 and tr_date BETWEEN a AND b and tr_ttype != 4".
        String selection = key + "=" + catId;

        if (dateFrom > 0L && dateTo > 0L) {
            selection = selection + " and tr_date BETWEEN " + dateFrom + " AND " + dateTo;
        }

        // In type 12 with dates, the key condition is dropped and only the date range remains; tag
        // matching then happens per row in mode 12.
        if (type == 12 && dateFrom > 0L && dateTo > 0L) {
            selection = "tr_date BETWEEN " + dateFrom + " AND " + dateTo;
        }

        if (catId == -9) selection = "";

        if (catId == -99) selection = "tr_date BETWEEN " + dateFrom + " AND " + dateTo;

        // id -9 = debts
        if (key.equals("tr_cat_id") && catId != -9) selection = selection + " and tr_ttype != 4";

        // The tagsId condition is ANDed onto whatever selection has been built so far.
        if (type == 12 && tagsId != -1) {
            selection = selection + " and tr_cat_id = " + tagsId;
        }

        if (isDebt)
            selection = selection + " and tr_ttype != 2";

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hist_recycler);

        // A new list is needed because loadPage only appends to transactionsHolder.names.
        transactionsHolder.names = new ArrayList<>();

        // For accounts, the shown selection becomes an OR with transfers into this account; e.g.
        // catId 7 without dates gives "(tr_acc_id=7) OR (tr_cat_id=7 and tr_ttype == 4)".
        if (key.equals("tr_acc_id")) {
            // also show transfers into this account
            String selectionDop = "tr_cat_id=" + catId;

            if (dateFrom > 0L && dateTo > 0L) {
                selectionDop = selectionDop + " and tr_date BETWEEN " + dateFrom + " AND " + dateTo;
            }

            if (catId == -9) selectionDop = "";

            selection = "(" + selection + ") OR ("
                    + (type == 12 && tagsId != -1 ? selectionDop + " and tr_cat_id = " + tagsId : selectionDop)
                    + " and tr_ttype == 4" + ")";
        }

        try {
            // The "accids" extra is a space-separated list of account ids, with runs of spaces
            // collapsed to one. When the extra is absent, getStringExtra returns null, the trim
            // throws, and no account filter is added.
            String selected = getIntent().getStringExtra("accids").trim().replaceAll(" +", " ");
            if (selected.length() > 0) {
                String[] arrHeader = selected.split(" ");

                // Several ids become an OR group; e.g. "3  8" gives " and (tr_acc_id = 3 or
                // tr_acc_id = 8)". parseInt checks each id, and the first one that is not a number
                // stops the loop, though the group is still closed.
                if (selected.contains(" ")) {
                    selection = selection + " and (";
                    try {
                        for (int i = 0; i < arrHeader.length; i++) {
                            Integer.parseInt(arrHeader[i]);
                            if (i == 0)
                                selection = selection + "tr_acc_id = " + arrHeader[i];
                            else
                                selection = selection + " or tr_acc_id = " + arrHeader[i];
                        }
                    } catch (Exception ignored) {
                    }
                    selection = selection + ")";
                } else {
                    Integer.parseInt(selected);
                    selection = selection + " and tr_acc_id = " + selected;
                }
            }
        } catch (Exception ignored) {
        }

        // Fills transactionsHolder and stores key, selection and type, which later pages reuse.
        loadPage(key, selection, type);

        listHolder.names = new ArrayList<>();
        BigDecimal totalA = BigDecimal.ZERO;

        // Grouping below depends on the rows of one day being next to each other, so the rows are
        // sorted newest first before they are grouped.
        Collections.sort(transactionsHolder.names, NewestFirstComparator.instance);

        // getHeader marks that the next row starts a day and needs a header. linnStat gives the
        // first header type -111 and each later header type -1.
        boolean getHeader = true;
        boolean linnStat = false;

        for (int i7 = 0; i7 < transactionsHolder.names.size(); i7++) {

            long timeLong = transactionsHolder.names.get(i7).date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeLong);
            // Transfers are left out of day totals. Other amounts are converted into the main
            // currency before they are added; e.g. 10 in a currency with rate 2, with a main rate
            // of 4, adds 5.00000.
            if (transactionsHolder.names.get(i7).type != 4) {
                BigDecimal totalAdd = transactionsHolder.names.get(i7).amount;

                if (mainCurrency != transactionsHolder.names.get(i7).currency) {
                    BigDecimal toHome = currencyRates.ratesByIndex.get(mainCurrency).rate;
                    totalAdd = totalAdd.multiply(currencyRates.ratesByIndex.get(transactionsHolder.names.get(i7).currency).rate
                            .divide(toHome, 5, RoundingMode.HALF_UP));
                }

                totalA = totalA.add(totalAdd);
            }
            // The header's payee holds the date label: the day and short month from
            // StringUtils.appendField, followed by the year.
            if (getHeader) {
                CalendarUtils.Transaction total3 = new CalendarUtils.Transaction();

                String month = (String) DateFormat.format("MMM", calendar.getTime());
                StringBuilder builder = new StringBuilder();
                StringUtils.appendField(calendar, Calendar.DAY_OF_MONTH, builder, " ", month);
                total3.payee = builder.append(" ").append(calendar.get(Calendar.YEAR)).toString();

                if (!linnStat) {
                    total3.type = -111;
                    linnStat = true;
                } else total3.type = -1;

                listHolder.names.add(total3);

                getHeader = false;
            }

            // When the next row falls on a different day, the row is followed by a total and the
            // running sum is reset. For example, 12 Mar -5 and +20, then 11 Mar -3, gives a
            // header, -5, +20 and a total of "+ 15", then a header, -3 and a total of -3.
            if (i7 < transactionsHolder.names.size() - 1) {
                long timeLong2 = transactionsHolder.names.get(i7 + 1).date;

                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(timeLong2);

                if (!(calendar2.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && calendar2.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
                        && calendar2.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) {
                    // day total row
                    CalendarUtils.Transaction total2 = new CalendarUtils.Transaction();
                    total2.type = -2;
                    total2.amount = totalA;

                    // A zero total counts as green with a "+ " prefix, just as zero amounts do on
                    // rows.
                    if (totalA.compareTo(BigDecimal.ZERO) >= 0) {
                        total2.colorRes = R.color.catGreen;
                        total2.sumText = AmountFormatter.format(total2.amount, 0, mainCurrency, new StringBuilder("+ "));
                    } else if (totalA.compareTo(BigDecimal.ZERO) < 0) {
                        total2.colorRes = R.color.catRed;
                        total2.sumText = AmountFormatter.format(total2.amount, 0, mainCurrency, new StringBuilder(""));
                    }

                    listHolder.names.add(transactionsHolder.names.get(i7));
                    listHolder.names.add(total2);
                    getHeader = true;
                    totalA = BigDecimal.ZERO;
                } else {
                    listHolder.names.add(transactionsHolder.names.get(i7));
                }
            } else if (i7 == transactionsHolder.names.size() - 1) {
                // The last row always closes its day with a total, since no later row can trigger
                // one.
                CalendarUtils.Transaction total2 = new CalendarUtils.Transaction();
                total2.type = -2;
                total2.amount = totalA;

                if (totalA.compareTo(BigDecimal.ZERO) >= 0) {
                    total2.colorRes = R.color.catGreen;
                    total2.sumText = AmountFormatter.format(total2.amount, 0, mainCurrency, new StringBuilder("+ "));
                } else if (totalA.compareTo(BigDecimal.ZERO) < 0) {
                    total2.colorRes = R.color.catRed;
                    total2.sumText = AmountFormatter.format(total2.amount, 0, mainCurrency, new StringBuilder(""));
                }
                listHolder.names.add(transactionsHolder.names.get(i7));
                listHolder.names.add(total2);
                totalA = BigDecimal.ZERO;
                getHeader = false;
            } else listHolder.names.add(transactionsHolder.names.get(i7));
        }

        // An empty list shows the notrans message and hides the list, except in the -103 history.
        if (listHolder.names.size() == 0 && typeCat != -103) {
            ((LinearLayout) findViewById(R.id.notrans)).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        ((LinearLayout) findViewById(R.id.btHow)).setOnClickListener(new AutostartClickListener(this, 1));

        // Orientation 1 is vertical, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));

        // A new adapter is built on every rebuild over the same listHolder.names that ReloadTask
        // later appends to.
        adapter = new TransactionAdapter(this, listHolder.names, dbHelper);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        ItemTouchHelper.Callback swipeCallback = new SwipeCallback() {
            public final Drawable icon;
            public final ColorDrawable background;

            {
                Context context1 = HistoryActivity.this.getApplicationContext();
                icon = ContextCompat.getDrawable(context1, R.drawable.ic_delete_white_24dp);
                background = new ColorDrawable(Color.RED);
            }

            @Override
            public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                // only real transactions can be swiped, headers and totals cannot
                if (HistoryActivity.this.listHolder.names.get(position).type >= 0) {
                    // No drag flags are set; 4 is ItemTouchHelper.LEFT, so rows can only be swiped
                    // to the left.
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 4);
                }
                return 0;
            }

            @Override
            public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                View itemView = viewHolder.itemView;
                int backgroundCornerOffset = 20; //so background is behind the rounded corners of itemView

                // The icon is centred vertically, and its distance from the edge equals the gap
                // above it.
                int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
                int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
                int iconBottom = iconTop + icon.getIntrinsicHeight();

                if (dX > 0.0F) {
                    int iconLeft = itemView.getLeft() + iconMargin;
                    int iconRight = itemView.getLeft() + iconMargin + icon.getIntrinsicWidth();
                    icon.setBounds(iconRight, iconTop, iconLeft, iconBottom);

                    background.setBounds(itemView.getLeft(), itemView.getTop(),
                            itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
                } else if (dX < 0.0F) {
                    int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
                    int iconRight = itemView.getRight() - iconMargin;
                    icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                    background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                            itemView.getTop(), itemView.getRight(), itemView.getBottom());
                } else { // view is unSwiped
                    background.setBounds(0, 0, 0, 0);
                }

                background.draw(c);
                icon.draw(c);
            }

            @Override
            public final void onSwiped(RecyclerView.ViewHolder viewHolder2, int direction) {
                // Position in the adapter's list, which also counts header and total rows.
                int position = viewHolder2.getAdapterPosition();

                // Archived lists allow no deletion: the adapter is told to dismiss the swipe and
                // no dialog opens.
                if (archived) {
                    Toast.makeText(HistoryActivity.this, R.string.str_arch_op1, Toast.LENGTH_LONG).show();
                    adapter.dismissItem(position);
                    return;
                }
                // The confirmation dialog cannot be cancelled by tapping outside it. Yes goes to
                // DialogBalanceClickListener with the position and the list, and Cancel goes to
                // AdapterItemDialogListener. Both receive this callback, not the activity, and
                // reach the activity through outer.
                AlertDialog.Builder builder5a = new AlertDialog.Builder(HistoryActivity.this, R.style.AlertDialogRoundedCorner);
                builder5a.setCancelable(false).setTitle(R.string.str_arch_op12).setMessage("");
                builder5a.setPositiveButton(HistoryActivity.this.getString(R.string.yes),
                        new DialogBalanceClickListener(this, position, recyclerView));
                builder5a.setNegativeButton(HistoryActivity.this.getString(android.R.string.cancel), new AdapterItemDialogListener(this, position));
                builder5a.show();
            }

            @Override
            public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public final boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public final boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }
        };

        // The old helper is detached before the new one is attached, so one rebuild leaves exactly
        // one swipe handler on the list.
        if (swipeHelper != null) swipeHelper.attachToRecyclerView(null);
        swipeHelper = new ItemTouchHelper(swipeCallback);
        swipeHelper.attachToRecyclerView(recyclerView);

        View linearLayout4 = (LinearLayout) findViewById(R.id.ln_edit);
        View linearLayout5 = (LinearLayout) findViewById(R.id.ln_delete);

        // The -9 list hides the action button, the edit and delete rows and the month controls.
        if (catId == -9) {
            button.setVisibility(View.GONE);
            linearLayout5.setVisibility(View.GONE);
            linearLayout4.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.varr_cnt)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.tr_lay_month)).setVisibility(View.GONE);

            setTitle(getString(R.string.str_story_lent));
        }

        if (scrollPos >= 0) {
            recyclerView.scrollToPosition(scrollPos);
        }

        // onCreate adds its scroll listener to this field right after its first call here, and
        // reloadFromLayout reads the layout manager from it.
        recycler = recyclerView;

        try {
            // The icon is hidden only for the tag-filtered type 12 history.
            if (type == 12 && tagsId != -1) {
                ((ImageView) findViewById(R.id.tx_iconer)).setVisibility(View.INVISIBLE);
            } else {
                ImageView imageView11 = (ImageView) findViewById(R.id.tx_iconer);
                imageView11.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }

        try {
            SharedPreferences appRater = getSharedPreferences("apprater", 0);
            long launch_count_z = appRater.getLong("launch_count", 0L) + 1L;
            // The launch count and first-launch time come from the "apprater" preferences.
            Long date_firstLaunch_z = appRater.getLong("date_firstlaunch", 0L);

            // one-time hint about swipe to delete
            if (!prefs.getBoolean("set_zvvvv_delete_lear", false) && launch_count_z >= 1L
                    && (System.currentTimeMillis() >= date_firstLaunch_z + 1500000L // 25 minutes
                    || launch_count_z > 6L)
                    && isFirstLaunch && listHolder.names.size() > 0) {

                // The flag is saved before the dialog is built, so the hint appears at most once
                // even if showing it fails.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("set_zvvvv_delete_lear", true);
                editor.apply();

                AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
                builder2.setTitle(R.string.str_zvv_delete1);
                builder2.setMessage(R.string.str_zvv_delete2);
                builder2.setPositiveButton(R.string.str_all_got, DismissDialogListener.HISTORY_CANCEL);
                builder2.setCancelable(false);
                builder2.show();
            }
        } catch (Exception ignored) {
        }

        // The -99 list hides every edit control and the btHow row.
        if (catId == -99) {
            setTitle(R.string.transactions);
            button.setVisibility(View.GONE);
            linearLayout5.setVisibility(View.GONE);
            linearLayout4.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.varr_cnt)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.tr_lay_month)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.btHow)).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the first page for refreshView and stores key, selection and selectionMode for
     * ReloadTask. It maps rows the same way as queryTransactions, but always starts at the first
     * row and reads up to position offset + pageSize, so a raised offset reloads more rows. It
     * adds rows to transactionsHolder.names, sets totalCount to the query's full row count, and
     * moves offset forward as queryTransactions does.
     */
    public final void loadPage(String key, String selection, int selectionMode) {

        // These fields must be set before the first bottom hit, because ReloadTask reads them from
        // its thread.
        this.selection = selection;
        this.selectionMode = selectionMode;
        this.key = key;

        // Uses the same planned filter and order as queryTransactions, so that cursor positions
        // line up between the two.
        String plnndQ = selection.length() != 0 ? "( " + selection + " ) and tr_planned != 1" : "tr_planned != 1";

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor cursor = database.query("tab_transactions", null, plnndQ,
                null, null, null, "tr_date DESC ");

        boolean hasRows = false;
        int lastPosition = 0;

        // Unlike queryTransactions, reading starts at row 0 whatever offset is; offset only raises
        // the stop position.
        if (cursor.moveToFirst()) {
            int columnIndexId = cursor.getColumnIndex("_id");
            cursor.getColumnIndex("tr_realid");
            int columnIndexDate = cursor.getColumnIndex("tr_date");
            int columnIndexSum = cursor.getColumnIndex("tr_sum");
            int columnIndexComment = cursor.getColumnIndex("tr_comment");
            int columnIndexCode = cursor.getColumnIndex("tr_autocode");
            int columnIndexType = cursor.getColumnIndex("tr_ttype");
            int columnIndexAccId = cursor.getColumnIndex("tr_cat_id");
            int columnIndexAccount = cursor.getColumnIndex("tr_acc_id");
            int columnIndexCatId = cursor.getColumnIndex("tr_cat_id");
            int columnIndexValuteId = cursor.getColumnIndex("tr_valute");
            int columnIndexTags = cursor.getColumnIndex("tr_hash");
            int columnIndexPlanned = cursor.getColumnIndex("tr_planned");

            // column holding the counterpart of the shown category or account
            int kickAccId = !key.equals("tr_acc_id") ? cursor.getColumnIndex("tr_acc_id") : columnIndexAccId;

            int rowCount = 0;

            boolean moveToNext;
            do {
                int position = cursor.getPosition();
                int limit = pageSize + offset;
                // With offset 0 the first page holds cursor positions 0 to 49, or 50 kept rows in
                // mode 12.
                if (position >= limit && selectionMode != 12 || rowCount >= limit && selectionMode == 12) {
                    break;
                }

                // For mode 12, this becomes the next offset, since kept rows do not map to a fixed
                // position.
                lastPosition = cursor.getPosition() + 1;

                // get Category (or account) Data (Icon and Label)
                Cursor c2;
                if (cursor.getInt(columnIndexType) == 4) {
                    c2 = database.query("tab_accounts", null, "_id=" + cursor.getInt(kickAccId), null, null, null, null);
                } else if (key.equals("tr_acc_id")) {
                    c2 = database.query("tab_categories", null, "_id=" + cursor.getInt(kickAccId), null, null, null, null);
                } else if (key.equals("tr_cat_id")) {
                    c2 = database.query("tab_accounts", null, "_id=" + cursor.getInt(kickAccId), null, null, null, null);
                } else {
                    c2 = null;
                }

                CalendarUtils.Transaction transaction = new CalendarUtils.Transaction();

                transaction.id = cursor.getInt(columnIndexId);
                transaction.amount = new BigDecimal(cursor.getString(columnIndexSum));
                transaction.currency = cursor.getInt(columnIndexValuteId);

                int sumValute = cursor.getInt(columnIndexValuteId);

                transaction.type = cursor.getInt(columnIndexType);
                transaction.accountId = cursor.getInt(columnIndexAccount);
                transaction.categoryId = cursor.getInt(columnIndexCatId);
                transaction.planned = cursor.getInt(columnIndexPlanned);

                if (transaction.amount.compareTo(BigDecimal.ZERO) < 0) {
                    transaction.colorRes = R.color.catRed;
                    transaction.sumText = AmountFormatter.format(transaction.amount, 0, sumValute, new StringBuilder(""));
                } else {
                    transaction.colorRes = R.color.catGreen;
                    transaction.sumText = AmountFormatter.format(transaction.amount, 0, sumValute, new StringBuilder("+ "));
                }

                // Transfers are handled as in queryTransactions: grey, and negated when seen from
                // their tr_cat_id side.
                if (transaction.type == 4) {
                    if (catId == transaction.categoryId) {
                        transaction.amount = new BigDecimal("-1").multiply(transaction.amount);
                        transaction.sumText = AmountFormatter.format(transaction.amount, 0, sumValute, new StringBuilder(""));
                        transaction.marker = "#$%";
                    }

                    transaction.colorRes = R.color.catGrey;

                    if (catId == -9) {
                        transaction.sumText = AmountFormatter.format(transaction.amount, 0, sumValute, new StringBuilder(""));
                    }
                }

                // true when the counterpart account is a target
                boolean h2;

                // Titles come from the counterpart row, with the same fallbacks as in
                // queryTransactions when no such row exists.
                if (c2.moveToFirst()) {
                    if (cursor.getInt(columnIndexType) == 4) {
                        transaction.title = c2.getString(c2.getColumnIndex("acc_name")) + getString(R.string.str_traasd);
                        h2 = false;
                    } else if (key.equals("tr_acc_id")) {
                        transaction.title = c2.getString(c2.getColumnIndex("cat_name"));
                        h2 = false;
                    } else if (key.equals("tr_cat_id")) {
                        transaction.title = c2.getString(c2.getColumnIndex("acc_name"));
                        try {
                            h2 = c2.getInt(c2.getColumnIndex("acc_type")) == 1;
                        } catch (Exception e) {
                            h2 = false;
                        }
                    } else {
                        h2 = false;
                    }
                } else {
                    if (cursor.getInt(columnIndexCatId) != -990345 && cursor.getInt(columnIndexCatId) != -990347) {
                        if (isTerget) {
                            transaction.title = getString(R.string.str_target_comment);
                        } else if (cursor.getInt(kickAccId) == -793561) {
                            transaction.title = getString(R.string.str_all_outacc);
                        } else if (transaction.type == 4) {
                            transaction.title = getString(R.string.str_acc_deleted);
                        } else {
                            transaction.title = getString(R.string.str_cat_deleted);
                        }
                    } else {
                        transaction.title = getString(R.string.unknown);
                    }
                    h2 = false;
                }
                c2.close();

                if (transaction.type == 4 && catId == transaction.categoryId) {
                    try {
                        Cursor c3ww = database.query("tab_accounts", null,
                                "_id=" + cursor.getInt(columnIndexAccount), null, null, null, null);
                        if (c3ww.moveToFirst()) {
                            transaction.title = c3ww.getString(c3ww.getColumnIndex("acc_name")) + getString(R.string.str_traasd);
                        }
                        c3ww.close();
                    } catch (Exception ignored) {
                    }
                }

                // The -9 and -99 lists prefix or suffix the other side according to the sign,
                // exactly as in queryTransactions.
                if (catId == -9 || catId == -99) {
                    Cursor c3;
                    if (cursor.getInt(columnIndexType) != 4) {
                        c3 = database.query("tab_categories", null, "_id=" + cursor.getInt(columnIndexCatId), null, null, null, null);
                        if (c3.moveToFirst()) {
                            if (transaction.amount.floatValue() >= 0.0F) {
                                transaction.title = c3.getString(c3.getColumnIndex("cat_name")) + " → " + transaction.title;
                            } else if (transaction.amount.floatValue() < 0.0F) {
                                transaction.title = transaction.title + " → " + c3.getString(c3.getColumnIndex("cat_name"));
                            }
                        } else if (cursor.getInt(columnIndexCatId) != -990345 && cursor.getInt(columnIndexCatId) != -990347) {
                            if (isTerget) {
                                if (transaction.amount.floatValue() >= 0.0F) {
                                    transaction.title = getString(R.string.str_target_comment) + " → " + transaction.title;
                                } else if (transaction.amount.floatValue() < 0.0F) {
                                    transaction.title = transaction.title + " → " + getString(R.string.str_target_comment);
                                }
                            } else if (h2) {
                                if (transaction.amount.floatValue() >= 0.0F) {
                                    transaction.title = getString(R.string.str_target_comment) + " → " + transaction.title
                                            + getString(R.string.str_trgtt);
                                } else if (transaction.amount.floatValue() < 0.0F) {
                                    transaction.title = transaction.title + getString(R.string.str_trgtt) + " → "
                                            + getString(R.string.str_target_comment);
                                }
                            } else if (transaction.type == 4) {
                                transaction.title = getString(R.string.str_acc_deleted);
                            } else if (transaction.amount.floatValue() >= 0.0F) {
                                transaction.title = getString(R.string.str_cat_deleted) + " → " + transaction.title;
                            } else if (transaction.amount.floatValue() < 0.0F) {
                                transaction.title = transaction.title + " → " + getString(R.string.str_cat_deleted);
                            }
                        } else if (transaction.amount.floatValue() >= 0.0F) {
                            transaction.title = getString(R.string.unknown) + " → " + transaction.title;
                        } else if (transaction.amount.floatValue() < 0.0F) {
                            transaction.title = transaction.title + " → " + getString(R.string.unknown);
                        }
                    } else {
                        c3 = database.query("tab_accounts", null, "_id=" + cursor.getInt(columnIndexCatId), null, null, null, null);
                        if (c3.moveToFirst()) {
                            if (transaction.amount.floatValue() >= 0.0F) {
                                transaction.title = c3.getString(c3.getColumnIndex("acc_name")) + " → " + transaction.title;
                            } else if (transaction.amount.floatValue() < 0.0F) {
                                transaction.title = transaction.title + " → " + c3.getString(c3.getColumnIndex("acc_name"));
                            }
                        } else if (cursor.getInt(columnIndexCatId) != -990345 && cursor.getInt(columnIndexCatId) != -990347) {
                            if (transaction.amount.floatValue() >= 0.0F) {
                                transaction.title = getString(R.string.str_lkj1) + " → " + transaction.title;
                            } else if (transaction.amount.floatValue() < 0.0F) {
                                transaction.title = transaction.title + " → " + getString(R.string.str_lkj1);
                            }
                        } else if (transaction.amount.floatValue() >= 0.0F) {
                            transaction.title = getString(R.string.unknown) + " → " + transaction.title;
                        } else if (transaction.amount.floatValue() < 0.0F) {
                            transaction.title = transaction.title + " → " + getString(R.string.unknown);
                        }
                    }

                    try {
                        String URL_Plus = URLEncoder.encode("+", "UTF-8");
                        transaction.sumText = transaction.sumText.replaceAll(URL_Plus, "");
                    } catch (Exception ignored) {
                    }

                    c3.close();
                }

                // get Transaction data
                try {
                    transaction.date = cursor.getLong(columnIndexDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(transaction.date);
                    String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        time = calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE);
                    }
                    transaction.time = time;
                    if (transaction.planned == 2) {
                        transaction.time = transaction.time + " " + getString(R.string.str_planned_was);
                    }
                } catch (Exception ignored) {
                    transaction.date = 0L;
                }

                // filter tags
                String hashtags = cursor.getString(columnIndexTags);
                boolean h;

                // In mode 12 the same tag and sign filter as in queryTransactions decides h.
                if (selectionMode == 12) {
                    TextView textView = (TextView) findViewById(R.id.tx_digit);
                    BigDecimal getSum = new BigDecimal(cursor.getString(columnIndexSum));
                    if (catId != -12) {
                        try {
                            if (hashtags.contains("," + catId + ",")
                                    || hashtags.contains(catId + ",") && hashtags.indexOf(String.valueOf(catId)) == 0
                                    || hashtags.contains("," + catId) && hashtags.indexOf(String.valueOf(catId))
                                    == hashtags.length() - 1 - String.valueOf(catId).length()) {
                                h = CalendarUtils.containsInJsonArray(hashtags, String.valueOf(catId));
                            } else if (catId == -12) {
                                h = true;
                            } else {
                                h = false;
                            }
                        } catch (Exception e) {
                            if (catId == -12) {
                                h = true;
                            } else {
                                h = false;
                            }
                        }
                    } else if (hashtags != null && hashtags.length() != 0) {
                        boolean needAddMoreOne = false;
                        try {
                            String[] sourceStrArray = new JSONArray("[" + hashtags + "]").join(",").split(",");
                            hashtags = "_id IN(";
                            for (int i = 0; i < sourceStrArray.length; i++) {
                                hashtags = hashtags + sourceStrArray[i];
                                if (i < sourceStrArray.length - 1) {
                                    hashtags = hashtags + ", ";
                                }
                            }
                            hashtags = hashtags + ")";
                        } catch (Exception ignored) {
                            needAddMoreOne = true;
                        }

                        Cursor cursorTags = database.query("tab_tags", null, hashtags, null, null, null, "tag_cat_id ASC");
                        if (cursorTags.moveToFirst() && !needAddMoreOne) {
                            cursorTags.getColumnIndex("_id");
                            cursorTags.getColumnIndex("tag_name");
                            cursorTags.getColumnIndex("tag_cat_id");
                            while (cursorTags.moveToNext()) {
                            }
                            h = false;
                        } else {
                            h = true;
                        }
                        cursorTags.close();
                    } else {
                        h = true;
                    }

                    // drop rows whose sign differs from the shown total
                    if (textView.getText().toString().charAt(0) == '-' ? getSum.floatValue() >= 0.0F
                            : getSum.floatValue() < 0.0F) {
                        h = false;
                    }
                } else {
                    h = true;
                }

                try {
                    // Tag names are collected into transaction.tags and tagName in the same way as
                    // in queryTransactions.
                    if (hashtags.length() > 0) {
                        String[] sourceStrArray42 = new JSONArray("[" + hashtags + "]").join(",").split(",");
                        String selectionTags55 = "_id IN(";
                        for (int j23 = 0; j23 < sourceStrArray42.length; j23++) {
                            selectionTags55 = selectionTags55 + sourceStrArray42[j23];
                            if (j23 < sourceStrArray42.length - 1) {
                                selectionTags55 = selectionTags55 + ", ";
                            }
                        }

                        Cursor tagCursor = database.query("tab_tags", null, selectionTags55 + ")", null, null, null, null);
                        if (tagCursor.moveToFirst()) {
                            boolean moveToNextTag;
                            do {
                                CalendarUtils.Note note = new CalendarUtils.Note();
                                note.name = tagCursor.getString(tagCursor.getColumnIndex("tag_name"));
                                tagCursor.getInt(tagCursor.getColumnIndex("_id"));
                                tagCursor.getInt(tagCursor.getColumnIndex("tag_cat_id"));
                                transaction.tags.add(note);
                                moveToNextTag = tagCursor.moveToNext();
                            } while (moveToNextTag);
                        }
                        tagCursor.close();

                        for (int ui = 0; ui < transaction.tags.size(); ui++) {
                            transaction.tagName = transaction.tagName + "#" + ((CalendarUtils.Note) transaction.tags.get(ui)).name + " ";
                        }
                    }
                } catch (Exception ignored) {
                }

                String mSets = "";
                try {
                    mSets = cursor.getString(columnIndexCode);
                } catch (Exception ignored) {
                }
                if (mSets != null) {
                    try {
                        mSets = mSets.replaceAll("-#NOTRANDET#-", "");
                    } catch (Exception ignored) {
                    }
                } else {
                    mSets = "";
                }

                transaction.payee = cursor.getString(columnIndexComment).replaceAll("-#NOTRANDET#-", "");
                transaction.autoCode = mSets;

                // Rows with counterpart id -793561 are hidden in the -9 list, in mode 12 and in
                // the -103 history.
                if (h && (cursor.getInt(kickAccId) != -793561 || catId != -9)
                        && (cursor.getInt(kickAccId) != -793561 || selectionMode != 12)
                        && (cursor.getInt(kickAccId) != -793561 || typeCat != -103)) {
                    transactionsHolder.names.add(transaction);
                }

                if (h) rowCount++;

                moveToNext = cursor.moveToNext();
                hasRows = true;
            } while (moveToNext);
        }

        // Counts every row the query returned, not just the rows kept; e.g. 120 rows give offsets
        // 50, 100 and then 150, after which the scroll listener stops.
        totalCount = cursor.getCount();

        if (hasRows) {
            if (selectionMode == 12)
                offset = lastPosition;
            else offset += pageSize;
        }
        cursor.close();
    }

    /**
     * Opens the tapped row in TransactionActivity for request 245. Header rows, total rows,
     * archived lists, closed targets and rows with category -196734 are refused. The intent extras
     * come from the stored row and its category and account rows. Before starting the editor it
     * saves the row's absolute amount, currency and sign in pendingDelta, pendingValute and
     * negateFlag for onActivityResult.
     */
    public final void openTransaction(int position) {

        negateFlag = false;

        BigDecimal accSumMain = BigDecimal.ZERO;
        BigDecimal catTacSumMain = BigDecimal.ZERO;

        // accSum is parsed first, so a null or unparsable accSum leaves both sums at zero, even
        // when catSum is set.
        try {
            accSumMain = new BigDecimal(accSum);
            catTacSumMain = new BigDecimal(catSum);
        } catch (Exception ignored) {
        }

        // Only real rows (type 0 or above) pass, and only when the list is not archived, the
        // balance is not the closed-target value and the category is not -196734.
        if (adapter.items.get(position).type >= 0 && !archived && accSumMain.floatValue() != -9284569
                && adapter.items.get(position).categoryId != -196734) {

            int mTransactionID = adapter.getItem(position).id;
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // The row is read fresh by id; every loop pass overwrites the same extras, so the last
            // row read decides them.
            Cursor cursor = database.query("tab_transactions", null, "_id = " + mTransactionID,
                    null, null, null, "tr_date ASC");
            Intent intent = new Intent(this, TransactionActivity.class);

            if (cursor.moveToFirst()) {
                cursor.getColumnIndex("_id");
                cursor.getColumnIndex("tr_realid");
                int columnIndexDate = cursor.getColumnIndex("tr_date");
                int columnIndexSum = cursor.getColumnIndex("tr_sum");
                int columnIndexComment = cursor.getColumnIndex("tr_comment");
                int columnIndexType = cursor.getColumnIndex("tr_ttype");
                int columnIndexAccId = cursor.getColumnIndex("tr_acc_id");
                int columnIndexCatId = cursor.getColumnIndex("tr_cat_id");
                int columnIndexTags = cursor.getColumnIndex("tr_hash");
                int columnIndexPlanned = cursor.getColumnIndex("tr_planned");
                int columnIndexValuteId = cursor.getColumnIndex("tr_valute");

                do {
                    int iTrCur = -1;
                    String accSum = "0";
                    String accName = "";
                    String catName;
                    String catSum;
                    int type;

                    // Ordinary rows take their category from tr_cat_id and their account from
                    // tr_acc_id. A missing category gives type 0, sum "0" and an empty name.
                    if (cursor.getInt(columnIndexType) != 4) {

                        Cursor cursor1 = database.query("tab_categories", null,
                                "_id = " + cursor.getInt(columnIndexCatId), null, null, null, null);
                        Cursor cursor2 = database.query("tab_accounts", null,
                                "_id = " + cursor.getInt(columnIndexAccId), null, null, null, null);

                        if (cursor1.moveToFirst()) {
                            catName = cursor1.getString(cursor1.getColumnIndex("cat_name"));
                            catSum = cursor1.getString(cursor1.getColumnIndex("cat_cur_balance"));
                            type = cursor1.getInt(cursor1.getColumnIndex("cat_type"));
                        } else {
                            type = 0;
                            catSum = "0";
                            catName = "";
                        }

                        if (cursor2.moveToFirst()) {
                            accName = cursor2.getString(cursor2.getColumnIndex("acc_name"));
                            accSum = cursor2.getString(cursor2.getColumnIndex("acc_balance"));
                            iTrCur = cursor2.getInt(cursor2.getColumnIndex("acc_action"));
                        }
                        cursor1.close();
                        cursor2.close();
                    } else {

                        // For transfers both sides are accounts. If either balance equals
                        // -9284569, the editor is not opened, and all three cursors are closed
                        // before the early return.
                        Cursor cursor1 = database.query("tab_accounts", null,
                                "_id = " + cursor.getInt(columnIndexCatId), null, null, null, null);
                        Cursor cursor2 = database.query("tab_accounts", null,
                                "_id = " + cursor.getInt(columnIndexAccId), null, null, null, null);

                        if (cursor1.moveToFirst()) {
                            catName = cursor1.getString(cursor1.getColumnIndex("acc_name"));
                            catSum = cursor1.getString(cursor1.getColumnIndex("acc_balance"));
                            type = cursor1.getInt(cursor1.getColumnIndex("acc_type"));
                            try {
                                if (new BigDecimal(catSum).floatValue() == -9284569) {
                                    Toast.makeText(this, R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
                                    cursor1.close();
                                    cursor2.close();
                                    cursor.close();
                                    return;
                                }
                            } catch (Exception ignored) {
                            }
                        } else {
                            type = 0;
                            catSum = "0";
                            catName = "";
                        }

                        if (cursor2.moveToFirst()) {
                            accName = cursor2.getString(cursor2.getColumnIndex("acc_name"));
                            accSum = cursor2.getString(cursor2.getColumnIndex("acc_balance"));
                            iTrCur = cursor2.getInt(cursor2.getColumnIndex("acc_action"));
                            // For transfers, type ends up as the acc_type of the tr_acc_id account
                            // when that account exists.
                            type = cursor2.getInt(cursor2.getColumnIndex("acc_type"));
                            try {
                                if (new BigDecimal(accSum).floatValue() == -9284569) {
                                    Toast.makeText(this, R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
                                    cursor1.close();
                                    cursor2.close();
                                    cursor.close();
                                    return;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        cursor1.close();
                        cursor2.close();
                    }

                    intent.putExtra("kk", 1);
                    // "catName" carries the account name and "accName" the category or
                    // receiving-side name. "sum" is the category or receiving-side balance,
                    // "acsum" the account balance, and "sumEnter" the stored amount.
                    intent.putExtra("catName", accName);
                    intent.putExtra("accName", catName);
                    intent.putExtra("acid", cursor.getInt(columnIndexAccId));
                    intent.putExtra("se_edPla1", cursor.getInt(columnIndexPlanned));
                    intent.putExtra("catId", cursor.getInt(columnIndexCatId));
                    // Transfer rows, whose adapter item has type 4, are opened with type 7; other
                    // rows are opened with the looked-up category or account type.
                    if (adapter.items.get(position).type != 4) intent.putExtra("type", type);
                    else intent.putExtra("type", 7);
                    intent.putExtra("comment", cursor.getString(columnIndexComment));
                    intent.putExtra("sum", catSum);
                    intent.putExtra("accCur", iTrCur);
                    intent.putExtra("trCur", cursor.getInt(columnIndexValuteId));
                    intent.putExtra("acsum", accSum);
                    intent.putExtra("sumEnter", cursor.getString(columnIndexSum));
                    intent.putExtra("date", cursor.getLong(columnIndexDate));
                    intent.putExtra("tags", cursor.getString(columnIndexTags));
                    intent.putExtra("change_id", mTransactionID);
                } while (cursor.moveToNext());

            } else {
                Toast.makeText(this, R.string.str_noedit_tra, Toast.LENGTH_LONG).show();
                cursor.close();
                return;
            }
            cursor.close();

            // The adapter's amount is used, which for a transfer seen from its tr_cat_id side is
            // already negated. A negative amount is stored as its absolute value with negateFlag
            // set; e.g. -30 in currency 2 gives pendingDelta 30 and pendingValute 2.
            pendingDelta = adapter.getItem(position).amount;
            pendingValute = adapter.getItem(position).currency;

            if (pendingDelta.floatValue() < 0) {
                pendingDelta = new BigDecimal("-1").multiply(pendingDelta);
                negateFlag = true;
            }

            // Request 245 makes onActivityResult reload the list near the current position.
            startActivityForResult(intent, 245);
        } else if (archived) {
            Toast.makeText(this, R.string.str_arc_warn3, Toast.LENGTH_LONG).show();
        } else if (catTacSumMain.floatValue() == -9284569 || accSumMain.floatValue() == -9284569
                || adapter.items.get(position).categoryId == -196734) {
            Toast.makeText(this, R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the shown account when includeSub is true, and otherwise sets its acc_order to
     * -1985; either way it returns result 777 and closes the screen.
     */
    public final void removeAccount(boolean includeSub) {
        if (includeSub) {
            dbHelper.deleteRow(catId, "tab_accounts");
        } else {
            ContentValues cv = new ContentValues();
            cv.put("acc_order", Integer.valueOf(-1985));
            dbHelper.updateRow(cv, catId, "tab_accounts");
        }

        setResult(777, new Intent());
        finish();
    }

    /**
     * Deletes the shown category when includeSub is true, and otherwise sets its cat_order to
     * -1985, then closes the screen with the caller's result code.
     */
    public final void removeCategory(boolean includeSub, int resultCode) {
        if (includeSub) {
            dbHelper.deleteRow(catId, "tab_categories");
        } else {
            ContentValues cv = new ContentValues();
            cv.put("cat_order", Integer.valueOf(-1985));
            dbHelper.updateRow(cv, catId, "tab_categories");
        }

        setResult(resultCode, new Intent());
        finish();
    }

    /**
     * Rebuilds the list around the first visible item. offset is set to pageSize plus that
     * position, so loadPage reads up to cursor position 2 * pageSize + position; e.g. position 70
     * gives offset 120 and reads up to position 170. If the layout manager cannot be read, it
     * rebuilds from the top without scrolling.
     */
    public final void reloadFromLayout() {
        try {
            int scrollPos = ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition();
            offset = pageSize + scrollPos;
            refreshView(keyField, scrollPos);
        } catch (Exception ignored) {
            offset = 0;
            refreshView(keyField, -1);
        }
    }

    /**
     * Returns acc_description of the account with id catId. It returns "" when no row exists, and
     * also when reading the column fails, after a toast. A NULL column can come back as null,
     * which refreshView checks together with the text "null".
     */
    public final String getDescription() {
        Cursor cursor = dbHelper.getReadableDatabase().query("tab_accounts", null,
                "_id=" + catId,
                null, null, null, null);
        String desscTarget;
        if (cursor.moveToFirst()) {
            try {
                desscTarget = cursor.getString(cursor.getColumnIndex("acc_description"));
            } catch (Exception ignored) {
                try {
                    Toast.makeText(this, R.string.str_desctarget_err, Toast.LENGTH_LONG).show();
                } catch (Exception ignored1) {
                }
                desscTarget = "";
            }
        } else {
            desscTarget = "";
        }

        cursor.close();
        return desscTarget;
    }

    /**
     * Handles a row tap after clearing the pending edit amount. In ordinary views, a row whose
     * category is -990345 or -990347 opens a dialog instead of the editor, and every other row
     * goes to openTransaction. In the views for those two ids, every tap opens an action dialog
     * whose three buttons all go to one ActionDialogListener. The padlock prefix is shown while
     * the "sets_advEnab" preference is true.
     */
    @Override
    public final void onItemClick(View view, int position, List<CalendarUtils.Transaction> items) {
        pendingDelta = BigDecimal.ZERO;
        pendingValute = 0;
        String padlock = "\ud83d\udd12 ";

        if (catId != -990345 && catId != -990347) {
            if (items.get(position).categoryId != -990345 && items.get(position).categoryId != -990347) {
                openTransaction(position);
            } else {
                AlertDialog.Builder builder42 = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
                builder42.setTitle(R.string.edit_manually).setMessage(R.string.str_aut_menually3);
                builder42.setPositiveButton((!prefs.getBoolean("sets_advEnab", true) ? "" : padlock)
                        + getString(R.string.edit_under), new AccountsDialogListener(this, position, 1));
                builder42.setNegativeButton(getString(android.R.string.cancel), HistoryCancelListener.HISTORY_CANCEL);
                builder42.show();
            }
        } else {
            // Kept in a field so that ActionDialogListener can find the row's account after the
            // dialog closes.
            actionAccountId = adapter.getItem(position).accountId;
            ActionDialogListener actionListener = new ActionDialogListener(this, position, 1);
            if (!prefs.getBoolean("sets_advEnab", true)) {
                padlock = "";
            }
            new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner)
                    .setMessage(R.string.str_jkl6)
                    .setPositiveButton(padlock + getString(R.string.str_jkl6a), actionListener)
                    .setNegativeButton(padlock + getString(R.string.manually), actionListener)
                    .setNeutralButton(android.R.string.cancel, actionListener)
                    .show();
        }
    }

    /**
     * Handles results of screens started from here. 245 rebuilds the list, 249 sets the picked
     * category, and 9245 closes a target into a chosen account. 449 stores a picked selection, and
     * 450 applies an edited account or target header. Separately, result 7916 from any request
     * corrects the shown sums with the edited amount and rebuilds the list. super.onActivityResult
     * is called both before and after this handling.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Every extra is logged under the tag "mytags"; a null data intent throws here and the
            // catch skips the logging.
            BaseBundle extras = data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Log.e("mytags", key + " : " + (extras.get(key) != null ? extras.get(key) : "NULL"));
                }
            }
        } catch (Exception ignored) {
        }

        if (requestCode == 245) {
            reloadFromLayout();
        } else if (requestCode == 249) {
            if (resultCode == 777) {
                int newCategoryId = data.getIntExtra("new_id", -1);
                String categoryName = data.getStringExtra("new_name");
                categoryId = newCategoryId;
                categoryText.setText(getString(R.string.category) + " " + categoryName);
            }
        } else if (requestCode == 9245) {
            // target closed: move its balance to the chosen account
            try {
                String newSumText = data.getStringExtra("new_sum");
                data.getStringExtra("new_name");
                int newAccountId = data.getIntExtra("new_id", -1);
                data.getIntExtra("new_type", -1);
                int newValute = data.getIntExtra("new_valute", valute);
                BigDecimal newSum = new BigDecimal(newSumText);
                BigDecimal targetSum = new BigDecimal(accSum);

                ContentValues values = new ContentValues();
                values.put("tr_date", Long.valueOf(CalendarUtils.roundUpMinute(Calendar.getInstance().getTimeInMillis())));
                // The inserted transfer carries the target's whole balance in the target's
                // currency, with tr_cat_id as the target and tr_acc_id as the chosen account.
                values.put("tr_sum", targetSum.toString());
                values.put("tr_comment", getString(R.string.str_target_comment));
                values.put("tr_realid", Integer.valueOf(-1));
                values.put("tr_hash", "");
                values.put("tr_ttype", Integer.valueOf(4));
                values.put("tr_cat_id", Integer.valueOf(catId));
                values.put("tr_acc_id", Integer.valueOf(newAccountId));
                values.put("tr_valute", Integer.valueOf(valute));
                dbHelper.insertRow(values, "tab_transactions");

                ContentValues values1 = new ContentValues();
                // The target's balance becomes -9284569, the value refreshView and openTransaction
                // treat as closed, and its old balance is kept in acc_cur.
                values1.put("acc_balance", Integer.valueOf(-9284569));
                values1.put("acc_cur", targetSum.toString());
                dbHelper.updateRow(values1, catId, "tab_accounts");

                // The rate ratio here uses 4 decimal places, while day totals use 5; e.g. 100 at
                // rate 3 into a currency at rate 1.5 gives 100 * 2.0000 = 200.0000.
                if (valute != newValute) {
                    BigDecimal toHome = currencyRates.ratesByIndex.get(newValute).rate;
                    targetSum = targetSum.multiply(currencyRates.ratesByIndex.get(valute).rate
                            .divide(toHome, 4, RoundingMode.HALF_UP));
                }

                ContentValues values2 = new ContentValues();
                // The chosen account's new balance is its old balance plus the converted target
                // sum; e.g. 50 + 200.0000 gives 250.0000.
                values2.put("acc_balance", newSum.add(targetSum).toString());
                dbHelper.updateRow(values2, newAccountId, "tab_accounts");

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("torate_aftertarget", true);
                editor.apply();

                // Result 777 is returned and the screen closes, on success and after an exception
                // alike.
                setResult(777, new Intent());
                finish();
            } catch (Exception ignored) {
                setResult(777, new Intent());
                finish();
            }
        } else if (requestCode == 449) {
            if (resultCode == 777) {
                int newCategoryId = data.getIntExtra("new_id", -1);
                String newSelectionIds = data.getStringExtra("new_selection");
                String selectionNames = data.getStringExtra("new_selectionNames");

                // The picked id is added to selectedIds, its names are shown, and the id string is
                // kept in selectionIds.
                selectedIds.add(Integer.valueOf(newCategoryId));
                selectionText.setText(selectionNames);
                selectionIds = newSelectionIds;
            }
        } else if (requestCode == 450 && resultCode == 777) {
            try {
                String name = data.getStringExtra("new_name");
                TextView accountText = (TextView) findViewById(R.id.tx_name);
                // A name that is null or the text "null" leaves both catName and the header as
                // they were.
                if (name != null && !name.equals("null")) {
                    catName = name;
                    accountText.setText(name);
                }
            } catch (Exception ignored) {
            }

            int cValute = 0;
            try {
                // A missing new_vlt gives currency 0, which then becomes valute.
                cValute = data.getIntExtra("new_vlt", 0);
                valute = cValute;
            } catch (Exception ignored) {
            }

            try {
                String tsum = data.getStringExtra("new_balance");
                // accSum takes the new balance as given. The header text changes only when the
                // balance is present and not the closed-target value; e.g. "1200.5" in currency 3
                // is formatted with currency 3.
                accSum = tsum;
                BigDecimal newBalance = new BigDecimal(tsum);
                String tacSum = CalendarUtils.formatAmount(newBalance, 0, cValute);
                TextView accountSum = (TextView) findViewById(R.id.tx_digit);
                if (tsum != null && !tsum.equals("null") && newBalance.floatValue() != -9284569) {
                    accountSum.setText(tacSum);
                }
            } catch (Exception ignored) {
            }

            try {
                int icon23 = data.getIntExtra("new_icon", -1);
                ImageView imageView = (ImageView) findViewById(R.id.tx_iconer);
                // -1 means no new icon was chosen, so the current one stays.
                if (icon23 != -1)
                    imageView.setImageResource(icon23);
            } catch (Exception ignored) {
            }

            try {
                String color = data.getStringExtra("new_color");
                ((ImageView) findViewById(R.id.tx_iconer)).setColorFilter(Color.parseColor(color));
            } catch (Exception ignored) {
            }

            try {
                String desctarget = data.getStringExtra("new_description");
                TextView textView = (TextView) findViewById(R.id.ln_desctar);
                // A present description replaces the text and is shown only when it is non-empty.
                if (desctarget != null && !desctarget.equals("null")) {
                    textView.setText(desctarget);
                    if (desctarget.length() > 0) textView.setVisibility(View.VISIBLE);
                    else textView.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }

            // Result 799 tells the caller that the header changed.
            setResult(799);
        }

        // a transaction was changed: correct the shown balance
        if (resultCode == 7916) {
            // Result 7916 is passed on so that the caller also knows a transaction changed.
            setResult(7916);

            try {
                // Blcorrect is the edited amount, Blcorrect_vlt its currency, Blcorrect_tp its
                // type, and Blcorrect_dt its date.
                String balcorr = data.getStringExtra("Blcorrect");
                int valutebalcorr = data.getIntExtra("Blcorrect_vlt", 0);
                int catPrstBal = data.getIntExtra("Blcorrect_tp", 0);

                if (catSum != null && typeCat != 2) {
                    BigDecimal sum1 = new BigDecimal(balcorr);
                    BigDecimal sum2 = new BigDecimal(catSum);

                    // Both the new amount and the old amount are converted into the main currency,
                    // in which catSum is held.
                    if (mainCurrency != valutebalcorr) {
                        BigDecimal toHome = currencyRates.ratesByIndex.get(mainCurrency).rate;
                        sum1 = sum1.multiply(currencyRates.ratesByIndex.get(valutebalcorr).rate
                                .divide(toHome, 5, RoundingMode.HALF_UP));
                    }

                    if (mainCurrency != pendingValute) {
                        BigDecimal toHome = currencyRates.ratesByIndex.get(mainCurrency).rate;
                        pendingDelta = pendingDelta.multiply(currencyRates.ratesByIndex.get(pendingValute).rate
                                .divide(toHome, 5, RoundingMode.HALF_UP));
                    }

                    // The old amount comes out and the new one goes in; e.g. catSum 200, old 30
                    // and new 45 give 200 - 30 + 45 = 215.
                    sum2 = sum2.subtract(pendingDelta);
                    pendingDelta = BigDecimal.ZERO;
                    sum2 = sum2.add(sum1);

                    TextView apda = (TextView) findViewById(R.id.tx_digit);

                    long vdss = data.getLongExtra("Blcorrect_dt", -1L);
                    // getPeriodRange gives the period's start and end. Expense and income totals
                    // change only when the edited date falls inside the period, while other
                    // category types always change.
                    ArrayList<Long> no9u = (ArrayList) CalendarUtils.getPeriodRange(statsPeriod, this);

                    if (vdss < no9u.get(0).longValue() || vdss > no9u.get(1).longValue()) {
                        if (typeCat != 0 && typeCat != 1) {
                            catSum = sum2.toString();
                            apda.setText(CalendarUtils.formatAmount(sum2, 0, mainCurrency));
                        }
                    } else {
                        catSum = sum2.toString();
                        apda.setText(CalendarUtils.formatAmount(sum2, 0, mainCurrency));
                    }
                } else if (catSum != null && typeCat == 2) {
                    BigDecimal sum1 = new BigDecimal(balcorr);
                    BigDecimal sum2 = new BigDecimal(catSum);

                    if (mainCurrency != valutebalcorr) {
                        BigDecimal toHome = currencyRates.ratesByIndex.get(mainCurrency).rate;
                        sum1 = sum1.multiply(currencyRates.ratesByIndex.get(valutebalcorr).rate
                                .divide(toHome, 5, RoundingMode.HALF_UP));
                    }

                    if (mainCurrency != pendingValute) {
                        BigDecimal toHome = currencyRates.ratesByIndex.get(mainCurrency).rate;
                        pendingDelta = pendingDelta.multiply(currencyRates.ratesByIndex.get(pendingValute).rate
                                .divide(toHome, 5, RoundingMode.HALF_UP));
                    }

                    // For debt type 2 both amounts are negated, so the sum becomes sum + old -
                    // new; e.g. 100 with old 30 and new 50 gives 80.
                    if (typeCat == 2 && catPrstBal == 2) {
                        pendingDelta = pendingDelta.multiply(new BigDecimal("-1"));
                    }

                    sum2 = sum2.subtract(pendingDelta);
                    pendingDelta = BigDecimal.ZERO;

                    sum2 = sum2.add(typeCat == 2 && catPrstBal == 2 ? sum1.multiply(new BigDecimal("-1")) : sum1);

                    catSum = sum2.toString();
                    ((TextView) findViewById(R.id.tx_digit)).setText(CalendarUtils.formatAmount(sum2, 0, mainCurrency));
                }

                if (accSum != null) {
                    BigDecimal sum1 = new BigDecimal(balcorr);
                    BigDecimal sum2 = new BigDecimal(accSum);

                    // The account balance is held in the account currency, so both amounts are
                    // converted into valute.
                    if (valute != valutebalcorr) {
                        BigDecimal toHome = currencyRates.ratesByIndex.get(valute).rate;
                        sum1 = sum1.multiply(currencyRates.ratesByIndex.get(valutebalcorr).rate
                                .divide(toHome, 5, RoundingMode.HALF_UP));
                    }

                    if (valute != pendingValute) {
                        BigDecimal toHome = currencyRates.ratesByIndex.get(valute).rate;
                        pendingDelta = pendingDelta.multiply(currencyRates.ratesByIndex.get(pendingValute).rate
                                .divide(toHome, 5, RoundingMode.HALF_UP));
                    }

                    // Types 0 and 3 add the old amount and subtract the new one; e.g. 500 with old
                    // 30 and new 45 gives 485. Types 1 and 2 do the opposite, and type 7 picks a
                    // direction by negateFlag. Any other type leaves accSum and pendingDelta as
                    // they were, and the balance is shown again unchanged.
                    switch (catPrstBal) {
                        case 0:
                        case 3:
                            sum2 = sum2.add(pendingDelta);
                            pendingDelta = BigDecimal.ZERO;
                            sum2 = sum2.subtract(sum1);
                            accSum = sum2.toString();
                            break;
                        case 1:
                        case 2:
                            sum2 = sum2.subtract(pendingDelta);
                            pendingDelta = BigDecimal.ZERO;
                            sum2 = sum2.add(sum1);
                            accSum = sum2.toString();
                            break;
                        case 7:
                            if (negateFlag) {
                                sum2 = sum2.add(pendingDelta);
                                pendingDelta = BigDecimal.ZERO;
                                sum2 = sum2.subtract(sum1);
                                accSum = sum2.toString();
                            } else {
                                sum2 = sum2.subtract(pendingDelta);
                                pendingDelta = BigDecimal.ZERO;
                                sum2 = sum2.add(sum1);
                                accSum = sum2.toString();
                            }
                            break;
                    }

                    ((TextView) findViewById(R.id.tx_digit)).setText(CalendarUtils.formatAmount(sum2, 0, valute));
                }
            } catch (Exception ignored) {
            }

            try {
                // The rebuild works as in reloadFromLayout, keeping the list near the first
                // visible row.
                int scrollPos = ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition();
                offset = pageSize + scrollPos;
                refreshView(keyField, scrollPos);
            } catch (Exception ignored) {
                offset = 0;
                refreshView(keyField, -1);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Sets up the toolbar, database, preferences, rates and ad view, then copies the intent
        // extras into fields. refreshView runs after all of them have been read, and the scroll
        // listener is added after it, because refreshView is what sets recycler.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Takes the shared database helper that every query here reads from.
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());

        prefs = getSharedPreferences("SettingsData", MODE_PRIVATE);
        mainCurrency = prefs.getInt("setsCurrencyMain", 0);
        statsPeriod = prefs.getInt("statsMainPeriod", 1);

        // Rates must be loaded before refreshView, which converts row amounts for day totals.
        currencyRates.loadFromActivity(this);

        // The currency falls back to the main currency until refreshView reads the category's or
        // account's own.
        valute = mainCurrency;

        // The same preference that turns the ad on also adds the padlock prefix in onItemClick.
        boolean toSwitchADV = prefs.getBoolean("sets_advEnab", true);

        // The old value is read before true is written, so it is false only on the first opening
        // of this screen.
        isFirstLaunch = prefs.getBoolean("sets_isl1", false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sets_isl1", true);
        editor.apply();

        adView = (AdView) findViewById(R.id.adView);

        if (toSwitchADV) {
            try {
                adView.setVisibility(View.VISIBLE);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                AdRequest request = requestBuilder.build();
                adView.loadAd(request);
            } catch (Exception ignored) {
            }
        }

        Intent intent = getIntent();

        catId = intent.getIntExtra("catId", -1);
        catName = intent.getStringExtra("catName");
        catSum = intent.getStringExtra("catSum");
        changeBalanceTarget = intent.getStringExtra("change_balance_target");
        accSum = intent.getStringExtra("accSum");
        keyField = intent.getStringExtra("keyField");
        // Without the extra, the list is tied to the category column.
        if (keyField == null) keyField = "tr_cat_id";
        extTitle = intent.getStringExtra("extitle");
        iconRes = 0;

        tagsId = intent.getIntExtra("typenotags", -1);
        tagsName = intent.getStringExtra("typenotags_name");

        intent.getIntExtra("accisauto", -1);
        intent.getIntExtra("tr_sc_isplanne", -10);

        isDebt = intent.getBooleanExtra("isDetb", false);

        String isTergetz = intent.getStringExtra("Istarget");

        try {
            // An absent extra makes equals throw on null; the catch leaves isTerget false.
            if (isTergetz.equals("Yes")) isTerget = true;
        } catch (Exception ignored) {
        }

        type = intent.getIntExtra("type", -1);
        typeCat = intent.getIntExtra("typecat", -1);
        // -104 is treated exactly as -103 from here on.
        if (typeCat == -104) typeCat = -103;
        archived = intent.getBooleanExtra("archieved", false);

        dateFrom = intent.getLongExtra("datefrom", 0L);
        dateTo = intent.getLongExtra("dateto", 0L);

        ((LinearLayout) findViewById(R.id.btHow)).setOnClickListener(new HistoryIntroClickListener(this, 0));

        View linearLayout4 = (LinearLayout) findViewById(R.id.ln_edit);
        View linearLayout5 = (LinearLayout) findViewById(R.id.ln_delete);
        descText = (TextView) findViewById(R.id.ln_desctar);

        // This first build runs with offset 0 and no scroll.
        refreshView(keyField, -1);

        linearLayout4.setOnClickListener(new NavigationClickListener(this, 0));

        fab = (FloatingActionButton) findViewById(R.id.fab_add);

        if (typeCat == -103) {
            fab.setVisibility(View.GONE);
        }

        // The add button is still wired when it is hidden for typeCat -103.
        fab.setOnClickListener(new AccountsClickListener(this, 0));

        linearLayout5.setOnClickListener(new HelpClickListener(this, 1));

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // load the next page when the list is scrolled to its end
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false once the list cannot move further down, i.e. at
                // its end. A new page is started only while offset is below totalCount and no load
                // is flagged.
                if (!recyclerView.canScrollVertically(1)) {
                    HistoryActivity activity = HistoryActivity.this;
                    int loaded = activity.offset;
                    int total = activity.totalCount;
                    if (loaded < total && !activity.loading) {
                        activity.loading = true;
                        activity.scrollRetries = 0;
                        if (!activity.selection.equals("-1")) {
                            new Thread(activity.new ReloadTask(1)).start();
                        }
                    } else if (loaded < total && ++activity.scrollRetries > 10) {
                        activity.loading = false;
                    }
                }
            }
        });

        // Archived lists hide both the ltr1 row and the empty-list message.
        if (archived) {
            ((LinearLayout) findViewById(R.id.ltr1)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.notrans)).setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the ad view when it exists, then finishes the normal teardown.
     */
    @Override
    public final void onDestroy() {
        try {
            AdView ad = adView;
            if (ad != null) {
                ad.destroy();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * The toolbar's home button closes the screen; the item is still passed to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the ad view when it exists, then pauses the activity.
     */
    @Override
    public final void onPause() {
        try {
            AdView ad = adView;
            if (ad != null) {
                ad.pause();
            }
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    /**
     * Resumes the ad view when it exists, then resumes the activity.
     */
    @Override
    public final void onResume() {
        try {
            AdView ad = adView;
            if (ad != null) {
                ad.resume();
            }
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    /**
     * Fetches the next page off the main thread with the stored filter and clears loading once the
     * page is shown, so the next bottom hit fetches the page after it.
     */
    private class ReloadTask implements Runnable {

        private final int height;

        private ReloadTask(int height) {
            this.height = height;
        }

        @Override
        public void run() {
            // Runs on the thread started by the scroll listener. queryTransactions moves offset
            // from this thread, which is why the listener starts no second load while loading is
            // set.
            List<CalendarUtils.Transaction> appendTransactions = queryTransactions(key, selection, selectionMode, height);

            // An empty page clears loading at once; the main-thread step below still runs with an
            // empty result and clears it again.
            if (appendTransactions.isEmpty()) {
                loading = false;
            }

            // The page is grouped into days as refreshView groups the first one. When it starts on
            // the day the list ends with, that day's total row is replaced by one that also counts
            // the new rows, and no second header is added.
            Collections.sort(appendTransactions, NewestFirstComparator.instance);
            final CalendarUtils result = new CalendarUtils();
            result.names = new ArrayList<>();
            final List<CalendarUtils.Transaction> shown = listHolder.names;
            int last = shown.size() - 1;
            // last > 0 makes sure a row stands before the final total. For example, if the list
            // ends with a 12 Mar row and a total of "+ 15" and the page starts with a 12 Mar row
            // of -5, then merge is true, the sum starts at 15 and no header is added; the day then
            // closes with a total of "+ 10".
            final boolean merge = !appendTransactions.isEmpty() && last > 0 && shown.get(last).type == -2
                    && DateFormat.format("yyyyMMdd", shown.get(last - 1).date).toString()
                    .equals(DateFormat.format("yyyyMMdd", appendTransactions.get(0).date).toString());
            BigDecimal totalA = merge ? shown.get(last).amount : BigDecimal.ZERO;
            boolean getHeader = !merge;

            for (int i = 0; i < appendTransactions.size(); i++) {
                CalendarUtils.Transaction transaction = appendTransactions.get(i);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(transaction.date);
                // Transfers are left out of totals, and amounts are converted into the main
                // currency with the same five-place rate ratio as refreshView.
                if (transaction.type != 4) {
                    BigDecimal totalAdd = transaction.amount;
                    if (mainCurrency != transaction.currency) {
                        BigDecimal toHome = currencyRates.ratesByIndex.get(mainCurrency).rate;
                        totalAdd = totalAdd.multiply(currencyRates.ratesByIndex.get(transaction.currency).rate
                                .divide(toHome, 5, RoundingMode.HALF_UP));
                    }
                    totalA = totalA.add(totalAdd);
                }
                if (getHeader) {
                    CalendarUtils.Transaction header = new CalendarUtils.Transaction();
                    StringBuilder builder = new StringBuilder();
                    StringUtils.appendField(calendar, Calendar.DAY_OF_MONTH, builder, " ",
                            (String) DateFormat.format("MMM", calendar.getTime()));
                    header.payee = builder.append(" ").append(calendar.get(Calendar.YEAR)).toString();
                    // Page headers are always type -1; only the first header built by refreshView
                    // is -111.
                    header.type = -1;
                    result.names.add(header);
                    getHeader = false;
                }
                result.names.add(transaction);

                // day total row after the last row of each day
                if (i == appendTransactions.size() - 1 || !DateFormat.format("yyyyMMdd", appendTransactions.get(i + 1).date)
                        .toString().equals(DateFormat.format("yyyyMMdd", transaction.date).toString())) {
                    CalendarUtils.Transaction total = new CalendarUtils.Transaction();
                    total.type = -2;
                    total.amount = totalA;
                    if (totalA.compareTo(BigDecimal.ZERO) >= 0) {
                        total.colorRes = R.color.catGreen;
                        total.sumText = AmountFormatter.format(totalA, 0, mainCurrency, new StringBuilder("+ "));
                    } else {
                        total.colorRes = R.color.catRed;
                        total.sumText = AmountFormatter.format(totalA, 0, mainCurrency, new StringBuilder(""));
                    }
                    result.names.add(total);
                    totalA = BigDecimal.ZERO;
                    getHeader = true;
                }
            }

            // One step on the main thread: the merged total goes, the page comes, and only then
            // may the next bottom hit load the page after it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The old day total is removed only when it was merged, and it is removed on
                    // the main thread just before the new rows, which carry its replacement, are
                    // added.
                    if (merge) shown.remove(shown.size() - 1);
                    new HistoryUpdateTask(HistoryActivity.this, result).run();
                    loading = false;
                }
            });
        }
    }

    /**
     * The swipe callback of the list; its dialog listeners reach the activity through outer.
     */
    public abstract class SwipeCallback extends ItemTouchHelper.Callback {
        /**
         * Fixed to the enclosing activity when the callback is created.
         */
        public final HistoryActivity outer = HistoryActivity.this;
    }
}
