/*
 * Confirms the removal of one debt entry. BUTTON_POSITIVE (-1) removes the item at `position` from
 * debtAdapter and repopulates the debt list as kind 2, BUTTON_NEGATIVE (-2) only dismisses, and
 * other buttons do nothing.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.main.MainActivity;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final MainActivity mainActivity;
    private final int position;

    public DeleteConfirmListener(MainActivity mainActivity, int pos) {
        this.mainActivity = mainActivity;
        this.position = pos;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity rco = mainActivity;
        switch(i) {
            case -2:
                dialogInterface.dismiss();
                break;
            case -1:
                rco.debtAdapter.removeItem(position);
                rco.populateList(rco.debtRecycler, 2);
        }
    }
}
