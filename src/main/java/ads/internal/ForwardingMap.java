/*
 * Map whose operations shown here all forward to the t map of bg1, reached by casting this. A
 * concrete instance that is not a bg1 therefore throws ClassCastException on each call. The
 * constructor passes 2 to xq1.
 */
package ads.internal;

import ads.internal.bg1;
import ads.internal.xq1;

import java.util.Collection;
import java.util.Map;

public abstract class ForwardingMap extends xq1 implements Map {
    @Override
    public final void clear() {
        ((bg1) this).t.clear();
    }

    /**
     * containsKey and size are not final, so a subclass can override them, while clear, put,
     * putAll, remove and values stay fixed to t.
     */
    @Override
    public boolean containsKey(Object obj) {
        return ((bg1) this).t.containsKey(obj);
    }

    @Override
    public int size() {
        return ((bg1) this).t.size();
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        return ((bg1) this).t.put(obj, obj2);
    }

    @Override
    public final void putAll(Map map) {
        ((bg1) this).t.putAll(map);
    }

    @Override
    public final Object remove(Object obj) {
        return ((bg1) this).t.remove(obj);
    }

    @Override
    public final Collection values() {
        return ((bg1) this).t.values();
    }

    public ForwardingMap() {
        super(2);
    }
}
