/*
 * Typed key that pairs an element factory with the root of the key chain it was built from.
 */
package app.context;

import util.Preconditions;

import functions.Function1Operation;

public abstract class ContextKeyBase<B extends Context2.Element, E extends B>
implements Context2.Key<E> {
    public final Function1Operation<Context2.Element, E> factory;
    public final Context2.Key<?> rootKey;

    public ContextKeyBase(Context2.Key<B> key, Function1Operation<? super Context2.Element, ? extends E> factory) {
        Preconditions.checkNotNullParameter(key, "baseKey");
        this.factory = (Function1Operation<Context2.Element, E>)(Function1Operation)factory;
        // Taking the base's own rootKey instead of the base keeps every level of nesting pointing
        // at the same root.
        this.rootKey = key instanceof ContextKeyBase ? ((ContextKeyBase)key).rootKey : key;
    }
}
