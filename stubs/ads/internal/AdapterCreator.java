/*
 * Stand-in for a piece of the Google Mobile Ads SDK start-up that MyApp.onCreate runs inline
 * (MobileAds.initialize); the SDK is served only from Google's own Maven repository. No ad ever
 * loads: nothing here contacts a server.
 */
package ads.internal;

/**
 * Creates mediation adapters for the SDK; there are none, as no ad ever loads.
 */
public final class AdapterCreator {
}
