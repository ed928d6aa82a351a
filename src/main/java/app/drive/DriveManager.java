/*
 * Holds the Drive session state shared by the backup classes and starts Google sign-in.
 * startSignIn opens the account picker with the drive.file and drive.appdata scopes. The Intent it
 * returns goes to handleSignInResult, whose success listener builds the Drive client into drive
 * and whose token task fills accessToken. selectedIndex carries the chosen backup row from the
 * list dialog to its confirmation.
 */
package app.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.qualero.wimm.R;

public final class DriveManager {
    /**
     * Gson-backed JSON factory that SignInSuccessListener passes to the Drive client builder.
     */
    public static final JsonFactory logger = GsonFactory.getDefaultInstance();
    public static DriveManager instance = null;
    public Context context;
    public Drive drive;
    public String accessToken = null;
    /**
     * Stays -1 until a list dialog opens; ShowBackupListTask then sets it to 0 and
     * BackupSelectListener to the tapped row.
     */
    public int selectedIndex = -1;

    public DriveManager(final Context context) {
        this.context = context;
    }

    public static void startSignIn(Activity activity, boolean issln) {
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        optionsBuilder.requestEmail();
        optionsBuilder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"));
        optionsBuilder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        GoogleSignInOptions options = optionsBuilder.build();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
        // With issln true, the current account is signed out, the saved account marker is reset to
        // "-1" and the txAcc label is reset, so the picker is shown for a fresh choice.
        if (issln) {
            client.signOut();
            SharedPreferences.Editor editor = activity.getSharedPreferences("SettingsData", 0).edit();
            editor.putString("set_loggeddrive", "-1");
            editor.apply();
            ((TextView)activity.findViewById(R.id.txAcc)).setText(R.string.str_all_notchoosen);
        }

        Intent intent = client.getSignInIntent();
        // The picker's result comes back to the activity's onActivityResult under request code 1.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * issln goes to both listeners: on success it decides whether a Drive client is built, and on
     * failure whether the activity is closed.
     */
    public void handleSignInResult(Intent intent, Activity activity, final boolean issln) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

        SignInSuccessListener success = new SignInSuccessListener(this, issln, activity);
        task.addOnSuccessListener(success);
        task.addOnFailureListener(new SignInFailureListener(issln, activity));
    }
}
