/*
 * Signs the user in to Google with Drive file and app-data scopes, builds a Drive client, and uses
 * it to back up, list and restore a local SQLite database file kept in the Drive appDataFolder
 * space. requestSignIn launches the account picker, and handleSignInResult turns the returned
 * account into a credential, stores the Drive client in GD, fetches a token on a worker thread and
 * records the account email in the SettingsData preferences. backupDB, getlistDB and restoreDB
 * each run their network calls on a new thread, post UI work back with runOnUiThread, and cancel
 * the passed loading dialog on success or failure. All three read GD, so they need a prior
 * successful handleSignInResult on the same instance; otherwise GD is null, the call throws, and
 * the catch shows the connection-error toast.
 */
package com.qualero.wimm.gdrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.qualero.wimm.R;
import com.qualero.wimm.db.dbHelperLocal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class GdriveOauth {
    /**
     * Request code sent with the sign-in intent, so the activity's result callback can tell the
     * sign-in result apart from the consent request started with code 234 in handleSignInResult.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1;
    /**
     * One shared Jackson JSON factory, used by every Drive client this class builds.
     */
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    /**
     * Created lazily by getInstance; the constructor is still public, so other instances can
     * exist, each with its own GD.
     */
    private static GdriveOauth mInstance = null;
    public Context cnt;
    /**
     * Drive client, null until handleSignInResult succeeds; every backup, list and restore call
     * reads it from a worker thread.
     */
    public Drive GD;
    /**
     * Access token fetched in handleSignInResult; nothing else in this class reads it.
     */
    public String token = null;
    /**
     * Index of the backup last tapped in the restore chooser; reset to 0 when the chooser opens
     * and overwritten on each tap.
     */
    int selectedModeId = -1;
    public String apikey = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    public String dbLastChecksum ="";

    public GdriveOauth(Context ctx) {
        this.cnt = ctx;
    }

    /**
     * Stores the application context rather than the caller's activity, so the long-lived instance
     * does not keep an Activity alive.
     */
    public static GdriveOauth getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GdriveOauth(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Static, so it needs no instance; with del true it first signs the current account out,
     * resets set_loggeddrive to "-1" and resets the txAcc label before showing the account picker.
     */
    public static void requestSignIn(Activity act, boolean del) {
        GoogleSignInClient client;
        // Asks for the same two Drive scopes that handleSignInResult later gives to
        // GoogleAccountCredential: drive.file covers files this app creates, and drive.appdata
        // covers the hidden app-data folder.
        GoogleSignInOptions options =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                        .build();
        client = GoogleSignIn.getClient(act, options);
        if (del) {
            client.signOut();
            TextView txAcc;
            SharedPreferences sharedPref = act.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("set_loggeddrive", "-1");
            editor.apply();
            // The activity must contain a TextView with id txAcc, or findViewById returns null and
            // setText throws.
            txAcc = (TextView) act.findViewById(R.id.txAcc);
            txAcc.setText(R.string.str_all_notchoosen);
        }
        // The chosen account comes back as an Intent, which is what handleSignInResult reads.
        act.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Prunes old backups, then uploads the file at dbfilePath as a new backup and records the time
     * of the backup.
     */
    public void backupDB(final Activity act, final Dialog dlgLoad, final File dbfilePath) {

        new Thread(new Runnable() {

            @Override
            public void run() {


                try {
                    com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                    // The name varies only by device model, so repeated backups from one device
                    // share a name; Drive keeps them as separate files with distinct ids.
                    fileMetadata.setName("WIMM_" + Build.MODEL + ".db");
                    fileMetadata.setMimeType("application/x-sqlite3");
                    fileMetadata.setParents(Collections.singletonList("appDataFolder"));
                    // The local database helper is closed before its file is handed to the upload.
                    dbHelperLocal.getInstance(act).close();

                    FileContent mediaContent = new FileContent("application/x-sqlite3", dbfilePath);
                    // Newest first, at most 200 entries in one page; nextPageToken is requested
                    // but not followed, so files past the 200th are not seen here.
                    FileList result = GD.files().list()
                            .setSpaces("appDataFolder")
                            .setOrderBy("modifiedTime desc")
                            .setFields("nextPageToken, files(id, name, modifiedTime)")
                            .setPageSize(200)
                            .execute();

                    // Keep the first 50 copies, delete the rest
                    int i = 0;
                    // Example: with 53 existing backups, i exceeds 50 for the 51st to 53rd
                    // entries, which are the three oldest, and only those are deleted. Pruning
                    // runs before the upload, so up to 51 copies remain afterwards.
                    for (com.google.api.services.drive.model.File file : result.getFiles()) {
                        if (++i > 50) {

                            // A failed delete is ignored, so one file that cannot be removed does
                            // not stop the backup.
                            try {
                                GD.files().delete(file.getId()).execute();
                            } catch (Exception ex1) {

                            }
                        }
                    }

                    // Creates a new file in appDataFolder from the database bytes; only the id is
                    // requested back, and it is not used further.
                    com.google.api.services.drive.model.File file = GD.files().create(fileMetadata, mediaContent)
                            .setFields("id")
                            .execute();


                    act.runOnUiThread(new Runnable() {

                        public void run() {

                            dlgLoad.cancel();

                            // The same timestamp text goes into set_lastreserved and into
                            // txLastSave, so the value shown now can be read back from preferences
                            // later.
                            SharedPreferences shpreffBD = act.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorBD = shpreffBD.edit();
                            String str1;
                            Calendar cal = Calendar.getInstance();
                            String month = (String) DateFormat.format("MMM", cal.getTime());
                            // Builds a text like day, short month name, year and the year suffix
                            // string, then hour:minute. Calendar.HOUR_OF_DAY is the 24-hour field, so it
                            // runs from 0 to 23. Minutes are not zero-padded, so 3:05 shows as
                            // "3:5".
                            str1 = cal.get(Calendar.DAY_OF_MONTH) + " " + month + " " + cal.get(Calendar.YEAR)
                                    + act.getString(R.string.str_shop_year);
                            str1 = str1 + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
                            editorBD.putString("set_lastreserved", str1);
                            editorBD.apply();
                            TextView txLastSave = (TextView) act.findViewById(R.id.txLastSave);
                            txLastSave.setText(str1);
                            String text1 = act.getString(R.string.str_rest_loaded);
                            Toast toast1 = Toast.makeText(act.getApplicationContext(),
                                    text1, Toast.LENGTH_SHORT);
                            toast1.show();
                        }
                    });

                } catch (final Exception e) {
                    String w = e.getMessage();
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            dlgLoad.cancel();
                            Toast toast = Toast.makeText(act.getApplicationContext(),
                                    R.string.str_error_internet, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * Lists the app-data backups, prunes all but the 50 newest as backupDB does, and shows a
     * single-choice dialog; confirming an entry starts restoreDB on the file at dbPath.
     */
    public void getlistDB(final Activity act, final Dialog dlgLoad, final File dbPath) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                    com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                    fileMetadata.setName("wim_conf_database.db");
                    fileMetadata.setMimeType("application/x-sqlite3");
                    fileMetadata.setParents(Collections.singletonList("appDataFolder"));

                    final FileList result = GD.files().list()
                            .setOrderBy("modifiedTime desc")
                            .setSpaces("appDataFolder")
                            .setFields("nextPageToken, files(id, name, modifiedTime)")
                            .setPageSize(200)
                            .execute();

                    int i = 0;
                    // idfile and titlefile are filled in the same iteration, so position k in one
                    // matches position k in the other; the dialog relies on this to map a tapped
                    // title to its Drive id.
                    final List<String> idfile = new ArrayList<>();
                    final List<String> titlefile = new ArrayList<>();
                    List<String> checks = new ArrayList<String>();

                    // List the first 50 copies, delete the rest
                    for (com.google.api.services.drive.model.File file : result.getFiles()) {
                        if (++i > 50) {
                            try {
                                GD.files().delete(file.getId()).execute();
                            } catch (Exception ex1) {

                            }
                        } else {
                            idfile.add(file.getId());
                            Calendar cal = Calendar.getInstance();
                            // getValue gives milliseconds since the epoch, and
                            // Calendar.getInstance breaks them into fields in the device's default
                            // time zone.
                            cal.setTimeInMillis(file.getModifiedTime().getValue());
                            String month = (String) DateFormat.format("MMM", cal.getTime());

                            // Same format as in backupDB, so each title reads as the file name
                            // followed by day, short month, year plus the suffix string, then
                            // hour:minute without zero padding.
                            String str1 = cal.get(Calendar.DAY_OF_MONTH) + " " + month + " " + cal.get(Calendar.YEAR)
                                    + act.getString(R.string.str_shop_year);
                            str1 = str1 + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
                            titlefile.add(file.getName() + " " + str1);
                        }
                    }

                    // TChoiceitems backs the visible rows; TChoiceIDitems holds the Drive ids at
                    // matching positions and is never displayed.
                    final ArrayAdapter<String> TChoiceitems = new ArrayAdapter<String>(act, android.R.layout.select_dialog_singlechoice);
                    final ArrayAdapter<String> TChoiceIDitems = new ArrayAdapter<String>(act, android.R.layout.select_dialog_singlechoice);
                    final ArrayAdapter<String> Titemcheck = new ArrayAdapter<String>(act, android.R.layout.select_dialog_singlechoice);

                    TChoiceIDitems.addAll(idfile);
                    TChoiceitems.addAll(titlefile);

                    Titemcheck.addAll(checks);
                    dlgLoad.cancel();
                    act.runOnUiThread(new Runnable() {

                        public void run() {

                            ContextThemeWrapper CTW = new ContextThemeWrapper(act, R.style.MyDialogRestore);
                            final AlertDialog.Builder builderSingle = new AlertDialog.Builder(CTW);
                            selectedModeId = 0;
                            builderSingle.setTitle(R.string.str_rest_chhosecp);
                            builderSingle.setNegativeButton(act.getString(R.string.previous), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // -1 means no row starts selected; each tap opens a yes/no
                            // confirmation instead of restoring at once.
                            builderSingle.setSingleChoiceItems(TChoiceitems, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    selectedModeId = which;
                                    String strName = TChoiceitems.getItem(selectedModeId);
                                    final AlertDialog.Builder mmm = new AlertDialog.Builder(act);
                                    mmm.setTitle(R.string.str_rest_q1);
                                    mmm.setMessage(R.string.str_rest_q1_2);
                                    // Copied into a final local, so the confirmation acts on the
                                    // row tapped at this moment even if selectedModeId changes
                                    // before Yes is pressed.
                                    final int selected = selectedModeId;
                                    mmm.setPositiveButton(act.getString(R.string.str_all_yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // restoreDB returns as soon as its thread starts;
                                            // dlgLoad is then shown, and restoreDB cancels it when
                                            // the download finishes or fails.
                                            restoreDB(act, TChoiceIDitems.getItem(selected), dlgLoad, dbPath);

                                            act.runOnUiThread(new Runnable() {

                                                public void run() {
                                                    dlgLoad.show();
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                    mmm.setNegativeButton(act.getString(R.string.str_all_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    mmm.show();
                                }
                            });
                            builderSingle.show();
                        }
                    });
                } catch (final Exception e) {
                    // Reached when listing fails; no chooser is shown.
                    String w = e.getMessage();
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            dlgLoad.cancel();
                            Toast toast = Toast.makeText(act.getApplicationContext(),
                                    R.string.str_error_internet, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * Takes the Intent returned for the request started by requestSignIn. On success it builds GD
     * right away on the calling thread, then fetches a token in the background; only the token
     * fetch can lead to the consent screen.
     */
    public void handleSignInResult(Intent result, Activity act) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount account) {

                       final String eml = account.getEmail();


                        // Uses the application context in cnt rather than act, with the same
                        // scopes requestSignIn asked for.
                        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(cnt,
                                Arrays.asList("https://www.googleapis.com/auth/drive.file",
                                        "https://www.googleapis.com/auth/drive.appdata"));
                        credential.setSelectedAccount(account.getAccount());
                        GD = new Drive.Builder(
                                AndroidHttp.newCompatibleTransport(),JSON_FACTORY,credential)
                                .setApplicationName("Wim Money")
                                .build();


                        // getToken makes a blocking network call, so it runs off the main thread;
                        // GD is already assigned before this thread starts, whatever the token
                        // fetch later does.
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    token = credential.getToken();
                                    SharedPreferences sharedPref = act.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
                                    // The default text is compared literally below: only when
                                    // set_lastreserved was never written is it replaced with a
                                    // fixed text, and a timestamp already written by backupDB is
                                    // left as it is.
                                    String savedExp = sharedPref.getString("set_lastreserved", "Не настроено");
                                    String loggedExp = sharedPref.getString("set_loggeddrive", "-1");


                                    if (savedExp.equals("Не настроено")) {
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putString("set_lastreserved", "Настроено");
                                        editor.apply();
                                    }

                                    if (loggedExp.equals("-1") || !loggedExp.equals("-1")) {
                                        SharedPreferences.Editor editor1 = sharedPref.edit();
                                        editor1.putString("set_loggeddrive", eml);
                                        editor1.apply();
                                        act.runOnUiThread(new Runnable() {
                                            public void run() {
                                                TextView txAcc = (TextView) act.findViewById(R.id.txAcc);
                                                txAcc.setText(eml);
                                            }
                                        });
                                    }


                                } catch (UserRecoverableAuthException ex1) {

                                    // Consent returns to the activity with request code 234; this
                                    // class does not retry getToken itself.
                                    act.startActivityForResult(ex1.getIntent(), 234);
                                } catch (Exception ex) {
                                    act.runOnUiThread(new Runnable() {
                                        public void run() {
                                            final Toast toast = Toast.makeText(act.getApplicationContext(),
                                                    R.string.str_auth_error, Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                    });
                                }
                            }
                        });
                        thread.start();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failure to read the account is logged with tag "12" and reported with
                        // the auth-error toast; any exception while showing the toast is
                        // swallowed.
                        Log.w("12", "Sign in failed", e);
                        try {
                            Toast toast = Toast.makeText(act.getApplicationContext(),
                                    R.string.str_auth_error, Toast.LENGTH_SHORT);
                            toast.show();
                        }catch (Exception ex1){

                        }
                    }
                });
    }

    /**
     * Replaces the local database file at dbPath with the Drive file currentFileID. It downloads
     * into a temporary file first and replaces the local file only after the download succeeds.
     */
    public void restoreDB(final Activity act, final String currentFileID, final Dialog dlgLoad, final File dbPath) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });

                    // The download goes to a sibling file with ".tmp" appended, for example app.db
                    // becomes app.db.tmp, so the existing database stays in place until the
                    // download ends.
                    File tmpPath = new File(dbPath.getPath() + ".tmp");
                    OutputStream os = new FileOutputStream(tmpPath);
                    // The finally block closes the stream even when the download throws; the
                    // exception then skips the replace steps and reaches the catch below.
                    try{
                        GD.files().get(currentFileID).executeMediaAndDownloadTo(os);
                        os.flush();
                    } finally {
                        os.close();
                    }
                    // The delete result is ignored; if the rename afterwards fails, the
                    // IOException sends control to the error toast instead of the success path.
                    dbPath.delete();
                    if (!tmpPath.renameTo(dbPath)) {
                        throw new IOException("rename failed");
                    }
                    act.runOnUiThread(new Runnable() {

                        public void run() {
                            String text1 = act.getString(R.string.str_rest_restored);
                            dlgLoad.cancel();
                            SharedPreferences sharedPref = act.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // set_bdrestored becomes true after a successful restore; this class
                            // never clears it.
                            editor.putBoolean("set_bdrestored", true);
                            editor.apply();
                            Toast toast1 = Toast.makeText(act.getApplicationContext(),
                                    text1, Toast.LENGTH_SHORT);
                            toast1.show();

                        }
                    });

                } catch (final Exception e) {
                    String w = e.getMessage();
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            dlgLoad.cancel();
                            Toast toast = Toast.makeText(act.getApplicationContext(),
                                    R.string.str_error_internet, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });

                }
            }
        }).start();

    }
}
