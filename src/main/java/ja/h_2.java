package ja;

import ads.internal.fx;

import java.util.Iterator;
import java.util.Map;

public class h_2 extends fx {
    // puts the key and value of every pair into the map
    public static final Map u(Iterable iterable, Map map) {
        // When keys are equal, the later pair's value replaces the earlier one. The map passed in
        // is filled and returned.
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            ia.c_2 pair = (ia.c_2) it.next();
            map.put(pair.s, pair.t);
        }
        return map;
    }
}
