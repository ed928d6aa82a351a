/*
 * Robolectric tests of RestoreDataActivity against a DriveServer that keeps its files in a
 * temporary folder and whose root URL reaches the app through the wimm.drive.root system property.
 * Each backup in the folder is a data file named by its id plus an id.properties file with its
 * metadata. The tests link and relink the account through a delivered sign-in result, upload the
 * database while pruning old backups, and pick and restore a backup from a list dialog. They also
 * check that the database is kept when the download fails, that connection errors are shown, and
 * that the screen closes when sets_advEnab is true.
 */
package com.qualero.wimm.settings;

import static com.qualero.wimm.AccountScreensFixture.count;
import static com.qualero.wimm.AccountScreensFixture.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import app.database.DatabaseHelper;
import app.drive.DriveManager;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.qualero.wimm.R;
import drive.DriveServer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestoreDataActivityTest {
    private File folder;
    private DriveServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared so the screen builds a new DriveManager and helper, with no
        // token or connection left from an earlier test.
        DatabaseHelper.instance = null;
        DriveManager.instance = null;
        folder = Files.createTempDirectory("drive").toFile();
        // The server serves the temp folder; tearDown stops it and clears the property again so
        // the next test starts its own.
        server = DriveServer.start(0, folder);
        System.setProperty("wimm.drive.root", server.rootUrl());
        // Granting the storage permission up front means no permission request comes between the
        // screen and its sign-in or Drive calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("wimm.drive.root");
    }

    private static RestoreDataActivity open() {
        return Robolectric.buildActivity(RestoreDataActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the sign-in request the screen has started with the sign-in stand-in's result. */
    private static void answerSignIn(RestoreDataActivity a) throws Exception {
        // The sign-in must be the next activity started for a result, with request code 1.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        // Creating SignInHubActivity with the request intent gives it the result intent that is
        // then delivered back to the screen as RESULT_OK.
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).create().get();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(hub).getResultIntent());
        // waitFor polls until the DriveManager holds a token and txAcc shows the signed-in
        // account.
        waitFor(() -> a.driveManager.accessToken != null && "user@example.com".equals(text(a, R.id.txAcc)));
    }

    private static RestoreDataActivity signedIn() throws Exception {
        RestoreDataActivity a = open();
        // button10 is the account row; clicking it starts the sign-in.
        a.findViewById(R.id.button10).performClick();
        answerSignIn(a);
        return a;
    }

    /** A backup the Drive stand-in holds, as it stores one. */
    private void storedBackup(String id, long modified, byte[] data) throws Exception {
        Files.write(new File(folder, id).toPath(), data);
        // The metadata names every backup WIMM_old.db in appDataFolder; modifiedTime is what
        // orders them from oldest to newest.
        try (FileWriter w = new FileWriter(new File(folder, id + ".properties"))) {
            w.write("id=" + id + "\nname=WIMM_old.db\nmimeType=application/x-sqlite3\nspace=appDataFolder\nmodifiedTime=" + modified + "\n");
        }
    }

    private static int tagCount() {
        return count("tab_tags");
    }

    @Test
    public void accountIsLinkedAndRelinked() throws Exception {
        RestoreDataActivity a = signedIn();
        // After sign-in, set_loggeddrive holds the account name and set_lastreserved holds the
        // configured string.
        assertEquals("user@example.com", prefs.getString("set_loggeddrive", "-1"));
        assertEquals(a.getString(R.string.configured), prefs.getString("set_lastreserved", "-1"));

        // relinking signs out first
        a.findViewById(R.id.button10).performClick();
        // The click clears the token, resets set_loggeddrive to "-1" and shows str_all_notchoosen
        // before the new sign-in is answered.
        assertNull(a.driveManager.accessToken);
        assertEquals("-1", prefs.getString("set_loggeddrive", ""));
        assertEquals(a.getString(R.string.str_all_notchoosen), text(a, R.id.txAcc));
        answerSignIn(a);

        // a linked account signs in again when the screen opens
        DriveManager.instance = null;
        RestoreDataActivity b = open();
        assertEquals(a.getString(R.string.loading), text(b, R.id.txAcc));
        answerSignIn(b);
    }

    @Test
    public void backupUploadsTheDatabaseAndKeepsTheNewest() throws Exception {
        // 52 one-byte backups named a00 to a33 in hex, with modified times rising by 1, so a00 is
        // the oldest and a33 the newest.
        for (int i = 0; i < 52; i++) {
            storedBackup(String.format("a%02x", i), 1000000L + i, new byte[]{(byte) i});
        }
        // Opening the writable database creates the file the upload sends.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        RestoreDataActivity a = signedIn();
        // The bytes are read before the upload so the uploaded copy can be compared with them.
        byte[] db = Files.readAllBytes(a.getDatabasePath("wim_conf_database.db").toPath());
        a.findViewById(R.id.button13).performClick();
        // set_lastreserved leaves the configured string once the upload has finished; txLastSave
        // then shows the same value.
        waitFor(() -> !prefs.getString("set_lastreserved", "").equals(a.getString(R.string.configured)));
        assertEquals(prefs.getString("set_lastreserved", ""), text(a, R.id.txLastSave));
        assertEquals(a.getString(R.string.str_rest_loaded), ShadowToast.getTextOfLatestToast());
        // the two oldest went before the upload, so 50 old ones and the new one stay
        assertFalse(new File(folder, "a00").exists());
        assertFalse(new File(folder, "a01").exists());
        assertTrue(new File(folder, "a02").exists());
        // The seeded ids are three characters long, so names longer than three that are not
        // .properties files can only be the upload.
        File[] uploaded = folder.listFiles((d, n) -> n.length() > 3 && !n.endsWith(".properties"));
        assertEquals(1, uploaded.length);
        assertArrayEquals(db, Files.readAllBytes(uploaded[0].toPath()));
        // 50 kept backups plus the new one, each a data file with a .properties file: 51 × 2 = 102
        // entries.
        assertEquals(102, folder.list().length);
    }

    @Test
    public void backupIsPickedFromTheListAndRestored() throws Exception {
        // A tag is inserted and the helper closed so the file on disk holds it. That file becomes
        // backup b1, and all tags are then deleted so only a restore can bring the tag back.
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues tag = new ContentValues();
        tag.put("tag_name", "holiday");
        helper.getWritableDatabase().insert("tab_tags", null, tag);
        int tags = tagCount();
        helper.close();
        File dbFile = RuntimeEnvironment.getApplication().getDatabasePath("wim_conf_database.db");
        storedBackup("b1", System.currentTimeMillis(), Files.readAllBytes(dbFile.toPath()));
        helper.getWritableDatabase().delete("tab_tags", null, null);

        RestoreDataActivity a = signedIn();
        a.findViewById(R.id.button12).performClick();
        // The list dialog appears only after the backups have been fetched, so the wait covers
        // both the dialog and its list view.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        String row = (String) list.getListView().getAdapter().getItem(0);
        // Each row is the backup name, a newline, then day, month word, four-digit year,
        // hour:minute, and the size in KB.
        assertTrue(row, row.matches("WIMM_old\\.db\\n\\d+ \\S+ \\d{4}, \\d+:\\d+, \\d+ KB"));
        shadowOf(list).clickOnItem(0);
        // Idling after the pick lets the confirmation dialog show, and its positive button starts
        // the restore.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // set_bdrestored turns true once the restore has finished.
        waitFor(() -> prefs.getBoolean("set_bdrestored", false));
        assertEquals(a.getString(R.string.str_rest_restored), ShadowToast.getTextOfLatestToast());
        // The singleton is cleared so tagCount reads through a new helper, and the count must
        // match the one taken before the tags were deleted.
        DatabaseHelper.instance = null;
        assertEquals(tags, tagCount());
    }

    @Test
    public void aFailedRestoreKeepsTheDatabase() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues tag = new ContentValues();
        tag.put("tag_name", "holiday");
        helper.getWritableDatabase().insert("tab_tags", null, tag);
        int tags = tagCount();
        // A three-byte backup is listed, but it is never downloaded because the server stops
        // first.
        storedBackup("b1", System.currentTimeMillis(), new byte[]{1, 2, 3});

        RestoreDataActivity a = signedIn();
        a.findViewById(R.id.button12).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the connection drops before the download
        server.stop();
        // The failed download shows the connection toast, leaves set_bdrestored false, and the tag
        // inserted before is still counted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.getString(R.string.please_check_your_internet_connection_and_try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.getBoolean("set_bdrestored", false));
        DatabaseHelper.instance = null;
        assertEquals(tags, tagCount());
    }

    @Test
    public void failuresAreShown() throws Exception {
        RestoreDataActivity a = open();
        // without a linked account the restore button signs in
        a.findViewById(R.id.button12).performClick();
        answerSignIn(a);
        // With the server stopped, the backup button shows the connection toast and savingDialog
        // is hidden again.
        server.stop();
        a.findViewById(R.id.button13).performClick();
        waitFor(() -> a.getString(R.string.please_check_your_internet_connection_and_try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.savingDialog.isShowing());
        // Resetting the toasts keeps the next wait from passing on the toast the failed upload
        // left.
        ShadowToast.reset();
        // Fetching the backup list fails the same way, and loadingDialog is hidden afterwards.
        a.findViewById(R.id.button12).performClick();
        waitFor(() -> a.getString(R.string.please_check_your_internet_connection_and_try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.loadingDialog.isShowing());
    }

    @Test
    public void backupIsPremiumOnly() {
        // With sets_advEnab true the screen finishes right after setup.
        prefs.edit().putBoolean("sets_advEnab", true).apply();
        assertTrue(open().isFinishing());
    }
}
