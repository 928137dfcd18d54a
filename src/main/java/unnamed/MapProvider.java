package unnamed;

import java.util.Map;

/**
 * A function that provides a map when called
 */
@FunctionalInterface
public interface MapProvider {

	/**
	 * Provides a settings map on demand.
	 */
	Map getSettings();

}
