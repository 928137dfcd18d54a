package unnamed;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * A map whose get creates a missing value with the given function and keeps it, so each key's
 * value is made at most once. Used for progress views that are created only when first needed.
 */
public class LazyMap<K, V> extends AbstractMap<K, V> {
	private final Map<K, V> values;
	private final Function<K, V> factory;

	public LazyMap(Function<K, V> factory) {
		this(new HashMap<>(), factory);
	}

	/**
	 * Starts from the given entries; the map itself is used, not a copy.
	 */
	public LazyMap(Map<K, V> values, Function<K, V> factory) {
		this.values = values;
		this.factory = factory;
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized V get(Object key) {
		V value = values.get(key);
		// A null from the factory is not stored, so the factory runs again on the next get for
		// that key.
		if (value == null) {
			value = factory.apply((K) key);
			if (value != null) {
				values.put((K) key, value);
			}
		}
		return value;
	}

	@Override
	public synchronized V put(K key, V value) {
		return values.put(key, value);
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		// The backing map's own view; containsKey and other inherited reads go through it and
		// never call the factory.
		return values.entrySet();
	}
}
