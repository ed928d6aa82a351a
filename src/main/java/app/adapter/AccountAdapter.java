/*
 * Feeds a RecyclerView with Budget rows that stand for accounts, choosing one of six layouts from
 * each row's rowIndex and filling text, icon, colours and progress bars from the row's fields.
 * Every layout shares one view holder, which forwards clicks, long clicks and touches on the row
 * body to listener fields the caller assigns, passing the row's id, position, name or rowIndex.
 * Removing a row deletes it from tab_accounts at once. A drag move reorders the list in place,
 * rewrites pageIndex values and saves them on a background thread through AccountOrderTask.
 */
package app.adapter;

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
import androidx.recyclerview.widget.RecyclerView;

import app.budget.CalendarUtils.Budget;
import androidx.core.content.ContextCompat;
import app.database.DatabaseHelper;

import com.qualero.wimm.R;

import java.util.Collections;
import java.util.List;

public final class AccountAdapter extends RecyclerView.Adapter {

    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    /**
     * Stays null until the caller sets it; while null, onTouch passes nothing on and returns
     * false.
     */
    public OnDragTouchListener onDragTouchListener = null;
    public final LayoutInflater inflater;
    /**
     * Shared list that the adapter both reads and reorders in place; each entry's pageIndex is
     * what gets saved as acc_order, and moveAccount keeps it in step with list order.
     */
    public List<Budget> accounts;
    public final DatabaseHelper database;
    /**
     * Read on every bind to show or hide the it_lin_delete strip; change it through setDeleteMode
     * so visible rows rebind.
     */
    public boolean deleteMode = false;

    public AccountAdapter (Context context, List<Budget> categories, DatabaseHelper db) {
        this.inflater = LayoutInflater.from(context);
        this.accounts = categories;
        database = db;
    }

    /**
     * Maps marker rowIndex values to view types: -3 gives 1, -2 gives 2, -976 gives 3, -90 gives
     * 90 and -92 gives 92. Any other value, such as 0 or 1 on an ordinary account, gives 0.
     * onCreateViewHolder picks the layout from the same numbers.
     */
    @Override
    public final int getItemViewType(int position) {
        if (accounts.get (position).rowIndex == -3) return 1;
        else if (accounts.get (position).rowIndex == -2) return 2;
        else if (accounts.get (position).rowIndex == -976) return 3;
        else if (accounts.get (position).rowIndex == -90) return 90;
        else if (accounts.get (position).rowIndex == -92) return 92;
        else return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType (position);
        AccountViewHolder viewHolder = (AccountViewHolder) holder;

        //set delete mode
        LinearLayout deleteView = viewHolder.dragBody.findViewById (R.id.it_lin_delete);
        // Not every layout has the delete strip, so a missing view is skipped.
        if (deleteView != null){
            if (deleteMode) deleteView.setVisibility (View.VISIBLE);
            else deleteView.setVisibility (View.GONE);
        }

        // Head row: id 0 shows the total balance text held in iconName; any other id shows
        // iconName over description, with tag as the progress value.
        if (viewType == 3) {
            viewHolder.nameView.setText(accounts.get (position).name);
            if (accounts.get (position).id == 0){
                viewHolder.sumSecondView.setText (viewHolder.sumSecondView.getResources ().getString (R.string.total_balance) + ": ");
                viewHolder.sumView.setText (accounts.get (position).iconName);
            }
            else {
                viewHolder.progressBar.setAlpha (1.0f);
                viewHolder.sumSecondView.setText (viewHolder.sumSecondView.getResources ().getString (R.string.str_all_overcomed) + ": ");
                //set sum of all in
                viewHolder.sumView.setText (accounts.get (position).iconName + " / " + accounts.get (position).description);

                viewHolder.progressBar.setProgress (accounts.get (position).tag);
            }
        }
        else if ( viewType == 0) {
            //set name
            viewHolder.nameView.setText (accounts.get (position).name);
            //set sum
            viewHolder.sumView.setText (accounts.get (position).iconName);
            //set sum of all in
            viewHolder.sumSecondView.setText (accounts.get (position).description);
            //set icon
            try {
                // sort holds a drawable resource id; any exception while setting it is swallowed
                // so the rest of the row still binds.
                viewHolder.iconImage.setImageResource (accounts.get (position).sort);
            }catch (Exception ignored){}
            //set progress
            viewHolder.progressBar.setProgress (accounts.get (position).tag);
            // colorValue tints the background track here and, through the colour filter below, the
            // account's backdrop image.
            viewHolder.backProgressBar.getProgressDrawable ().setTint (accounts.get (position).colorValue);
            //set start account color
            viewHolder.backgroundImage.setColorFilter (accounts.get (position).colorValue, PorterDuff.Mode.SRC_IN);

            // For rowIndex 1, tag decides the colour: below 1 keeps the account colour, while 1 or
            // more reaches the red branch, because tag >= 0 is only tested after tag < 1 has
            // failed. Example: rowIndex 1 with tag 0 gives the account colour; with tag 120 both
            // bars turn red.
            if (accounts.get (position).rowIndex == 0 || (accounts.get (position).rowIndex == 1 && accounts.get (position).tag < 1))
                viewHolder.progressBar.getProgressDrawable ().setTint (accounts.get (position).colorValue);

            else if (accounts.get (position).rowIndex == 1 && accounts.get (position).tag >= 0) {
                viewHolder.progressBar.setAlpha (1.0f); //if too many color change to red
                viewHolder.backProgressBar.getProgressDrawable ().setTint (ContextCompat.getColor (viewHolder.backgroundImage.getContext (), R.color.catRed));
                viewHolder.progressBar.getProgressDrawable ().setTint (ContextCompat.getColor (viewHolder.backgroundImage.getContext (), R.color.catRed));
            }

        }
    }

