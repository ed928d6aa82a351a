/*
 * Success callback of the sign-in task. It builds an OAuth2 credential for the signed-in account
 * with the same two Drive scopes that startSignIn requests. Only when issln is false does it go
 * on: it stores a Drive client in the manager and starts TokenFetchTask on a new thread with the
 * account's email.
 */
package app.drive;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.services.drive.Drive;

import java.util.Arrays;

public final class SignInSuccessListener implements OnSuccessListener {
    public final DriveManager m;
    public final boolean issln;
    public final Activity activity;

    public SignInSuccessListener(final DriveManager m, final boolean fast, final Activity activity) {
        this.m = m;
        this.issln = fast;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        // The raw OnSuccessListener receives an Object, but the sign-in task delivers a
        // GoogleSignInAccount, so it is cast back.
        GoogleSignInAccount result = (GoogleSignInAccount) o;
        String maskedMail = result.getEmail();
        // These are the same two scopes as startSignIn, so the token request asks only for access
        // the user was shown at sign-in.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this.m.context, Arrays.asList("https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive.appdata"));
        credential.setSelectedAccount(result.getAccount());

        if (!this.issln) {
            // m.drive is set before the token thread starts, so later Drive calls use this
            // credential.
            // The system property wimm.drive.root points the client at another Drive server (the
            // stand-in stubs/drive/DriveServer); the default is Google's.
            this.m.drive = (new Drive.Builder(new NetHttpTransport(), DriveManager.logger, credential)).setRootUrl(System.getProperty("wimm.drive.root", Drive.DEFAULT_ROOT_URL)).setApplicationName("Wim Money").build();
            // getToken blocks on the network, which Google's auth library refuses on the main
            // thread, so it runs on its own thread.
            new Thread(new TokenFetchTask(this.m, credential, this.activity, maskedMail)).start();
        }
    }
}
