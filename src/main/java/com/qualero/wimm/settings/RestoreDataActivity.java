/*
 * Backs the data backup and restore screen, which depends on a drive account sign-in handled by
 * DriveManager. onCreate checks the write-storage permission and builds loading and saving
 * dialogs. It starts sign-in when "set_loggeddrive" records an account, shows the last save from
 * "set_lastreserved", and attaches listeners to three buttons. Permission grants return through
 * onRequestPermissionsResult, and sign-in data returns through onActivityResult. Both then start
 * or complete sign-in through DriveManager.
 */
package com.qualero.wimm.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.qualero.wimm.R;

import base.BaseActivity;

import app.listeners.ToolbarClickListener;

import app.drive.DriveManager;

import app.ui.ActionClickListener;

import app.settings.BackupClickListener;

public class RestoreDataActivity extends BaseActivity {
    public AlertDialog loadingDialog;
    public AlertDialog savingDialog;
    public DriveManager driveManager;

    /**
     * On API 23 and above with the permission missing, a dialog explains the need. Its positive
     * button requests the permission with code 786, and its negative button dismisses with a
     * toast. With the permission held, sign-in starts only when the argument is 1. Below API 23
     * sign-in always starts, because permissions are granted at install time.
     */
    public final void checkStoragePermission(int i) {
        String str = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkCallingOrSelfPermission(str) != 0) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which != -2) {
                            if (which == -1) {
                                RestoreDataActivity.this.requestPermissions(new String[]{str}, 786);
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(RestoreDataActivity.this, R.string.str_restore_permneed, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                new AlertDialog.Builder(this).setTitle(R.string.str_restore_permneed1).setMessage(R.string.str_restore_permneed2).setPositiveButton(17039370, listener).setNegativeButton(17039360, listener).show();
                return;
            } else if (i == 1) {
                DriveManager.startSignIn(this, true);
                return;
            } else {
                return;
            }
        }
        DriveManager.startSignIn(this, true);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Sign-in continues only for request 786 when the first result is granted; a denial does
        // nothing here.
        if (i == 786 && iArr.length > 0 && iArr[0] == 0) {
            DriveManager.startSignIn(this, true);
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Request code 1 carries the sign-in result. DriveManager.instance is created once with
        // the application context and then reused. Code 234 rechecks the permission with argument
        // 1, so sign-in follows when access is held.
        if (i == 1) {
            if (intent != null) {
                Context applicationContext = getApplicationContext();
                if (DriveManager.instance == null) {
                    DriveManager.instance = new DriveManager(applicationContext.getApplicationContext());
                }
                this.driveManager = DriveManager.instance;
                this.driveManager.handleSignInResult(intent, this, false);
            }
        } else if (i == 234) {
            checkStoragePermission(1);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_restore_data);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.button10);
        checkStoragePermission(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One builder yields both dialogs; each create call uses the title set just before it,
        // giving a loading dialog and a saving dialog.
        this.loadingDialog = builder.setMessage(" ").setTitle(R.string.loading).setCancelable(false).create();
        this.savingDialog = builder.setMessage(" ").setTitle(R.string.saving).setCancelable(false).create();
        SharedPreferences sharedPreferences = getSharedPreferences("SettingsData", 0);
        String string = sharedPreferences.getString("set_loggeddrive", "-1");
        String string2 = sharedPreferences.getString("set_lastreserved", "-1");
        // finish takes effect only after onCreate returns, so the setup below still runs.
        if (sharedPreferences.getBoolean("sets_advEnab", false)) {
            finish();
        }
        // "-1" is the default meaning no stored value. A stored account starts sign-in with the
        // false flag and shows the loading text in the account field.
        if (!string.equals("-1")) {
            DriveManager.startSignIn(this, false);
            ((TextView) findViewById(R.id.txAcc)).setText(getString(R.string.loading));
        }
        if (!string2.equals("-1")) {
            ((TextView) findViewById(R.id.txLastSave)).setText(string2);
        }
        // All three listeners receive the button10 layout, so each can act on that same view.
        linearLayout.setOnClickListener(new ToolbarClickListener(this, 5));
        ((LinearLayout) findViewById(R.id.button13)).setOnClickListener(new ActionClickListener(this, linearLayout, 2));
        ((LinearLayout) findViewById(R.id.button12)).setOnClickListener(new BackupClickListener(this, linearLayout));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Back keeps the default behaviour; nothing is blocked here.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
