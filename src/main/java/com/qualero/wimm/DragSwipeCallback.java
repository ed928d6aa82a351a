package com.qualero.wimm;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ArchievesActivity attaches one instance through ItemTouchHelper after setting the adapter.
 */
public final class DragSwipeCallback extends ItemTouchHelper.Callback {

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public final int e(RecyclerView.ViewHolder viewHolder) {
        // All four directions, passed to i together with 0.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return ItemTouchHelper.Callback.i(dragFlags, 0);
    }

    /**
     * k and m have empty bodies, so this callback changes neither the list nor the database.
     */
    @Override
    public final void k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    }

    @Override
    public final void m(RecyclerView.ViewHolder viewHolder) {

    }

}
