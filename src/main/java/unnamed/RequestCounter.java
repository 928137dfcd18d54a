package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Counts requests per key, so that only the response to the latest
 * request for a key is treated as current.
 * <p>
 * The caller calls nextCount(key) when submitting a request and then
 * isCurrent(key, count) when the result arrives.  If isCurrent()
 * returns false, the result is stale.
 */
public class RequestCounter {

	/**
	 * A plain HashMap with no locking, so calls are expected from one thread.
	 */
	Map<Object,Integer> counts = new HashMap<>();

	/**
	 * Counts start at 1 for a new key, and each call invalidates every earlier count for that key.
	 */
	public int nextCount(Object key) {
		if (! this.counts.containsKey(key))
			this.counts.put(key, 0);
		int count = this.counts.get(key) + 1;
		this.counts.put(key, count);
		return count;
	}

	/**
	 * A key never passed to nextCount is treated as stale.
	 */
	public boolean isCurrent(Object key, int count) {
		Integer current = this.counts.get(key);
		if (current == null) {
			Logger.debug("Unrecorded request: " + key + " id:" + count);
			return false;
		} else if (count == current) {
			return true;
		}
		return false;
	}
}
