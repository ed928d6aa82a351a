/*
 * Stand-in for a piece of the Google Mobile Ads SDK start-up that MyApp.onCreate runs inline
 * (MobileAds.initialize); the SDK is served only from Google's own Maven repository. No ad ever
 * loads: nothing here contacts a server.
 */
package ads.internal;

import java.util.function.Supplier;

/**
 * Switches for starting the SDK off the calling thread; both are off.
 */
public final class InitSwitches {
    public static final Supplier<Boolean> BACKGROUND_INIT = () -> Boolean.FALSE;
    public static final Supplier<Boolean> SECONDARY_INIT = () -> Boolean.FALSE;

    private InitSwitches() {
    }
}
