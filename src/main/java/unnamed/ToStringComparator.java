package unnamed;

import com.google.common.collect.Ordering;

import java.util.Comparator;

// Orders document ids by their string form, null counting as an empty string
class ToStringComparator implements Comparator {
    final DocumentIdFinder owner;

    ToStringComparator(DocumentIdFinder owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object lv, Object rv) {
        // Nulls are mapped to "" first, so nullsLast never actually sees a null.
        return Ordering.natural().nullsLast().compare(lv == null ? "" : lv.toString(), rv == null ? "" : rv.toString());
    }
}
