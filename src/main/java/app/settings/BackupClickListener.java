package app.settings;

import android.view.View;
import android.widget.LinearLayout;

import app.database.DatabaseHelper;
import app.drive.DriveManager;
import app.drive.ListBackupsTask;
import com.qualero.wimm.settings.RestoreDataActivity;

import java.io.File;

/**
 * The restore button of RestoreDataActivity: lists the Drive backups to restore over the app's
 * database. Without a drive manager or an access token, the account button (accountButton) is
 * clicked instead, which signs in.
 */
public final class BackupClickListener implements View.OnClickListener {
    public final RestoreDataActivity activity;
    public final LinearLayout accountButton;

    public BackupClickListener(RestoreDataActivity activity, LinearLayout accountButton) {
        this.activity = activity;
        this.accountButton = accountButton;
    }

    @Override
    public final void onClick(View view) {
        final DriveManager cDM = this.activity.driveManager;
        if (cDM != null && cDM.accessToken != null) {
            final String cDBPath = DatabaseHelper.getInstance(this.activity.getApplicationContext()).getDatabaseName();
            final File cDB = this.activity.getApplication().getDatabasePath(cDBPath);
            new Thread(new ListBackupsTask(cDM, this.activity, this.activity.loadingDialog, cDB)).start();
            this.activity.loadingDialog.show();
        } else {
            this.accountButton.performClick();
        }
    }
}
