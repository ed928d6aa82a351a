/*
 * Lists budgets, tags or automatic transactions, depending on the type given at construction. With
 * a type below 2, each row's BudgetData.type picks a tag, selected tag, tag header or budget
 * layout; with 2 or more, every row uses the auto layout. With adapter type 1 a row tap toggles
 * the row's selection in place unless the mode flag is set, and only the edit icon reports to the
 * click listener. deleteItem drops a row from the list and deletes its record from tab_tags or
 * tab_auto_transactions on a new thread.
 */
package com.qualero.wimm.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.R;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.DataAndUtils;

import java.util.List;

public class BudgetsTagsAutosListRecyclerAdapter extends RecyclerView.Adapter<BudgetsTagsAutosListRecyclerAdapter.ViewHolder> {
    /**
     * TAG, TAG2 and TAG_HEAD equal the BudgetData.type values that select them, so getItemViewType
     * returns the data type unchanged for those rows.
     */
    public static final int ITEM_TYPE_HEAD = 1;
    public static final int ITEM_TYPE_FOOT = 2;
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_TAG = 3;
    public static final int ITEM_TYPE_TAG2 = 4;
    public static final int ITEM_TYPE_TAG_HEAD = 5;
    public static final int ITEM_TYPE_AUTO = 6;

    private LayoutInflater mInflater;
    public List<DataAndUtils.BudgetData> mData;
    private ItemClickListener mClickListener;
    /**
     * Below 2 the rows are type-driven tag or budget rows, and 2 or more gives auto rows; the
     * value 1 also turns on tap-to-select.
     */
    int AdapterType = 0;
    /**
     * When true, row taps in adapter type 1 leave the selection as it is.
     */
    boolean fromset = false;
    dbHelperLocal mdbHelper;

