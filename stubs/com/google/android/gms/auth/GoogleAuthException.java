/*
 * Stand-in for Play services' GoogleAuthException (com.google.android.gms:play-services-auth-base), which
 * is served only from Google's own Maven repository.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
