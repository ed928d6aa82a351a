/*
 * Fold step used when one context is added to another: the accumulator first loses any entry under
 * the element's key, then the element is attached, and a MarkerElement found in the accumulator is
 * moved so it stays the outermost, last entry. ContextElement.plus hands the shared instance to
 * fold.
 */
package app.context;

import util.Preconditions;

import lambdas.AbstractOperation;
import functions.BiOperation;

public final class CombineContexts
extends AbstractOperation
implements BiOperation {
    public static final CombineContexts instance = new CombineContexts();

    @Override
    public final Object apply(Object object, Object object2) {
        Context2 acc = (Context2)object;
        Context2.Element element = (Context2.Element)object2;
        Context2 result = element;
        Preconditions.checkNotNullParameter(acc, "acc");
        Preconditions.checkNotNullParameter(result, "element");
        // Removing the same key first lets the new element replace an old one; if nothing else is
        // left, the element alone is the result.
        Context2 remaining = acc.minusKey(element.getKey());
        EmptyContext empty = EmptyContext.instance;
        if (remaining != empty) {
            int startIndex = MarkerElement.startIndex;
            MarkerElement.MarkerKey markerKey = MarkerElement.MarkerKey.markerKey;
            MarkerElement markerElement = remaining.get(markerKey);
            // keep the marker element last in the combined context
            if (markerElement == null) {
                result = new CombinedContext(remaining, element);
            } else {
                Context2 rest = remaining.minusKey(markerKey);
                if (rest == empty) {
                    result = new CombinedContext(result, markerElement);
                } else {
                    result = new CombinedContext(new CombinedContext(rest, element), markerElement);
                }
            }
        }
        return result;
    }
}
