package unnamed;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * A map that creates the value of a missing key on first get, e.g. a list per group or a task per
 * namespace. Keys keep the order of the backing map.
 */
public class DefaultValueMap<K, V> extends AbstractMap<K, V> {

  private final Map<K, V> backing;
  private final Function<? super K, ? extends V> creator;

  public DefaultValueMap(Function<? super K, ? extends V> creator) {
    // HashMap has no order; pass a LinkedHashMap to keep insertion order.
    this(new HashMap<>(), creator);
  }

  public DefaultValueMap(Map<K, V> backing, Function<? super K, ? extends V> creator) {
    this.backing = backing;
    this.creator = creator;
  }

  @Override
  @SuppressWarnings("unchecked")
  public V get(Object key) {
    // Even a lookup adds the key, because the value is created and stored; a creator that returns
    // null stores nothing.
    return backing.computeIfAbsent((K) key, creator);
  }

  @Override
  public V put(K key, V value) {
    return backing.put(key, value);
  }

  @Override
  public V remove(Object key) {
    return backing.remove(key);
  }

  @Override
  public boolean containsKey(Object key) {
    // Does not create a value, so it tells whether get would.
    return backing.containsKey(key);
  }

  @Override
  public Set<Entry<K, V>> entrySet() {
    return backing.entrySet();
  }
}
