/*
 * Stand-in for a piece of Google Play services' binder glue that R8 merged into
 * app.listeners.ClickHelper (obtainBinderProxy, which nothing calls); the library is served only
 * from Google's own Maven repository.
 */
package ads.internal;

import android.os.Parcel;

/**
 * Hands a reply parcel back once its binder has been read.
 */
public final class ParcelCloser {

    private ParcelCloser() {
    }

    public static void close(Parcel parcel) {
        parcel.recycle();
    }
}
