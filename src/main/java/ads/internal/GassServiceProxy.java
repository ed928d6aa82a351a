/*
 * Client-side proxy that passes a binder and the IGassService descriptor to dc.
 */
package ads.internal;

import android.os.IBinder;

import ads.internal.dc;

public final class GassServiceProxy extends dc {
    public GassServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.gass.internal.IGassService");
    }
}
