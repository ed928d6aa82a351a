/*
 * Looks for a settings screen where the user can let the app start automatically, by probing a
 * fixed list of activity components from several device vendors' system apps, and builds
 * AlertDialogs around the result. getResolveableComponentName walks getComponentNames in order and
 * returns the first component the PackageManager can resolve, or null. getAutoStartDialog picks
 * between an explanation-only dialog when nothing resolves and one that launches the found
 * component. getListenerDialog sends the user to notification-listener access, and getHelpDialog
 * shows a plain message. Dialogs come back created but not shown, and each callback is optional
 * and checked for null before use.
 */
package com.qualero.wimm.utils;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.qualero.wimm.R;

import java.util.ArrayList;
import java.util.List;

public class GetAutoStartActivity
{

    public static boolean isAutoStartAvailable(Context context)
    {
        // Runs the full component probe on every call; nothing is cached.
        return getResolveableComponentName(context) != null;
    }

    public static AlertDialog getAutoStartDialog(Context context)
    {
        // Both callbacks are null, so the buttons only close the dialog.
        return getAutoStartDialog(context, null, null);
    }

    public static AlertDialog getHelpDialog(final Context context, final OnAutoStartAccepted onAutoStartAccepted, final OnAutoStartCanceled onAutoStartCanceled) {
        // Offers a single positive button that reports acceptance when a callback was given.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.str_set_auto_9)
                .setMessage(R.string.str_set_auto_10)
                .setPositiveButton(R.string.str_set_auto_thnk, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (onAutoStartAccepted != null)
                        {
                            onAutoStartAccepted.onAutoStartAccepted();
                        }
                    }
                })
                .create();
    }

    // окошко с переходом в настройки слушания уведомлений
    public static AlertDialog getListenerDialog(final Context context, final OnAutoStartAccepted onAutoStartAccepted, final OnAutoStartCanceled onAutoStartCanceled) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.str_set_auto_6)
                .setMessage(R.string.str_set_auto_7)
                .setNegativeButton(context.getString(R.string.str_set_no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if (onAutoStartCanceled != null)
                            onAutoStartCanceled.onAutoStartCanceled();
                    }
                })
                .setPositiveButton(context.getString(R.string.str_set_auto_goset), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Acceptance is reported before the settings screen is requested, so it
                        // fires even if the launch then fails.
                        if (onAutoStartAccepted != null)
                        {
                            onAutoStartAccepted.onAutoStartAccepted();
                        }
                        // The action is a literal string equal to the platform's
                        // notification-listener settings action.
                        Intent ndList = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        context.startActivity(ndList);

                    }
                })
                .create();
    }

    public static AlertDialog getAutoStartDialog(final Context context, final OnAutoStartAccepted onAutoStartAccepted, final OnAutoStartCanceled onAutoStartCanceled)
    {
        // Resolved once, when the dialog is built, and captured for the click handler, which
        // launches this stored component.
        final ComponentName componentName = getResolveableComponentName(context);
        // No listed component resolves, so the dialog only explains and has one button.
        if (componentName == null) {
            // выдаем окно с предупреждением как включить авторан
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.str_set_auto_1)
                    .setMessage(R.string.str_set_auto_2)
                    .setPositiveButton(context.getString(R.string.str_all_got), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (onAutoStartAccepted != null)
                            {
                                onAutoStartAccepted.onAutoStartAccepted();
                            }
                        }
                    })
                    .create();
        } else {
            // выдаем окно с кнопками дать разрешение на авторан
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.str_set_auto_3)
                    .setMessage(R.string.str_set_auto_4)
                    .setNegativeButton(R.string.str_set_no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            if (onAutoStartCanceled != null)
                                onAutoStartCanceled.onAutoStartCanceled();
                        }
                    })
                    .setPositiveButton(R.string.str_set_auto_goset, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // As in the listener dialog, acceptance is reported before the launch
                            // attempt, so it fires even when the launch fails.
                            if (onAutoStartAccepted != null)
                            {
                                onAutoStartAccepted.onAutoStartAccepted();
                            }
                            try
                            {
                                Intent intent = new Intent();
                                intent.setComponent(componentName);
                                context.startActivity(intent);
                            } catch (Exception e)
                            {
                                // If starting the component throws, for example a
                                // SecurityException for an activity that is not exported, a short
                                // toast is attempted and the dialog is closed; an exception from
                                // the toast itself is ignored.
                                try {
                                    Toast.makeText(context, R.string.str_error_oppo, Toast.LENGTH_SHORT).show();
                                } catch (Exception e2) {

                                }
                                dialog.dismiss();
                            }
                        }
                    })
                    .create();
        }
    }

    private static List<ComponentName> getComponentNames()
    {
        // A new list is built on each call. Order matters because the probe returns the first
        // entry that resolves, and several entries share a package, so an earlier activity of the
        // same package wins.
        List<ComponentName> componentNames = new ArrayList<>();
        componentNames.add(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        componentNames.add(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        componentNames.add(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        componentNames.add(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        componentNames.add(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
        componentNames.add(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        componentNames.add(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
        componentNames.add(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"));
        componentNames.add(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
        componentNames.add(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
        componentNames.add(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        componentNames.add(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.AutoStart.AutoStartActivity"));
        componentNames.add(new ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"));
        componentNames.add(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));
        return componentNames;
    }

    private static ComponentName getResolveableComponentName(Context context)
    {
        for (ComponentName componentName : getComponentNames())
        {
            Intent intent = new Intent();
            intent.setComponent(componentName);

            // resolveActivity returns null when no installed activity matches the component, and
            // the loop then tries the next entry.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
            {
                return componentName;
            }
        }

        return null;
    }

    /**
     * Invoked when the user presses the positive button of any dialog built here.
     */
    public interface OnAutoStartAccepted
    {
        void onAutoStartAccepted();
    }

    /**
     * Invoked from the negative button of the listener and autostart dialogs.
     */
    public interface OnAutoStartCanceled
    {
        void onAutoStartCanceled();
    }

}
