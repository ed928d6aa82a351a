/*
 * Stand-in for Google Sign-In's SignInHubActivity (com.google.android.gms:play-services-auth), which is
 * served only from Google's own Maven repository; the real library's manifest declares it, here the app's
 * manifest must. It shows nothing: it answers the sign-in request at once with the device's first Google
 * account, or else with the account named by the system property gms.signin.account
 * (default user@example.com).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_EMAIL_REQUESTED = "emailRequested";
    /** The signed-in account's e-mail address (null when the e-mail was not requested). */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        String email = accounts.length > 0 ? accounts[0].name : System.getProperty("gms.signin.account", "user@example.com");
        boolean emailRequested = getIntent().getBooleanExtra(EXTRA_EMAIL_REQUESTED, false);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, emailRequested ? email : null));
        finish();
    }
}
