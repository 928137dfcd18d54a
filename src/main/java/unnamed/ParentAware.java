/*
 * Gives access to a linked parent document; hasParent only checks that it is non-null.
 */
package unnamed;

public interface ParentAware {
    QueryDocument getParent();

    default boolean hasParent() {
        return getParent() != null;
    }
}
