/*
 * Element kind with one shared key, which lets CombineContexts find it and keep it last.
 */
package app.context;

public interface MarkerElement
extends Context2.Element {
    int startIndex = initStartIndex();

    static int initStartIndex() {
        return 0;
    }

    final class MarkerKey
    implements Context2.Key<MarkerElement> {
        public static final MarkerKey markerKey = new MarkerKey();
    }
}
