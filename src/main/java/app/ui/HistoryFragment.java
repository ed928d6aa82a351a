/*
 * Shows a paged, day-grouped list of the stored transactions of one category or account, chosen by
 * extras on the host activity's intent, and lets the user confirm, edit or swipe-delete rows.
 * onCreateView copies settings and extras into public fields and waits for the recycler's first
 * layout before calling refreshList. refreshList clears transactions.names, has loadTransactions
 * fill it from SQLite, then sorts it and interleaves day headers and daily totals into
 * displayRows.names for a new TransactionAdapter. Reaching the bottom of the list starts a
 * TransactionLoader thread while pageOffset is below totalCount; the static queryTransactions
 * builds rows the same way from pageOffset onward. Edits come back through onActivityResult, which
 * removes the old amount from the cached catSum and accSum strings, adds the new one and reloads
 * the list.
 */
package app.ui;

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
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TransactionAdapter;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.database.DatabaseHelper;
import app.listeners.ActionDialogListener;
import app.viewmodel.ChartViewModel;

import com.google.android.material.appbar.AppBarLayout;
import com.qualero.wimm.R;
import com.qualero.wimm.main.TransactionActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements TransactionAdapter.OnItemClickListener so that refreshList can register the fragment
 * as adapter.listener; row taps then arrive in onItemClick with the adapter position of the tapped
 * display row.
 */
public class HistoryFragment extends androidx.fragment.app.Fragment implements TransactionAdapter.OnItemClickListener {

    public static final int NO_ACTION = 0;

    /**
     * Holds the transactions read from the database, in query order, before grouping. refreshList
     * replaces names with an empty list and loadTransactions appends to it, so it never mixes rows
     * from two refreshes.
     */
    public CalendarUtils transactions = new CalendarUtils();
    public CurrencyRepository currencies = new CurrencyRepository();
    /**
     * Appended to every transaction query as "tr_planned = plannedState". Confirming a row writes
     * tr_planned 2, so with the default of 1 a confirmed row drops out of the list on the next
     * refresh.
     */
    public int plannedState = 1;
    public int currentCurrency = 0;//валюта счета или категории
    public int mainCurrency = 0;//основная валюта приложения
    /**
     * statsPeriod is the period code passed to CalendarUtils.getPeriodRange when onActivityResult
     * decides whether an edited date falls in the current period. retryCount counts bottom-of-list
     * scroll events that arrive while a load is already marked as running; once it passes 10,
     * loading is cleared so that paging can start again.
     */
    public int statsPeriod = 1, retryCount = 0;
    public DatabaseHelper dbHelper;
    /**
     * When true, refreshList also limits the query to rows dated no later than the end of period
     * range 3.
     */
    public boolean toStatPeriod = false;
    public RecyclerView recycler;
    public TransactionAdapter adapter;
    public boolean archived;
    /**
     * pageSize is the number of cursor rows read per page. pageOffset is the cursor position where
     * the next page starts and advances after each load. totalCount is the full row count of the
     * last loadTransactions query. Paging continues only while pageOffset < totalCount.
     */
    public int pageSize = 150, pageOffset = 0, totalCount = 0;
    /**
     * selection keeps the WHERE text last given to loadTransactions, and the scroll listener does
     * not start a loader when it equals "-1". keyField names the transaction column that ties rows
     * to the viewed item and defaults to tr_cat_id. catSum and accSum are the item's balances as
     * decimal strings, updated in place after edits.
     */
    public String selection = "", keyField, catSum, accSum;
    /**
     * catId is the viewed category or account id and defaults to -1. catType comes from "typecat",
     * with -104 mapped to -103. type becomes the mode of loadTransactions, where 12 turns on tag
     * and sign filtering. typeFilter 0 keeps only negative amounts, 1 keeps only non-negative
     * ones, and any other value keeps all rows.
     */
    public int catId, catType, type, mode = -1, typeFilter;
    public String keyFieldName = "";
    /**
     * Set to true by the scroll listener just before a loader thread starts. In this class it is
     * cleared only by the retry cap in the scroll listener.
     */
    public boolean loading = false;
    /**
     * scrollTarget is the displayRows index that refreshList scrolls to after rebuilding, reset to
     * 0 once used. iconRes is the drawable id resolved from the cat_icon or acc_icon column.
     */
    public int scrollTarget = 0, iconRes;
    /**
     * Rows actually handed to the adapter: transactions plus header rows (type -111 or -1) and
     * day-total rows (type -2). Code that checks type >= 0 uses those negative types to tell real
     * transactions apart.
     */
    public CalendarUtils displayRows = new CalendarUtils();
    /**
     * Absolute amount of the transaction last sent to the editor, in targetCurrency. negatedTarget
     * records whether the stored amount was negative. onActivityResult takes this old amount back
     * out of the balances, then sets pendingSum to zero.
     */
    public BigDecimal pendingSum = BigDecimal.ZERO;
    public int targetCurrency = 0;
    public boolean negatedTarget = false, isTarget = false;

    public ChartViewModel viewModel;
    public SharedPreferences prefs;

