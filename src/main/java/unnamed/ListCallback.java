package unnamed;

import java.util.Objects;

/**
 * A callback with three parameter (triplet).
 *
 */
@FunctionalInterface
public interface ListCallback<A, B, C> {
    /**
     * Performs this operation on the given arguments.
     *
     * @param first
     *          the first value.
     * @param second
     *          the second value.
     * @param third
     *          the third value.
     */
    void accept(A first, B second, C third);
    
    /**
     * Returns a callback that runs this one and then after, both with the same three arguments; if
     * this one throws, after does not run.
     */
    default ListCallback<A, B, C> andThen(ListCallback<? super A, ? super B, ? super C> after) {
        // Fails at composition time instead of when the callback is called.
        Objects.requireNonNull(after);
        return (t, u, v) -> { accept(t, u, v); after.accept(t, u, v); };
    }
}
