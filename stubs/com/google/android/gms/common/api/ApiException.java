/*
 * Stand-in for Play services' ApiException (com.google.android.gms:play-services-base), which is served
 * only from Google's own Maven repository.
 */
package com.google.android.gms.common.api;

/**
 * A failed Play services call, carrying its Status; the message reads "code: message".
 */
public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
