/*
 * Anything that can present itself as a list of items.
 */
package unnamed;

import java.util.List;

public interface ItemSource {
	List asList();
}
