/*
 * Runs when a spotlight tip ends and acts by step. Step 0 expects a MainActivity host: it saves
 * sets_tip0, sets isSearchOpen, shows the learn_l view with HideViewListener as its click handler
 * and checks the app-wide purchase flags. Any other step expects a PlanningBudgetsActivity and
 * saves sets_tip44. A host of the wrong type throws ClassCastException.
 */
package app.listeners2;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.qualero.wimm.MyApp;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.main.PlanningBudgetsActivity;
import com.qualero.wimm.premium.ActivityAskTrial;

import base.BaseActivity;
import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import app.prefs.PreferenceUtils;

/**
 * Callback for finished tips
 */
public final class TipCallback implements OnSpotlightEndedListener {
    // Tip step
    public final int step;

    // Parent activity
    public final BaseActivity host;

    public TipCallback(BaseActivity host, int step) {
        this.host = host;
        this.step = step;
    }

    @Override
    public void onEnded() {
        Intent intent;
        switch (step) {
            case 0:
                MainActivity activity = (MainActivity) host;

                activity.prefs.edit().
                        putBoolean("sets_tip" + 0, true).
                        apply();

                activity.isSearchOpen = true;

                LinearLayout learn = activity.findViewById(R.id.learn_l);
                learn.setVisibility(View.VISIBLE);
                learn.setOnClickListener(HideViewListener.INSTANCE);
                // paid is true if MyApp's settings record either a one-time purchase or a current
                // subscription.
                boolean paid = MyApp.instance.settings.getBoolean("sets_isbuonce", false)
                        || MyApp.instance.settings.getBoolean("isSubscribedCurrently", false);
                if(paid)
                    break;
                else {
                    intent = new Intent(activity, ActivityAskTrial.class);
                }
                break;
            default:
                PlanningBudgetsActivity activity2 = (PlanningBudgetsActivity) host;
                PreferenceUtils.putBoolean(activity2.settingsPrefs, "sets_tip" + 44, true);
                break;
        }
    }
}
