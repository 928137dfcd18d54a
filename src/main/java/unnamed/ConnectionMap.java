package unnamed;

import com.google.common.collect.ForwardingMap;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.map.ListOrderedMap;

/** Order-preserving map of ConfigProvider objects keyed by UUID, allowing insertion
 * at a given position.
 */
public class ConnectionMap extends ForwardingMap {
    /**
     * Keeps insertion order, so values() and the saved list follow the loaded order.
     */
    private final ListOrderedMap entries = new ListOrderedMap();

    /** The parent store that this map exists for. */
    final VersionedFileStore owner;

    public ConnectionMap(VersionedFileStore owner) {
        this.owner = owner;
    }

    @Override
    protected Map delegate() {
        return entries;
    }

    /** Puts an entry at the given index, clamped to the bounds of the map. */
    public void insertAt(int index, UUID key, ConfigProvider value) {
        // Out-of-range indexes are clamped: with 3 entries, -2 inserts at the front and 7 appends
        // at the end.
        if (index < 0)
            index = 0;
        else if (index > entries.size())
            index = entries.size();

        entries.put(index, key, value);
    }

    public int indexOf(UUID key) {
        return entries.indexOf(key);
    }
}
