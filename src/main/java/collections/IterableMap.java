/*
 * Insertion-ordered map built on a doubly linked list of immutable Node entries, with head, tail
 * and a size count. put appends only keys that are new and never replaces a value. remove first
 * tells every live iterator through the RemoveListener set, then unlinks the node. That set is a
 * WeakHashMap, so iterators nobody references anymore stop being notified. equals, hashCode and
 * toString all walk the entries from head to tail.
 */
package collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressWarnings("WeakerAccess")
public class IterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Walks from head to tail: predecessor, which advances the cursor, follows next, and
     * successor, which moves a removed bound, follows prev.
     */
    @SuppressWarnings("unchecked")
    public final static class ForwardNodeIterator<K, V> extends NodeIterator<K, V> {

        public ForwardNodeIterator(Node<K, V> start, Node<K, V> bound) {
            super(start, bound);
        }

        public Node<K, V> successor(Node<K, V> curCursor) {
            return curCursor.prev;
        }

        public Node<K, V> predecessor(Node<K, V> node) {
            return node.next;
        }

    }

    /**
     * Starts before head and reads head on the first next call, so entries appended before
     * iteration starts are still seen. Only forwardIterator() creates and registers it.
     */
    public final class ForwardIterator implements Iterator, IterableMap.RemoveListener<K, V> {
        public boolean notStarted = true;
        public Node<K, V> cursor;

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            if (node == cursor) {
                // Stepping back to prev lets the following next() return the node after the
                // removed one. If there is no prev, the iterator restarts from head.
                cursor = cursor.prev;
                notStarted = cursor == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (notStarted) {
                return head != null;
            } else {
                return cursor != null && cursor.next != null;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object next() {
            if (notStarted) {
                notStarted = false;
                cursor = head;
            } else if (cursor != null) {
                cursor = cursor.next;
            }
            return cursor;
        }
    }

    public interface RemoveListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Given tail as start and head as bound, it walks backward by following prev.
     */
    public final static class ReverseNodeIterator<K, V> extends NodeIterator<K, V> {
        public ReverseNodeIterator(Node<K, V> start, Node<K, V> bound) {
            super(start, bound);
        }

        @Override
        public Node<K, V> successor(Node<K, V> node) {
            return node.next;
        }

        @Override
        public Node<K, V> predecessor(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Yields nodes from cursor up to and including bound. It adjusts both when the node it holds
     * is removed, so iteration can go on while entries are removed.
     */
    public abstract static class NodeIterator<K, V> implements Iterator, IterableMap.RemoveListener<K, V> {
        public Node<K, V> bound;
        public Node<K, V> cursor;

        public NodeIterator(Node<K, V> start, Node<K, V> finish) {
            this.bound = finish;
            this.cursor = start;
        }

        @SuppressWarnings("unchecked")
        public void onNodeRemoved(Node<K, V> node) {
            // Removing the only node left, which is both cursor and bound, ends the iteration.
            if (bound == node && node == cursor) {
                cursor = null;
                bound = null;
            }
            // A removed bound pulls back one node toward the cursor. For a forward walk over A, B,
            // C with the bound on C, removing C moves the bound to B.
            if (bound == node) {
                bound = successor(bound);
            }
            if (cursor == node) {
                // A removed cursor advances to the next node, unless it was already the bound. For
                // example, with the cursor on B and the bound on C, removing B moves the cursor to
                // C.
                cursor = (cursor != bound && bound != null) ? predecessor(cursor) : null;
            }
        }

        public abstract Node<K, V> successor(Node<K, V> node);

        public abstract Node<K, V> predecessor(Node<K, V> node);

        @SuppressWarnings("unchecked")
        public boolean hasNext() {
            return cursor != null;
        }

        @SuppressWarnings("unchecked")
        public Object next() {
            Node<K, V> result = cursor;
            // Returns the current node and then steps toward the bound. Returning the bound, or
            // having no bound as in an empty map, ends the iteration.
            cursor = (cursor != bound && bound != null) ? predecessor(cursor) : null;
            return result;
        }
    }

    /**
     * Key and value are final and setValue throws, so an entry never changes in place. equals and
     * hashCode need a non-null key and value.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> prev;
        public Node<K, V> next;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Node)) {
                return false;
            }

            Node<?, ?> entry = (Node<?, ?>) obj;

            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public int hashCode() {
            // XOR of the key and value hashes, the formula Map.Entry specifies for entries.
            return key.hashCode() ^ value.hashCode();
        }
    }

    public Node<K, V> head;
    /**
     * Keys are the iterators handed out by iterator() and forwardIterator(); remove calls each one
     * before unlinking.
     */
    public WeakHashMap<IterableMap.RemoveListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    /**
     * Number of linked nodes: append increments it, and remove decrements it only when the key was
     * found.
     */
    public int size = 0;
    public Node<K, V> tail;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableMap)) {
            return false;
        }
        IterableMap map = (IterableMap) obj;
        // Sizes are compared first, then the entries pairwise in insertion order, so the same
        // pairs in a different order are not equal.
        if (size != map.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iter1 = iterator();
        Iterator iter2 = map.iterator();
        while (iter1.hasNext() && iter2.hasNext()) {
            Map.Entry<K, V> next1 = (Map.Entry<K, V>) iter1.next();
            Object next2 = iter2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !(iter1.hasNext() || iter2.hasNext());
    }

    public final ForwardIterator forwardIterator() {
        final IterableMap.ForwardIterator forwardIterator;

        forwardIterator = new IterableMap.ForwardIterator();
        listeners.put(forwardIterator, false);
        return forwardIterator;
    }

    /**
     * Linear walk from head using key.equals; it returns null when the key is absent.
     */
    public Node<K, V> find(K k) {
        Node<K, V> current, compare;

        for (current = head; null != current && !current.key.equals(k); current = compare) {
            compare = current.next;
        }
       return current;
    }

    /**
     * Links a new node after tail without checking for an existing key; put calls find first to
     * avoid duplicates.
     */
    public Node<K, V> append(K k, V v) {
        Node<K, V> current, node;

        node = new Node<>(k, v);
        size++;

        if (null != (current = tail)) {
            current.next = node;
            node.prev = current;
            tail = node;
        } else {
            head = node;
            tail = node;
        }
        return node;
    }

    @Override
    public int hashCode() {
        // A sum of the entry hashes, so the result does not depend on order.
        int value = 0;
        Iterator<Map.Entry<K, V>> iter = iterator();
        while (iter.hasNext()) {
            value += iter.next().hashCode();
        }
        return value;
    }

    public Iterator<Map.Entry<K, V>> iterator() {
        final IterableMap.ForwardNodeIterator<K, V> forwardIterator;

        forwardIterator = new ForwardNodeIterator<>(head, tail);
        listeners.put(forwardIterator, false);
        return forwardIterator;
    }

    /**
     * An existing key keeps its value. After put("a", 1), put("a", 2) returns 1, and "a" still
     * maps to 1. A new key is appended and null is returned.
     */
    public V put(K k, V v) {
        Node<K, V> current = find(k);

        if (null != current) {
            return current.value;
        } else {
            append(k, v);
            return null;
        }
    }

    public V remove(K k) {
        final Node<K, V> current;
        final Node<K, V> currentPrev;

        if (null == (current = find(k))) {
            return null;
        }

        size--;

        Set<IterableMap.RemoveListener<K, V>> listenerSet;

        // Listeners run before unlinking because they read the removed node's prev and next links
        // to move their cursor and bound.
        if (!listeners.isEmpty()) {

            listenerSet = listeners.keySet();

            for (IterableMap.RemoveListener<K, V> listener : listenerSet)
                listener.onNodeRemoved(current);
        }

        // Removing the head or the tail moves that end to the neighbouring node; an only node
        // leaves both ends null.
        if (null != (currentPrev = current.prev)) {
            currentPrev.next = current.next;
        } else {
            head = current.next;
        }
        Node<K, V> currentNext;
        if (null != (currentNext = current.next)) {
            currentNext.prev = currentPrev;
        } else {
            tail = currentPrev;
        }
        // Clearing the links leaves the detached node with no references into the list.
        current.next = current.prev = null;
        return current.value;
    }

    @Override
    public String toString() {
        // Produces text such as "[a=1, b=2]" in insertion order, and "[]" when the map is empty.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> iter = iterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toString());
            if (iter.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
