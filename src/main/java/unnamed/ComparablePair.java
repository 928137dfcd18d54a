/*
 * Pair whose natural order compares the first components and falls back to the second components
 * when the first ones are equal.
 */
package unnamed;

import java.util.Map;

import org.apache.commons.math3.util.Pair;

/**
 * An extension of {@link Pair} that supports ordering by comparing two components.
 */
public class ComparablePair<K extends Comparable<K>, V extends Comparable<V>> extends Pair<K, V>
        implements Comparable
{

    public ComparablePair(Pair<K, V> other)
    {
        super(other);
    }

    public ComparablePair(K key, V value)
    {
        super(key, value);
    }

    public ComparablePair(Map.Entry<K, V> entry)
    {
        this(entry.getKey(), entry.getValue());
    }

    public int compareToPair(ComparablePair<K, V> o)
    {
        // Example: ("a", 2) against ("a", 5) gives equal keys, so the values decide and the result
        // is negative. ("b", 1) against ("a", 9) is positive from the keys alone.
        int comparison = getFirst().compareTo(o.getFirst());

        if (comparison == 0)
            return getSecond().compareTo(o.getSecond());
        else
            return comparison;
    }

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a ComparablePair makes this cast throw ClassCastException.
        return compareToPair((ComparablePair<K, V>) o);
    }
}
