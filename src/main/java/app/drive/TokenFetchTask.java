/*
 * Worker-thread task that fetches an OAuth token for the signed-in account and records the login.
 * The token goes into the manager's accessToken. In SettingsData, it replaces the default
 * set_lastreserved text with the configured string and stores the account email under
 * set_loggeddrive. It then posts ActivityTextTask with that email. A consent problem opens the
 * recovery screen; any other failure is shown as a toast.
 */
package app.drive;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.qualero.wimm.R;

import views.ActivityTextTask;

public final class TokenFetchTask implements Runnable {
    public final DriveManager m;
    public final GoogleAccountCredential credential;
    public final Activity activity;
    public final String maskedMail;

    public TokenFetchTask(final DriveManager m, final GoogleAccountCredential credential, final Activity activity, final String maskedMail) {
        this.m = m;
        this.credential = credential;
        this.activity = activity;
        this.maskedMail = maskedMail;
    }

    @Override
    public void run() {
        try {
            // getToken blocks while it talks to the auth service; if it throws, none of the
            // preference writes below happen.
            this.m.accessToken = this.credential.getToken();
            SharedPreferences sp = this.activity.getSharedPreferences("SettingsData", 0);
            // The literal default doubles as the never-set marker. The configured text is written
            // only when the key is missing or still holds that default, so an upload time saved by
            // UploadSuccessTask is kept.
            String savTime = sp.getString("set_lastreserved", "Не настроено");
            String loggedDrive = sp.getString("set_loggeddrive", "-1");
            if (savTime.equals("Не настроено")) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("set_lastreserved", this.activity.getString(R.string.configured));
                editor.apply();
            }

            if (!loggedDrive.equals("-1") && loggedDrive.equals("-1")) {
                return;
            }

            SharedPreferences.Editor spEditor = sp.edit();
            // "-1" is the value startSignIn writes on sign-out; here it is replaced by the account
            // email.
            spEditor.putString("set_loggeddrive", maskedMail);
            spEditor.apply();
            // The email is handed to ActivityTextTask through the UI thread, since this task runs
            // on a worker thread.
            this.activity.runOnUiThread(new ActivityTextTask(this.activity, maskedMail, 1));
        } catch (UserRecoverableAuthException e) {
            // Request code 234 tags the result of the recovery screen.
            this.activity.startActivityForResult(e.getIntent(), 234);
        } catch (Exception e) {
            // Toasts need a looper thread, this task runs on a worker thread
            this.activity.runOnUiThread(() -> Toast.makeText(this.activity.getApplicationContext(), "Authorization Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show());
        }
    }
}
