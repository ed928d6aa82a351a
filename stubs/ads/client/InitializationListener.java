/*
 * Stand-in for a piece of the Google Mobile Ads SDK start-up that MyApp.onCreate runs inline
 * (MobileAds.initialize); the SDK is served only from Google's own Maven repository. No ad ever
 * loads: nothing here contacts a server.
 */
package ads.client;

/**
 * The listener MyApp registers for the end of the SDK start; kept with the initializer it serves.
 */
public final class InitializationListener {
    public final AdsInitializer initializer;

    public InitializationListener(AdsInitializer initializer) {
        this.initializer = initializer;
    }
}
