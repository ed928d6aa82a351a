/*
 * Subclass of xr1 built from an input future, a Class and an xs1. In s, the xs1 receives the
 * throwable and returns a replacement pt1 future. In t, that future is passed to m.
 */
package ads.internal;

import android.os.RemoteException;

import ads.internal.fx1;
import ads.internal.hy0;
import ads.internal.mx;
import ads.internal.pt1;
import ads.internal.ra0;
import ads.internal.sg1;
import ads.internal.xr1;
import ads.internal.xs1;

import java.io.IOException;

import org.json.JSONException;

public final class AsyncFunctionFuture extends xr1 {
    public AsyncFunctionFuture(pt1 input, Class cls, xs1 fallback) {
        super(input, cls, fallback);
    }

    @Override
    public final Object s(Object obj, Throwable th) throws RemoteException, hy0, mx, ra0, sg1, IOException, JSONException {
        // obj is the xs1 given to the constructor. The future it returns for the throwable is
        // given to fx1.m along with a message about a null Future, and then returned.
        pt1 result = ((xs1) obj).d(th);
        fx1.m(result, "AsyncFunction.apply returned null instead of a Future. Did you mean to return immediateFuture(null)? %s", obj);
        return result;
    }

    @Override
    public final void t(Object obj) {
        m((pt1) obj);
    }
}
