/*
 * Applies a period chosen from the stats popup menu: stores the period type, saves it under
 * "statsMainPeriod", rebuilds the three lists, refreshes the period label, then shows a hint
 * dialog once.
 */
package app.listeners2;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

public final class StatsPeriodMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public StatsPeriodMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MainActivity a = activity;
        // Ids 1 to 3 keep their number and id 4 maps to 0; any other id leaves periodType
        // unchanged but still saves and reloads.
        if (item.getItemId() == 1) {
            a.periodType = 1;
        } else if (item.getItemId() == 2) {
            a.periodType = 2;
        } else if (item.getItemId() == 3) {
            a.periodType = 3;
        } else if (item.getItemId() == 4) {
            a.periodType = 0;
        }
        SharedPreferences.Editor ed = a.prefs.edit();
        ed.putInt("statsMainPeriod", a.periodType);
        ed.apply();
        a.populateList(a.expenseRecycler, 0);
        a.populateList(a.incomeList, 1);
        a.populateList(a.debtRecycler, 2);
        // The label is refreshed on both paths; hasPlanned is cleared first when set.
        if (!a.hasPlanned) {
            a.updatePeriodLabel();
        } else {
            a.hasPlanned = false;
            a.updatePeriodLabel();
        }
        if (!a.prefs.getBoolean("set_lrnbutis", false)) {
            // The flag is written before the dialog shows, so the hint appears at most once; with
            // setCancelable(false) only its button closes it.
            SharedPreferences.Editor pei = a.prefs.edit();
            pei.putBoolean("set_lrnbutis", true);
            pei.apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(a, R.style.AlertDialogRoundedCorner);
            builder.setTitle(R.string.str_hllp1t);
            builder.setMessage(R.string.str_hllp1);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.str_all_got, DialogCancelListener.INSTANCE);
            builder.setCancelable(false);
            builder.show();
        }
        return true;
    }
}
