/*
 * Derives write permission as the negation of the single abstract read-only check.
 */
package unnamed;

@FunctionalInterface
public interface DocumentEditActions extends ReadOnlyAware {

    public boolean isReadOnly();


    public default boolean canWrite() {
        return !isReadOnly();
    }
}
