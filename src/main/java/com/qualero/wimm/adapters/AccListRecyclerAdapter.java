/*
 * Shows a list of accounts in a RecyclerView and picks each row's layout from its AccountData type
 * code. Negative codes mark special rows (empty placeholders, add, archive, header), and any other
 * code is a normal account row with a progress bar. Row taps, long presses and touches are
 * forwarded to listeners set by the host, together with the row's id, position, name and type.
 * Reordering, hiding, restoring and deleting change mData in place and write the new acc_order
 * values, or the deletion, to tab_accounts through dbHelperLocal. Reorder writes run on a new
 * thread and the others on the calling thread, and mData is read both for binding and for these
 * writes.
 */
package com.qualero.wimm.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.R;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.DataAndUtils;

import java.util.Collections;
import java.util.List;

public class AccListRecyclerAdapter extends RecyclerView.Adapter<AccListRecyclerAdapter.ViewHolder>

{
    /**
     * View type codes returned by getItemViewType; they are internal values, separate from the
     * AccountData.type codes that select them.
     */
    private static final int ITEM_TYPE_ADD = 1;
    private static final int ITEM_TYPE_ARCHIVE = 2;
    private static final int ITEM_TYPE_HEADER = 3;
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_EMPTY = 90;
    private static final int ITEM_TYPE_EMPTY2 = 92;

    /**
     * Host callbacks stay null until their setter is called, and each handler checks for null
     * before forwarding.
     */
    private ItemTouchListener mDragListener;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mLongClickListener;// item long click event listener instance
    private LayoutInflater mInflater;
    private dbHelperLocal mdbHelper;
    /**
     * Holds the caller's list itself rather than a copy, so removals and reorders made here are
     * seen by the caller too.
     */
    public List<DataAndUtils.AccountData> mData;
    /**
     * When true, onBindViewHolder shows each row's delete icon; it is changed through setEditMode.
     */
    private boolean EditMode = false;

    // data is passed into the constructor

