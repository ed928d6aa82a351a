/*
 * Shows transactions and their section rows in a RecyclerView and deletes entries together with
 * their effect on an account balance. Each record's type picks a view type and layout, one
 * TransactionHolder class binds whichever views that layout holds, and taps go to a registered
 * OnItemClickListener along with the whole list. removeItem deletes the row from tab_transactions
 * through DatabaseHelper. It can then subtract the amount, converted to the account's currency,
 * from tab_accounts, and it drops the entry from the in-memory list last. dismissItem redraws a
 * row without changing the list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.database.DatabaseHelper;

public final class TransactionAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public OnItemClickListener listener;
    public List<CalendarUtils.Transaction> items;
    public DatabaseHelper dbHelper;

    @Override
    public final int getItemViewType(int position) {

        // Negative type codes mark rows that are not transactions and map to small view-type ids,
        // for example -103 to 3 and -199 to 99. Type 33 keeps its own value, and any other code
        // binds as 0, the plain transaction row.
        if (items.get(position).type == -1) {
            return 1;
        } else if (items.get(position).type == -11) {
            return 11;
        } else if (items.get(position).type == -111) {
            return 111;
        } else if (items.get(position).type == -2) {
            return 2;
        } else if (items.get(position).type == 33) {
            return 33;
        } else if (items.get(position).type == -103) {
            return 3;
        } else if (items.get(position).type == -104) {
            return 4;
        } else if (items.get(position).type == -199) {
            return 99;
        } else {
            return 0;
        }
    }

    public TransactionAdapter(Context context, List<CalendarUtils.Transaction> items, DatabaseHelper DB) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.dbHelper = DB;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns a TransactionHolder for every view type, so this cast always
        // holds.
        TransactionHolder transactionHolder = (TransactionHolder) holder;


        int viewType = getItemViewType(position);

        CalendarUtils.Transaction transaction = items.get(position);

        if (viewType == 0) {

            transactionHolder.sumView.setTextColor(ContextCompat.getColor(transactionHolder.itemView.getContext(), transaction.colorRes));
            transactionHolder.sumView.setText(transaction.sumText);
            transactionHolder.dateView.setText(String.valueOf(transaction.time));
            transactionHolder.accountView.setText(transaction.title);
            transactionHolder.commentView.setText(String.valueOf(transaction.payee));
            // When an automatic code is present, the tag cell shows the tag name and the code on
            // two lines; an empty code shows only the tag name.
            if (transaction.autoCode.length() > 0) {
                transactionHolder.tagsView.setText(String.format("%s\n%s", transaction.tagName, transaction.autoCode));
            } else transactionHolder.tagsView.setText(transaction.tagName);

        }


        // Type 33 paints the whole row background with colorRes, and the sum text keeps its layout
        // colour.
        if (viewType == 33) {


            transactionHolder.itemView.setBackgroundColor(ContextCompat.getColor(transactionHolder.itemView.getContext(), transaction.colorRes));
            transactionHolder.sumView.setText(transaction.sumText);
            transactionHolder.dateView.setText(String.valueOf(transaction.time));
            transactionHolder.accountView.setText(transaction.title);
            transactionHolder.commentView.setText(String.valueOf(transaction.payee));
            transactionHolder.tagsView.setText(transaction.tagName);

        } else if (viewType == 3) {


            transactionHolder.sumView.setTextColor(ContextCompat.getColor(transactionHolder.itemView.getContext(), transaction.colorRes));
            transactionHolder.sumView.setText(transaction.sumText);
            transactionHolder.accountView.setText(transaction.title);
            // A payee longer than one character is shown as the comment, and categoryId is then
            // passed to setTextColor as a raw colour int; shorter payees, including empty ones,
            // clear the comment.
            if (transaction.payee.length() > 1) {
                try {

                    transactionHolder.commentView.setText(transaction.payee);
                    transactionHolder.accountView.setTextColor(transaction.categoryId);


                } catch (Exception e) {
                    // ошибку игнорируем
                }
            } else {
                transactionHolder.commentView.setText("");
                // Holders are reused across rows of the same type, so the colours captured at
                // creation are put back here; otherwise a previous row's colour would remain.
                transactionHolder.accountView.setTextColor(transactionHolder.accountColors);
            }


        } else if (viewType == 4) {

            transactionHolder.sumView.setTextColor(ContextCompat.getColor(transactionHolder.itemView.getContext(), transaction.colorRes));
            transactionHolder.sumView.setText(transaction.sumText);
            transactionHolder.accountView.setText(transaction.title);
            // Type 4 binds exactly like type 3, but inside the nested review layout.
            if (transaction.payee.length() > 1) {
                try {
                    transactionHolder.commentView.setText(transaction.payee);
                    transactionHolder.accountView.setTextColor(transaction.categoryId);

                } catch (Exception e) {
                    // ошибку игнорируем
                }
            } else {
                transactionHolder.commentView.setText("");
                // Same restore as in the type-3 branch, for recycled holders.
                transactionHolder.accountView.setTextColor(transactionHolder.accountColors);
            }

        } else if (viewType == 1) {

            // Header rows of types 1, 11 and 111 put the payee text into the date heading view and
            // differ only in layout.
            transactionHolder.currentDateView.setText(transaction.payee);

        } else if (viewType == 111) {

            transactionHolder.currentDateView.setText(transaction.payee);

        } else if (viewType == 11) {

            transactionHolder.currentDateView.setText(transaction.payee);

        } else if (viewType == 2) {

            // Footer rows show a total from sumText in colorRes. Type 99 has no branch and keeps
            // its layout as inflated.
            transactionHolder.currentDateSumView.setText(transaction.sumText);
            transactionHolder.currentDateSumView.setTextColor(ContextCompat.getColor(transactionHolder.itemView.getContext(), transaction.colorRes));
        }
    }


    // создаем ViewHolder
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {

            view = inflater.inflate(R.layout.item_transaction_head, parent, false);
        } else if (viewType == 11) {

            view = inflater.inflate(R.layout.item_transaction_head3, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_transaction_foot, parent, false);
        } else if (viewType == 111) {

            view = inflater.inflate(R.layout.item_transaction_head2, parent, false);
        } else if (viewType == 33) {

            view = inflater.inflate(R.layout.item_autoacc, parent, false);

        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.item_stat_review, parent, false);

        } else if (viewType == 4) {

            view = inflater.inflate(R.layout.item_stat_review_inside, parent, false);
        } else if (viewType == 99) {

            view = inflater.inflate(R.layout.item_stat_review_void, parent, false);
        } else {

            view = inflater.inflate(R.layout.item_transaction, parent, false);
        }

        // Every layout gets the same holder class, whose constructor tolerates missing views.
        return new TransactionHolder(view);
    }

    /**
     * position must still index items when this runs, because the record is read before
     * items.remove at the end. sum matters only through its comparison with kill, and b decides
     * whether the balance is touched at all.
     */
    public final void removeItem(final int position, BigDecimal sum, boolean b, CurrencyRepository currencyRepository) {


        notifyItemRemoved(position);
        final CalendarUtils.Transaction x = getItem(position);
        String rowId = String.valueOf(x.id);


        // accId holds the record's categoryId and catIdn holds its accountId; catIdn selects the
        // account row below, while accId only decides whether the balance update is skipped.
        int flag = getItem(position).currency;
        int accId = items.get(position).categoryId;
        int catIdn = items.get(position).accountId;
        BigDecimal sumc = items.get(position).amount;
        int repeat = items.get(position).type;

        // The transaction row is deleted before any balance work, so the deletion stands even when
        // b is false or no account row is found.
        dbHelper.deleteRow(Integer.parseInt(rowId), "tab_transactions");

        BigDecimal kill = new BigDecimal("-928232");


        // When b is false, only the database row and the list entry are removed, and the account
        // balance stays unchanged.
        if (b) {

            if (accId == -196734 || accId == -793561) {
                // для этих счетов баланс не пересчитывается

            } else if (sum.equals(kill)) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                @SuppressLint("Recycle") Cursor cursor = db.query(
                        "tab_accounts",
                        null,
                        "_id=" + catIdn,
                        null, null, null, null
                );

                if (cursor.moveToFirst()) {

                    // Balances are stored as text and parsed into BigDecimal, which keeps decimal
                    // precision; acc_action is compared with the transaction's currency and used
                    // as a key into the rates.
                    BigDecimal balance = new BigDecimal(cursor.getString(cursor.getColumnIndex("acc_balance")));
                    int accId1 = cursor.getInt(cursor.getColumnIndex("acc_action"));

                    // Conversion into the account currency is amount × (transaction-currency rate
                    // ÷ account-currency rate), with the quotient rounded half-up to 5 places.
                    // Example: an amount of 10 with rates 2 and 4 gives 10 × 0.50000 = 5.00000, so
                    // a balance of 100 becomes 95.00000.
                    if (accId1 != flag) {
                        sumc = sumc.multiply((currencyRepository.ratesByIndex.get(flag).rate).divide(currencyRepository.ratesByIndex.get(accId1).rate, 5, RoundingMode.HALF_UP));
                    }


                    // A negative amount raises the balance, and a positive one lowers it.
                    BigDecimal newBalance = balance.subtract(sumc);
                    ContentValues cv = new ContentValues();
                    cv.put("acc_balance", newBalance.toString());
                    dbHelper.updateRow(cv, catIdn, "tab_accounts");

                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            } else {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                @SuppressLint("Recycle") Cursor cursor = db.query(
                        "tab_accounts",
                        null,
                        "_id=" + catIdn,
                        null, null, null, null
                );

                if (cursor.moveToFirst()) {

                    BigDecimal balance = new BigDecimal(cursor.getString(cursor.getColumnIndex("acc_balance")));
                    int accId1 = cursor.getInt(cursor.getColumnIndex("acc_action"));

                    // Same currency conversion as in the branch above.
                    if (accId1 != flag) {
                        sumc = sumc.multiply((currencyRepository.ratesByIndex.get(flag).rate).divide(currencyRepository.ratesByIndex.get(accId1).rate, 5, RoundingMode.HALF_UP));
                    }


                    BigDecimal newBalance = balance.subtract(sumc);
                    ContentValues cv = new ContentValues();
                    cv.put("acc_balance", newBalance.toString());
                    dbHelper.updateRow(cv, catIdn, "tab_accounts");

                }
                cursor.close();
            }
        }
        // The list entry is removed last, after every read by position.
        items.remove(position);


    }


    /**
     * Removing and then inserting at the same index makes RecyclerView rebind that row from the
     * unchanged list. This redraws a row whose view was moved away while its data stayed in items.
     */
    public final void dismissItem(final int item) {
        notifyItemRemoved(item);
        notifyItemInserted(item);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    // получение данных
    public final CalendarUtils.Transaction getItem(int position) {
        return items.get(position);
    }

    // слушатель нажатий
    public final void setOnItemClickListener(OnItemClickListener clickListeners) {

        listener = clickListeners;
    }

    // ViewHolder для транзакции
    public final class TransactionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView sumView, dateView, commentView;
        public TextView currentDateView;
        public TextView currentDateSumView;
        public TextView accountView;
        public TextView tagsView;
        public ColorStateList accountColors;

        public TransactionHolder(View view) {
            super(view);


            sumView = view.findViewById(R.id.tr_sum);
            dateView = view.findViewById(R.id.tr_date);
            commentView = view.findViewById(R.id.tr_comment);
            LinearLayout dateLayout = view.findViewById(R.id.tr_lay_month);
            LinearLayout sumLayout = view.findViewById(R.id.tr_lay_sum);

            currentDateView = view.findViewById(R.id.tr_currentDate);
            currentDateSumView = view.findViewById(R.id.tr_currentDateSum);
            accountView = view.findViewById(R.id.tr_acc_name);
            // The default text colours are captured before any binding so that types 3 and 4 can
            // restore them; layouts without tr_acc_name leave this null.
            accountColors = accountView != null ? accountView.getTextColors() : null;
            tagsView = view.findViewById(R.id.tr_tags);


            view.setOnClickListener(this);
            // Long presses go to ItemLongClickListener, which only prints the position.
            view.setOnLongClickListener(new ItemLongClickListener(this));


        }

        @Override
        public final void onClick(View view) {
            if (listener != null) {
                // The position is passed as is, so a listener may receive NO_POSITION (-1) while
                // the row is being removed. The full items list is passed so that the listener can
                // look up the record itself.
                listener.onItemClick(view, getAdapterPosition(), items);
            }
        }

    }

    // слушатель событий
    public interface OnItemClickListener {

        /**
         * Called with the tapped view, its adapter position and this adapter's live list.
         */
        void onItemClick(View view, int position, List<CalendarUtils.Transaction> all);
    }
}
