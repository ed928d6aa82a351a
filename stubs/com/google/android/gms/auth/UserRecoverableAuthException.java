/*
 * Stand-in for Play services' UserRecoverableAuthException (com.google.android.gms:play-services-auth-base),
 * which is served only from Google's own Maven repository. The stand-in GoogleAuthUtil never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * A token request the user can let through: getIntent() opens the screen where they do.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
