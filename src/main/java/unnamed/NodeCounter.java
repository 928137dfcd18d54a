package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * Attached to a field of a scanned schema: how often each value type was seen for the field across
 * the scanned documents.
 */
public class NodeCounter {

  final Map<BsonType, Long> counts = new EnumMap<>(BsonType.class);

  /**
   * Synchronized so several scanning threads can count into one field; a null type is ignored.
   */
  public synchronized void add(BsonType type) {
    if (type != null) {
      counts.merge(type, 1L, Long::sum);
    }
  }
}
