/*
 * Singleton context with no entries: fold returns the initial value untouched, get finds nothing
 * and minusKey returns itself. Callers test for it with ==, so the shared instance is the one to
 * use.
 */
package app.context;

import util.Preconditions;

import java.io.Serializable;

import functions.BiOperation;

public final class EmptyContext
implements Context2, Serializable {
    public static final EmptyContext instance = new EmptyContext();

    @Override
    public final <R> R fold(R r, BiOperation<? super R, ? super Context2.Element, ? extends R> operation) {
        return r;
    }

    @Override
    public final <E extends Context2.Element> E get(Context2.Key<E> key) {
        Preconditions.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public final int hashCode() {
        // Constant, since there are no entries to hash.
        return 0;
    }

    @Override
    public final Context2 minusKey(Context2.Key<?> key) {
        Preconditions.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
