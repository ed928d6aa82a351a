/*
 * NavigableSet over the keys of a NavigableMap, which yo1 stores in s and d() returns. Lookups
 * such as ceiling and floor call the map's matching key methods. Range views and descendingSet
 * wrap the corresponding submap or descending map in a new view with the same owner. Views taken
 * from views therefore narrow the same underlying map. pollFirst and pollLast take an element
 * through an iterator and remove it with that iterator.
 */
package ads.internal;

import ads.internal.ep1;
import ads.internal.so1;
import ads.internal.to1;
import ads.internal.yo1;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedMap;
import java.util.SortedSet;

public final class NavigableSetView extends yo1 implements NavigableSet {
    /**
     * Passed unchanged to every derived view, so all of them share one owner.
     */
    public final ep1 owner;

    @Override
    public final Object ceiling(Object obj) {
        return ((NavigableMap) d()).ceilingKey(obj);
    }

    @Override
    public final NavigableSet descendingSet() {
        return new NavigableSetView(this.owner, ((NavigableMap) d()).descendingMap());
    }

    @Override
    public final Object floor(Object obj) {
        return ((NavigableMap) d()).floorKey(obj);
    }

    /**
     * The boolean says whether obj itself is included. For keys {1,3,5}, headSet(3, true) gives
     * {1,3} and headSet(3, false) gives {1}.
     */
    @Override
    public final NavigableSet headSet(Object obj, boolean z) {
        return new NavigableSetView(this.owner, ((NavigableMap) d()).headMap(obj, z));
    }

    @Override
    public final Object higher(Object obj) {
        return ((NavigableMap) d()).higherKey(obj);
    }

    @Override
    public final Object lower(Object obj) {
        return ((NavigableMap) d()).lowerKey(obj);
    }

    /**
     * Returns null on an empty view; otherwise it returns the lowest key after removing it through
     * the iterator.
     */
    @Override
    public final Object pollFirst() {
        Object element;

        // iterator() must return an so1 here, or the cast throws ClassCastException.
        so1 it = (so1) iterator();
        if (it.hasNext()) {
            element = it.next();
            it.remove();
        } else {
            element = null;
        }

        return element;
    }

    /**
     * Same as pollFirst but from the high end, using descendingIterator.
     */
    @Override
    public final Object pollLast() {
        Object element;
        Iterator it = descendingIterator();
        if (it.hasNext()) {
            element = it.next();
            it.remove();
        } else {
            element = null;
        }
        return element;
    }

    /**
     * s must hold a NavigableMap; a map that is only a SortedMap fails the cast.
     */
    @Override
    public final SortedMap d() {
        return (NavigableMap) ((SortedMap) this.s);
    }

    /**
     * The single-argument forms follow SortedSet bounds: headSet excludes its bound, subSet
     * includes the low bound and excludes the high one, and tailSet includes its bound. For keys
     * {1,3,5}, subSet(1,5) gives {1,3} and tailSet(3) gives {3,5}.
     */
    @Override
    public final SortedSet headSet(Object obj) {
        return headSet(obj, false);
    }

    @Override
    public final SortedSet subSet(Object obj, Object obj2) {
        return subSet(obj, true, obj2, false);
    }

    @Override
    public final SortedSet tailSet(Object obj) {
        return tailSet(obj, true);
    }

    public NavigableSetView(ep1 owner, NavigableMap navigableMap) {
        super(owner, navigableMap);
        this.owner = owner;
    }

    @Override
    public final Iterator descendingIterator() {
        // Iterates the keys of descendingMap, so elements come highest first. descendingSet() must
        // yield a to1.
        return ((to1) descendingSet()).iterator();
    }

    @Override
    public final NavigableSet subSet(Object obj, boolean z, Object obj2, boolean z2) {
        return new NavigableSetView(this.owner, ((NavigableMap) d()).subMap(obj, z, obj2, z2));
    }

    @Override
    public final NavigableSet tailSet(Object obj, boolean z) {
        return new NavigableSetView(this.owner, ((NavigableMap) d()).tailMap(obj, z));
    }
}
