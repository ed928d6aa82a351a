package app.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import ads.internal.ResourceColors;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.api.services.drive.Drive;
import com.qualero.wimm.R;

import intents.SignInIntents;
import json.JsonFactory;
import logging.Logger;
import signin.SignInClient;
import signin.SignInResult;
import tasks.DefaultExecutor;
import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskImpl;
import tasks.Tasks;

/**
 * Holds the Drive client, the token and the backup selection shared by the sign-in, list and
 * restore steps.
 */
public final class DriveManager {
    public static final JsonFactory logger = JsonFactory.Holder.INSTANCE;
    public static DriveManager instance = null;
    public Context context;
    public Drive drive;
    public String accessToken = null;
    public int selectedIndex = -1;

    public DriveManager(final Context context) {
        this.context = context;
    }

    public static void startSignIn(Activity activity, boolean issln) {
        GoogleSignInOptions.a_2 optionsBuilder = new GoogleSignInOptions.a_2(GoogleSignInOptions.C);
        optionsBuilder.a.add(GoogleSignInOptions.D);
        optionsBuilder.b(new Scope("https://www.googleapis.com/auth/drive.file"));
        // drive.appdata grants the appDataFolder space where backups are listed and stored.
        optionsBuilder.b(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        GoogleSignInOptions options = optionsBuilder.a();
        SignInClient client = new SignInClient(activity, options);
        // With issln set, signs out and resets the stored account and its label before a new
        // sign-in starts.
        if (issln) {
            client.signOut();
            SharedPreferences.Editor editor = activity.getSharedPreferences("SettingsData", 0).edit();
            editor.putString("set_loggeddrive", "-1");
            editor.apply();
            ((TextView)activity.findViewById(R.id.txAcc)).setText(R.string.str_all_notchoosen);
        }

        // Pick the sign-in intent that fits the client's implementation mode
        Context clientContext = client.context;
        int mode = client.implementationMode();
        // modeIndex 2 uses the fallback action, 3 the plain intent, and any other value the
        // no-implementation action.
        int modeIndex = mode - 1;
        if (mode == 0) {
            throw null;
        }
        Intent intent;
        if (modeIndex != 2) {
            if (modeIndex != 3) {
                GoogleSignInOptions clientOptions = client.options;
                SignInIntents.LOGGER.log("getNoImplementationSignInIntent()");
                intent = SignInIntents.signInIntent(clientContext, clientOptions);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                intent = SignInIntents.signInIntent(clientContext, client.options);
            }
        } else {
            GoogleSignInOptions clientOptions = client.options;
            SignInIntents.LOGGER.log("getFallbackSignInIntent()");
            intent = SignInIntents.signInIntent(clientContext, clientOptions);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        // Request code 1 tags the sign-in result.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Turns the sign-in result intent into a task and attaches the success and failure listeners,
     * passing issln to both.
     */
    public void handleSignInResult(Intent intent, Activity activity, final boolean issln) {
        Logger signInLogger = SignInIntents.LOGGER;
        GoogleSignInAccount account = null;
        SignInResult result;

        if (intent == null) {
            result = new SignInResult((GoogleSignInAccount)null, Status.z);
        } else {
            Status status = (Status)intent.getParcelableExtra("googleSignInStatus");
            account = (GoogleSignInAccount)intent.getParcelableExtra("googleSignInAccount");
            // A returned account takes precedence over any status extra; a missing status falls
            // back to Status.z.
            if (account != null) {
                result = new SignInResult(account, Status.x);
            } else {
                if (status == null) {
                    status = Status.z;
                }

                result = new SignInResult((GoogleSignInAccount)null, status);
            }
        }

        account = result.account;
        Task task = null;
        // Success needs result.status.w() to be true and an account to be present; anything else
        // goes to SignInFailureListener.
        if (result.status.w() && account != null) {
            task = Tasks.forResult(account);
        } else {
            task = Tasks.forException(ResourceColors.g(result.status));
        }

        SignInSuccessListener success = new SignInSuccessListener(this, issln, activity);
        TaskImpl zttask = (TaskImpl) task;
        DefaultExecutor mg = TaskExecutors.DEFAULT;
        zttask.addOnSuccessListener(mg, success);
        zttask.addOnFailureListener(mg, new SignInFailureListener(issln, activity));
    }
}
