/*
 * Stand-in for a Google Play services binder interface (an AIDL-generated IInterface) whose
 * Stub.asInterface R8 left in app.listeners.ClickHelper.obtainBinderProxy, which nothing calls;
 * the library is served only from Google's own Maven repository.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;

/**
 * A remote interface known only by its binder.
 */
public interface BinderInterface extends IInterface {

    final class Stub {

        private Stub() {
        }

        /**
         * Wraps the binder, or gives null for a null binder, as generated stubs do.
         */
        public static BinderInterface asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new BinderInterface() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
