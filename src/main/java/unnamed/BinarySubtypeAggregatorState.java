package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Saved state of a binary subtype distribution: the count of values per subtype byte.
 */
public class BinarySubtypeAggregatorState extends AggregatorState {
	/**
	 * Raw map keyed by subtype byte, holding one count per subtype seen.
	 */
	public Map counts = new HashMap();
}
