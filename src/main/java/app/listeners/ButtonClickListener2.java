/*
 * Routes button clicks by kind, casting the shared BaseActivity host to the screen that kind
 * belongs to. Kind 0 opens the icon chooser for an account. Kind 1 opens planned-transaction
 * entry, and kind 2 starts a purchase of a fixed product id. Any other kind toggles the help flag
 * in settings, keeping the field, its label and the stored preference in step.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.AddTransactionActivityPlanned;
import com.qualero.wimm.ChooseActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.PlanningBudgetsActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

import base.BaseActivity;

public final class ButtonClickListener2 implements View.OnClickListener 
{
    public final BaseActivity host;
    public final int kind;

    public ButtonClickListener2(BaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
        case 0:
            AddAccountActivity a = (AddAccountActivity)host;
    
            Intent intent = new Intent(a, ChooseActivity.class);
            // A type of 0 or below asks the chooser for set 1 and a positive type asks for set 2.
            // The current iconRes is sent as the preselection, and the result returns under 200.
            if (a.type <= 0) {
                intent.putExtra("type", 1);
            } else {
                intent.putExtra("type", 2);
            }
            intent.putExtra("selected", a.iconRes);
            a.startActivityForResult(intent, 200);
    
            break;

        case 1:
            PlanningBudgetsActivity pa = (PlanningBudgetsActivity) host;
            pa.startActivityForResult(
                new Intent(pa, AddTransactionActivityPlanned.class),
                1009);
            break;

        case 2:
            ShopActivity shAct = (ShopActivity) host;
            String productId = "commountwim_year";
            shAct.purchaseSku(productId);
            break;

        default:
            SettingsActivity sa = (SettingsActivity) host;
            // onHelp works as a 0/1 toggle; any nonzero value counts as on and is switched to 0.
            // apply writes set_onhelp asynchronously, so the in-memory value is updated first.
            if (sa.onHelp == 0) {
                sa.onHelp = 1;
                TextView txY = (TextView) sa.findViewById(R.id.txOnhelp);
                txY.setText(sa.getString(R.string.yes));
                SharedPreferences.Editor prefsEdit = sa.prefs.edit();
                prefsEdit.putInt("set_onhelp", sa.onHelp).apply();
            } else {
                sa.onHelp = 0;
                TextView txN = (TextView) sa.findViewById(R.id.txOnhelp);
                txN.setText(sa.getString(R.string.no));
                SharedPreferences.Editor prefsEdit1 = sa.prefs.edit();
                prefsEdit1.putInt("set_onhelp", sa.onHelp).apply();
            }
        }
    }
}
