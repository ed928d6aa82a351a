/*
 * Adds swipe-to-delete to the list in TagsActivity. getMovementFlags allows one swipe direction,
 * and only for rows whose item sort is 3; dragging is never enabled. While a row moves,
 * onChildDraw paints a red background over the exposed area and a delete icon centred vertically.
 * When the swipe completes, onSwiped asks the activity's StatAdapter to delete that row using its
 * accountId.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatAdapter;

import com.qualero.wimm.R;
import com.qualero.wimm.TagsActivity;

import androidx.core.content.ContextCompat;

public final class SwipeDeleteCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
    public final TagsActivity activity;
    /**
     * The icon and background are created once and reused for every frame; only their bounds
     * change on each draw.
     */
    public final Drawable deleteIcon;
    public final ColorDrawable swipeBackground; 

    public SwipeDeleteCallback(TagsActivity act) {

        super();
        this.activity = act; 
        Context appC = activity.getApplicationContext();
        deleteIcon = ContextCompat.getDrawable(appC,R.drawable.ic_delete_white_24dp);
        
        swipeBackground = new ColorDrawable(Color.RED);

    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override 
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override 
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // NO_POSITION occurs while a holder is being rebound or removed; returning 0 disables
        // movement instead of indexing with -1.
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return 0;
        }
        if (activity.adapter.items.get(position).sort == 3) {
            // No drag directions, and swipe flag 4, which is ItemTouchHelper.LEFT, so only a
            // leftward swipe is possible.
            return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(0, 4);  
        }
        return 0;
    }

    @Override 
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override 
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        // The vertical gap centres the icon; a 72 px row with a 24 px icon gives 24. The same
        // value is reused as the inset from the row's side edge.
        int iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();
        if (dX > 0) { 
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = iconLeft + deleteIcon.getIntrinsicWidth();
            deleteIcon.setBounds(iconRight, iconTop, iconLeft, iconBottom);
            swipeBackground.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX) + 20, itemView.getBottom());
        } else if (dX < 0) { 
            int iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // The background grows with the swipe. With dX at -100 and the row's right edge at
            // 1080, it spans from 960 to 1080, 20 px wider than the gap.
            swipeBackground.setBounds(itemView.getRight() + ((int) dX) - 20, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { 
            
            // Empty bounds make the background draw nothing while the row is at rest.
            swipeBackground.setBounds(0, 0, 0, 0);
        }
        swipeBackground.draw(canvas);
        deleteIcon.draw(canvas);
    }

    @Override 
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The item is looked up at swipe time, so the accountId comes from the row that was
        // actually swiped.
        int position = viewHolder.getAdapterPosition();
        
        StatAdapter adapter = activity.adapter;
        adapter.deleteItem(1, position, adapter.items.get(position).accountId);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

}
