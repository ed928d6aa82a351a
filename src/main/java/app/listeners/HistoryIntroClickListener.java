/*
 * Serves two screens from one listener, with kind picking the branch. Kind 0 expects a
 * HistoryActivity host and opens TransactionActivity, passing that screen's category, balance and
 * key fields. Any other kind expects an IntroActivity host, marks the intro as accepted and moves
 * on to setup. Host and kind must match, because the host is cast without a check and a mismatch
 * throws ClassCastException.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.MyApp;
import com.qualero.wimm.main.TransactionActivity;
import com.qualero.wimm.onboarding.IntroActivity;
import com.qualero.wimm.onboarding.SetupActivity;

import base.BaseActivity;

public final class HistoryIntroClickListener implements View.OnClickListener {

    /**
     * 0 selects the history branch; every other value falls into default.
     */
    public final int kind;
    public final BaseActivity host;

    public HistoryIntroClickListener(BaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                HistoryActivity a = ((HistoryActivity) host);
                int defaultNone = HistoryActivity.defaultNone;
                {
                    Intent intent = new Intent(a, TransactionActivity.class);
                    intent.putExtra("type", a.typeCat);
                    intent.putExtra("catId", a.catId);
                    intent.putExtra("catName", a.catName);
                    intent.putExtra("catSum", a.catSum);
                    intent.putExtra("change_balance_target", a.changeBalanceTarget);
                    intent.putExtra("accSum", a.accSum);
                    intent.putExtra("keyField", a.keyField);
                    // The editor is started for a result under request code 245, which the host's
                    // result handling has to match.
                    a.startActivityForResult(intent, 245);
                }
                break;
            default:
                IntroActivity introActivity = ((IntroActivity) host);
                int DEFAULT_VALUE = IntroActivity.defaultState;
                {
                    // The flags are written before setup starts; apply() updates the in-memory
                    // values at once, so SetupActivity reads them even before the disk write
                    // completes.
                    SharedPreferences.Editor editor = MyApp.instance.settings.edit();
                    editor.putInt("set_toIntroed", 1);
                    editor.putBoolean("set_setup_accept", true);
                    editor.apply();
                    Context context = introActivity.viewPager.getContext();
                    // FLAG_ACTIVITY_SINGLE_TOP reuses a SetupActivity already at the top of the
                    // stack instead of stacking a second one.
                    introActivity.startActivity(new Intent(context, SetupActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    // The intro closes only when "sets_setuped" is already 1; otherwise it stays
                    // below setup in the back stack.
                    if (MyApp.instance.settings.getInt("sets_setuped", 0) == 1) {
                        introActivity.finish();
                    }
                    break;
                }
        }
    }
}
