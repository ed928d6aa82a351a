/*
 * Serves help and menu buttons on several screens. The mode fixed at construction selects the
 * branch, and the host is cast inside it. Mode 0 shows an explanatory message for the add-account
 * item listener, 1 asks on the history screen whether to delete or hide, and 2 pops up the main
 * help menu. Any other mode opens help settings with an extra.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import app.budget.CalendarUtils;
import app.listeners2.MainMenuListener;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.settings.SettingsActivity;

public final class HelpClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public HelpClickListener(Object target, int mode) { this.mode = mode; this.target = target; }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AddAccountActivity.ItemSelectedListener b = (AddAccountActivity.ItemSelectedListener) target;
                // Passes three resource strings and the activity to
                // CalendarUtils.showMessageDialog. str_all_got also labels the confirm button of
                // the setup defaults dialog.
                CalendarUtils.showMessageDialog(b.activity.getString(R.string.str_tar_plab3),
                        b.activity.getString(R.string.str_tar_plab4),
                        b.activity.getString(R.string.str_all_got), b.activity);
                break;
            }
            case 1: {
                HistoryActivity a = (HistoryActivity) target;
                int dn = HistoryActivity.defaultNone;
                // One instance handles all three buttons. Only the which argument
                // (BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL) differs between them.
                DialogInterface.OnClickListener delHideDialogClickListener =
                        new DialogChoiceListener(a, 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        view.getContext(), R.style.AlertDialogRoundedCorner);
                builder.setMessage(R.string.str_deleorhide)
                        .setPositiveButton(a.getString(R.string.delete_under),
                                delHideDialogClickListener)
                        .setNegativeButton(a.getString(R.string.hide), delHideDialogClickListener)
                        .setNeutralButton(android.R.string.cancel, delHideDialogClickListener)
                        .show();
                break;
            }
            case 2: {
                MainActivity a = (MainActivity) target;
                int rcb = MainActivity.REQUEST_CODE_BASE;
                PopupMenu popup = new PopupMenu(a, view);
                // MainMenuListener receives ids 1 to 7, so renumbering changes which id each entry
                // reports. Order equals id, so the menu shows in the listed order.
                popup.getMenu().add(0, 1, 1, R.string.str_main_help2);
                popup.getMenu().add(0, 2, 2, R.string.str_main_help1);
                popup.getMenu().add(0, 3, 3, R.string.str_hlp_ad1);
                popup.getMenu().add(0, 4, 4, R.string.str_helpdebt_bb);
                popup.getMenu().add(0, 5, 5, R.string.str_hlp_ad2);
                popup.getMenu().add(0, 6, 6, R.string.str_hlp_ad3);
                popup.getMenu().add(0, 7, 7, R.string.str_help_ttt_change);
                popup.setOnMenuItemClickListener(new MainMenuListener(a));
                popup.show();
                break;
            }
            default: {
                SettingsActivity a = (SettingsActivity) target;
                int dv = SettingsActivity.DEFAULT_VALUE;
                Intent setPpp = new Intent(a, HelpSettingsActivity.class);
                // HelpSettingsActivity gets "tp" = 1 here. ToggleClickListener's default branch
                // opens it without that extra.
                setPpp.putExtra("tp", 1);
                a.startActivity(setPpp);
                break;
            }
        }
    }
}
