package app.adapter;

import android.content.ContentValues;

/**
 * Runnable run on a worker thread started by AccountAdapter.moveAccount. It writes the adapter's
 * in-memory account order back to tab_accounts.
 */
public final class AccountOrderTask implements Runnable {

    public final int mode;
    public final int position;
    public final AccountAdapter adapter;

    public AccountOrderTask (AccountAdapter adapter) {
        this.adapter = adapter;
        // The only constructor sets mode to 0, so run() always takes the save-order branch.
        mode = 0;
        position = 0;
    }

    @Override
    public final void run () {
        adapter.database.getWritableDatabase ();

        //save order of all accounts
        if (mode == 0 || mode == 2) {
            // Index 0 is skipped, and rows whose pageIndex is -99 are never written, so their
            // acc_order keeps its stored value.
            for (int b = 1; b < adapter.accounts.size (); b++) {
                if (adapter.accounts.get (b).pageIndex != -99) {
                    ContentValues cv = new ContentValues ();
                    cv.put ("acc_order", adapter.accounts.get (b).pageIndex);
                    adapter.database.updateRow (cv, adapter.accounts.get (b).id, "tab_accounts");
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