    public BudgetsTagsAutosListRecyclerAdapter(Context context, List<DataAndUtils.BudgetData> data, dbHelperLocal mdbHelp, int type, boolean mode) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mdbHelper = mdbHelp;
        AdapterType = type;
        fromset = mode;
    }

    /**
     * Type 0 deletes the tag with this id from tab_tags, and type 1 deletes the automatic
     * transaction from tab_auto_transactions, each on its own thread. Any other type only removes
     * the row from the list.
     */
    public void deleteItem(int type, final int position, final int id) {
        notifyItemRemoved(position);
        if (type == 0) {
            Thread tr = new Thread(new Runnable() {
                public void run() {

                mdbHelper.dataDelete(id, "tab_tags");
                }});
            tr.start();
        }
        else
        if (type == 1) {
            Thread tr = new Thread(new Runnable() {
                public void run() {

                mdbHelper.dataDelete(id, "tab_auto_transactions");
            }});
tr.start();
        }
        mData.remove(position);

    }

    @Override
    public int getItemViewType(int position) {

        if (AdapterType<2){
            if (mData.get(position).type == ITEM_TYPE_TAG) //tag item not selected
                return ITEM_TYPE_TAG;
            else
            if (mData.get(position).type == ITEM_TYPE_TAG2) //tag item selected
                return ITEM_TYPE_TAG2;
            else
            if (mData.get(position).type == ITEM_TYPE_TAG_HEAD) //tag header
                return ITEM_TYPE_TAG_HEAD;
            else
                return ITEM_TYPE_NORMAL;
        }
        else {
            {
                return ITEM_TYPE_AUTO;
            }
        }
    }
    // inflates the row layout from xml when needed
    @Override
    public BudgetsTagsAutosListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_TAG) {//tag item not selected
            View view = mInflater.inflate(R.layout.item_list_tag, parent, false);
            return new BudgetsTagsAutosListRecyclerAdapter.ViewHolder(view);
        } else if (viewType == ITEM_TYPE_TAG2) {//tag item selected
            View view = mInflater.inflate(R.layout.item_recycler_tag, parent, false);
            return new BudgetsTagsAutosListRecyclerAdapter.ViewHolder(view);
        } else if (viewType == ITEM_TYPE_TAG_HEAD) {//tag list header
            View view = mInflater.inflate(R.layout.item_list_tag_head, parent, false);
            return new BudgetsTagsAutosListRecyclerAdapter.ViewHolder(view);
        } else if (viewType == ITEM_TYPE_AUTO) {//auto list
            View view = mInflater.inflate(R.layout.item_list_autos, parent, false);
            return new BudgetsTagsAutosListRecyclerAdapter.ViewHolder(view);
        }
        View view = mInflater.inflate(R.layout.item_stat_budget, parent, false);
        return new BudgetsTagsAutosListRecyclerAdapter.ViewHolder(view);
    }

    // binds the data to the cell in each row
    @Override
    public void onBindViewHolder(BudgetsTagsAutosListRecyclerAdapter.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // Budget row: a sum of zero or less shows the "not set" text instead of an amount, and
        // both the name and the bar take curColor.
        if (viewType == ITEM_TYPE_NORMAL) {
            holder.mName.setText(mData.get(position).name);
            holder.mName.setTextColor(ContextCompat.getColor(holder.mProgressBar.getContext(), mData.get(position).curColor));
            if (mData.get(position).sum>0)
            holder.mSum.setText(mData.get(position).sumText);
            else holder.mSum.setText(R.string.str_bg_notset);
            holder.mProgress.setText(mData.get(position).balanceText);
            holder.mProgressBar.setProgress(mData.get(position).curPercent);
            holder.mProgressBar.getProgressDrawable().setTint(ContextCompat.getColor(holder.mProgressBar.getContext(), mData.get(position).curColor));
        } else if (viewType == ITEM_TYPE_TAG) {//no selected tag
            holder.mName.setText(mData.get(position).name);
            holder.mSum.setText(mData.get(position).name2);
            // A selected tag gets the primary colour; 0 is transparent, which clears any
            // background left on a recycled view.
            holder.itemView.setBackgroundColor(mData.get(position).isSelected ? ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary) : 0);
        } else if (viewType == ITEM_TYPE_TAG2||viewType == ITEM_TYPE_TAG_HEAD) {//selected or header tag
            holder.mName.setText(mData.get(position).name);
            // Only the selected-tag layout gets a background, and headers just show their name. On
            // API 23 and up, Resources.getColor is called with no theme; older versions go through
            // ContextCompat.
            if (viewType == ITEM_TYPE_TAG2)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                holder.itemView.setBackgroundColor(mData.get(position).isSelected ? holder.mName.getResources().getColor(R.color.colorPrimary, null) : 0);
            else    holder.itemView.setBackgroundColor(mData.get(position).isSelected ? ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary) : 0);
        } else
        if (viewType == ITEM_TYPE_AUTO) {//auto item view
            // name2 holds two parts split by the "&%" marker: the part before it follows the
            // arrow, and the part after it goes to mProgress. For name "X" and name2 "A&%B", the
            // row shows "X → A" and "B". isSelected chooses the incomes or expenses label.
            holder.mName.setText(mData.get(position).name +" → "+mData.get(position).name2.substring(0,mData.get(position).name2.indexOf("&%")));
            if (mData.get(position).isSelected)
                holder.mSum.setText(R.string.cat_incomes);
            else if (!mData.get(position).isSelected)
                holder.mSum.setText(R.string.cat_expenses);

            holder.mProgress.setText(mData.get(position).name2.substring(mData.get(position).name2.indexOf("&%")+2));
        }

    }


    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mSum;
        TextView mName, mProgress;
        ImageView editImg;
        ProgressBar mProgressBar;

        ViewHolder(View itemView) {
            super(itemView);
            mSum = itemView.findViewById(R.id.st_bug_sum);
            mName = itemView.findViewById(R.id.st_bug_name);
            mProgress = itemView.findViewById(R.id.st_bug_progress);
            mProgressBar = itemView.findViewById(R.id.st_bug_progressbar);
            editImg = itemView.findViewById(R.id.it_edit_tg);

            // In type 1, a tap toggles isSelected on the row itself and redraws it. Rows with id
            // -1 are not toggled, and the listener is reached only through the edit icon.
            if (AdapterType==1) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (fromset==false) {
                            int position = getLayoutPosition();
                            if ( mData.get(position).id!=-1) {
                                if (mData.get(position).isSelected)
                                    mData.get(position).isSelected = false;
                                else
                                    mData.get(position).isSelected = true;
                                notifyItemChanged(position);
                            }
                        }
                    }});

                // Layouts without the edit icon make findViewById return null, and the exception
                // is swallowed so the holder is still built.
                try {
                    itemView.findViewById(R.id.it_edit_tg).setOnClickListener(this);
                }
                catch( Exception e) {

                }

            }
                    else
                    itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the position and the row's id, and is skipped when no listener is set or the
            // holder is no longer bound.
            int position = getAdapterPosition();
            if (mClickListener != null && position != RecyclerView.NO_POSITION)
                mClickListener.onItemClick(view, position, mData.get(position).id);
        }
    }

    // convenience method for getting data at click position
    public DataAndUtils.BudgetData getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, int catId);
    }

}