    /**
     * Every view type is wrapped in the same AccountViewHolder; the numbers match getItemViewType,
     * and any unknown type falls back to the ordinary account layout.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AccountViewHolder viewHolder;
        //follow button
        if (viewType == 1) {
            View view = inflater.inflate (R.layout.item_category_add, parent, false);
            viewHolder = new AccountViewHolder (view);
        }
        //accounts archieve
        else if (viewType == 2) {
            View view = inflater.inflate (R.layout.item_category_archieve, parent, false);
            viewHolder = new AccountViewHolder (view);
        }
        //head gross
        else if (viewType == 3) {
            View view = inflater.inflate (R.layout.item_account_head, parent, false);
            viewHolder = new AccountViewHolder (view);
        }
        //empty
        else if (viewType == 90) {
            View view = inflater.inflate (R.layout.item_account_empty, parent, false);
            viewHolder = new AccountViewHolder (view);
        }
        //empty
        else if (viewType == 92) {
            View view = inflater.inflate (R.layout.item_account_empty2, parent, false);
            viewHolder = new AccountViewHolder (view);
        }
        //normal account
        else {
            // create a new view
            View view = inflater.inflate (R.layout.item_account, parent, false);
            //create to display VH
            viewHolder = new AccountViewHolder (view);
        }
        return viewHolder;
    }

    @Override
    public final int getItemCount() {
        return accounts.size();
    }

    //get account at position
    public final Budget getAccount (int position) {
        return accounts.get (position);
    }

    //remove account
    public final void removeAccount (int position) {
        // The delete runs synchronously on the calling thread and reads the id before the entry
        // leaves the list; notifyItemRemoved then animates the removal.
        database.getWritableDatabase ();
        database.deleteRow (accounts.get (position).id, "tab_accounts");
        accounts.remove (position);
        notifyItemRemoved(position);
    }

    /**
     * Moves a row by swapping neighbours one step at a time and shifts pageIndex so orders stay
     * consecutive. Example: positions 1 to 3 hold A, B, C with pageIndex 1, 2, 3. Moving 1 to 3
     * first gives A pageIndex 3, then each swap lowers the row pulled back by one, ending B 1, C
     * 2, A 3. Moving 3 to 1 instead ends C 1, A 2, B 3.
     */
    public final void moveAccount (int fromPosition, int toPosition) {
        int order;
        //save order
        order = accounts.get (fromPosition).pageIndex;
        accounts.get (fromPosition).pageIndex = accounts.get (toPosition).pageIndex;

        //reorganize order
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap (accounts, i, i + 1);
                accounts.get (i).pageIndex -= 1;
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap (accounts, i, i - 1);
                accounts.get (i).pageIndex += 1;
            }
        }

        // The AccountOrderTask constructor copies the new pageIndex values here on the calling
        // thread, and the database writes then happen on a new thread.
        notifyItemMoved (fromPosition, toPosition);
        Thread thread = new Thread (new AccountOrderTask (this));
        thread.start ();
    }

    /**
     * Writes each entry's pageIndex as acc_order for the first REC.size() positions of accounts.
     * REC only sets the count, and the writes happen on the calling thread.
     */
    public final void updateAccountOrder (List REC) {
        database.getWritableDatabase ();
        //save order of all accounts
        for (int b = 0; b < REC.size (); b++) {
            ContentValues cv = new ContentValues ();
            cv.put ("acc_order", accounts.get (b).pageIndex);
            database.updateRow (cv, accounts.get (b).id, "tab_accounts");
        }
    }

    public interface OnItemClickListener {
        /**
         * id receives the row's Budget id and type its rowIndex.
         */
        void onItemClick (View view, int id, int position, String name, int type);
    }

    public interface OnItemLongClickListener {
        /**
         * type is the row's rowIndex; onLongClick does not use the returned boolean.
         */
        boolean onLongClick2 (View view, int type, int position);
    }

    public interface OnDragTouchListener {
        /**
         * type is the row's rowIndex; the return value becomes onTouch's result.
         */
        boolean onDragTouch (View view, MotionEvent event, int position, int type);
    }

    //вьюхолдер
    public final class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        public TextView nameView;
        public TextView sumView;
        public TextView sumSecondView;
        public ImageView backgroundImage;
        public ImageView iconImage ;
        public ProgressBar progressBar;
        public ProgressBar backProgressBar;
        public ConstraintLayout dragBody;

        /**
         * Looks up every view id that any of the layouts may hold, and ids a layout lacks leave
         * those fields null. The listener calls below dereference cat_drag_body, cat_add,
         * it_edit_all and it_edit_all2 directly, so each inflated layout must contain all four or
         * construction throws a NullPointerException.
         */
        public AccountViewHolder (View view) {
            super(view);
            nameView = view.findViewById (R.id.it_cat_name);
            sumView = view.findViewById (R.id.it_sum);
            sumSecondView = view.findViewById (R.id.it_sum2);
            TextView sumThirdView = view.findViewById (R.id.it_sum3);
            backgroundImage = view.findViewById (R.id.it_img_back);
            iconImage = view.findViewById (R.id.it_img_icon);
            progressBar = view.findViewById (R.id.it_progress);
            backProgressBar = view.findViewById (R.id.it_progressBack);
            dragBody = view.findViewById (R.id.cat_drag_body);
            LinearLayout lin1 = view.findViewById (R.id.l1);
            LinearLayout lin2 = view.findViewById (R.id.l2);
            TextView dateTextView = view.findViewById (R.id.it_date_text);
            view.findViewById (R.id.cat_drag_body).setOnClickListener (this);
            view.findViewById (R.id.cat_add).setOnClickListener (this);//follow button
            //calendar balance set
            view.findViewById (R.id.it_edit_all).setOnClickListener (this);
            view.findViewById (R.id.it_edit_all2).setOnClickListener (this);
            view.findViewById (R.id.cat_drag_body).setOnLongClickListener (this);
            view.findViewById (R.id.cat_drag_body).setOnTouchListener (this);
        }

        @Override
        public final void onClick (View view)
        {
            // Skips clicks on a holder that reports NO_POSITION, as happens while its row is being
            // removed or before layout.
            if (onItemClickListener!= null && getAdapterPosition() != RecyclerView.NO_POSITION) {

                onItemClickListener.onItemClick (view, accounts.get (getAdapterPosition()).id, getAdapterPosition(), accounts.get (getAdapterPosition()).name, accounts.get (getAdapterPosition()).rowIndex);
            }

        }

        @Override
        public final boolean onLongClick (View view) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onLongClick2 (view, accounts.get (getAdapterPosition()).rowIndex, getAdapterPosition());
            }
            //if return TRUE on Follow button catch Long Click too
            return false;
        }

        @Override
        public final boolean onTouch (View view, MotionEvent event) {

            // Only rows with rowIndex 0 or above, the ordinary accounts, start a drag; marker rows
            // with a negative rowIndex fall through and return false.
            if (onDragTouchListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && accounts.get (getAdapterPosition()).rowIndex >= 0) {
                int id = accounts.get (getAdapterPosition()).id;
                int position = getAdapterPosition();
                String name = accounts.get (getAdapterPosition()).name;
                return onDragTouchListener.onDragTouch (view, event, position, accounts.get (getAdapterPosition()).rowIndex);
            }
            return false;
        }
    }

    //toggle delete mode
    public final void setDeleteMode (boolean b){deleteMode = b; notifyDataSetChanged();}
}
