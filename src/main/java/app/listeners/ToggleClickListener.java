/*
 * Handles clicks for five hosts, with the branch chosen by mode and the host cast inside it. Mode
 * 0 opens ArchievesActivity from AddAutoActivity, and 1 shows the history description in a dialog.
 * Mode 2 toggles edit-all mode on the main screen, 3 jumps setup to page 1 and clicks its button,
 * and other values open help settings.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.qualero.wimm.AddAutoActivity;
import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.onboarding.SetupActivity;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.settings.SettingsActivity;

import base.BaseActivity;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseActivity host;

    public ToggleClickListener(BaseActivity host, int mode) { this.mode = mode; this.host = host; }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AddAutoActivity a = (AddAutoActivity) host;
                int suParent = AddAutoActivity.INIT_VALUE;
                Intent intentFL = new Intent(a, ArchievesActivity.class);
                intentFL.putExtra("type", 0);
                intentFL.putExtra("actionType", 1);
                // Type 0 with request code 245, the same code ToolbarClickListener uses from other
                // activities.
                a.startActivityForResult(intentFL, 245);
                break;
            }
            case 1: {
                HistoryActivity a = (HistoryActivity) host;
                int dn = HistoryActivity.defaultNone;
                AlertDialog.Builder d = new AlertDialog.Builder(
                        a, R.style.AlertDialogRoundedCorner);
                d.setTitle(R.string.str_target_descrh1)
                        .setMessage(a.descText.getText().toString());
                // The positive button only cancels the dialog, through the shared
                // DismissDialogListener.
                d.setPositiveButton(R.string.str_setpropresent7, DismissDialogListener.HISTORY_DISMISS);
                d.show();
                break;
            }
            case 2: {
                MainActivity a = (MainActivity) host;
                // The pager is moved to page 1 only from page 0; pages past 1 are left as they
                // are.
                if (a.viewPager.getCurrentItem() < 1) {
                    a.viewPager.setCurrentItem(1);
                }
                // The flag and all three adapters are set to the same value in both branches, so
                // each press flips them together between edit and normal mode.
                if (!a.editAllMode) {
                    a.editAllMode = true;
                    a.expenseAdapter.setEditMode(true);
                    a.incomeAdapter.setEditMode(true);
                    a.debtAdapter.setEditMode(true);
                    // While editing, the toolbar icon shows done-all. A missing or mistyped view
                    // is swallowed, so the mode change still stands.
                    try {
                        ((ImageView) a.toolbarLayout.findViewById(R.id.tb_edit_all_main_img)).
                                setImageDrawable(a.getResources().
                                        getDrawable(R.drawable.ic_done_all_black_24dp, null));
                    } catch (Exception ignored) {
                    }
                } else {
                    a.editAllMode = false;
                    a.expenseAdapter.setEditMode(false);
                    a.incomeAdapter.setEditMode(false);
                    a.debtAdapter.setEditMode(false);
                    // Restores the edit icon; failures are ignored as above.
                    try {
                        ((ImageView) a.toolbarLayout.findViewById(R.id.tb_edit_all_main_img)).
                                setImageDrawable(a.getResources().getDrawable(R.drawable.ic_edit_black_24dp, null));
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case 3: {
                SetupActivity a = (SetupActivity) host;
                int suParent = SetupActivity.defaultState;
                ViewPager viewPager = a.viewPager;
                // The page is set before the programmatic click, so the button's handler sees page
                // 1 as current.
                viewPager.setCurrentItem(1);
                a.getButton().performClick();
                break;
            }
            default: {
                SettingsActivity a = (SettingsActivity) host;
                int dv = SettingsActivity.DEFAULT_VALUE;
                // Opens help settings without the "tp" extra that HelpClickListener sends.
                a.startActivity(new Intent(a, HelpSettingsActivity.class));
                break;
            }
        }
    }
}
