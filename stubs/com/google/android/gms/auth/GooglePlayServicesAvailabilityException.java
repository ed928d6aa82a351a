/*
 * Stand-in for Play services' GooglePlayServicesAvailabilityException
 * (com.google.android.gms:play-services-auth-base), which is served only from Google's own Maven repository;
 * google-api-client-android's GoogleAccountCredential catches it. The stand-in GoogleAuthUtil never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
