/*
 * Saves account ordering to tab_accounts off the UI thread, using ids and pageIndex values copied
 * out of the adapter's list when the task is built.
 */
package app.adapter;

import android.content.ContentValues;

public final class AccountOrderTask implements Runnable {

    public final int mode;
    public final int position;
    public final AccountAdapter adapter;
    // ids and orders as they were when the move was made, read here on the UI thread
    public final int[] ids, orders;

    public AccountOrderTask (AccountAdapter adapter) {
        this.adapter = adapter;
        ids = new int[adapter.accounts.size ()];
        orders = new int[ids.length];
        for (int b = 0; b < ids.length; b++) {
            ids[b] = adapter.accounts.get (b).id;
            orders[b] = adapter.accounts.get (b).pageIndex;
        }
        // The constructor fixes mode at 0, so run takes the save branch.
        mode = 0;
        position = 0;
    }

    @Override
    public final void run () {
        adapter.database.getWritableDatabase ();

        //save order of all accounts
        if (mode == 0 || mode == 2) {
            // Starts at index 1, which leaves the first row unsaved, and skips any row whose order
            // is -99.
            for (int b = 1; b < ids.length; b++) {
                if (orders[b] != -99) {
                    ContentValues cv = new ContentValues ();
                    cv.put ("acc_order", orders[b]);
                    adapter.database.updateRow (cv, ids[b], "tab_accounts");
                }
            }
        }
        //delete account
        else if ( mode == 1){
            adapter.database.deleteRow (adapter.accounts.get (position).id, "tab_accounts");
            adapter.accounts.remove (position);
        }
    }
}
