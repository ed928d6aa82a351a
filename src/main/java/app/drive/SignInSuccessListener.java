package app.drive;

import android.accounts.Account;
import android.app.Activity;

import checks.Preconditions;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;

import credentials.AccountCredential;

import http.NetTransport;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import tasks.OnSuccessListener;

/**
 * On sign-in success builds the Drive client and starts the token fetch, but only when issln is
 * false.
 */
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
        GoogleSignInAccount result = (GoogleSignInAccount) o;
        String maskedMail = result.v;
        Set<String> scopes = Collections.singleton("https://www.googleapis.com/auth/drive.file");
        // At least one scope is required, so the join below never yields an empty scope string.
        Preconditions.checkArgument(scopes != null && scopes.iterator().hasNext());
        // Space-separated scope list for the OAuth2 scope string
        StringBuilder joinedScopes = new StringBuilder();
        Iterator<String> iterator = scopes.iterator();
        if (iterator.hasNext()) {
            joinedScopes.append(iterator.next());
            while (iterator.hasNext()) {
                joinedScopes.append(' ');
                joinedScopes.append(iterator.next());
            }
        }
        AccountCredential credential = new AccountCredential(this.m.context, "oauth2: " + joinedScopes.toString());
        // A null result.v leaves the credential without an account name.
        String accountName = result.v == null ? null : (new Account(result.v, "com.google")).name;
        credential.accountName = accountName;

        if (!this.issln) {
            // m.drive is set before the token thread starts, so later Drive calls use this
            // credential.
            this.m.drive = (new Drive.Builder(new NetTransport(), DriveManager.logger, credential)).setApplicationName("Wim Money").build();
            new Thread(new TokenFetchTask(this.m, credential, this.activity, maskedMail)).start();
        }
    }
}
