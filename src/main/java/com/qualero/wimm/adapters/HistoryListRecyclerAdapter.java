/*
 * Shows transaction records in a RecyclerView, where each record's type code chooses one of eight
 * row layouts: three header kinds, a footer, plain transactions, auto-account rows and two review
 * rows. getItemViewType maps the type code to a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills only the views that layout has. Deleting goes
 * through deleteData, which reads the row from the shared mData list and calls refreshDB.
 * refreshDB removes the transaction from tab_transactions and may subtract its sum, after currency
 * conversion, from the owning account's stored balance; deleteData then drops the entry from
 * mData. Row clicks are forwarded, with the position and the whole list, to an optional
 * ItemClickListener.
 */
package com.qualero.wimm.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.R;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

//вспомогательный класс для RecycleView, отображает последние записи
public class HistoryListRecyclerAdapter extends RecyclerView.Adapter<HistoryListRecyclerAdapter.ViewHolder> {



    private boolean isHead = false;

    /**
     * View-type ids returned by getItemViewType; they differ from the stored type codes, e.g. a
     * record with type -1 gets ITEM_TYPE_HEAD (1).
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_NORMAL_REVIEW = 3;
    public static final int ITEM_TYPE_NORMAL_REVIEW2 = 4;
    public static final int ITEM_TYPE_NORMAL_AUTOACC = 33;
    public static final int ITEM_TYPE_HEAD = 1;
    public static final int ITEM_TYPE_HEAD2 = 11;
    public static final int ITEM_TYPE_HEAD3 = 111;
    public static final int ITEM_TYPE_FOOT = 2;

    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy, shared with click listeners that receive the same
     * list; deleteData removes entries from it, so later positions shift down after each delete.
     */
    public List<DataAndUtils.TransactionData> mData;
    private List<BigDecimal> mSumList;
    private static final float MAX_X_MOVE = 20f;
    private static final float MAX_Y_MOVE = 20f;
    private ItemClickListener mClickListener;
    /**
     * Database helper used by refreshDB for the delete and the balance update.
     */
    dbHelperLocal mdbHelper;

