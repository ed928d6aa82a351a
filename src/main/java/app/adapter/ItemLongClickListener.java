/*
 * Handles long presses on a transaction row by printing the holder's layout position to standard
 * output and returning true, so the press counts as consumed.
 */
package app.adapter;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final TransactionAdapter.TransactionHolder hold;

    public ItemLongClickListener(TransactionAdapter.TransactionHolder holder) {
        hold = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        int position = hold.getLayoutPosition();
        // пока только выводим позицию
        System.out.println("LongClick: " + position);

        return true;
    }
}
