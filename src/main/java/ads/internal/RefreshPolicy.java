/*
 * Contract for readiness, a tl2 snapshot at a given current time in milliseconds, and the last
 * update time in milliseconds.
 */
package ads.internal;

import ads.internal.tl2;

public interface RefreshPolicy {
    boolean isReady();

    tl2 fetchSnapshot(long currentTimeMillis);

    long getLastUpdateMillis();
}
