/*
 * Puts the main screen into learn mode when the dialog button is pressed. The toolbar and tabs are
 * hidden, the learn layout is shown, the bottom menu is disabled and made invisible, and swiping
 * in the pager is turned off before the dialog is cancelled.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

public final class LearnModeListener implements DialogInterface.OnClickListener {
    private final MainActivity mainActivity;

    public LearnModeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity rco = mainActivity;

        LinearLayout toolbar =  rco.findViewById(R.id.lay_toolbar);
        toolbar.setVisibility(View.GONE);

        LinearLayout linearLayout = rco.findViewById(R.id.learn_l);
        linearLayout.setVisibility(View.VISIBLE);

        toolbar.setEnabled(false);

        LinearLayout bottomMenu = rco.findViewById(R.id.lay_bottommenu);
        bottomMenu.setEnabled(false);
        // INVISIBLE keeps the menu's space in the layout, unlike the GONE used for the toolbar and
        // tabs.
        bottomMenu.setVisibility(View.INVISIBLE);

        rco.tabLayout.setVisibility(View.GONE);

        rco.customPager.setPagingEnabled(false);

        // cancel, unlike dismiss, also fires any cancel listener set on the dialog.
        dialogInterface.cancel();
    }
}
