/*
 * Callback receiving an event name and a Bundle of extras.
 */
package ads.internal;

import android.os.Bundle;

public interface BundleListener {
    void onEvent(String eventName, Bundle extras);
}
