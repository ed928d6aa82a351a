/*
 * Stand-in for a piece of the Google Mobile Ads SDK start-up that MyApp.onCreate runs inline
 * (MobileAds.initialize); the SDK is served only from Google's own Maven repository. No ad ever
 * loads: nothing here contacts a server.
 */
package ads.client;

import java.util.Collections;
import java.util.Map;

import ads.internal.AdFlags;

/**
 * The SDK's shared objects; only the flag store is used.
 */
public final class ClientSingletons {
    public static final ClientSingletons INSTANCE = new ClientSingletons();

    /** Start-up flags: the SDK is started on the calling thread. */
    public final Map<String, Boolean> flagStore =
            Collections.singletonMap(AdFlags.INIT_OFF_MAIN_THREAD, Boolean.FALSE);

    private ClientSingletons() {
    }
}
