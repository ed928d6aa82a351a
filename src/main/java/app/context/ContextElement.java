/*
 * Base for single-entry contexts built around a non-null key; lookup and removal go through the
 * shared Element defaults.
 */
package app.context;

import util.Preconditions;

import functions.BiOperation;

public abstract class ContextElement
implements Context2.Element {
    private final Context2.Key<?> key;

    public ContextElement(Context2.Key<?> key) {
        Preconditions.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R r, BiOperation<? super R, ? super Context2.Element, ? extends R> operation) {
        Preconditions.checkNotNullParameter(operation, "operation");
        return (R)operation.apply(r, this);
    }

    public Context2 plus(Context2 context) {
        Preconditions.checkNotNullParameter(context, "context");
        if (context == EmptyContext.instance) {
            return this;
        }
        // Starts from this element and folds each element of the other context in, so on a shared
        // key the other context's element wins.
        return (Context2)context.fold(this, CombineContexts.instance);
    }

    @Override
    public <E extends Context2.Element> E get(Context2.Key<E> key) {
        return Context2.Element.ElementDefaults.getElement(this, key);
    }

    @Override
    public Context2.Key<?> getKey() {
        return this.key;
    }

    @Override
    public Context2 minusKey(Context2.Key<?> key) {
        return Context2.Element.ElementDefaults.removeKey(this, key);
    }
}
