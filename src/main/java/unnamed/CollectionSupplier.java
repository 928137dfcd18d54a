package unnamed;

import java.util.Collection;

/**
 * A function that supplies a collection when called
 */
@FunctionalInterface
public interface CollectionSupplier {

	/**
	 * Supplies a collection on demand.
	 */
	Collection getItems();

}
