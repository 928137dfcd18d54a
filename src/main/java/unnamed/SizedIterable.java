/*
 * An Iterable that also reports its element count without iterating.
 */
package unnamed;

public interface SizedIterable extends Iterable {
    int getSize();
}
