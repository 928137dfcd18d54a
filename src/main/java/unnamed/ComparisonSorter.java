package unnamed;

import java.util.Comparator;

/** Compares {@link ColoredTreeItemPair}s.
 */
@SuppressWarnings("rawtypes")
class ComparisonSorter implements Comparator {
    /** The owning comparison set. */
    final ComparisonSet owner;

    /** Creates a new sorter.
     *
     * @param aOwner the owning comparison set.
     */
    ComparisonSorter(ComparisonSet aOwner) {
        // The owner is kept, though the ordering uses only the pair data.
        owner = aOwner;
    }

    /** Compares two entries.
     *
     * @param entry1 the first entry.
     * @param entry2 the second entry.
     *
     * @return negative value if <code>entry1</code> is less than <code>entry2</code>, zero value if <code>entry1</code>
     * is equal to <code>entry2</code>, and positive value if <code>entry1</code> is greater than <code>entry2</code>.
     */
    public int compareEntries(ColoredTreeItemPair entry1, ColoredTreeItemPair entry2) {
        // Pairs are ordered by left connection name, database and collection, then the same three
        // on the right side. Names must be non-null or compareTo throws.
        int compareResult = entry1.getSourceConfig().getConnectionInfo().getName()
                .compareTo(entry2.getSourceConfig().getConnectionInfo().getName());
        if (compareResult != 0) {
            return compareResult;
        }

        compareResult = entry1.getSourceConfig().getDatabaseName()
                .compareTo(entry2.getSourceConfig().getDatabaseName());
        if (compareResult != 0) {
            return compareResult;
        }

        compareResult = entry1.getSourceConfig().getCollectionName()
                .compareTo(entry2.getSourceConfig().getCollectionName());
        if (compareResult != 0) {
            return compareResult;
        }

        compareResult = entry1.getTargetConfig().getConnectionInfo().getName()
                .compareTo(entry2.getTargetConfig().getConnectionInfo().getName());
        if (compareResult != 0) {
            return compareResult;
        }

        compareResult = entry1.getTargetConfig().getDatabaseName()
                .compareTo(entry2.getTargetConfig().getDatabaseName());
        if (compareResult != 0) {
            return compareResult;
        }

        compareResult = entry1.getTargetConfig().getCollectionName()
                .compareTo(entry2.getTargetConfig().getCollectionName());
        if (compareResult != 0) {
            return compareResult;
        }

        // Pairs equal in all six names keep their relative order, because Collections.sort is
        // stable.
        return 0;
    }

    /** Compares two objects.
     *
     * @param objectA the first object.
     * @param objectB the second object.
     *
     * @return negative value if <code>objectA</code> is less than <code>objectB</code>, zero value if
     * <code>objectA</code>is equal to <code>objectB</code>, and positive value if <code>objectA</code> is greater than
     * <code>objectB</code>.
     */
    @Override
    public int compare(Object objectA, Object objectB) {
        // Every element must be a ColoredTreeItemPair or the cast throws ClassCastException.
        return compareEntries((ColoredTreeItemPair) objectA, (ColoredTreeItemPair) objectB);
    }
}
