package app.collection;

import java.util.LinkedHashMap;

/**
 * A map that keeps its entries in the order they were put, so iterating it follows that order.
 */
public class IndexedMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public IndexedMap() {
        super();
    }
}
