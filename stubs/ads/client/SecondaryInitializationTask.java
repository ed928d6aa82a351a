/*
 * Stand-in for a piece of the Google Mobile Ads SDK start-up that MyApp.onCreate runs inline
 * (MobileAds.initialize); the SDK is served only from Google's own Maven repository. No ad ever
 * loads: nothing here contacts a server.
 */
package ads.client;

import android.content.Context;

/**
 * Runs the SDK start on an executor's thread.
 */
public final class SecondaryInitializationTask implements Runnable {
    private final AdsInitializer initializer;
    private final Context context;

    public SecondaryInitializationTask(AdsInitializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void run() {
        initializer.runInitialization(context);
    }
}
