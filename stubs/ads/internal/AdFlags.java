/*
 * Stand-in for a piece of the Google Mobile Ads SDK start-up that MyApp.onCreate runs inline
 * (MobileAds.initialize); the SDK is served only from Google's own Maven repository. No ad ever
 * loads: nothing here contacts a server.
 */
package ads.internal;

import android.content.Context;

/**
 * Names of the SDK's start-up flags.
 */
public final class AdFlags {
    public static final String INIT_OFF_MAIN_THREAD = "init_off_main_thread";

    private AdFlags() {
    }

    /** The flags have fixed values here; there is nothing to load. */
    public static void init(Context context) {
    }
}
