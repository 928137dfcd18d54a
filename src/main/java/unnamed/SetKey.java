/*
 * Cache key that treats an array as an unordered set, so arrays with the same elements in any
 * order or with repeats are equal.
 */
package unnamed;

import com.google.common.collect.Sets;

import java.util.Set;

class SetKey {
    private final int hash;
    private final Set set;

    public SetKey(Object[] colls) {
        set = Sets.newHashSet(colls);
        // The hash is computed once, so it reflects the elements' hash codes at construction.
        hash = set.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SetKey setKey = (SetKey) o;

        // Different cached hashes settle inequality without comparing sets.
        if (hash != setKey.hash) return false;
        return set != null ? set.equals(setKey.set) : setKey.set == null;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
