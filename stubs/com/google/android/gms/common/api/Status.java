/*
 * Stand-in for Play services' Status (com.google.android.gms:play-services-basement), which is served
 * only from Google's own Maven repository.
 */
package com.google.android.gms.common.api;

/**
 * The outcome of a Play services call: a status code (0 is success) and a message.
 */
public final class Status {
    public static final Status RESULT_INTERNAL_ERROR = new Status(8, null);

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
