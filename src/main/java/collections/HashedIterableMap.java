/*
 * IterableMap that keeps a HashMap from each key to its list node beside the linked list. This
 * makes find, contains and the lookup inside put hash lookups instead of list walks. put and
 * remove keep the map and the list in step.
 */
package collections;

import java.util.HashMap;

public final class HashedIterableMap<K, V> extends IterableMap<K, V> {

    public HashMap<K, Node<K, V>> entries = new HashMap<>();

    @Override
    public V put(K k, V v) {
        Node<K, V> current = find(k);

        if (current != null) {
            return current.value;
        } else {
            current = append(k, v);
            // Without this entry, later finds would miss the new node and put would append the key
            // again.
            entries.put(k, current);
            return null;
        }
    }

    @Override
    public V remove(K key) {
        // super.remove locates the node through the overridden find, so the hash entry can only be
        // dropped after that call.
        final V oldV = super.remove(key);
        entries.remove(key);
        return oldV;
    }

    public boolean contains(K k) {
        return entries.containsKey(k);
    }

    @Override
    public Node<K, V> find(K k) {
        return entries.get(k);
    }
}