    // data is passed into the constructor
    public HistoryListRecyclerAdapter(Context context, List<DataAndUtils.TransactionData> data, dbHelperLocal dbHelper) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mSumList = new ArrayList<BigDecimal>();
        this.mdbHelper = dbHelper;
    }

    // deletes the transaction and, if requested, rolls its sum back from the account balance
    private void refreshDB(int inID, BigDecimal cursum, BigDecimal curval, int id, int cat_id, int tr_acc, BigDecimal sum,boolean acc_action,int valute, CurrencyMaster cur1, int type){
        // The transaction row is deleted first and unconditionally, so the record is gone even
        // when the balance step below is skipped or finds no account.
        mdbHelper.dataDelete(id, "tab_transactions");
        BigDecimal br;
        BigDecimal diSum;
        BigDecimal br_coef,ar_coef;
        ContentValues cv;
        // No balance change when acc_action is false or the category id is either of these two
        // special values; only the deletion above takes effect.
        if (!acc_action || cat_id==-196734 || cat_id==-793561) return;
        // When curval equals this marker value, the balance update runs inside try/finally so the
        // cursor is closed even if reading or updating throws; any other curval takes the matching
        // path below.
        if (curval.equals(new BigDecimal("-928232"))) {
            // Looks up the account by id; if no row matches, moveToFirst is false and nothing is
            // updated.
            Cursor cl = mdbHelper.getWritableDatabase().query("tab_accounts", null, "_id=" + tr_acc, null, null, null, null);
            try {
            if (cl.moveToFirst()) {
                br = new BigDecimal(cl.getString(cl.getColumnIndex("acc_balance")));
                // The account's currency index is read from its acc_action column and compared
                // with valute, the transaction's currency index.
                int dd = cl.getInt(cl.getColumnIndex("acc_action"));
                if (dd != valute ) {
                    BigDecimal mm = cur1.list.get(dd).rubValue;
                    br_coef = mm;
                    mm = cur1.list.get(valute).rubValue;
                    ar_coef = mm;
                    // Converts the sum into the account's currency by the ratio of the two
                    // rubValue rates, rounded to 5 decimals HALF_UP; e.g. sum 10, with rubValue 90
                    // for the transaction currency and 1 for the account's, gives 10 × 90.00000 =
                    // 900.00000.
                    sum = sum.multiply(ar_coef.divide(br_coef, 5, RoundingMode.HALF_UP));
                }

                // Subtracts the converted sum from the stored balance; e.g. a balance of 1000 and
                // a sum of 900.00000 leave 100.00000, which is saved as a string through
                // dataUpdate.
                diSum = br.subtract(sum);

                cv = new ContentValues();
                cv.put("acc_balance", diSum.toString());
                mdbHelper.dataUpdate(cv, tr_acc, "tab_accounts");
            }
            } finally {
                cl.close();
            }

            return;
        }
        // Reached only when acc_action is true, since false returned earlier; repeats the same
        // lookup, conversion and subtraction.
        if (acc_action) {
            Cursor cl = mdbHelper.getWritableDatabase().query("tab_accounts", null, "_id=" + tr_acc, null, null, null, null);
            if (cl.moveToFirst()) {
                br = new BigDecimal(cl.getString(cl.getColumnIndex("acc_balance")));
                int dd = cl.getInt(cl.getColumnIndex("acc_action"));
                if (dd != valute ) {
                    BigDecimal mm = cur1.list.get(dd).rubValue;
                    br_coef = mm;
                    mm = cur1.list.get(valute).rubValue;
                    ar_coef = mm;
                    sum = sum.multiply(ar_coef.divide(br_coef, 5, RoundingMode.HALF_UP));
                }
                diSum = br.subtract(sum);
                cv = new ContentValues();
                cv.put("acc_balance", diSum.toString());
                mdbHelper.dataUpdate(cv, tr_acc, "tab_accounts");
            }
            cl.close();
        }
    }

    private void PrepareToRefreshDB(int inID, BigDecimal cursum, BigDecimal curval, int cat_id, int cur_acc, int tr_acc, BigDecimal sum){
    }
    /**
     * The RecyclerView is told first, then the entry's id, category, account, sum, currency and
     * type are read from mData; mData.remove must stay last because it shifts every later index
     * down by one. curval and acc_action go straight to refreshDB, where they decide whether and
     * how the account balance changes.
     */
    public void deleteData(int inID,BigDecimal cursum, BigDecimal curval,boolean acc_action,CurrencyMaster caitm)
    {
        this.notifyItemRemoved(inID);
        int valute = this.getItem(inID).valute;
        refreshDB(inID,cursum,curval,mData.get(inID).id, mData.get(inID).cat_id,mData.get(inID).acc_id,mData.get(inID).sum,acc_action,valute,caitm,mData.get(inID).type);
        mData.remove(inID);
    }
    /**
     * Leaves mData unchanged and notifies a removal and then an insertion at the same index, which
     * makes RecyclerView rebind the row at inID from its current data.
     */
    public void reinsertdata(int inID)
    {
        this.notifyItemRemoved(inID);
        this.notifyItemInserted(inID);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets its own layout, and all layouts share the same ViewHolder;
        // ITEM_TYPE_HEAD2 inflates item_transaction_head3 and ITEM_TYPE_HEAD3 inflates
        // item_transaction_head2.
        View view;
        if (viewType == ITEM_TYPE_HEAD) {
            view = mInflater.inflate(R.layout.item_transaction_head, parent, false);
            return new ViewHolder(view);
        }
        if (viewType == ITEM_TYPE_HEAD2) {
            view = mInflater.inflate(R.layout.item_transaction_head3, parent, false);
            return new ViewHolder(view);
        }
        if (viewType == ITEM_TYPE_HEAD3) {
            view = mInflater.inflate(R.layout.item_transaction_head2, parent, false);
            return new ViewHolder(view);
        }
        if (viewType == ITEM_TYPE_FOOT) {
            view = mInflater.inflate(R.layout.item_transaction_foot, parent, false);
            return new ViewHolder(view);
        }
        if (viewType == ITEM_TYPE_NORMAL_AUTOACC) {
            view = mInflater.inflate(R.layout.item_autoacc, parent, false);
            return new ViewHolder(view);
        }
        if (viewType == ITEM_TYPE_NORMAL_REVIEW) {
            view = mInflater.inflate(R.layout.item_stat_review, parent, false);
            return new ViewHolder(view);
        }
        if (viewType == ITEM_TYPE_NORMAL_REVIEW2) {
            view = mInflater.inflate(R.layout.item_stat_review_inside, parent, false);
            return new ViewHolder(view);
        }
        view = mInflater.inflate(R.layout.item_transaction, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The view type is recomputed from mData so each branch touches only views its layout was
        // inflated with; holder fields for ids the layout lacks are null.
        int viewType = getItemViewType(position);

        DataAndUtils.TransactionData data = mData.get(position);

        // This check stands outside the else-if chain below, but ITEM_TYPE_NORMAL matches none of
        // that chain's values, so at most one branch runs.
        if (viewType == ITEM_TYPE_NORMAL) {
            holder.mSum.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), data.curColor));
            holder.mSum.setText(data.sumText);
            holder.mDate.setText(String.valueOf(data.dateText));
            holder.mCatName.setText(data.acc_name);
            holder.mComment.setText(String.valueOf(data.comment));
            holder.mTagsNames.setText(data.tag_names);
        }
        if (viewType == ITEM_TYPE_NORMAL_AUTOACC) {
            // Auto-account rows colour the whole row background with curColor instead of the sum
            // text.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), data.curColor));
            holder.mSum.setText(data.sumText);
            holder.mDate.setText(String.valueOf(data.dateText));
            holder.mCatName.setText(data.acc_name);
            holder.mComment.setText(String.valueOf(data.comment));
            holder.mTagsNames.setText(data.tag_names);
        }
        else if (viewType == ITEM_TYPE_NORMAL_REVIEW) {
            holder.mSum.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), data.curColor));
            holder.mSum.setText(data.sumText);
            holder.mCatName.setText(data.acc_name);

            // Only comments longer than one character are shown and trigger the colour change;
            // cat_id is passed directly to setTextColor as a colour value, and any exception from
            // these two calls is swallowed.
            if (data.comment.length() > 1) {
                try {
                    holder.mComment.setText(data.comment);

                    holder.mCatName.setTextColor(data.cat_id);//загрузка цвета
                } catch (Exception e) {
                }
            }
        }
        else if (viewType == ITEM_TYPE_NORMAL_REVIEW2) {
            holder.mSum.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), data.curColor));
            holder.mSum.setText(data.sumText);
            holder.mCatName.setText(data.acc_name);

            if (data.comment.length() > 1) {
                try {
                    holder.mComment.setText(data.comment);

                    holder.mCatName.setTextColor(data.cat_id);//загрузка цвета
                } catch (Exception e) {
                }
            }
        }
        else if (viewType == ITEM_TYPE_HEAD) {
            // Header rows show data.comment in the mCurrentDate view; the record's other fields
            // are not used.
            holder.mCurrentDate.setText(data.comment);
        }
        else if (viewType == ITEM_TYPE_HEAD3) {
            holder.mCurrentDate.setText(data.comment);
        }
        else if (viewType == ITEM_TYPE_HEAD2) {
            holder.mCurrentDate.setText(data.comment);
        }
        else if (viewType == ITEM_TYPE_FOOT) {
              // The footer shows the record's sumText coloured with its curColor resource.
              holder.mCurrentSum.setText(data.sumText);
            holder.mCurrentSum.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), data.curColor));
        }

    }

    public DataAndUtils.TransactionData getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the record's type code to a view type: -1 to HEAD, -11 to HEAD2, -111 to HEAD3, -2
        // to FOOT, 33 to AUTOACC, -103 to REVIEW, -104 to REVIEW2, and anything else to NORMAL;
        // e.g. type -11 gives 11, which inflates item_transaction_head3.
        if (mData.get(position).type == -1) return ITEM_TYPE_HEAD;
        else
        if (mData.get(position).type == -11) return ITEM_TYPE_HEAD2;
        else
        if (mData.get(position).type == -111) return ITEM_TYPE_HEAD3;
        else
        if (mData.get(position).type == -2) return ITEM_TYPE_FOOT;
        else
        if (mData.get(position).type == 33) return ITEM_TYPE_NORMAL_AUTOACC;
        else
        if (mData.get(position).type == -103) return ITEM_TYPE_NORMAL_REVIEW;
        else
        if (mData.get(position).type == -104) return ITEM_TYPE_NORMAL_REVIEW2;
        else
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void hideItem(int viewid) {
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView mSum,mCurrentSum;
        TextView mDate,mCurrentDate;
        TextView mComment;
        TextView mCatName;
        TextView mTagsNames;
        LinearLayout lMonth,lSum;

        ViewHolder(View itemView) {
            super(itemView);



            // Every id is looked up whatever the layout; findViewById returns null for ids the
            // inflated layout lacks, and onBindViewHolder uses only the fields its view type
            // provides.
            mSum = itemView.findViewById(R.id.tr_sum);
            mDate = itemView.findViewById(R.id.tr_date);





            mComment = itemView.findViewById(R.id.tr_comment);
            lMonth = itemView.findViewById(R.id.tr_lay_month);
            lSum = itemView.findViewById(R.id.tr_lay_sum);

            mCurrentDate = itemView.findViewById(R.id.tr_currentDate);
            mCurrentSum = itemView.findViewById(R.id.tr_currentDateSum);
            mCatName = itemView.findViewById(R.id.tr_acc_name);
            mTagsNames = itemView.findViewById(R.id.tr_tags);
            // The holder itself handles short clicks on the whole row.
            itemView.setOnClickListener(this);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Logs the position and returns true, which consumes the long press so no
                    // click follows it.
                    int myPos = getLayoutPosition();

                    System.out.println("LongClick: " + myPos);
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The listener gets the adapter position, which is RecyclerView.NO_POSITION (-1) while
            // the row's position is not yet known, plus the whole mData list so it can read the
            // record itself.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition(),mData);
        }

    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        void onItemClick(View view, int position, List<DataAndUtils.TransactionData> mData);
    }


}
