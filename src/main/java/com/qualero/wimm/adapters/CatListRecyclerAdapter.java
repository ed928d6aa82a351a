/*
 * Shows a list of category rows in a RecyclerView. It picks one of seven row layouts from each
 * item's numeric type and fills texts, icon tints and progress bars from the shared mData list.
 * Edits made through the adapter change mData in place and notify the RecyclerView. Moves, hides
 * and restores also write cat_order to tab_categories through dbHelperLocal, deletes remove the
 * row there, and modifyItem changes only the in-memory item. Clicks, long clicks and touches on a
 * row go to listeners set by the caller, with the item's id, position, name and type read from
 * mData at that moment.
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

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class CatListRecyclerAdapter extends RecyclerView.Adapter<CatListRecyclerAdapter.ViewHolder>   {
    /**
     * View-type codes returned by getItemViewType. The numbers are only keys shared by
     * onCreateViewHolder and onBindViewHolder; they are not the item type values stored in
     * CatData.
     */
    public final static int ITEM_TYPE_NORMAL = 0;
    public final static int ITEM_TYPE_ARCHIVE = 2;
    public final static int ITEM_TYPE_ADD = 1;
    public final static int ITEM_TYPE_NORMAL_UNTINT = 4;
    public final static int ITEM_TYPE_UNKNOWN = 3;

    /**
     * Row kinds for item types -90 and -92. onBindViewHolder fills no data for them and only
     * toggles their delete area if the layout has one.
     */
    private final static int ITEM_TYPE_EMPTY = 90;
    private final static int ITEM_TYPE_EMPTY2 = 92;

    /**
     * The constructor stores the caller's list by reference, so changes made here and by the
     * caller are seen by both sides. Indexes in it are adapter positions.
     */
    public List<DataAndUtils.CatData> mData;
    /**
     * Read on every bind to show or hide each row's delete area. Change it through setEditMode so
     * that rows are rebound.
     */
    private boolean EditMode = false;
    private boolean EditModeLast = false;
    private LayoutInflater mInflater;
    dbHelperLocal mdbHelper;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mLongClickListener;
    private ItemTouchListener mDragListener;

    public CatListRecyclerAdapter(Context context, List<DataAndUtils.CatData> data, dbHelperLocal dbHelper) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mdbHelper = dbHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // Only these negative type values get special layouts. Every other value, including 0, 1
        // and 2, falls through to the normal category layout.
        if (mData.get(position).type == -3) {
            return ITEM_TYPE_ADD;
        } else if (mData.get(position).type == -2) {
            return ITEM_TYPE_ARCHIVE;
        } else if (mData.get(position).type == -5) {
            return ITEM_TYPE_UNKNOWN;
        } else if (mData.get(position).type == -6) {
            return ITEM_TYPE_NORMAL_UNTINT;
        } else if (mData.get(position).type == -90) {
            return ITEM_TYPE_EMPTY;
        } else if (mData.get(position).type == -92) {
            return ITEM_TYPE_EMPTY2;
        } else
            return ITEM_TYPE_NORMAL;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch builds the same ViewHolder and only the inflated layout differs, so the
        // holder looks up every id in whichever layout was inflated.
        if (viewType == ITEM_TYPE_ADD) {
            View view = mInflater.inflate(R.layout.item_category_add, parent, false);
            return new ViewHolder(view);
        } else if (viewType == ITEM_TYPE_ARCHIVE) {
            View view = mInflater.inflate(R.layout.item_category_archieve, parent, false);
            return new ViewHolder(view);
        } else if (viewType == ITEM_TYPE_UNKNOWN) {
            View view = mInflater.inflate(R.layout.item_category_unknown, parent, false);
            return new ViewHolder(view);
        } else if (viewType == ITEM_TYPE_NORMAL_UNTINT) {
            View view = mInflater.inflate(R.layout.item_app_ist, parent, false);
            return new ViewHolder(view);
        } else if (viewType == ITEM_TYPE_EMPTY) {
            View view = mInflater.inflate(R.layout.item_cat_empty, parent, false);
            return new ViewHolder(view);
        } else if (viewType == ITEM_TYPE_EMPTY2) {
            View view = mInflater.inflate(R.layout.item_cat_empty2, parent, false);
            return new ViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_category, parent, false);
            return new ViewHolder(view);
        }
    }
    // swap 0 or 2 saves the current order, swap 1 deletes the item at positionDelete
    private void refreshDB(int swap, int positionDelete){
        mdbHelper.getWritableDatabase();
        // The loop starts at index 1, so the item at position 0 never has its order written here.
        if (swap == 0 || swap == 2) {
            for (int i = 1; i < mData.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("cat_order",mData.get(i).order);
                mdbHelper.dataUpdate(contentValues, mData.get(i).id, "tab_categories");

            }
        } else if (swap == 1) {
            // The database row is deleted first, using the id read while the item is still at
            // positionDelete; only then is the list entry removed.
            mdbHelper.dataDelete(mData.get(positionDelete).id, "tab_categories");
            mData.remove(positionDelete);
        }
    }
    private void refreshDBhide(int position, List<DataAndUtils.CatData> mDataOld){
        // Writes cat_order for every item in mDataOld from index 0 to the end, one update per item
        // keyed by its id.
        for (int i=0; i<mDataOld.size(); i++){
            ContentValues contentValues = new ContentValues();
            contentValues.put("cat_order",mDataOld.get(i).order);
            mdbHelper.dataUpdate(contentValues, mDataOld.get(i).id, "tab_categories");

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The view type decides which holder fields exist, because ViewHolder fields are null when
        // the inflated layout lacks that id.
        int key = getItemViewType(position);
        LinearLayout delete = (LinearLayout) holder.catBody.findViewById(R.id.it_lin_delete);
        // Only layouts that contain it_lin_delete get the edit-mode toggle; the null check skips
        // the others.
        if (delete != null){
            if (EditMode) {
                delete.setVisibility(View.VISIBLE);}
            else {
                delete.setVisibility(View.GONE);
            }
        }
        if (key == ITEM_TYPE_NORMAL_UNTINT) {
            holder.mName.setText(mData.get(position).name);
            holder.mSum.setText(mData.get(position).sumText);
            holder.mSum2.setText(mData.get(position).sumText2);
            holder.prBar.setProgress(0);
            try {
                // Without a drawable the icon keeps whatever the layout or an earlier binding set.
                // Exceptions from missing views are swallowed so binding still finishes.
                if (mData.get(position).iconDrawable != null) {
                    holder.ImgIcon.setImageDrawable(mData.get(position).iconDrawable);
                    // Clears any tint so the drawable shows in its own colours, even if this
                    // recycled holder was tinted before.
                    holder.ImgIcon.clearColorFilter();
                    holder.ImgIcon.setColorFilter(null);
                    holder.ImgIcon.setBackgroundTintList(null);
                }
            }catch (Exception ex){}

        } else if (key == ITEM_TYPE_NORMAL){

            holder.mName.setText(mData.get(position).name);
            holder.mSum.setText(mData.get(position).sumText);
            holder.mSum2.setText(mData.get(position).sumText2);
            try {
                holder.ImgIcon.setImageResource(mData.get(position).icon);
            }catch (Exception ex){}
            try {
                holder.mAlertCount.setText(mData.get(position).alertcount);
                holder.mAlertCount.setAlpha(mData.get(position).alertcountalpha);
            }catch (Exception ex){}
            holder.prBar.setProgress(mData.get(position).curPercent);

            // Types 0 and 1 show sumText in mSum and tint the icon, background and bar with
            // curColor. Type 2 hides mSum and instead shows mSum3, debtLabel, debtDateText and a
            // fixed swap icon. Other non-negative types set only the name, sums, icon and progress
            // above.
            if (mData.get(position).type == 0 || mData.get(position).type == 1) {
                holder.mSum.setVisibility(View.VISIBLE);
                holder.mSum3.setVisibility(View.GONE);
                holder.catDate.setText("");
                // Resets alpha and date because this holder may have shown a type-2 row before,
                // which sets both.
                holder.ImgIcon.setAlpha(1.0f);

                // With no positive sum2 the background bar is grey instead of curColor; for
                // example, sum2 of 0 gives catGreyBlacked.
                if (mData.get(position).sum2.floatValue()>0) {
                    holder.prBarBack.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor));
                } else {
                    holder.prBarBack.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(), R.color.catGreyBlacked));
                }

                holder.ImgBack.setColorFilter(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor), android.graphics.PorterDuff.Mode.SRC_IN);
                holder.ImgIcon.setColorFilter(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor), android.graphics.PorterDuff.Mode.SRC_IN);
                holder.prBar.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor));
                // Blue and income colours make the bar fully opaque and blue, overriding the
                // curColor tint set just above.
                if (mData.get(position).curColor == R.color.catBlue || mData.get(position).curColor == R.color.catIncome){
                    holder.prBar.setAlpha(1.0f);
                    holder.prBar.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(), R.color.catBlue));
                }
            } else if (mData.get(position).type == 2){
                holder.mSum.setVisibility(View.GONE);
                holder.mSum3.setVisibility(View.VISIBLE);
                holder.mSum2.setVisibility(View.VISIBLE);
                holder.ImgIcon.setImageDrawable(holder.ImgIcon.getContext().getResources().getDrawable(R.drawable.ic_swap_vert_black_24dp, null));
                holder.mSum2.setText(mData.get(position).debtLabel);
                holder.prBarBack.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(),mData.get(position).curColor));
                holder.mSum3.setText(mData.get(position).sumText);
                holder.ImgIcon.setImageDrawable(holder.ImgIcon.getContext().getResources().getDrawable(R.drawable.ic_swap_vert_black_24dp, null));
                holder.ImgIcon.setColorFilter(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor), PorterDuff.Mode.SRC_IN);
                holder.ImgBack.setColorFilter(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor), PorterDuff.Mode.SRC_IN);
                holder.prBar.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(),mData.get(position).curColor));
                holder.catDate.setText(mData.get(position).debtDateText);
                holder.ImgIcon.setAlpha(mData.get(position).alp);
            }
        } else if (key == ITEM_TYPE_ARCHIVE){
            // Archive rows show their name in mSum, not in mName.
            holder.mSum.setText(mData.get(position).name);
        } else if (key == ITEM_TYPE_UNKNOWN){
            holder.mName.setText(mData.get(position).name);
            holder.mSum.setText(mData.get(position).sumText);
            holder.prBarBack.getProgressDrawable().setTint(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor));
            holder.ImgIcon.setColorFilter(ContextCompat.getColor(holder.ImgBack.getContext(), mData.get(position).curColor), PorterDuff.Mode.SRC_IN);
            try {
                holder.mAlertCount.setText(mData.get(position).alertcount);
                holder.mAlertCount.setAlpha(mData.get(position).alertcountalpha);
            }catch (Exception ex){
            }

        }

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    public void restoreItem(int position) {
        // Sets order to 0, writes every item's order through refreshDBhide, then drops the item
        // from the list. Its database row gets cat_order 0 through dataUpdate rather than
        // dataDelete.
        mData.get(position).order = 0;
        DataAndUtils data2 = new DataAndUtils();
        // The wrapper holds the same list reference, so refreshDBhide sees the order changed
        // above.
        data2.data = mData;
        refreshDBhide(position, data2.data);
        mData.remove(position);
        notifyItemRemoved(position);



    }

    /**
     * Finds the item by id, and the last match wins. It stores the new text and sum, then
     * recomputes curPercent and curColor only when sum2 is positive. Example: sum 50 and sum2 100
     * give percent 50.0, curPercent 50 and, for type 0, catOrange. 80 gives catRed and 30 gives
     * catGreen, with 40 counting as green and 65 as orange. Type 1 always ends as catIncome, and
     * type 2 keeps its colour.
     */
    public void modifyItem(int elid, String value, BigDecimal sum){
        // -10 means no item with that id was found.
        int position=-10;
        for (int i=0; i<mData.size(); i++) {
            if (mData.get(i).id == elid) {
                position = i;
            }
        }

        if (position>=0) {
            mData.get(position).sumText = value;
            mData.get(position).sum = sum;
            if (mData.get(position).sum2.compareTo(BigDecimal.ZERO)>0) {
                // Uses double division, truncated to int on the next line, so 99.9 becomes 99.
                // Values above 100 are kept.
                double percent1 = (double) mData.get(position).sum.doubleValue()/ (double) mData.get(position).sum2.doubleValue() * 100;
                mData.get(position).curPercent = (int) percent1;
                if (mData.get(position).sum2.compareTo(BigDecimal.ZERO)>0 && mData.get(position).type != 2) {
                    if (mData.get(position).type == 0 && (percent1>40) && (percent1<=65)) {
                        mData.get(position).curColor = R.color.catOrange;
                    } else if (mData.get(position).type == 0 && (percent1>65)) {
                        mData.get(position).curColor = R.color.catRed;
                    } else if (mData.get(position).type == 0) {
                        mData.get(position).curColor = R.color.catGreen;
                    }
                } else if (mData.get(position).type == 0 && mData.get(position).sum2.compareTo(BigDecimal.ZERO) == 0){
                    mData.get(position).curColor = R.color.catBlue;
                }
                if (mData.get(position).type == 1){
                    mData.get(position).curColor = R.color.catIncome;
                }

            }
        }
        notifyItemChanged(position);
    }

    public void hideItem(int position){
        // Works like restoreItem but writes order -1985 for the item before persisting all orders
        // and removing it from the list.
        mData.get(position).order = -1985;
        DataAndUtils data2 = new DataAndUtils();
        data2.data = mData;
        refreshDBhide(position, data2.data);
        mData.remove(position);
        notifyItemRemoved(position);
    }
    public void deletedData(int position){
        // The RecyclerView is told of the removal first. Then refreshDB deletes the database row
        // by id and removes the list entry.
        notifyItemRemoved(position);
        refreshDB(1,position);

    }
    public void movedData(int fromPosition, int toPosition){
        // The item moves one swap at a time, so every item between the two positions shifts by one
        // place. The moved item first takes the order value of the item at toPosition, and each
        // neighbour it passes has its order changed by one. refreshDB(0, 0) then writes the orders
        // from index 1 onward.
        int tempPos = mData.get(fromPosition).order;
        mData.get(fromPosition).order = mData.get(toPosition).order;
        if( fromPosition < toPosition )
        {
            for( int i = fromPosition; i < toPosition; i++ )
            {
                Collections.swap( mData, i, i + 1 );
                mData.get(i).order = mData.get(i).order+1;
            }
        }
        else
        {
            for( int i = fromPosition; i > toPosition; i-- )
            {
                Collections.swap( mData, i, i - 1 );
                mData.get(i).order = mData.get(i).order-1;
            }
        }
        // One notifyItemMoved is enough because the swaps leave the other items in their relative
        // order.
        notifyItemMoved(fromPosition, toPosition);
        refreshDB(0, 0);
    }


    /**
     * Holder used for every row layout. Fields stay null where a layout lacks the id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        TextView mName;
        TextView mSum;
        TextView mSum2;
        TextView mSum3;
        TextView mAlertCount;
        ImageView ImgBack;
        ImageView ImgIcon;
        ProgressBar prBar;
        ProgressBar prBarBack;
        ConstraintLayout catBody;
        LinearLayout l1;
        LinearLayout l2;
        TextView catDate;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.it_cat_name);
            mSum = itemView.findViewById(R.id.it_sum);
            mSum2 = itemView.findViewById(R.id.it_sum2);
            mSum3 = itemView.findViewById(R.id.it_sum3);
            mAlertCount = itemView.findViewById(R.id.it_img_alert_cnt);
            ImgBack = itemView.findViewById(R.id.it_img_back);
            ImgIcon = itemView.findViewById(R.id.it_img_icon);
            prBar = itemView.findViewById(R.id.it_progress);
            prBarBack = itemView.findViewById(R.id.it_progress2);
            catBody = itemView.findViewById(R.id.cat_drag_body);
            l1 = (LinearLayout)itemView.findViewById(R.id.l1);
            l2 = (LinearLayout)itemView.findViewById(R.id.l2);
            catDate = (TextView)itemView.findViewById(R.id.it_date_text);

            // Listener targets are looked up without null checks, so each inflated layout must
            // contain cat_drag_body, cat_add, it_edit_all and it_edit_all2.
            itemView.findViewById(R.id.cat_drag_body).setOnClickListener(this);
            itemView.findViewById(R.id.cat_add).setOnClickListener(this);
            itemView.findViewById(R.id.it_edit_all).setOnClickListener(this);
            itemView.findViewById(R.id.it_edit_all2).setOnClickListener(this);
            itemView.findViewById(R.id.cat_drag_body).setOnLongClickListener(this);
            itemView.findViewById(R.id.cat_drag_body).setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            // The NO_POSITION check drops clicks on a holder no longer bound to an item. Id, name
            // and type are read from mData at the current adapter position.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) mClickListener.onItemClick(view, mData.get(getAdapterPosition()).id,getAdapterPosition(), mData.get(getAdapterPosition()).name, mData.get(getAdapterPosition()).type);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns false whatever the listener returns.
            if (mLongClickListener != null) mLongClickListener.onLongClick(view, mData.get(getAdapterPosition()).type,
                    getAdapterPosition());
            return false;
        }
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only items with type 0 or higher reach the drag listener. Add, archive, unknown,
            // untinted and empty rows have negative types, so their touches are reported as
            // unhandled.
            if (mDragListener!= null && getAdapterPosition() != RecyclerView.NO_POSITION && mData.get(getAdapterPosition()).type >=0) {
                return mDragListener.onItemTouch(view, motionEvent, mData.get(getAdapterPosition()).id, getAdapterPosition(), mData.get(getAdapterPosition()).name, mData.get(getAdapterPosition()).type);
            } else {
                return false;
            }
        }
    }
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mLongClickListener = itemLongClickListener;
    }
    public void setTouchListener(ItemTouchListener itemTouchListener) {
        this.mDragListener = itemTouchListener;
    }

    public void setEditMode(boolean md){
        // notifyDataSetChanged rebinds all rows, so each row's delete area shows or hides to match
        // the new mode.
        EditMode = md;
        notifyDataSetChanged();
    }
    /**
     * Receives the item's type and adapter position on a long press of cat_drag_body.
     */
    public interface ItemLongClickListener {
        boolean onLongClick(View view, int type, int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int id, int position, String elName, int elType);
    }
    /**
     * Returning true from onItemTouch consumes the touch on cat_drag_body.
     */
    public interface ItemTouchListener {
        boolean onItemTouch(View view, MotionEvent motionEvent, int id, int position, String elName, int elType);
    }
}
