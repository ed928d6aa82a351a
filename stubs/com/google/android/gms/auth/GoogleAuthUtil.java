/*
 * Stand-in for Play services' GoogleAuthUtil (com.google.android.gms:play-services-auth-base), which is
 * served only from Google's own Maven repository. No Google server is asked: getToken answers every
 * OAuth 2.0 request with a token of its own, which the Drive stand-in (stubs/drive/DriveServer) accepts.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * A token for accountName and scope ("oauth2:SCOPE SCOPE…"); throws as the real one does for an
     * empty account name (IllegalArgumentException) or another kind of scope (GoogleAuthException).
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
        Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
        if (scope == null || !scope.startsWith("oauth2:")) {
            throw new GoogleAuthException("BadRequest");
        }
        return "standin." + Integer.toHexString((account.name + " " + scope).hashCode());
    }

    /** The stand-in keeps no token cache, so there is nothing to clear. */
    public static void clearToken(Context context, String token) {
    }
}