    public AccListRecyclerAdapter(Context context, List<DataAndUtils.AccountData> data, dbHelperLocal dbHelper) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mdbHelper = dbHelper;
    }

    // refresh dataSet to DB
    private void refreshDB(final int delType, final int position) {
        final int count = mData.size();
        final int[] ids = new int[count];
        final int[] orders = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = mData.get(i).id;
            orders[i] = mData.get(i).order;
        }

        Thread tr = new Thread(new Runnable() {
            public void run() {

                mdbHelper.getWritableDatabase();
                if (delType == 0 || delType == 2) {
                    for (int i = 1; i < count; i++) {// skips the first item
                        if (orders[i] != -99) {

                                ContentValues cv = new ContentValues();
                                cv.put("acc_order", orders[i]);
                                mdbHelper.dataUpdate(cv, ids[i], "tab_accounts");
                        }
                    }
                } else if (delType == 1) {
                    mdbHelper.dataDelete(mData.get(position).id, "tab_accounts");
                    mData.remove(position);
                }
            }});
        tr.start();
    }
    /**
     * Writes each row's acc_order back to tab_accounts on the calling thread; both callers pass
     * mData itself as buffer, so its size is the row count.
     */
    private void refreshDBhide(int position, List<DataAndUtils.AccountData> buffer) {
        mdbHelper.getWritableDatabase();
        for (int i =  0; i< buffer.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("acc_order", mData.get(i).order);
            mdbHelper.dataUpdate(cv, mData.get(i).id, "tab_accounts");
        }
    }
    /**
     * Runs on the calling thread: with delMode 1 the row's record is deleted from tab_accounts by
     * its id and the row is then removed from mData; other modes only open the writable database.
     */
    private void refreshDBdelete(int delMode, int position ) {

        mdbHelper.getWritableDatabase();
        if(delMode==1){// delete account
            mdbHelper.dataDelete(mData.get(position).id,"tab_accounts");
            mData.remove(position);
        }

    }


    // binds the data to the cell in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        LinearLayout checkDel = null;
        // The delete icon sits inside the drag body; layouts without it return null and the icon
        // step is skipped.
        checkDel = holder.catBody.findViewById(R.id.it_lin_delete);//hide/show delete icon
        if (checkDel != null)
            if (EditMode)
                checkDel.setVisibility(View.VISIBLE);
            else
                checkDel.setVisibility(View.GONE);

        // Header rows: id 0 marks the total-balance header, and any other header shows its
        // progress as "sum / target" with the bar set to curPercent.
        if (viewType == ITEM_TYPE_HEADER) {
            holder.mName.setText(mData.get(position).name);
            if (mData.get(position).id == 0) {
                holder.mSum2.setText(holder.mSum2.getResources().getString(R.string.str_all_total_balance) + ": ");
                holder.mSum.setText(mData.get(position).sumText);
            } else {//top progress bar
                holder.prBar.setAlpha(1f);

                holder.mSum2.setText(holder.mSum2.getResources().getString(R.string.str_all_overcomed) + ": ");
                holder.mSum.setText(mData.get(position).sumText + " / " + mData.get(position).sumTargetText);


                holder.prBar.setProgress(mData.get(position).curPercent);
            }
        } else if (viewType == ITEM_TYPE_NORMAL) {//normal item view, show budget as progress bar
            holder.mName.setText(mData.get(position).name);

            holder.mSum.setText(mData.get(position).sumText);
            holder.mSum2.setText(mData.get(position).sumTargetText);

            // If the icon resource cannot be set, the exception is ignored and the row still binds
            // its name and sums.
            try{ holder.ImgIcon.setImageResource(mData.get(position).icon);}
            catch(Exception e){}


            holder.prBar.setProgress(mData.get(position).curPercent);
            // The background bar and the icon backdrop both take the row's curColor.
            holder.prBarBack.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor));

            holder.ImgBack.setColorFilter(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor), PorterDuff.Mode.SRC_IN);
            // Type 0 rows and type 1 rows under 80 percent tint the bar with curColor. A type 1
            // row at 80 percent or more switches both bars to the accent colour, so curPercent 85
            // shows accent and 79 shows curColor.
            if (mData.get(position).type==0 || (mData.get(position).type==1&&mData.get(position).curPercent<80))
                holder.prBar.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor));
            else if((mData.get(position).type==1&&mData.get(position).curPercent>=80))
            {
                holder.prBar.setAlpha(1f);
                holder.prBarBack.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(), R.color.colorAccent));
                holder.prBar.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(), R.color.colorAccent));
            }
        }

    }

    // total number of accounts
    @Override
    public int getItemCount() {

        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps type codes to view types: -90 and -92 are the two empty placeholders, -3 is add, -2
        // is archive and -976 is header. Every other code, including an unlisted negative one,
        // gives a normal row.
        if (mData.get(position).type==-90)//empty cat view
            return ITEM_TYPE_EMPTY;
            else if (mData.get(position).type==-92)//empty cat view
            return ITEM_TYPE_EMPTY2;
        else if(mData.get(position).type==-3)
            return ITEM_TYPE_ADD;
        else if(mData.get(position).type==-2)
            return ITEM_TYPE_ARCHIVE;
        else if(mData.get(position).type==-976)
            return ITEM_TYPE_HEADER;
        else //for categories & etc
            return ITEM_TYPE_NORMAL;
    }

    /**
     * Mode 1 paints the row red, and mode 0 restores the colour from its type (0 blue, 1 income).
     * With mode 0 and another type, or with any other mode, the colour is unchanged, but the row
     * is still redrawn.
     */
    public void HighlightItem( int pos, int mode) {
        if (mode == 1) //selected - make red
            this.mData.get(pos).curColor= R.color.catRed;
        else if (mode== 0)//nonselected - return last bg color
        if (this.mData.get(pos).type==0)
            this.mData.get(pos).curColor= R.color.catBlue;
        else if (this.mData.get(pos).type==1)
            this.mData.get(pos).curColor= R.color.catIncome;
        notifyItemChanged(pos);
    }

    /**
     * Marks the row hidden with order -1985, saves every row's order synchronously, then drops the
     * row from the list. The order must be set before the save, or the hidden status would not
     * reach the database.
     */
    public void hideItem(int position) {
        this.mData.get(position).order = -1985; //HIDDEN STATUS
        DataAndUtils cursor1 = new DataAndUtils();
        cursor1.data3 = this.mData;
        refreshDBhide(position,cursor1.data3);
        mData.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Follows the same sequence as hideItem, but stores order 0 for the row before saving and
     * removing it from this list.
     */
    public void restoreItem(int position) {
        this.mData.get(position).order = 0; //visible status
        DataAndUtils cursor1 = new DataAndUtils();
        cursor1.data3 = this.mData;
        refreshDBhide(position, cursor1.data3);
        mData.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Deletes the account synchronously through refreshDBdelete, which also removes it from mData,
     * and then tells the RecyclerView.
     */
    public void deletedData(int position) {
        this.refreshDBdelete(1,position );
        notifyItemRemoved(position);
    }
    /**
     * Moves a row by adjacent swaps. The moved row takes the target's order, and each row it
     * passes shifts its order by one. With orders 0,1,2,3, moving position 1 to 3 gives the moved
     * row order 3 and the two passed rows orders 1 and 2, so the list still reads 0,1,2,3. The new
     * orders are then written in the background.
     */
    public void movedData(int fromPosition, int toPosition) {
        int tmp;
        tmp = this.mData.get(fromPosition).order;
        this.mData.get(fromPosition).order = this.mData.get(toPosition).order;
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.mData, i, i + 1);
                this.mData.get(i).order--;
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.mData, i, i - 1);
                this.mData.get(i).order++;
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        refreshDB(0,0);
    }

    // inflates the cell layout from xml when needed
    @Override
    public AccListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AccListRecyclerAdapter.ViewHolder viewHolder = null;
        // Each special view type has its own layout; any other type, including ITEM_TYPE_NORMAL,
        // uses item_account.
        if (viewType == ITEM_TYPE_ADD) {
            View view = mInflater.inflate(R.layout.item_category_add, parent, false);
            viewHolder = new ViewHolder(view);
        }
        else if (viewType == ITEM_TYPE_ARCHIVE) {
            View view = mInflater.inflate(R.layout.item_category_archieve, parent, false);
            viewHolder = new ViewHolder(view);
        }
        else if (viewType == ITEM_TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.item_account_head, parent, false);
            viewHolder = new ViewHolder(view);
        }
        else if (viewType == ITEM_TYPE_EMPTY) {
            View view = mInflater.inflate(R.layout.item_account_empty, parent, false);
            viewHolder = new ViewHolder(view);
        }
        else if (viewType == ITEM_TYPE_EMPTY2) {
            View view = mInflater.inflate(R.layout.item_account_empty2, parent, false);
            viewHolder = new ViewHolder(view);
        } else { //normal
            View view = mInflater.inflate(R.layout.item_account, parent, false);
            viewHolder = new ViewHolder(view); }

        return viewHolder;
    }





    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        TextView mName, catDate;
        TextView mSum, mSum2, mSum3;
        ImageView ImgIcon, ImgBack;
        ProgressBar prBar;
        ProgressBar prBarBack;
        LinearLayout l1, l2;

        ConstraintLayout catBody;

        /**
         * Looks up every view id that any of the row layouts might hold; findViewById leaves a
         * field null when the current layout has no such view.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.it_cat_name);
            mSum = itemView.findViewById(R.id.it_sum);
            mSum2 = itemView.findViewById(R.id.it_sum2);
            mSum3 = itemView.findViewById(R.id.it_sum3);
            ImgBack = itemView.findViewById(R.id.it_img_back);
            ImgIcon = itemView.findViewById(R.id.it_img_icon);
            prBar = itemView.findViewById(R.id.it_progress);
            prBarBack = itemView.findViewById(R.id.it_progress2);
            catBody = itemView.findViewById(R.id.cat_drag_body);
            l1 = itemView.findViewById(R.id.l1);
            l2 = itemView.findViewById(R.id.l2);
            catDate = itemView.findViewById(R.id.it_date_text);

            // Taps on the drag body, the add button and both edit buttons go to onClick; long
            // press and touch are handled only on the drag body.
            itemView.findViewById(R.id.cat_drag_body).setOnClickListener(this);
            itemView.findViewById(R.id.cat_add).setOnClickListener(this);
            itemView.findViewById(R.id.it_edit_all).setOnClickListener(this);
            itemView.findViewById(R.id.it_edit_all2).setOnClickListener(this);

            itemView.findViewById(R.id.cat_drag_body).setOnLongClickListener(this);
            itemView.findViewById(R.id.cat_drag_body).setOnTouchListener(this);

        }

        @Override
        public void onClick(View view) {
            // Sends the row's id, position, name and type, and skips the call when the holder no
            // longer maps to an adapter position.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                mClickListener.onItemClick(view, mData.get(getAdapterPosition()).id, getAdapterPosition(), mData.get(getAdapterPosition()).name, mData.get(getAdapterPosition()).type);
        }
        @Override // long click event
        public boolean onLongClick(View view) {
            // Returns the listener's result so it can consume the long press; with no listener,
            // false lets the event go on.
            if (mLongClickListener != null)
                return mLongClickListener.onLongClick(view,  mData.get(getAdapterPosition()).type, getAdapterPosition());
            return false;
        }
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only rows with a non-negative type reach the drag listener, so the empty, add,
            // archive and header rows cannot start a drag.
            if (mDragListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && mData.get(getAdapterPosition()).type>=0)//can't touch now for last items
                return mDragListener.onItemTouch(view, motionEvent, mData.get(getAdapterPosition()).id, getAdapterPosition(), mData.get(getAdapterPosition()).name, mData.get(getAdapterPosition()).type);
            else
                return false;
        }
   }


    // convenience method for getting data at click position
    public DataAndUtils.AccountData getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public void setTouchListener(ItemTouchListener itemTouchListener) {
        this.mDragListener = itemTouchListener;
    }
    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {this.mLongClickListener = itemLongClickListener;}
    /**
     * Rebinds every row so each one shows or hides its delete icon to match the new mode.
     */
    public void setEditMode (boolean mode){ this.EditMode = mode;
        notifyDataSetChanged(); //need to shift editing icon in items

    }
    // parent activity will implement this method to respond to click events

    public interface ItemClickListener {
        void onItemClick(View view, int dataId, int position, String dataName, int catType);
    }
    // parent activity will implement this method to respond to long click events
    public interface ItemLongClickListener {
        boolean onLongClick(View view, int type, int position);
    }
    /**
     * Receives raw touch events from a row's drag body, along with that row's data.
     */
    public interface ItemTouchListener {
        boolean onItemTouch(View view, MotionEvent event, int dataId, int position, String dataName, int catType);
    }
}
