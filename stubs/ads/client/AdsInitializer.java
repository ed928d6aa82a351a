/*
 * Stand-in for a piece of the Google Mobile Ads SDK start-up that MyApp.onCreate runs inline
 * (MobileAds.initialize); the SDK is served only from Google's own Maven repository. No ad ever
 * loads: nothing here contacts a server.
 */
package ads.client;

import android.content.Context;
import android.os.RemoteException;

import ads.internal.AdapterCreator;

/**
 * The SDK's start-up state. Starting marks it initialized and does nothing else.
 */
public final class AdsInitializer {
    private static final AdsInitializer INSTANCE = new AdsInitializer();

    public final Object lock = new Object();
    public final Object managerLock = new Object();
    public boolean initializing;
    public boolean initialized;
    public SettingManager settingManager;
    public final Object requestConfiguration = new Object();

    private AdsInitializer() {
    }

    public static AdsInitializer getInstance() {
        return INSTANCE;
    }

    public void ensureSettingManager(Context context) {
        if (settingManager == null) {
            settingManager = new SettingManager();
        }
    }

    /** Marks the SDK started; no ads are set up. */
    public void runInitialization(Context context) {
        synchronized (lock) {
            initializing = false;
            initialized = true;
        }
    }

    /** Holds what MyApp hands to the SDK at start-up. */
    public static final class SettingManager {
        public InitializationListener initializationListener;
        public AdapterCreator adapterCreator;

        public void setInitializationListener(InitializationListener listener) throws RemoteException {
            this.initializationListener = listener;
        }

        public void setAdapterCreator(AdapterCreator creator) throws RemoteException {
            this.adapterCreator = creator;
        }
    }
}