    public BigDecimal placeholderSum = new BigDecimal("-928232");
    public BigDecimal placeholderTarget = new BigDecimal("-928232");

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container,
                        Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_history, container, false);

        this.dbHelper = DatabaseHelper.getInstance(getActivity());

        // All settings live in the private "SettingsData" preferences. mainCurrency is used as a
        // key into currencies.ratesByIndex, so it must match a loaded currency entry.
        this.prefs = getActivity().getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        this.mainCurrency = this.prefs.getInt("setsCurrencyMain", 0);
        this.statsPeriod = this.prefs.getInt("statsMainPeriod", 1);

        //load all currencies
        this.currencies.loadFromActivity(getActivity());

        // Starts in the main currency. refreshList later replaces it with the item's own currency
        // from cat_valute or acc_action.
        this.currentCurrency = this.mainCurrency;

        Boolean isAdv = this.prefs.getBoolean("sets_advEnab", true);
        Boolean isAdvH = this.prefs.getBoolean("sets_isl1", false);

        // Writes sets_isl1 = true on every view creation. apply() stores it asynchronously, so
        // from the second creation onward the read just above returns true.
        SharedPreferences.Editor ed = this.prefs.edit();
        ed.putBoolean("sets_isl1", true);

        ed.apply();

        // The extras come from the host activity's intent, not from fragment arguments, so every
        // fragment in that activity sees the same values. Missing int extras fall back to -1 and
        // missing strings to null.
        Intent intent = getActivity().getIntent();
        this.catId = intent.getIntExtra("catId", -1);
        String catName = intent.getStringExtra("catName");
        this.catSum = intent.getStringExtra("catSum");
        String changeTarget = intent.getStringExtra("change_balance_target");
        this.accSum = intent.getStringExtra("accSum");
        this.keyField = intent.getStringExtra("keyField");//поле для поиска и сравнения
        if (keyField == null) keyField = "tr_cat_id";
        // typeFilter and catType are both read from "typecat". The -104 remapping below changes
        // only catType, so typeFilter keeps the raw value.
        this.typeFilter = intent.getIntExtra("typecat", -1);
        String extitle = intent.getStringExtra("extitle");
        iconRes = 0;
        int hasNotTags = intent.getIntExtra("typenotags", -1);
        String typenotags_name = intent.getStringExtra("typenotags_name");
        int isAutoTr = intent.getIntExtra("accisauto", -1);

        toStatPeriod = intent.getBooleanExtra("toStatPer", false);

        boolean isDetb = intent.getBooleanExtra("isDetb", false);

        String IsTarget = intent.getStringExtra("Istarget");

        // When "Istarget" is absent, IsTarget is null, equals throws, and the empty catch leaves
        // isTarget false. Only the exact string "Yes" sets it.
        try {
            if (IsTarget.equals("Yes")) this.isTarget = true;
        } catch (Exception e) {
        }

        ((TextView) rootView.findViewById(R.id.st_head_t)).setVisibility(View.VISIBLE);
        ((AppBarLayout) rootView.findViewById(R.id.tool)).setVisibility(View.GONE);

        // Passed to loadTransactions as mode on every refresh. Mode 12 switches on filtering by
        // tags and by the sign shown in the header amount.
        this.type = intent.getIntExtra("type", -1);
        this.catType = intent.getIntExtra("typecat", -1);

        // After this mapping, -104 and -103 behave the same. Both keep the list visible when it is
        // empty and both drop rows whose counterpart id is -793561.
        if (this.catType == -104) this.catType = -103;

        // When true, startEdit refuses to open the editor, tap menus are not shown, and a swipe
        // only shows a message and dismisses the row.
        this.archived = intent.getBooleanExtra("archieved", false);

        long datef = intent.getLongExtra("datefrom", 0);
        long datet = intent.getLongExtra("dateto", 0);

        this.recycler = (RecyclerView) rootView.findViewById(R.id.hist_recycler);

        // The first load waits for a layout pass. refreshList calls getView(), which returns null
        // until onCreateView has returned the root view. The listener removes itself first, so
        // this initial refresh runs once.
        this.recycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                HistoryFragment.this.recycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A position of -1 means refreshList rebuilds the list without calling
                // scrollToPosition.
                HistoryFragment.this.refreshList(HistoryFragment.this.keyField, -1);
            }
        });

        //подгружаем следующую страницу, когда список долистан до конца
        this.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false once the list cannot scroll further down, so
                // this runs only when the user has reached the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    // A new page is requested only when rows remain past pageOffset and no load is
                    // in flight. The flag is set before the thread starts, so a second scroll
                    // event cannot start a duplicate loader.
                    if (HistoryFragment.this.pageOffset < HistoryFragment.this.totalCount && !HistoryFragment.this.loading) {
                        HistoryFragment.this.loading = true;

                        // The loader gets the fragment itself and works from its shared fields:
                        // selection, mode, keyFieldName, pageOffset and pageSize.
                        if (!HistoryFragment.this.selection.equals("-1")) {
                            Thread t = new Thread(new TransactionLoader(HistoryFragment.this));
                            t.start();
                        }

                    } else if (HistoryFragment.this.pageOffset < HistoryFragment.this.totalCount) {
                        // Reached while a load is still marked as running. For example, after 11
                        // such bottom events the flag is cleared and the next one can start a new
                        // page.
                        HistoryFragment.this.retryCount++;
                        if (HistoryFragment.this.retryCount > 10) HistoryFragment.this.loading = false;
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, so it survives configuration changes for as
        // long as the fragment does. Without arguments the index stays 1.
        this.viewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        int index = 1;
        // When the arguments are null the index stays 1.
        if (this.getArguments() != null) index = this.getArguments().getInt("section_number");
        this.viewModel.setIndex(index);
    }

    /**
     * Opens TransactionActivity with request code 245 to edit the display row at vpos. It first
     * refuses header and total rows (negative type), archived views and rows tied to a closed
     * target. It then reads the transaction with its category or both accounts and packs them as
     * extras. Last, it saves the old amount in pendingSum so onActivityResult can replace it with
     * the edited one.
     */
    public final void startEdit(int vpos) {
        this.negatedTarget = false;

        BigDecimal accSumBg = BigDecimal.ZERO;
        BigDecimal catSumBg = BigDecimal.ZERO;
        // The parses are nested, so when accSum is null or not a number, catSum is not parsed
        // either and both stay zero. When only catSum fails, accSumBg keeps its value and catSumBg
        // stays zero.
        try {
            accSumBg = new BigDecimal(this.accSum);
            try {
                catSumBg = new BigDecimal(this.catSum);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        // Negative types are the header and total rows built by refreshList. -9284569 is the value
        // the request-9245 branch writes into acc_balance when it closes a target. Header rows
        // pass this check but get no message, because neither inner branch matches them.
        if (adapter.items.get(vpos).type < 0 || this.archived || accSumBg.floatValue() == -9284569f || adapter.items.get(vpos).categoryId == -196734) {
            if (this.archived) {
                Toast.makeText(getActivity(), R.string.str_arc_warn3, Toast.LENGTH_LONG).show();
            } else if (catSumBg.floatValue() == -9284569f || accSumBg.floatValue() == -9284569f || adapter.items.get(vpos).categoryId == -196734) {
                Toast.makeText(getActivity(), R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
            }
        } else {
            // The adapter item's id is the _id of the row in tab_transactions, so the query below
            // finds at most one row.
            int id = this.adapter.getItem(vpos).id;

            SQLiteDatabase db = this.dbHelper.getReadableDatabase();

            // The ascending date order only matters if several rows match. The loop below then
            // overwrites the extras on each pass, so the last row wins.
            Cursor trcur = db.query("tab_transactions", null, "_id = " + id, null, null, null, "tr_date ASC");

            Intent intent = new Intent(getActivity(), TransactionActivity.class);
            intent.putExtra("se_edPla1", 1);

            if (trcur.moveToFirst()) {
                int idId = trcur.getColumnIndex("_id");
                int realID = trcur.getColumnIndex("tr_realid");
                int dateId = trcur.getColumnIndex("tr_date");
                int sumId = trcur.getColumnIndex("tr_sum");
                int descId = trcur.getColumnIndex("tr_comment");
                int ttypeId = trcur.getColumnIndex("tr_ttype");
                int acidId = trcur.getColumnIndex("tr_acc_id");
                int catidId = trcur.getColumnIndex("tr_cat_id");
                int trHashID = trcur.getColumnIndex("tr_hash");
                int valuteID = trcur.getColumnIndex("tr_valute");

                do {
                    String catName = "", accName = "", catSum = "0", accSum = "0";
                    int catType = 0, accCur = -1;

                    // Type 4 marks a transfer. For other types tr_cat_id points into
                    // tab_categories and tr_acc_id into tab_accounts; for a transfer both columns
                    // hold account ids.
                    int ttype = trcur.getInt(ttypeId);

                    if (ttype != 4) {//категорийная проводка
                        Cursor catcur = db.query("tab_categories", null, "_id = " + trcur.getInt(catidId), null, null, null, null);
                        Cursor plzedits = db.query("tab_accounts", null, "_id = " + trcur.getInt(acidId), null, null, null, null);


                        if (catcur.moveToFirst()) {
                            catName = catcur.getString(catcur.getColumnIndex("cat_name"));
                            catSum = catcur.getString(catcur.getColumnIndex("cat_cur_balance"));
                            catType = catcur.getInt(catcur.getColumnIndex("cat_type"));
                        }
                        if (plzedits.moveToFirst()) {
                            accName = plzedits.getString(plzedits.getColumnIndex("acc_name"));
                            accSum = plzedits.getString(plzedits.getColumnIndex("acc_balance"));
                            // An account's currency index is read from the acc_action column.
                            // refreshList reads the account currency from the same column.
                            accCur = plzedits.getInt(plzedits.getColumnIndex("acc_action"));
                        }

                        catcur.close();
                        plzedits.close();

                    } else {//перевод

                        // In a transfer, the tr_cat_id side is also an account, so its name,
                        // balance and acc_type take the place of the category values.
                        Cursor plzedits = db.query("tab_accounts", null, "_id = " + trcur.getInt(catidId), null, null, null, null);
                        Cursor plzedits1 = db.query("tab_accounts", null, "_id = " + trcur.getInt(acidId), null, null, null, null);

                        if (plzedits.moveToFirst()) {
                            catName = plzedits.getString(plzedits.getColumnIndex("acc_name"));
                            catSum = plzedits.getString(plzedits.getColumnIndex("acc_balance"));
                            catType = plzedits.getInt(plzedits.getColumnIndex("acc_type"));

                            // A balance equal to the target-closing value blocks editing. All
                            // three cursors are closed before the early return because the closes
                            // further down are skipped. An unparsable balance is ignored and
                            // editing goes on.
                            try {//проверка счета на цель
                                BigDecimal target = new BigDecimal(catSum);
                                if (target.floatValue() == -9284569f) {
                                    Toast.makeText(getActivity(), R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
                                    plzedits.close();
                                    plzedits1.close();
                                    trcur.close();
                                    return;
                                }
                            } catch (Exception e) {

                            }

                        }
                        if (plzedits1.moveToFirst()) {
                            accName = plzedits1.getString(plzedits1.getColumnIndex("acc_name"));
                            accSum = plzedits1.getString(plzedits1.getColumnIndex("acc_balance"));
                            accCur = plzedits1.getInt(plzedits1.getColumnIndex("acc_action"));
                            // catType is overwritten with the tr_acc_id account's type. For
                            // transfers the "type" extra is set to 7 anyway, from the adapter
                            // row's type.
                            catType = plzedits1.getInt(plzedits1.getColumnIndex("acc_type"));

                            try {//проверка счета на цель
                                BigDecimal target = new BigDecimal(accSum);
                                if (target.floatValue() == -9284569f) {
                                    Toast.makeText(getActivity(), R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
                                    plzedits.close();
                                    plzedits1.close();
                                    trcur.close();
                                    return;
                                }
                            } catch (Exception e) {

                            }

                        }

                        plzedits.close();
                        plzedits1.close();

                    }

                    // The extras cross over: "catName" receives the account name and "accName"
                    // receives the category name, or for a transfer the tr_cat_id account's name.
                    intent.putExtra("kk", 1);
                    intent.putExtra("catName", accName);
                    intent.putExtra("accName", catName);
                    intent.putExtra("acid", trcur.getInt(acidId));
                    intent.putExtra("catId", trcur.getInt(catidId));

                    // The choice uses the adapter row's type, not the ttype just read. The two
                    // match because both come from the same tr_ttype value.
                    if (adapter.items.get(vpos).type != 4) {
                        intent.putExtra("type", catType);
                    } else {
                        intent.putExtra("type", 7);//перевод
                    }

                    intent.putExtra("comment", trcur.getString(descId));
                    // "sum" carries the category's or first account's balance, "acsum" the
                    // tr_acc_id account's balance, and "sumEnter" the transaction's own tr_sum
                    // text.
                    intent.putExtra("sum", catSum);
                    intent.putExtra("accCur", accCur);
                    intent.putExtra("trCur", trcur.getInt(valuteID));
                    intent.putExtra("acsum", accSum);
                    intent.putExtra("sumEnter", trcur.getString(sumId));
                    intent.putExtra("date", trcur.getLong(dateId));
                    intent.putExtra("tags", trcur.getString(trHashID));
                    intent.putExtra("change_id", id);

                } while (trcur.moveToNext());


            } else {
                // When the transaction row no longer exists, the editor does not open and
                // pendingSum keeps the value it had before this call.
                Toast.makeText(getActivity(), R.string.str_noedit_tra, Toast.LENGTH_LONG).show();
                trcur.close();
                return;
            }

            trcur.close();

            // Saved only once the editor is sure to open. For example, a row of -250 in currency 3
            // gives pendingSum 250, targetCurrency 3 and negatedTarget true; onActivityResult
            // converts this and subtracts it from the cached balances.
            this.pendingSum = adapter.getItem(vpos).amount;
            this.targetCurrency = adapter.getItem(vpos).currency;

            if (this.pendingSum.floatValue() < 0) {
                this.pendingSum = new BigDecimal("-1").multiply(this.pendingSum);
                this.negatedTarget = true;
            }

            // Request code 245 makes onActivityResult mark the host activity's result as 7916. Any
            // result code 7916 returned by the editor then triggers the balance correction there.
            startActivityForResult(intent, 245);//редактирование
        }
    }

    /**
     * Handles a tap on display row vpos. Rows that may be confirmed get a confirm/edit popup;
     * other editable rows go straight to startEdit; header rows, archived lists and target rows
     * are ignored. The names list passed in is not read; rows are taken from adapter.items.
     */
    @Override
    public final void onItemClick(View view, int vpos, List<CalendarUtils.Transaction> names) {

        // Clears the pending-edit state so an old amount cannot be subtracted again if this tap
        // does not reach startEdit.
        this.pendingSum = BigDecimal.ZERO;
        this.targetCurrency = 0;
        this.negatedTarget = false;

        BigDecimal accSumBg = BigDecimal.ZERO;
        BigDecimal catSumBg = BigDecimal.ZERO;
        // Both parses share one try: if accSum fails, catSum is not parsed; if only catSum fails,
        // accSumBg keeps its parsed value.
        try {
            accSumBg = new BigDecimal(this.accSum);
            catSumBg = new BigDecimal(this.catSum);
        } catch (Exception e) {

        }

        // The same gate as in startEdit but without messages, so tapping a header, an archived row
        // or a target row does nothing.
        if (adapter.items.get(vpos).type >= 0 && !this.archived && accSumBg.floatValue() != -9284569f && adapter.items.get(vpos).categoryId != -196734) {
            PopupMenu popup = new PopupMenu(getActivity(), view);

            // Index 1 of the range is its end. Rows dated at or before end − 1 get the
            // confirm/edit popup; later rows go straight to edit.
            List<Long> mounts = CalendarUtils.getPeriodRange(3, getActivity());

            if (adapter.items.get(vpos).date <= mounts.get(1) - 1) {
                // Menu item ids 1 and 2 are what the click handler below switches on. The third
                // argument only sets display order.
                popup.getMenu().add(0, 1, 1, "\u2713 " + getString(R.string.confirm));
                popup.getMenu().add(0, 2, 2, "\u270e " + getString(R.string.edit));

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            //подтверждение текущей транзакции

                            //получаем счет и меняем его сумму
                            ContentValues trCV = new ContentValues();
                            // Status 2 is different from plannedState (1 by default), so after the
                            // refresh below the confirmed row no longer matches the list query.
                            trCV.put("tr_planned", 2);

                            BigDecimal sumTr = adapter.items.get(vpos).amount;
                            SQLiteDatabase dbAc = DatabaseHelper.getInstance(getActivity()).getReadableDatabase();

                            int accCurId = 0;
                            String accSum = "";

                            // If no account row matches, accSum stays "" and the BigDecimal parse
                            // below throws. A message is then shown and the handler returns before
                            // anything is written.
                            Cursor acc = dbAc.query("tab_accounts", null, "_id=" + adapter.items.get(vpos).accountId, null, null, null, null);

                            if (acc.moveToFirst()) {
                                try {
                                    accCurId = acc.getInt(acc.getColumnIndex("acc_action"));
                                    accSum = acc.getString(acc.getColumnIndex("acc_balance"));
                                } catch (Exception e) {

                                }
                            }

                            acc.close();

                            BigDecimal accSumT;
                            try {
                                accSumT = new BigDecimal(accSum);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), R.string.str_noedit_tra, Toast.LENGTH_LONG).show();
                                return true;
                            }

                            // The transaction is marked confirmed only after the account balance
                            // has parsed, so a missing account leaves both tables unchanged.
                            dbHelper.updateRow(trCV, adapter.items.get(vpos).id, "tab_transactions");

                            // Converts the amount into the account's currency: sum ×
                            // (rate[transaction currency] ÷ rate[account currency]), with the
                            // ratio rounded half up to 5 places first. For example, 100 with rates
                            // 2 and 4 gives 100 × 0.50000 = 50.00000.
                            if (adapter.items.get(vpos).currency != accCurId) {
                                //конвертация
                                BigDecimal rateInToCur = currencies.ratesByIndex.get(accCurId).rate;
                                sumTr = sumTr.multiply(HistoryFragment.this.currencies.ratesByIndex.get(adapter.items.get(vpos).currency).rate.divide(rateInToCur, 5, RoundingMode.HALF_UP));
                            }

                            // The signed amount is added as it is, so a negative transaction
                            // lowers the account balance and a positive one raises it.
                            accSumT = accSumT.add(sumTr);

                            ContentValues catCV = new ContentValues();
                            catCV.put("acc_balance", accSumT.toString());

                            DatabaseHelper.getInstance(getActivity()).updateRow(catCV, adapter.items.get(vpos).accountId, "tab_accounts");

                            // The first visible position is taken before refreshList replaces the
                            // adapter, so the list returns to roughly the same place afterwards.
                            int pos = ((LinearLayoutManager) HistoryFragment.this.recycler.getLayoutManager()).findFirstVisibleItemPosition();

                            HistoryFragment.this.refreshList(HistoryFragment.this.keyField, pos);

                            // Marks the host activity's result as 7916 so that whoever started it
                            // receives that code when it finishes.
                            getActivity().setResult(7916);
                        } else if (item.getItemId() == 2) {
                            startEdit(vpos);
                        }
                        return true;
                    }
                });
                popup.show();


            } else startEdit(vpos);
        }
    }

    /**
     * Handles editor results by request code: 245 marks the host's result, 9245 closes a target
     * into another account, and 450 updates the header card. Then, for result code 7916 from any
     * request, it moves the old amount out of catSum and accSum, adds the new one and reloads the
     * list.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 245:
                getActivity().setResult(7916);
                break;
            case (249):
                if (resultCode == 777) {
                    int ch_id = intent.getIntExtra("new_id", -1);
                    String ch_n = intent.getStringExtra("new_name");

                    String ntr = getString(R.string.category) + " " + ch_n;

                    throw new NullPointerException();
                }
                break;
            // Closes the target whose account id is catId. It records a transfer of the whole
            // accSum to the chosen account, marks the target's balance with the closing value and
            // keeps the old balance in acc_cur, then credits the converted amount to the chosen
            // account. Any exception, such as a null "new_sum", ends the branch quietly, but
            // writes already made stay.
            case (9245):
                try {
                    String catSuma = intent.getStringExtra("new_sum"); //сумма транзакции
                    String catNameDialog = intent.getStringExtra("new_name"); //имя категории или родительского счета
                    int new_id_dialog = intent.getIntExtra("new_id", -1); //ID
                    int new_type_dialog = intent.getIntExtra("new_type", -1); //тип категории или родительского счета
                    int new_valute_id = intent.getIntExtra("new_valute", currentCurrency); //валюта

                    BigDecimal sumNew = new BigDecimal(catSuma);
                    BigDecimal accSumBig = new BigDecimal(accSum);

                    ContentValues categoryCV = new ContentValues();
                    categoryCV.put("tr_date", CalendarUtils.roundUpMinute(Calendar.getInstance().getTimeInMillis()));
                    categoryCV.put("tr_sum", accSumBig.toString());
                    categoryCV.put("tr_comment", getString(R.string.str_target_comment));
                    categoryCV.put("tr_realid", -1);
                    categoryCV.put("tr_hash", "");
                    // Type 4 records this as a transfer, with the target account in tr_cat_id and
                    // the receiving account in tr_acc_id. startEdit reads transfers with the same
                    // layout.
                    categoryCV.put("tr_ttype", 4);
                    categoryCV.put("tr_cat_id", catId);
                    categoryCV.put("tr_acc_id", new_id_dialog);
                    categoryCV.put("tr_valute", currentCurrency);

                    //записываем транзакцию
                    dbHelper.insertRow(categoryCV, "tab_transactions");

                    //закрываем цель
                    ContentValues tar = new ContentValues();
                    tar.put("acc_balance", -9284569);
                    tar.put("acc_cur", accSumBig.toString());

                    // catId is used here as a tab_accounts id, which holds when the viewed item is
                    // an account.
                    dbHelper.updateRow(tar, catId, "tab_accounts");

                    //конвертируем
                    if (currentCurrency != new_valute_id) {
                        // Converts from the target's currency into the receiving account's
                        // currency, rounding the rate ratio half up to 4 places. For example, 100
                        // at rate 3 into a currency at rate 2 gives 100 × 1.5000 = 150.0000.
                        BigDecimal rateInCur = currencies.ratesByIndex.get(new_valute_id).rate;
                        BigDecimal rateFromCur = currencies.ratesByIndex.get(currentCurrency).rate;
                        accSumBig = accSumBig.multiply(rateFromCur.divide(rateInCur, 4, RoundingMode.HALF_UP));
                    }

                    //закачиваем все на новый счет
                    ContentValues accValues = new ContentValues();
                    // The new balance is the receiving account's balance sent back in "new_sum"
                    // plus the converted target amount.
                    accValues.put("acc_balance", sumNew.add(accSumBig).toString());

                    dbHelper.updateRow(accValues, new_id_dialog, "tab_accounts");

                    //добавляем признак изменения цели по закрытию
                    SharedPreferences.Editor ed = prefs.edit();
                    // Stores the flag torate_aftertarget = true in the shared settings after a
                    // target has been closed here.
                    ed.putBoolean("torate_aftertarget", true);
                    ed.apply();

                    Intent refresh = new Intent();
                } catch (Exception e) {
                    Intent refresh = new Intent();
                }
                break;
            case (449):
                if (resultCode == 777) {
                    int ch_id = intent.getIntExtra("new_id", -1);
                    String selection = intent.getStringExtra("new_selection");
                    String selectionD = intent.getStringExtra("new_selectionNames");

                    throw new NullPointerException();
                }
                break;
            // Result 777 of request 450 refreshes the header card from the returned extras. Each
            // field has its own try, so a missing view or value skips only that field.
            case (450):
                if (resultCode == 777) {
                    TextView catAmountCard, catDescription, catTitle;

                    try {
                        String catEdited = intent.getStringExtra("new_name");
                        catTitle = (TextView) getView().findViewById(R.id.tx_name);

                        // Both a null extra and the literal text "null" leave the title unchanged.
                        if (catEdited != null && !catEdited.equals("null"))
                            catTitle.setText(catEdited);
                    } catch (Exception e) {
                    }

                    int catValute = 0;

                    try {
                        // The default of 0 applies when "new_vlt" is missing, so currentCurrency
                        // then becomes index 0.
                        catValute = intent.getIntExtra("new_vlt", 0);
                        this.currentCurrency = catValute;
                    } catch (Exception e) {
                    }

                    try {
                        String catAmount = intent.getStringExtra("new_balance");
                        // accSum is stored before it is parsed, so a null or unparsable value is
                        // still saved even though the card text below stays unchanged.
                        this.accSum = catAmount;//сохраняем сумму

                        String catAmountText = CalendarUtils.formatAmount(new BigDecimal(catAmount), 0, catValute);
                        catAmountCard = (TextView) getView().findViewById(R.id.tx_digit);

                        if (catAmount != null && !catAmount.equals("null"))
                            catAmountCard.setText(catAmountText);
                    } catch (Exception e) {
                    }

                    try {
                        int catIcon = intent.getIntExtra("new_icon", -1);

                        ImageView catIconCard = (ImageView) getView().findViewById(R.id.tx_iconer);

                        // -1 is the default when "new_icon" is missing, so the current icon stays.
                        if (catIcon != -1) {
                            catIconCard.setImageResource(catIcon);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        String catDesc = intent.getStringExtra("new_description");
                        catDescription = (TextView) getView().findViewById(R.id.ln_desctar);

                        if (catDesc != null && !catDesc.equals("null")) {
                            catDescription.setText(catDesc);
                            // An empty description hides the view; a non-empty one makes it
                            // visible again.
                            if (catDesc.length() > 0)
                                catDescription.setVisibility(View.VISIBLE);
                            else catDescription.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }

        // Reads the edited amount, its currency, its transaction type and its date. Every parse or
        // lookup failure falls into the one catch below, which skips the rest of the correction
        // but still reloads the list.
        if (resultCode == 7916) {//обработка изменения остатка
            try {
                String balanceC = intent.getStringExtra("Blcorrect");
                int val_cur_new = intent.getIntExtra("Blcorrect_vlt", 0);//выбранная валюта
                int trtype = intent.getIntExtra("Blcorrect_tp", 0);//тип проводки

                // Outside type 2 the category total becomes catSum − old amount + new amount, both
                // converted into the main currency. For example, 1000 − 200 + 250 = 1050.
                if (this.catSum != null && this.catType != 2) {
                    BigDecimal sumAdd = new BigDecimal(balanceC);
                    BigDecimal catSumNew = new BigDecimal(this.catSum);

                    // Same conversion as elsewhere: amount × (rate[source] ÷ rate[main]), with the
                    // ratio rounded half up to 5 places.
                    if (this.mainCurrency != val_cur_new) {//конвертация
                        BigDecimal rateInMain = this.currencies.ratesByIndex.get(this.mainCurrency).rate;
                        sumAdd = sumAdd.multiply(this.currencies.ratesByIndex.get(val_cur_new).rate.divide(rateInMain, 5, RoundingMode.HALF_UP));
                    }

                    if (this.mainCurrency != this.targetCurrency) {//конвертация
                        BigDecimal rateInMain1 = this.currencies.ratesByIndex.get(this.mainCurrency).rate;
                        this.pendingSum = this.pendingSum.multiply(this.currencies.ratesByIndex.get(this.targetCurrency).rate.divide(rateInMain1, 5, RoundingMode.HALF_UP));
                    }

                    catSumNew = catSumNew.subtract(this.pendingSum);

                    // pendingSum is cleared once applied, so the account correction further down
                    // sees zero on this path.
                    this.pendingSum = BigDecimal.ZERO;

                    catSumNew = catSumNew.add(sumAdd);

                    TextView catSumCard = (TextView) getView().findViewById(R.id.tx_digit);

                    long trDate = intent.getLongExtra("Blcorrect_dt", -1);
                    List<Long> mounts = CalendarUtils.getPeriodRange(this.statsPeriod, getActivity());

                    // The shown total changes when the edited date lies inside the current stats
                    // period. Outside it, only types other than 0 and 1 still change it. A missing
                    // date extra gives -1, which is normally before the period start.
                    if (trDate >= mounts.get(0) && trDate <= mounts.get(1)) {
                        this.catSum = catSumNew.toString();
                        catSumCard.setText(CalendarUtils.formatAmount(catSumNew, 0, this.mainCurrency));
                    } else if (this.catType != 0 && this.catType != 1) {
                        this.catSum = catSumNew.toString();
                        catSumCard.setText(CalendarUtils.formatAmount(catSumNew, 0, this.mainCurrency));
                    }
                } else if (this.catSum != null && this.catType == 2) {
                    BigDecimal sumAdd = new BigDecimal(balanceC);
                    BigDecimal catSumNew = new BigDecimal(this.catSum);

                    if (this.mainCurrency != val_cur_new) {//конвертация
                        BigDecimal rateInMain = this.currencies.ratesByIndex.get(this.mainCurrency).rate;
                        sumAdd = sumAdd.multiply(this.currencies.ratesByIndex.get(val_cur_new).rate.divide(rateInMain, 5, RoundingMode.HALF_UP));
                    }

                    if (this.mainCurrency != this.targetCurrency) {//конвертация
                        BigDecimal rateInMain1 = this.currencies.ratesByIndex.get(this.mainCurrency).rate;
                        this.pendingSum = this.pendingSum.multiply(this.currencies.ratesByIndex.get(this.targetCurrency).rate.divide(rateInMain1, 5, RoundingMode.HALF_UP));
                    }

                    if (this.catType == 2 && trtype == 2) {
                        this.pendingSum = this.pendingSum.multiply(new BigDecimal("-1"));
                    }

                    catSumNew = catSumNew.subtract(this.pendingSum);

                    this.pendingSum = BigDecimal.ZERO;

                    if (this.catType == 2 && trtype == 2) {
                        catSumNew = catSumNew.add(sumAdd.multiply(new BigDecimal("-1")));
                    } else {
                        catSumNew = catSumNew.add(sumAdd);
                    }

                    this.catSum = catSumNew.toString();
                    ((TextView) getView().findViewById(R.id.tx_digit)).setText(CalendarUtils.formatAmount(catSumNew, 0, this.mainCurrency));
                }

                //внесение корректировок в счет
                if (this.accSum != null) {
                    // The account balance is corrected in the account's own currency, with
                    // whatever pendingSum still holds at this point.
                    BigDecimal sumAddAcc = new BigDecimal(balanceC);
                    BigDecimal accSumNew = new BigDecimal(this.accSum);

                    // Converts the new amount into currentCurrency, the currency refreshList read
                    // for the viewed account or category.
                    if (this.currentCurrency != val_cur_new) {//конвертация в валюту счета
                        int curAc = this.currentCurrency;
                        BigDecimal rateInMain = this.currencies.ratesByIndex.get(curAc).rate;
                        sumAddAcc = sumAddAcc.multiply(this.currencies.ratesByIndex.get(val_cur_new).rate.divide(rateInMain, 5, RoundingMode.HALF_UP));
                    }

                    if (this.currentCurrency != this.targetCurrency) {//конвертация в валюту счета
                        BigDecimal rateInMain1 = this.currencies.ratesByIndex.get(this.currentCurrency).rate;
                        this.pendingSum = this.pendingSum.multiply(this.currencies.ratesByIndex.get(this.targetCurrency).rate.divide(rateInMain1, 5, RoundingMode.HALF_UP));
                    }

                    // Types 0 and 3 move the balance opposite to the amounts. For example, 1000 +
                    // 200 (old) − 250 (new) = 950. Types 1 and 2 add them the other way round, so
                    // the same numbers give 1000 − 200 + 250 = 1050. Other types outside 7 leave
                    // the balance unchanged, but it is still displayed.
                    if (trtype == 0 || trtype == 3) {
                        accSumNew = accSumNew.add(this.pendingSum);

                        this.pendingSum = BigDecimal.ZERO;

                        accSumNew = accSumNew.subtract(sumAddAcc);

                        this.accSum = accSumNew.toString();
                    } else if (trtype == 1 || trtype == 2) {
                        accSumNew = accSumNew.subtract(this.pendingSum);

                        this.pendingSum = BigDecimal.ZERO;

                        accSumNew = accSumNew.add(sumAddAcc);

                        this.accSum = accSumNew.toString();
                    } else if (trtype == 7) {//корректировка по цели
                        // For type 7 the direction follows the sign of the original amount:
                        // negative originals are reversed like types 0 and 3, non-negative ones
                        // like types 1 and 2.
                        if (this.negatedTarget) {
                            accSumNew = accSumNew.add(this.pendingSum);
                            this.pendingSum = BigDecimal.ZERO;
                            accSumNew = accSumNew.subtract(sumAddAcc);
                            this.accSum = accSumNew.toString();
                        } else {
                            accSumNew = accSumNew.subtract(this.pendingSum);
                            this.pendingSum = BigDecimal.ZERO;
                            accSumNew = accSumNew.add(sumAddAcc);
                            this.accSum = accSumNew.toString();
                        }
                    }

                    ((TextView) getView().findViewById(R.id.tx_digit)).setText(CalendarUtils.formatAmount(accSumNew, 0, this.currentCurrency));

                }

            } catch (Exception e) {
            }
            //обновляем
            int pos = 0;
            // Reloads enough rows to cover the previous view. For example, pageSize 150 and first
            // visible 40 give pageOffset 190. loadTransactions then reads up to 340 rows and
            // advances pageOffset to 340. If there is no layout manager, the reload starts from
            // offset 0 with no scroll.
            try {
                pos = ((LinearLayoutManager) this.recycler.getLayoutManager()).findFirstVisibleItemPosition();

                this.pageOffset = this.pageSize + pos;

                this.refreshList(this.keyField, pos);
            } catch (Exception e) {
                this.pageOffset = 0;
                this.refreshList(this.keyField, -1);
            }
        }


        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds the rows of the next page for paging. It starts at pageOffset instead of the first
     * row and returns a new list instead of appending to transactions.names. It does not apply
     * typeFilter and does not change totalCount. Titles, colours, tags and the mode-12 filtering
     * are built exactly as in loadTransactions.
     */
    public static List queryTransactions(HistoryFragment fragment, String keyField, String selection, int mode) {
        final SQLiteDatabase db = fragment.dbHelper.getReadableDatabase();
        // Every query adds the plannedState condition to the given selection and orders rows
        // newest first by tr_date.
        final Cursor query = db.query("tab_transactions", null, selection + " and tr_planned = " + fragment.plannedState, null, null, null, "tr_date DESC ");
        List transactions = new ArrayList();
        RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(R.id.hist_recycler);
        int prevPos = 0, effCount = 0;

        // If pageOffset is at or past the row count, moveToPosition fails. The method then returns
        // an empty list and pageOffset stays as it was.
        if (query.moveToPosition(fragment.pageOffset)) {
            int idID = query.getColumnIndex("_id");
            int realID = query.getColumnIndex("tr_realid");
            int dateId = query.getColumnIndex("tr_date");
            int sumId = query.getColumnIndex("tr_sum");
            int descId = query.getColumnIndex("tr_comment");
            int autoCodeId = query.getColumnIndex("tr_autocode");
            int ttypeId = query.getColumnIndex("tr_ttype");
            int catidId = query.getColumnIndex("tr_cat_id");
            int acidId = query.getColumnIndex("tr_acc_id");
            int catidId1 = query.getColumnIndex("tr_cat_id");
            int valuteID = query.getColumnIndex("tr_valute");
            int trHashID = query.getColumnIndex("tr_hash");

            int CONTROL_ACC = 0;

            // CONTROL_ACC is the column holding the counterpart of the viewed item: the account
            // column when browsing a category, the category column when browsing an account. It
            // chooses the title lookup and is tested against -793561 when rows are filtered.
            if (!keyField.equals("tr_acc_id")) {
                CONTROL_ACC = query.getColumnIndex("tr_acc_id");
            } else CONTROL_ACC = catidId;

            prevPos = 0;

            do {
                int currentPos = query.getPosition();

                // Outside mode 12 the page ends when the cursor position reaches pageSize +
                // pageOffset. For example, offset 150 and size 150 read positions 150 to 299. In
                // mode 12 it ends when pageSize + pageOffset rows have passed the filter, however
                // many positions that takes.
                if (!((currentPos < (fragment.pageSize + fragment.pageOffset) && mode != 12) || (effCount < (fragment.pageSize + fragment.pageOffset) && mode == 12)))
                    break;

                prevPos = currentPos + 1;

                Cursor perCat = null;

                // Transfers always look the counterpart up in tab_accounts. Other rows use
                // tab_categories when browsing an account and tab_accounts when browsing a
                // category.
                if (query.getInt(ttypeId) == 4) {
                    perCat = db.query("tab_accounts", null, "_id=" + query.getInt(CONTROL_ACC), null, null, null, null);
                } else {
                    if (keyField.equals("tr_acc_id")) {
                        perCat = db.query("tab_categories", null, "_id=" + query.getInt(CONTROL_ACC), null, null, null, null);
                    } else if (keyField.equals("tr_cat_id")) {
                        perCat = db.query("tab_accounts", null, "_id=" + query.getInt(CONTROL_ACC), null, null, null, null);
                    }
                }

                CalendarUtils.Transaction Transaction = new CalendarUtils.Transaction();
                Transaction.id = query.getInt(idID);

                String goodSum = query.getString(sumId);
                Transaction.amount = new BigDecimal(goodSum);

                Transaction.currency = query.getInt(valuteID);
                Transaction.planned = fragment.plannedState;
                int curId = query.getInt(valuteID);

                Transaction.type = query.getInt(ttypeId);//тип, для правильной отрисовки
                Transaction.accountId = query.getInt(acidId);
                Transaction.categoryId = query.getInt(catidId1);

                // Negative amounts are shown red without a prefix; zero and positive amounts are
                // shown green with a "+ " prefix.
                if (Transaction.amount.compareTo(BigDecimal.ZERO) < 0) {
                    Transaction.colorRes = R.color.catRed;
                    Transaction.sumText = "" + CalendarUtils.formatAmount(Transaction.amount, 0, curId);
                } else {
                    Transaction.colorRes = R.color.catGreen;
                    Transaction.sumText = "+ " + CalendarUtils.formatAmount(Transaction.amount, 0, curId);
                }

                // For a transfer whose tr_cat_id side is the viewed item, the amount is negated
                // and the marker set. All transfers are grey, and for catId -9 the text is rebuilt
                // without the "+ " prefix.
                if (Transaction.type == 4) {
                    if (fragment.catId == Transaction.categoryId) {
                        Transaction.amount = new BigDecimal("-1").multiply(Transaction.amount);
                        Transaction.sumText = "" + CalendarUtils.formatAmount(Transaction.amount, 0, curId);
                        Transaction.marker = "#$%";//отметка перевода
                    }
                    Transaction.colorRes = R.color.catGrey;
                    if (fragment.catId == -9)
                        Transaction.sumText = "" + CalendarUtils.formatAmount(Transaction.amount, 0, curId);
                }

                boolean toTransfer = false;

                // The first part of the title is the counterpart's name; an account whose acc_type
                // is 1 sets toTransfer. If the lookup finds nothing, the title falls back to the
                // unknown text for ids -990345 and -990347, the target text when isTarget is set,
                // the all-out-of-account text for counterpart -793561, or a deleted account or
                // category text.
                if (perCat.moveToFirst()) {
                    if (query.getInt(ttypeId) == 4) {
                        Transaction.title = perCat.getString(perCat.getColumnIndex("acc_name")) + fragment.getString(R.string.str_traasd);//пара счетов
                        toTransfer = false;
                    } else {
                        if (keyField.equals("tr_acc_id")) {
                            Transaction.title = perCat.getString(perCat.getColumnIndex("cat_name"));
                            toTransfer = false;
                        } else if (keyField.equals("tr_cat_id")) {
                            Transaction.title = perCat.getString(perCat.getColumnIndex("acc_name"));

                            try {
                                if (perCat.getInt(perCat.getColumnIndex("acc_type")) == 1) {
                                    toTransfer = true;
                                } else toTransfer = false;
                            } catch (Exception e) {
                                toTransfer = false;
                            }
                        }
                    }
                } else {
                    if (query.getInt(catidId1) == -990345 || query.getInt(catidId1) == -990347) {
                        Transaction.title = fragment.getString(R.string.unknown);
                    } else {
                        if (fragment.isTarget) {//если это таргет, берем название цели из ресурсов
                            Transaction.title = fragment.getString(R.string.str_target_comment);
                        } else {
                            if (query.getInt(CONTROL_ACC) == -793561)
                                Transaction.title = fragment.getString(R.string.str_all_outacc);
                            else if (Transaction.type == 4)
                                Transaction.title = fragment.getString(R.string.str_acc_deleted);
                            else Transaction.title = fragment.getString(R.string.str_cat_deleted);
                        }
                    }
                }

                perCat.close();

                perCat = null;
                // The second lookup uses tr_cat_id to build an arrow title: for non-negative
                // amounts the category comes first, for negative ones last. For example, browsing
                // a category, -50 with account "Cash" and category "Food" gives "Cash → Food".
                if (query.getInt(ttypeId) != 4) {//categories
                    perCat = db.query("tab_categories", null, "_id=" + query.getInt(catidId1), null, null, null, null);
                    if (perCat.moveToFirst()) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = perCat.getString(perCat.getColumnIndex("cat_name")) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + perCat.getString(perCat.getColumnIndex("cat_name"));
                        }
                    } else if (query.getInt(catidId1) == -990345 || query.getInt(catidId1) == -990347) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = fragment.getString(R.string.unknown) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + fragment.getString(R.string.unknown);
                        }
                    } else if (fragment.isTarget) {//если это таргет, берем название цели из ресурсов
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = fragment.getString(R.string.str_target_comment) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + fragment.getString(R.string.str_target_comment);
                        }
                    } else if (toTransfer) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = fragment.getString(R.string.str_target_comment) + " \u2192 " + Transaction.title + fragment.getString(R.string.str_trgtt);
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + fragment.getString(R.string.str_trgtt) + " \u2192 " + fragment.getString(R.string.str_target_comment);
                        }
                    } else if (Transaction.type == 4) {
                        Transaction.title = fragment.getString(R.string.str_acc_deleted);
                    } else if (Transaction.amount.floatValue() >= 0) {
                        Transaction.title = fragment.getString(R.string.str_cat_deleted) + " \u2192 " + Transaction.title;
                    } else if (Transaction.amount.floatValue() < 0) {
                        Transaction.title = Transaction.title + " \u2192 " + fragment.getString(R.string.str_cat_deleted);
                    }
                } else {
                    perCat = db.query("tab_accounts", null, "_id=" + query.getInt(catidId1), null, null, null, null);
                    if (perCat.moveToFirst()) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = perCat.getString(perCat.getColumnIndex("acc_name")) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + perCat.getString(perCat.getColumnIndex("acc_name"));
                        }
                    } else if (query.getInt(catidId1) == -990345 || query.getInt(catidId1) == -990347) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = fragment.getString(R.string.unknown) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + fragment.getString(R.string.unknown);
                        }
                    } else if (Transaction.amount.floatValue() >= 0) {
                        Transaction.title = fragment.getString(R.string.str_lkj1) + " \u2192 " + Transaction.title;
                    } else if (Transaction.amount.floatValue() < 0) {
                        Transaction.title = Transaction.title + " \u2192 " + fragment.getString(R.string.str_lkj1);
                    }
                }

                // URLEncoder turns "+" into "%2B", and replaceAll removes that literal text from
                // the amount text if it occurs.
                try {
                    String leckey = URLEncoder.encode("+", "UTF-8");
                    Transaction.sumText = Transaction.sumText.replaceAll(leckey, "");
                } catch (Exception e) {
                }

                perCat.close();

                // tr_date is stored in milliseconds; if reading it fails, the row gets date 0.
                // time always gets the same fixed string.
                try {
                    Transaction.date = query.getLong(dateId);//дата в миллисекундах
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(Transaction.date);
                    int mhj = newCal.get(Calendar.HOUR_OF_DAY);
                    int mh = newCal.get(Calendar.MINUTE);
                    if (newCal.get(Calendar.MINUTE) < 10) {
                        mhj = newCal.get(Calendar.HOUR_OF_DAY);
                        mh = newCal.get(Calendar.MINUTE);
                    }
                    Transaction.time = "\uD83D\uDD51";
                } catch (Exception e) {
                    Transaction.date = 0;
                }

                //filtering
                String isFltd = query.getString(trHashID);
                boolean toAdd;

                // Mode 12 filtering. Any other catId needs catId as an element of tr_hash. catId
                // -12 drops rows whose tr_hash resolves to existing tags and keeps untagged ones.
                // After that, the first character of the header amount decides the sign: '-' keeps
                // only negative rows, anything else only non-negative rows.
                if (mode == 12) {
                    TextView filterCat = (TextView) fragment.getView().findViewById(R.id.tx_digit);
                    String filterSum = query.getString(sumId);
                    BigDecimal filterSumBD = new BigDecimal(filterSum);

                    if (fragment.catId != -12) {
                        try {
                            // The three checks find catId in the middle (",id,"), at the start
                            // ("id," at index 0) or at the end (",id") of the comma list.
                            // containsInJsonArray then decides whether the row is kept.
                            if (isFltd.contains("," + fragment.catId + ",") || (isFltd.contains(fragment.catId + ",") && isFltd.indexOf(String.valueOf(fragment.catId)) == 0) || (isFltd.contains("," + fragment.catId) && isFltd.indexOf(String.valueOf(fragment.catId)) == isFltd.length() - 1 - String.valueOf(fragment.catId).length()))
                                toAdd = CalendarUtils.containsInJsonArray(isFltd, String.valueOf(fragment.catId));
                            else if (fragment.catId == -12) toAdd = true;
                            else toAdd = false;
                        } catch (Exception e) {
                            if (fragment.catId == -12) {
                                toAdd = true;
                            } else toAdd = false;
                        }
                    } else if (isFltd != null && isFltd.length() != 0) {
                        //строка хэша заменяется здесь запросом тегов
                        Cursor tags;
                        boolean isCorrected = true;
                        try {
                            String inLine = "[" + isFltd + "]";
                            String[] inId = new JSONArray(inLine).join(",").split(",");

                            // The tag id list is rewritten into an SQL IN clause. If tr_hash is
                            // not a valid JSON array body, isCorrected becomes false and the row
                            // is kept.
                            isFltd = "_id IN(";
                            for (int i = 0; i < inId.length; i++) {
                                isFltd += inId[i];
                                if (i < inId.length - 1) isFltd += ", ";
                            }
                            isFltd += ")";
                        } catch (Exception e) {
                            isCorrected = false;
                        }

                        tags = db.query("tab_tags", null, isFltd, null, null, null, "tag_cat_id ASC");
                        if (tags.moveToFirst() && isCorrected) {
                            int tgCatId = tags.getColumnIndex("_id");
                            int tgNAId = tags.getColumnIndex("tag_name");
                            int tgCtID = tags.getColumnIndex("tag_cat_id");
                            while (tags.moveToNext()) {
                            }
                            toAdd = false;
                        } else toAdd = true;

                        tags.close();
                    } else toAdd = true;

                    char lookRate = filterCat.getText().toString().charAt(0);

                    if (lookRate == '-') {
                        if (filterSumBD.floatValue() >= 0)
                            toAdd = false;
                    } else {
                        if (filterSumBD.floatValue() < 0)
                            toAdd = false;
                    }
                } else toAdd = true;

                //теги
                try {
                    // tr_hash is treated as the body of a JSON array. For example, "3,7" becomes
                    // "[3,7]", then the query "_id IN(3, 7)", and each tag found adds "#name " to
                    // tagName. A null tr_hash throws here and the catch leaves the row without
                    // tags.
                    if (isFltd.length() > 0) {

                        String inLine = "[" + isFltd + "]";
                        String[] inId = new JSONArray(inLine).join(",").split(",");

                        String q = "_id IN(";
                        for (int i = 0; i < inId.length; i++) {
                            q += inId[i];
                            if (i < inId.length - 1) q += ", ";
                        }
                        q += ")";

                        Cursor tags = db.query("tab_tags", null, q, null, null, null, null);
                        if (tags.moveToFirst()) {
                            do {
                                CalendarUtils.Note Tags = new CalendarUtils.Note();
                                Tags.name = tags.getString(tags.getColumnIndex("tag_name"));

                                int ID = tags.getInt(tags.getColumnIndex("_id"));
                                int catID = tags.getInt(tags.getColumnIndex("tag_cat_id"));


                                Transaction.tags.add(Tags);
                            } while (tags.moveToNext());
                        }

                        tags.close();

                        for (int iTag = 0; iTag < Transaction.tags.size(); iTag++) {
                            Transaction.tagName = Transaction.tagName + "#" + ((CalendarUtils.Note) Transaction.tags.get(iTag)).name + " ";
                        }


                    }


                } catch (Exception e) {
                }


                String tstAuto = "";

                try {
                    tstAuto = query.getString(autoCodeId);
                } catch (Exception e) {
                }

                if (tstAuto != null) {
                    try {
                        tstAuto = tstAuto.replaceAll("-#NOTRANDET#-", "");
                    } catch (Exception e) {
                    }
                } else tstAuto = "";

                // payee is the comment and autoCode is the auto-code column, both with the marker
                // "-#NOTRANDET#-" removed; a null auto code becomes "".
                Transaction.payee = query.getString(descId).replaceAll("-#NOTRANDET#-", "");
                Transaction.autoCode = tstAuto;

                // Rows whose counterpart id is -793561 are kept only when catId is not -9, mode is
                // not 12 and catType is not -103. effCount still counts them when toAdd is true,
                // so they take up room in a mode-12 page.
                if (toAdd && (query.getInt(CONTROL_ACC) != -793561 || fragment.catId != -9) && (query.getInt(CONTROL_ACC) != -793561 || mode != 12) && (query.getInt(CONTROL_ACC) != -793561 || fragment.catType != -103)) {
                    transactions.add(Transaction);
                }

                if (toAdd) effCount++;

            } while (query.moveToNext());

        }

        // Outside mode 12, pageOffset always moves on by one page. In mode 12 it moves by prevPos,
        // the last position read plus one. For example, from offset 0, a break at position 87
        // gives 87.
        if (prevPos > 0) {
            if (mode == 12) {
                fragment.pageOffset += prevPos;
            } else {
                fragment.pageOffset += fragment.pageSize;
            }
        }

        query.close();

        return transactions;
    }

    /**
     * Reads the rows shown by refreshList and appends them to transactions.names. Unlike
     * queryTransactions it starts from the first row and reads up to pageSize + pageOffset
     * positions, so each refresh reloads what was shown plus one more page. It also stores
     * selection, mode and keyFieldName for later paging, applies typeFilter, and sets totalCount.
     */
    public final void loadTransactions(String keyField, String selection, int mode) {
        this.selection = selection;
        this.mode = mode;
        this.keyFieldName = keyField;

        final SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        final Cursor query = db.query("tab_transactions", null, selection + " and tr_planned = " + this.plannedState, null, null, null, "tr_date DESC ");
        RecyclerView recycler = (RecyclerView) getView().findViewById(R.id.hist_recycler);
        int prevPos = 0, effCount = 0;

        if (query.moveToFirst()) {
            int idID = query.getColumnIndex("_id");
            int realID = query.getColumnIndex("tr_realid");
            int dateId = query.getColumnIndex("tr_date");
            int sumId = query.getColumnIndex("tr_sum");
            int descId = query.getColumnIndex("tr_comment");
            int autoCodeId = query.getColumnIndex("tr_autocode");
            int ttypeId = query.getColumnIndex("tr_ttype");
            int catidId = query.getColumnIndex("tr_cat_id");
            int acidId = query.getColumnIndex("tr_acc_id");
            int catidId1 = query.getColumnIndex("tr_cat_id");
            int valuteID = query.getColumnIndex("tr_valute");
            int trHashID = query.getColumnIndex("tr_hash");
            int CONTROL_ACC = 0;

            if (!keyField.equals("tr_acc_id")) {
                CONTROL_ACC = query.getColumnIndex("tr_acc_id");
            } else CONTROL_ACC = catidId;

            int currentPos = 0;

            do {
                currentPos = query.getPosition();

                if (!((currentPos < (this.pageSize + this.pageOffset) && mode != 12) || (effCount < (this.pageSize + this.pageOffset) && mode == 12))) break;

                prevPos = currentPos + 1;

                Cursor perCat = null;
                if (query.getInt(ttypeId) == 4) {
                    perCat = db.query("tab_accounts", null, "_id=" + query.getInt(CONTROL_ACC), null, null, null, null);
                } else {
                    if (keyField.equals("tr_acc_id")) {
                        perCat = db.query("tab_categories", null, "_id=" + query.getInt(CONTROL_ACC), null, null, null, null);
                    } else if (keyField.equals("tr_cat_id")) {
                        perCat = db.query("tab_accounts", null, "_id=" + query.getInt(CONTROL_ACC), null, null, null, null);
                    }
                }
                CalendarUtils.Transaction Transaction = new CalendarUtils.Transaction();
                Transaction.id = query.getInt(idID);

                Transaction.planned = this.plannedState;

                String goodSum = query.getString(sumId);
                Transaction.amount = new BigDecimal(goodSum);

                Transaction.currency = query.getInt(valuteID);
                int curId = query.getInt(valuteID);

                Transaction.type = query.getInt(ttypeId);//тип, для правильной отрисовки
                Transaction.accountId = query.getInt(acidId);
                Transaction.categoryId = query.getInt(catidId1);

                if (Transaction.amount.compareTo(BigDecimal.ZERO) < 0) {
                    Transaction.colorRes = R.color.catRed;
                    Transaction.sumText = "" + CalendarUtils.formatAmount(Transaction.amount, 0, curId);
                } else {
                    Transaction.colorRes = R.color.catGreen;
                    Transaction.sumText = "+ " + CalendarUtils.formatAmount(Transaction.amount, 0, curId);
                }

                if (Transaction.type == 4) {
                    if (this.catId == Transaction.categoryId) {
                        Transaction.amount = new BigDecimal("-1").multiply(Transaction.amount);
                        Transaction.sumText = "" + CalendarUtils.formatAmount(Transaction.amount, 0, curId);
                        Transaction.marker = "#$%";//отметка перевода
                    }
                    Transaction.colorRes = R.color.catGrey;
                    if (this.catId == -9)
                        Transaction.sumText = "" + CalendarUtils.formatAmount(Transaction.amount, 0, curId);
                }

                boolean toTransfer = false;

                if (perCat.moveToFirst()) {
                    if (query.getInt(ttypeId) == 4) {
                        Transaction.title = perCat.getString(perCat.getColumnIndex("acc_name")) + getString(R.string.str_traasd);//пара счетов
                        toTransfer = false;
                    } else {
                        if (keyField.equals("tr_acc_id")) {
                            Transaction.title = perCat.getString(perCat.getColumnIndex("cat_name"));
                            toTransfer = false;
                        } else if (keyField.equals("tr_cat_id")) {
                            Transaction.title = perCat.getString(perCat.getColumnIndex("acc_name"));

                            try {
                                if (perCat.getInt(perCat.getColumnIndex("acc_type")) == 1) {
                                    toTransfer = true;
                                } else toTransfer = false;
                            } catch (Exception e) {
                                toTransfer = false;
                            }
                        }
                    }
                } else {
                    if (query.getInt(catidId1) == -990345 || query.getInt(catidId1) == -990347) {
                        Transaction.title = getString(R.string.unknown);
                    } else {
                        if (this.isTarget) {//если это таргет, берем название цели из ресурсов
                            Transaction.title = getString(R.string.str_target_comment);
                        } else {
                            if (query.getInt(CONTROL_ACC) == -793561)
                                Transaction.title = getString(R.string.str_all_outacc);
                            else if (Transaction.type == 4)
                                Transaction.title = getString(R.string.str_acc_deleted);
                            else Transaction.title = getString(R.string.str_cat_deleted);
                        }
                    }
                }

                perCat.close();

                perCat = null;
                if (query.getInt(ttypeId) != 4) {//categories
                    perCat = db.query("tab_categories", null, "_id=" + query.getInt(catidId1), null, null, null, null);
                    if (perCat.moveToFirst()) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = perCat.getString(perCat.getColumnIndex("cat_name")) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + perCat.getString(perCat.getColumnIndex("cat_name"));
                        }
                    } else if (query.getInt(catidId1) == -990345 || query.getInt(catidId1) == -990347) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = getString(R.string.unknown) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + getString(R.string.unknown);
                        }
                    } else if (this.isTarget) {//если это таргет, берем название цели из ресурсов
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = getString(R.string.str_target_comment) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + getString(R.string.str_target_comment);
                        }
                    } else if (toTransfer) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = getString(R.string.str_target_comment) + " \u2192 " + Transaction.title + getString(R.string.str_trgtt);
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + getString(R.string.str_trgtt) + " \u2192 " + getString(R.string.str_target_comment);
                        }
                    } else if (Transaction.type == 4) {
                        Transaction.title = getString(R.string.str_acc_deleted);
                    } else if (Transaction.amount.floatValue() >= 0) {
                        Transaction.title = getString(R.string.str_cat_deleted) + " \u2192 " + Transaction.title;
                    } else if (Transaction.amount.floatValue() < 0) {
                        Transaction.title = Transaction.title + " \u2192 " + getString(R.string.str_cat_deleted);
                    }
                } else {
                    perCat = db.query("tab_accounts", null, "_id=" + query.getInt(catidId1), null, null, null, null);
                    if (perCat.moveToFirst()) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = perCat.getString(perCat.getColumnIndex("acc_name")) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + perCat.getString(perCat.getColumnIndex("acc_name"));
                        }
                    } else if (query.getInt(catidId1) == -990345 || query.getInt(catidId1) == -990347) {
                        if (Transaction.amount.floatValue() >= 0) {
                            Transaction.title = getString(R.string.unknown) + " \u2192 " + Transaction.title;
                        } else if (Transaction.amount.floatValue() < 0) {
                            Transaction.title = Transaction.title + " \u2192 " + getString(R.string.unknown);
                        }
                    } else if (Transaction.amount.floatValue() >= 0) {
                        Transaction.title = getString(R.string.str_lkj1) + " \u2192 " + Transaction.title;
                    } else if (Transaction.amount.floatValue() < 0) {
                        Transaction.title = Transaction.title + " \u2192 " + getString(R.string.str_lkj1);
                    }
                }

                try {
                    String leckey = URLEncoder.encode("+", "UTF-8");
                    Transaction.sumText = Transaction.sumText.replaceAll(leckey, "");
                } catch (Exception e) {
                }

                perCat.close();

                try {
                    Transaction.date = query.getLong(dateId);//дата в миллисекундах
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(Transaction.date);
                    int mhj = newCal.get(Calendar.HOUR_OF_DAY);
                    int mh = newCal.get(Calendar.MINUTE);
                    if (newCal.get(Calendar.MINUTE) < 10) {
                        mhj = newCal.get(Calendar.HOUR_OF_DAY);
                        mh = newCal.get(Calendar.MINUTE);
                    }
                    Transaction.time = "\uD83D\uDD51";
                } catch (Exception e) {
                    Transaction.date = 0;
                }

                //filtering
                String isFltd = query.getString(trHashID);
                boolean toAdd;

                if (mode == 12) {
                    TextView filterCat = (TextView) this.getView().findViewById(R.id.tx_digit);
                    String filterSum1 = query.getString(sumId);
                    BigDecimal filterSumBD = new BigDecimal(filterSum1);

                    if (this.catId != -12) {
                        try {
                            if (isFltd.contains("," + this.catId + ",") || (isFltd.contains(this.catId + ",") && isFltd.indexOf(String.valueOf(this.catId)) == 0) || (isFltd.contains("," + this.catId) && isFltd.indexOf(String.valueOf(this.catId)) == isFltd.length() - 1 - String.valueOf(this.catId).length()))
                                toAdd = CalendarUtils.containsInJsonArray(isFltd, String.valueOf(this.catId));
                            else if (this.catId == -12) toAdd = true;
                            else toAdd = false;
                        } catch (Exception e) {
                            if (this.catId == -12) {
                                toAdd = true;
                            } else toAdd = false;
                        }
                    } else if (isFltd != null && isFltd.length() != 0) {
                        //строка хэша заменяется здесь запросом тегов
                        Cursor tags;
                        boolean isCorrected = true;
                        try {
                            String inLine = "[" + isFltd + "]";
                            String[] inId = new JSONArray(inLine).join(",").split(",");

                            isFltd = "_id IN(";
                            for (int i = 0; i < inId.length; i++) {
                                isFltd += inId[i];
                                if (i < inId.length - 1) isFltd += ", ";
                            }
                            isFltd += ")";
                        } catch (Exception e) {
                            isCorrected = false;
                        }

                        tags = db.query("tab_tags", null, isFltd, null, null, null, "tag_cat_id ASC");
                        if (tags.moveToFirst() && isCorrected) {
                            int tgCatId = tags.getColumnIndex("_id");
                            int tgNAId = tags.getColumnIndex("tag_name");
                            int tgCtID = tags.getColumnIndex("tag_cat_id");
                            while (tags.moveToNext()) {
                            }
                            toAdd = false;
                        } else toAdd = true;

                        tags.close();
                    } else toAdd = true;

                    char lookRate = filterCat.getText().toString().charAt(0);

                    if (lookRate == '-') {
                        if (filterSumBD.floatValue() >= 0)
                            toAdd = false;
                    } else {
                        if (filterSumBD.floatValue() < 0)
                            toAdd = false;
                    }
                } else toAdd = true;

                //теги
                try {
                    if (isFltd.length() > 0) {

                        String inLine = "[" + isFltd + "]";
                        String[] inId = new JSONArray(inLine).join(",").split(",");

                        String q = "_id IN(";
                        for (int i = 0; i < inId.length; i++) {
                            q += inId[i];
                            if (i < inId.length - 1) q += ", ";
                        }
                        q += ")";

                        Cursor tags = db.query("tab_tags", null, q, null, null, null, null);
                        if (tags.moveToFirst()) {
                            do {
                                CalendarUtils.Note Tags = new CalendarUtils.Note();
                                Tags.name = tags.getString(tags.getColumnIndex("tag_name"));

                                int ID = tags.getInt(tags.getColumnIndex("_id"));
                                int catID = tags.getInt(tags.getColumnIndex("tag_cat_id"));


                                Transaction.tags.add(Tags);
                            } while (tags.moveToNext());
                        }

                        tags.close();

                        for (int iTag = 0; iTag < Transaction.tags.size(); iTag++) {
                            Transaction.tagName = Transaction.tagName + "#" + ((CalendarUtils.Note) Transaction.tags.get(iTag)).name + " ";
                        }


                    }


                } catch (Exception e) {
                }


                String tstAuto = "";

                try {
                    tstAuto = query.getString(autoCodeId);
                } catch (Exception e) {
                }

                if (tstAuto != null) {
                    try {
                        tstAuto = tstAuto.replaceAll("-#NOTRANDET#-", "");
                    } catch (Exception e) {
                    }
                } else tstAuto = "";

                Transaction.payee = query.getString(descId).replaceAll("-#NOTRANDET#-", "");
                Transaction.autoCode = tstAuto;

                if (toAdd
                        && (query.getInt(CONTROL_ACC) != -793561 || this.catId != -9)
                        && (query.getInt(CONTROL_ACC) != -793561 || mode != 12)
                        && (query.getInt(CONTROL_ACC) != -793561 || this.catType != -103)) {
                    // typeFilter 0 keeps only negative amounts, 1 keeps zero and positive amounts,
                    // and any other value keeps every row that passed the checks above.
                    if ((this.typeFilter == 0) && Transaction.amount.floatValue() < 0) {
                        this.transactions.names.add(Transaction);
                    } else if ((this.typeFilter == 1) && Transaction.amount.floatValue() >= 0) {
                        this.transactions.names.add(Transaction);
                    } else if (this.typeFilter != 0 && this.typeFilter != 1) {
                        this.transactions.names.add(Transaction);
                    }
                }

                if (toAdd) effCount++;

            } while (query.moveToNext());

        }

        // Counts every row the query matched, before any filtering. Paging compares pageOffset
        // with this count, so it can continue even when filters hide most rows.
        this.totalCount = query.getCount();

        if (prevPos > 0) {
            if (mode == 12) {
                this.pageOffset += prevPos;
            } else {
                this.pageOffset += this.pageSize;
            }
        }

        query.close();
    }

    //обработчик обновления списка
    public final void refreshList(String keyField, int poso) {
        for (int kk = 0; kk < 1; kk++) {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();

            //исходные данные - обрабатываемая категория и счет
            Cursor cat1 = db.query("tab_categories", null, "_id = " + this.catId, null, null, null, null);
            Cursor plzedit = db.query("tab_accounts", null, "_id = " + this.catId, null, null, null, null);

            try {
                if (cat1.moveToFirst() && keyField.equals("tr_cat_id")) {
                    this.iconRes = getResources().getIdentifier(cat1.getString(cat1.getColumnIndex("cat_icon")), "drawable", getActivity().getPackageName());
                    this.currentCurrency = cat1.getInt(cat1.getColumnIndex("cat_valute"));//вспоминаем валюту категории
                }
                if (plzedit.moveToFirst() && !keyField.equals("tr_cat_id")) {
                    this.iconRes = getResources().getIdentifier(plzedit.getString(plzedit.getColumnIndex("acc_icon")), "drawable", getActivity().getPackageName());
                    this.currentCurrency = plzedit.getInt(plzedit.getColumnIndex("acc_action"));//вспоминаем валюту счета
                }
                ImageView catIconCard = (ImageView) getView().findViewById(R.id.tx_iconer);
                // Type 2 always shows the fixed swap icon instead of the item's own icon.
                if (this.catType != 2) {
                    catIconCard.setImageResource(this.iconRes);
                } else {
                    catIconCard.setImageDrawable(getResources().getDrawable(R.drawable.ic_swap_vert_black_24dp, null));
                }
            } catch (Exception e) {
            }
            cat1.close();
            plzedit.close();

            List<Long> statDate = CalendarUtils.getPeriodRange(3, getActivity());

            // Transfers (tr_ttype 4) are always left out of this list. With toStatPeriod, rows
            // dated after the end of period range 3 are left out too.
            String selection = this.toStatPeriod ? ("tr_ttype != 4" + (" and tr_date <= " + statDate.get(1))) : "tr_ttype != 4";

            RecyclerView recycler = (RecyclerView) this.getView().findViewById(R.id.hist_recycler);

            // Cleared before loading because loadTransactions only appends.
            this.transactions.names = new ArrayList<>();

            this.loadTransactions(keyField, selection, this.type);

            this.displayRows.names = new ArrayList<>();//временный лист строк для прорисовки
            BigDecimal summaryDay = BigDecimal.ZERO;//дневная сумма транзакций
            boolean addTitle = true;
            boolean monthRecorded = false;

            // The grouping loop compares each row only with the next one, so rows from one day
            // form a single group only when this sort leaves them next to each other.
            Collections.sort(this.transactions.names, DateComparator.INSTANCE);

            // Builds the display sequence. Each day opens with a header, whose payee is "day month
            // year" and whose type is -111 for the first header and -1 after that. Its rows
            // follow, then a -2 total row in the main currency. For example, 5 Mar (−20, −30) then
            // 4 Mar (+100) gives: header, −20, −30, total −50 in red, header, +100, total "+ 100"
            // in green.
            for (int i = 0; i < this.transactions.names.size(); i++) {

                boolean elementIsAdded = false;

                long dateT = this.transactions.names.get(i).date;
                Calendar cTime = Calendar.getInstance();//создаем новый календарь
                cTime.setTimeInMillis(dateT);

                if (this.transactions.names.get(i).type != 4) {//фильтруем переводы
                    BigDecimal currentSum = this.transactions.names.get(i).amount;
                    // Transfers add nothing to the day total; other amounts are converted into the
                    // main currency before being added.
                    if (this.mainCurrency != this.transactions.names.get(i).currency) {
                        BigDecimal rateInMain = this.currencies.ratesByIndex.get(this.mainCurrency).rate;
                        currentSum = currentSum.multiply(this.currencies.ratesByIndex.get(this.transactions.names.get(i).currency).rate.divide(rateInMain, 5, RoundingMode.HALF_UP));
                    }
                    summaryDay = summaryDay.add(currentSum);
                }

                if (addTitle) {
                    CalendarUtils.Transaction Transaction = new CalendarUtils.Transaction();
                    String mm = (String) DateFormat.format("MMM", cTime.getTime());
                    Transaction.payee = cTime.get(Calendar.DATE) + " " + mm + " " + cTime.get(Calendar.YEAR);

                    if (!monthRecorded) {
                        Transaction.type = -111;
                        monthRecorded = true;
                    } else Transaction.type = -1;
                    this.displayRows.names.add(Transaction);

                    // Each header dated at or after the start of period range 3 overwrites
                    // scrollTarget, so it ends at the last such header in list order.
                    if (cTime.getTimeInMillis() >= statDate.get(0))
                        this.scrollTarget = this.displayRows.names.size() - 1;
                    addTitle = false;
                }
                if (i < this.transactions.names.size() - 1) {
                    long dateP = this.transactions.names.get(i + 1).date;
                    Calendar pTime = Calendar.getInstance();//создаем новый календарь
                    pTime.setTimeInMillis(dateP);

                    // A new day starts when the next row differs in month, date or year, so the
                    // current row is added and closed with its total.
                    if (!(pTime.get(Calendar.MONTH) == cTime.get(Calendar.MONTH)) || !(pTime.get(Calendar.DATE) == cTime.get(Calendar.DATE)) || !(pTime.get(Calendar.YEAR) == cTime.get(Calendar.YEAR))) {
                        CalendarUtils.Transaction Transaction = new CalendarUtils.Transaction();
                        Transaction.type = -2;
                        Transaction.amount = summaryDay;
                        if (summaryDay.compareTo(BigDecimal.ZERO) >= 0) {
                            Transaction.colorRes = R.color.catGreen;
                            Transaction.sumText = "+ " + CalendarUtils.formatAmount(Transaction.amount, 0, this.mainCurrency);
                        } else if (summaryDay.compareTo(BigDecimal.ZERO) < 0) {
                            Transaction.colorRes = R.color.catRed;
                            Transaction.sumText = "" + CalendarUtils.formatAmount(Transaction.amount, 0, this.mainCurrency);
                        }

                        // The row goes in before its total, and elementIsAdded stops the fallback
                        // below from adding it a second time.
                        this.displayRows.names.add(this.transactions.names.get(i));
                        this.displayRows.names.add(Transaction);

                        elementIsAdded = true;
                        addTitle = true;
                        summaryDay = BigDecimal.ZERO;
                    }
                } else if (i == this.transactions.names.size() - 1) {
                    CalendarUtils.Transaction Transaction = new CalendarUtils.Transaction();
                    Transaction.type = -2;
                    Transaction.amount = summaryDay;
                    if (summaryDay.compareTo(BigDecimal.ZERO) >= 0) {
                        Transaction.colorRes = R.color.catGreen;
                        Transaction.sumText = "+ " + CalendarUtils.formatAmount(Transaction.amount, 0, this.mainCurrency);
                    } else if (summaryDay.compareTo(BigDecimal.ZERO) < 0) {
                        Transaction.colorRes = R.color.catRed;
                        Transaction.sumText = "" + CalendarUtils.formatAmount(Transaction.amount, 0, this.mainCurrency);
                    }

                    this.displayRows.names.add(this.transactions.names.get(i));
                    this.displayRows.names.add(Transaction);

                    elementIsAdded = true;
                    addTitle = false;
                    summaryDay = BigDecimal.ZERO;
                }

                if (!elementIsAdded) this.displayRows.names.add(this.transactions.names.get(i));
            }

            // An empty list shows the no-transactions panel, except for type -103, where the
            // recycler stays visible even when it is empty.
            if (this.displayRows.names.size() == 0 && this.catType != -103) {
                ((LinearLayout) this.getView().findViewById(R.id.notrans)).setVisibility(View.VISIBLE);
                ((TextView) this.getView().findViewById(R.id.empty_textv)).setText(R.string.str_hist_no_planned);
                recycler.setVisibility(View.GONE);
            } else {
                ((LinearLayout) this.getView().findViewById(R.id.notrans)).setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
            }

            ((LinearLayout) getView().findViewById(R.id.btHow)).setOnClickListener(HowClickListener.INSTANCE);

            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            // A new adapter is created on each refresh and replaces the adapter field, so
            // onItemClick and startEdit always read the current display rows.
            this.adapter = new TransactionAdapter(getActivity(), this.displayRows.names, this.dbHelper);
            this.adapter.listener = this;
            recycler.setAdapter(this.adapter);

            // Swipe handler for the rows. Its inline state is the delete icon and a red
            // background; the dialog listeners get this callback and reach the fragment through
            // the HistoryFragmentHolder fields.
            androidx.recyclerview.widget.ItemTouchHelper.Callback simpleCallback = new HistoryFragmentHolder() {

                final Drawable icon;
                final ColorDrawable background;

                {
                    icon = ContextCompat.getDrawable(HistoryFragment.this.getActivity(), R.drawable.ic_delete_white_24dp);
                    background = new ColorDrawable(Color.RED);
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
                public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                }

                @Override
                public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    int pos = viewHolder.getAdapterPosition();

                    // Only real transaction rows can be swiped, and makeMovementFlags(0, 4) allows
                    // only a swipe to the left, since ItemTouchHelper.LEFT is 4. Header and total
                    // rows return 0 and cannot move.
                    if (HistoryFragment.this.displayRows.names.get(pos).type >= 0)
                        return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(0, 4);
                    else return 0;
                }

                @Override
                public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    int pos = viewHolder.getAdapterPosition();

                    // The host's result is set to 7916 as soon as the swipe ends, before the user
                    // answers the dialog.
                    HistoryFragment.this.getActivity().setResult(7916);

                    // In archived views nothing is deleted: a message is shown and the adapter
                    // dismisses the swiped row.
                    if (HistoryFragment.this.archived) {

                        Toast.makeText(HistoryFragment.this.getActivity(), R.string.str_arch_op1, Toast.LENGTH_LONG).show();
                        HistoryFragment.this.adapter.dismissItem(pos);

                    } else {

                        AlertDialog.Builder builder1 = new AlertDialog.Builder(HistoryFragment.this.getActivity());
                        builder1.setCancelable(false);//не выходим без подверждения
                        builder1.setTitle(R.string.str_arch_op12);
                        builder1.setMessage("");
                        // Both listeners get the callback and the swiped adapter position, so they
                        // can act on the right row whichever button is pressed.
                        builder1.setPositiveButton(HistoryFragment.this.getString(R.string.yes), new BalanceAdjustListener(this, pos));
                        builder1.setNegativeButton(android.R.string.cancel, new ActionDialogListener(this, pos, 2));
                        builder1.show();

                    }
                }

                // Draws the swipe feedback. The red background follows the swipe distance with 20
                // extra pixels, and the icon is centred vertically with a side margin equal to the
                // vertical gap. For example, a 120-pixel row and a 24-pixel icon give a margin of
                // 48 and an icon top of row top + 48.
                @Override
                public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                    View itemView = viewHolder.itemView;

                    int cornerOffset = 20;

                    // закрашиваем фон и прорисовываем иконку удаления
                    int iconMargin = (itemView.getHeight() - this.icon.getIntrinsicHeight()) / 2;
                    int iconTop = itemView.getTop() + (itemView.getHeight() - this.icon.getIntrinsicHeight()) / 2;
                    int iconBottom = iconTop + icon.getIntrinsicHeight();

                    if (dX > 0) { //swiping to right
                        int iconLeft = itemView.getLeft() + iconMargin;
                        int iconRight = iconLeft + icon.getIntrinsicWidth();

                        icon.setBounds(iconRight, iconTop, iconLeft, iconBottom);

                        this.background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX) + cornerOffset, itemView.getBottom());

                    } else if (dX < 0) {// swiping to left
                        // When swiping left, the icon sits one margin in from the row's right
                        // edge, and the background runs from the dragged edge minus the offset to
                        // the right edge.
                        int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
                        int iconRight = itemView.getRight() - iconMargin;

                        icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                        this.background.setBounds(itemView.getRight() + ((int) dX) - cornerOffset, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    } else {
                        // With no horizontal offset the background gets empty bounds, so nothing
                        // red is drawn.
                        this.background.setBounds(0, 0, 0, 0);
                    }

                    background.draw(c);
                    icon.draw(c);
                }

                @Override
                public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

            };
            // The helper connects the callback to the recycler. A new helper is created and
            // attached on each refresh.
            androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(simpleCallback);
            itemTouchHelper.attachToRecyclerView(recycler);

            View editButton = (LinearLayout) getView().findViewById(R.id.ln_edit);
            View deleteButton = (LinearLayout) getView().findViewById(R.id.ln_delete);

            // The scroll to poso is requested before scrollToPositionWithOffset further down,
            // which asks for scrollTarget.
            if (poso >= 0) recycler.scrollToPosition(poso);

            // Stores the recycler found by id in the field that the scroll listener, onItemClick
            // and onActivityResult read.
            this.recycler = recycler;

            try {
                ((LinearLayout) getView().findViewById(R.id.btHow)).setVisibility(View.GONE);
                ((LinearLayoutManager) this.recycler.getLayoutManager()).scrollToPositionWithOffset(this.scrollTarget, 0);
                // Reset so the next refresh scrolls again only if a new header meets the period
                // condition.
                this.scrollTarget = 0;
            } catch (Exception e) {
            }

            // The edit and delete buttons and the two panels below are hidden on every refresh.
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.varr_cnt)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.tr_lay_month)).setVisibility(View.GONE);
        }
    }

    /**
     * The swipe callback of the list; its dialog listeners reach the fragment and its list
     * through it.
     */
    public abstract class HistoryFragmentHolder extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
        /**
         * Captured when the callback is created, so every dialog listener given this callback
         * reaches the same fragment.
         */
        public final HistoryFragment fragment = HistoryFragment.this;
        /**
         * Takes the value of the recycler field at the moment the callback is created, which is
         * the recycler in use during that refresh.
         */
        public final RecyclerView recyclerView = HistoryFragment.this.recycler;
    }
}
