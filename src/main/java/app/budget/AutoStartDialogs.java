/*
 * Builds two dialogs that send the user to system settings screens and report button presses
 * through the optional ConfirmCallback and CancelCallback interfaces. The auto-start dialog first
 * checks a fixed, ordered list of vendor settings activities against the PackageManager and keeps
 * the first one that resolves. Whether a match was found decides the dialog's text and buttons.
 * Both factory methods return the dialog without showing it, so the caller must call show().
 * Either callback may be null, and a null callback is skipped.
 */
package app.budget;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.qualero.wimm.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class AutoStartDialogs {
    /**
     * Positive buttons call this before they launch any settings screen, so the caller hears of
     * the choice even when the launch then fails.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Only the negative buttons' listeners call this; nothing in these factories calls it for a
     * back press or an outside touch.
     */
    public interface CancelCallback {
        void onCancel();
    }

    public static AlertDialog createAutoStartDialog(final Context context, final ConfirmCallback confirm, final CancelCallback cancel) {
        AlertDialog.Builder builder;
        ComponentName selectedComponent = null;
        // Order matters: the loop stops at the first entry that resolves, so an earlier entry wins
        // when a device has more than one of these activities, as can happen with the entries that
        // share a package.
        ArrayList<ComponentName> candidates = new ArrayList();
        candidates.add(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        candidates.add(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        candidates.add(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        candidates.add(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        candidates.add(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
        candidates.add(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        candidates.add(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
        candidates.add(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"));
        candidates.add(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
        candidates.add(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
        candidates.add(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        candidates.add(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.AutoStart.AutoStartActivity"));
        candidates.add(new ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"));
        candidates.add(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));
        Iterator<ComponentName> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            ComponentName candidate = iterator.next();
            Intent intent = new Intent();
            intent.setComponent(candidate);
            // A null result means no activity on this device matches the explicit component, so
            // the loop moves on to the next candidate.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                selectedComponent = candidate;
                break;
            }
        }
        // A final copy is needed so the anonymous positive-button listener below can capture the
        // matched component.
        final ComponentName matchedComponent = selectedComponent;
        // No candidate resolved, so the dialog offers a single acknowledge button that calls
        // confirm and launches nothing.
        if (matchedComponent == null) {
            builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.str_set_auto_1)
                    .setMessage(R.string.str_set_auto_2)
                    .setPositiveButton(context.getString(R.string.str_all_got), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            if (confirm != null) {
                                confirm.onConfirm();
                            }
                        }
                    });
        } else {
            // A candidate resolved, so the negative button reports cancel and the positive button
            // opens that exact component.
            builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.str_set_auto_3)
                    .setMessage(R.string.str_set_auto_4)
                    .setNegativeButton(R.string.str_set_no, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            if (cancel != null) {
                                cancel.onCancel();
                            }
                        }
                    })
                    .setPositiveButton(R.string.str_set_auto_goset, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            // confirm runs before startActivity, so it fires even if the launch
                            // below throws.
                            if (confirm != null) {
                                confirm.onConfirm();
                            }
                            // Starting another app's activity can still fail at click time, for
                            // example with ActivityNotFoundException or SecurityException; the
                            // catch turns that into a short toast instead of letting onClick
                            // throw.
                            try {
                                Intent startIntent = new Intent();
                                startIntent.setComponent(matchedComponent);
                                context.startActivity(startIntent);
                            } catch (Exception e) {
                                // Errors from showing the toast are swallowed as well, so the
                                // failure path cannot throw out of the click handler.
                                try {
                                    Toast.makeText(context, R.string.str_error_oppo, Toast.LENGTH_SHORT).show();
                                } catch (Exception toastError) {
                                    // intentionally empty
                                }
                                dialog.dismiss();
                            }
                        }
                    });
        }
        return builder.create();
    }

    /**
     * Follows the same two-button layout as the matched auto-start dialog, but its target is the
     * fixed system notification-listener settings action, so no probing is needed.
     */
    public static AlertDialog createNotificationAccessDialog(final Context context, final ConfirmCallback confirm, final CancelCallback cancel) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.str_set_auto_6)
                .setMessage(R.string.str_set_auto_7)
                .setNegativeButton(context.getString(R.string.str_set_no), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        if (cancel != null) {
                            cancel.onCancel();
                        }
                    }
                })
                .setPositiveButton(context.getString(R.string.str_set_auto_goset), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        if (confirm != null) {
                            confirm.onConfirm();
                        }
                        // This action string equals
                        // Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS; confirm has already run
                        // by the time it is launched.
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        context.startActivity(intent);
                    }
                })
                .create();
    }}
