package settingslisteners;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.core.app.NotificationManagerCompat;

import com.qualero.wimm.settings.SettingsActivity;
import com.qualero.wimm.services.NotificationParser;

import app.budget.AutoStartDialogs;
import app.listeners.PurchaseCallbacks;
import callbacks.SettingsDialogCallback;

/**
 * The auto input switch: stores "set_autoparse". Turned on without notification access, it
 * offers the system's access screen (declining turns the switch off again). The status line is
 * then checked again, as a tap on it does.
 */
public final class AutoParseSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public AutoParseSwitchListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.autoParse = isChecked;
        activity.prefs.edit().putBoolean("set_autoparse", isChecked).apply();
        // The parser service shows or drops its ongoing "AutoService" notification to match.
        activity.startService(new Intent(activity, NotificationParser.class).putExtra("command", isChecked ? "go_service" : "off_service"));
        if (isChecked && !NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.getPackageName())) {
            Dialog accessDialog = AutoStartDialogs.createNotificationAccessDialog(activity, PurchaseCallbacks.settingsListener, new SettingsDialogCallback(activity));
            accessDialog.show();
        }
        activity.autoServiceStatus.performClick();
    }
}
