/*
 * Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms:play-services-auth), which is
 * served only from Google's own Maven repository.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * A signed-in Google account, known by its e-mail address.
 */
public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /** The Android account of this e-mail address (type com.google), or null without one. */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
