/*
 * Drives drag gestures on a RecyclerView list, with two behaviours chosen by EditMode. In edit
 * mode, onMove asks the AccListRecyclerAdapter to reorder two items of the same non-negative type.
 * Outside edit mode, onChildDraw finds the item under the dragged item's centre on each frame and
 * highlights it, recording fromPos, ToPos and folder. When the drag ends, onSelectedChanged reads
 * those fields and starts TransactionActivity with the two items' data.
 */
package com.qualero.wimm.utils;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.TransactionActivity;
import com.qualero.wimm.adapters.AccListRecyclerAdapter;

public class ItemDragAndDropCallback extends ItemTouchHelper.SimpleCallback {
    private final RecyclerView recyclerView;
    private AccountsTargetsActivity acty = null;
    /**
     * Holds a fresh DataAndUtils whose data3 is the same list object as the caller's, so changes
     * to the caller's list are seen here.
     */
    public DataAndUtils dt;
    /**
     * View currently highlighted as drop target, or null when none is marked.
     */
    private View folder;
    /**
     * Adapter positions of the dragged item and the highlighted target; -1 until a target is first
     * found, and left unchanged after a drop.
     */
    private int fromPos, ToPos;

    public ItemDragAndDropCallback(RecyclerView recyclerView, AccountsTargetsActivity acty, DataAndUtils dt) {
        // Dragging is allowed in all four directions; 0 turns swiping off, so onSwiped is never
        // triggered.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        this.dt = new DataAndUtils();
        this.recyclerView = recyclerView;
        this.acty = acty;
        this.dt.data3 = dt.data3;
        fromPos = -1;
        ToPos = -1;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
        int positionDragged = dragged.getAdapterPosition();
        int positionTarget = target.getAdapterPosition();

        try {
            AccListRecyclerAdapter adapter = (AccListRecyclerAdapter) recyclerView.getAdapter();
            // Reorders only when the target type is non-negative, both items share that type and
            // EditMode is on; any exception, such as a failed cast or a -1 position, is ignored.
            if (adapter.mData.get(positionTarget).type >= 0 &&
                    adapter.mData.get(positionTarget).type == adapter.mData.get(positionDragged).type &&
                    this.EditMode)
                adapter.movedData(positionDragged, positionTarget);
        } catch (Exception e) {
        }

        // Returns true even when nothing was moved.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    public boolean EditMode = false;

    public void clearFolder() {
        if (this.folder != null) {
            this.folder.setBackgroundResource(0);
            try {
                // findViewById returns null for views without cat_drag_body, and the resulting
                // exception is caught.
                this.folder.findViewById(R.id.cat_drag_body).setAlpha(1f);
            } catch (Exception e) {
            }
            this.folder = null;
        }
    }

    // While dragging outside edit mode, highlights the item under the dragged item's center as drop target
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive && !this.EditMode) {
            // Clears the previous frame's highlight first, so at most one view is marked at a
            // time.
            if (this.folder != null) {
                this.folder.setBackgroundResource(0);
                try {
                    this.folder.findViewById(R.id.cat_drag_body).setAlpha(1f);
                } catch (Exception e) {
                }

                this.folder = null;
            }

            // Centre of the dragged view, e.g. top 100, dY 40, height 60 gives y = 100 + 40 + 30 =
            // 170; the halving is integer division.
            float y = viewHolder.itemView.getTop() + dY + viewHolder.itemView.getHeight() / 2;
            float x = viewHolder.itemView.getLeft() + dX + viewHolder.itemView.getWidth() / 2;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                int pos = recyclerView.getChildAdapterPosition(view);
                // Skips the dragged view itself and any item with a negative type.
                if (pos != RecyclerView.NO_POSITION && !view.equals(viewHolder.itemView) && dt.data3.get(pos).type >= 0 && dt.data3.get(pos).type != -976) {
                    // Bounds are strict, so a centre lying exactly on an edge matches nothing.
                    if (view.getLeft() < x && x < view.getRight() && view.getTop() < y && y < view.getBottom()) {
                        this.fromPos = viewHolder.getAdapterPosition();
                        this.ToPos = pos;
                        this.folder = view;
                        view.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.colorOther1));
                        try {
                            this.folder.findViewById(R.id.cat_drag_body).setAlpha(0.5f);
                        } catch (Exception e) {
                        }
                        // The first child containing the centre wins.
                        break;
                    }
                }
            }
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // A new drag clears any highlight left from the previous drop.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (this.folder != null) {
                this.folder.setBackgroundResource(0);
                try {
                    this.folder.findViewById(R.id.cat_drag_body).setAlpha(1f);
                } catch (Exception e) {
                }
                this.folder = null;
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // A drop happens only if a target was still highlighted when the finger lifted,
            // outside edit mode.
            if (this.folder != null && !this.EditMode) {
                // folder is not set to null here, so this colour stays until the next drag starts
                // or clearFolder runs.
                this.folder.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.colorOther12));

                Intent intent = new Intent(this.acty, TransactionActivity.class);
                // The dragged item supplies the "cat" extras and the target supplies the "acc"
                // extras.
                intent.putExtra("catName", this.dt.data3.get(this.fromPos).name);
                intent.putExtra("accName", this.dt.data3.get(this.ToPos).name);
                intent.putExtra("acid", this.dt.data3.get(this.ToPos).id);
                intent.putExtra("catId", this.dt.data3.get(this.fromPos).id);
                intent.putExtra("type", 7);
                intent.putExtra("sum", this.dt.data3.get(this.fromPos).sum.toString());
                intent.putExtra("acsum", this.dt.data3.get(this.ToPos).sum.toString());
                intent.putExtra("accCur", this.dt.data3.get(this.ToPos).valute);

                this.acty.startActivityForResult(intent, 245);
            }
        }
    }
}
