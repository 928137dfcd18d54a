/*
 * Keeps up to maxSize search indexes, each built from a set of collection suppliers, with the most
 * recently used first. getIndex returns the cached index when the same suppliers are requested
 * again in any order. Otherwise it builds one with the factory and evicts the least recent
 * entries.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;

public class SearchIndexCache {

    /**
     * Pairs of SetKey and SearchIndex; the head is the most recently used.
     */
    private final LinkedList cache = new LinkedList();
    private final Supplier indexFactory;
    private final int maxSize;

    public SearchIndexCache(int maxSize, Supplier indexFactory) {
        this.maxSize = maxSize;
        if (maxSize < 1) {
            throw new IllegalArgumentException("max size must be greater than 0");
        }
        this.indexFactory = Objects.requireNonNull(indexFactory);
    }

    public SearchIndex getIndex(CollectionSupplier[] collections) {
        SetKey key = new SetKey(collections);
        final ListIterator it = cache.listIterator();
        while (it.hasNext()) {
            Pair e = (Pair) it.next();
            SetKey k = (SetKey) e.getFirst();
            if (k.equals(key)) {
                //move to head of cache
                it.remove();
                // A hit returns the index as first built; getItems is not called again.
                cache.addFirst(e);
                //return cached index
                return (SearchIndex) e.getSecond();
            }
        }

        SearchIndex newIndex = (SearchIndex) indexFactory.get();
        newIndex.reindex(
                Arrays.stream(collections)
                        .map(CollectionSupplier.class::cast)
                        .collect(Collectors.toMap(Function.identity(), CollectionSupplier::getItems))
                        .entrySet()
        );
        cache.addFirst(new Pair<>(key, newIndex));
        // With maxSize 2 and indexes for A then B cached, a request for C leaves C and B.
        while (cache.size() > maxSize) {
            cache.removeLast();
        }
        return newIndex;
    }

}
