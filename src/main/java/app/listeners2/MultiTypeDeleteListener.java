/*
 * Handles a three-button delete dialog for one list entry on the main screen. It acts on the
 * adapter and list picked by `kind`: 0 for expenseAdapter, 1 for incomeAdapter and 2 for
 * debtAdapter. Any other kind leaves the two removal buttons without effect, while the neutral
 * button still dismisses.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.main.MainActivity;

public final class MultiTypeDeleteListener implements DialogInterface.OnClickListener {
    private final MainActivity mainActivity;
    private final int kind;
    /**
     * Index of the entry within the chosen adapter.
     */
    private final int position;

    public MultiTypeDeleteListener(MainActivity mainActivity, int kind, int pos) {
        this.mainActivity = mainActivity;
        this.kind = kind;
        this.position = pos;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity rco = mainActivity;
        int kind = this.kind;

        // -3 is BUTTON_NEUTRAL and only dismisses. -2 is BUTTON_NEGATIVE and calls removeItem. -1
        // is BUTTON_POSITIVE and calls deleteItem. Both removals reload the list of the
        // same kind.
        switch(i) {
            case -3:
                dialogInterface.dismiss();
                break;
            case -2:
                if(kind == 0) {
                    rco.expenseAdapter.removeItem(position);
                    rco.populateList(rco.expenseRecycler, 0);
                }
                else if(kind == 1) {
                    rco.incomeAdapter.removeItem(position);
                    rco.populateList(rco.incomeList, 1);
                } else if(kind == 2) {
                    rco.debtAdapter.removeItem(position);
                    rco.populateList(rco.debtRecycler, 2);
                }
                break;
            case -1:
                if(kind == 0) {
                    rco.expenseAdapter.deleteItem(position);
                    rco.populateList(rco.expenseRecycler, 0);
                }
                else if(kind == 1) {
                    rco.incomeAdapter.deleteItem(position);
                    rco.populateList(rco.incomeList, 1);
                } else if(kind == 2) {
                    rco.debtAdapter.deleteItem(position);
                    rco.populateList(rco.debtRecycler, 2);
                }
                break;
        }
    }
}
