/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), which is served only from
 * Google's own Maven repository. Events are sent nowhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Accepts the app's events and drops them.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Sends nothing. */
    public void logEvent(String name, Bundle params) {
    }

    /** Parameter names for logEvent bundles. */
    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }
}
