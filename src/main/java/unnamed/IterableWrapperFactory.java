/*
 * Contract for turning a supported value into a SizedIterable.
 */
package unnamed;

public interface IterableWrapperFactory {
	SizedIterable wrap(Object obj);
}
