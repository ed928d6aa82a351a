/*
 * Stand-in for a piece of the Google Mobile Ads SDK start-up that MyApp.onCreate runs inline
 * (MobileAds.initialize); the SDK is served only from Google's own Maven repository. No ad ever
 * loads: nothing here contacts a server.
 */
package ads.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's background executors.
 */
public final class AdExecutors {
    public static final Executor BACKGROUND = Executors.newSingleThreadExecutor();
    public static final Executor SECONDARY = Executors.newSingleThreadExecutor();

    private AdExecutors() {
    }
}
