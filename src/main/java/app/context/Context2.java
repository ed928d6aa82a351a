/*
 * Immutable context model: a context is EmptyContext, a single Element or a combination, queried
 * by typed keys through get, reduced with fold and shrunk with minusKey. An Element is a context
 * that holds only itself.
 */
package app.context;

import util.Preconditions;

import functions.BiOperation;

public interface Context2 {
    public <R> R fold(R initial, BiOperation<? super R, ? super Element, ? extends R> operation);

    public <E extends Element> E get(Key<E> key);

    public Context2 minusKey(Key<?> key);

    public static interface Element
    extends Context2 {
        @Override
        public <E extends Element> E get(Key<E> key);

        public Key<?> getKey();

        public static final class ElementDefaults {
            public static <E extends Element> E getElement(Element element, Key<E> key) {
                Preconditions.checkNotNullParameter(key, "key");
                // Key equality, not element type, decides the match; any other key yields null.
                Object object = !Preconditions.areEqual(element.getKey(), key) ? null : element;
                return (E)object;
            }

            public static Context2 removeKey(Element element, Key<?> key) {
                Preconditions.checkNotNullParameter(key, "key");
                // A matching key leaves the empty context; otherwise the element comes back
                // unchanged.
                Context2 context = Preconditions.areEqual(element.getKey(), key) ? EmptyContext.instance : element;
                return context;
            }
        }
    }

    public static interface Key<E extends Element> {
    }
}
