/*
 * Performs a dialog button's action chosen by the mode given at construction. Mode 0 treats owner
 * as a MainActivity: it stores 0 under "set_onhelp", sets helpMode to 0, reloads all lists and
 * hides the help layout. Any other mode treats owner as a SetupActivity: it stores 1 under
 * "set_toSetup", finishes that activity and cancels the dialog.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.onboarding.SetupActivity;

import base.BaseActivity;

public final class ActionDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final BaseActivity owner;

    public ActionDialogClickListener(BaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner must be the activity type its mode expects; a mismatch makes the cast below
        // throw ClassCastException.
        switch (mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity) owner;

                SharedPreferences.Editor editor = mainActivity.prefs.edit();
                editor.putInt("set_onhelp", 0);
                editor.apply();

                mainActivity.helpMode = 0;
                mainActivity.refreshAllLists();
                mainActivity.helpLayout.setVisibility(View.GONE);
                break;
            }
            default: {
                SetupActivity setupActivity = (SetupActivity) owner;
                SharedPreferences sPref = setupActivity.getMSettings();
                SharedPreferences.Editor editor = sPref.edit();
                editor.putInt("set_toSetup", 1);
                editor.apply();
                setupActivity.finish();
                dialog.cancel();
                break;
            }
        }
    }
}
