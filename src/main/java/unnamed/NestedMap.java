package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A two-level nested map class (a 2D map) meaning the value is associated with a pair of keys.
 *
 */
public class NestedMap {
    /**
     * Outer key to inner HashMap; an inner map is created only on the first put for its outer key.
     */
    Map map = new HashMap();

    /**
     * Returns the value associated with the specified pair of keys.
     *
     * @param outerKey
     *            the first (outer) key.
     * @param innerKey
     *            the second (inner) key.
     * @return the value corresponding to the specified keys.
     */
    public Object get(Object outerKey, Object innerKey) {
        // Asking for an unknown outer key returns null and creates no inner map.
        Map innerMap = (Map)map.get(outerKey);
        if (innerMap == null)
            return null;

        // A null result also occurs when null was stored under the key; use contains to tell the
        // two cases apart.
        return innerMap.get(innerKey);
    }

    /**
     * Associates the specified value with the specified pair of keys. If an object
     * has previously been associated with these keys then the new value overwrites
     * the old one.
     *
     * @param outerKey
     *            the first (outer) key.
     * @param innerKey
     *            the second (inner) key.
     * @param value
     *            the value to associate with the specified keys.
     */
    public void put(Object outerKey, Object innerKey, Object value) {
        Map innerMap = (Map)map.get(outerKey);
        // Creates the inner map lazily, so reads never add entries.
        if (innerMap == null) {
            innerMap = new HashMap();
            map.put(outerKey, innerMap);
        }

        innerMap.put(innerKey, value);
    }

    /**
     * Determines whether the nested map contains the specified pair of keys.
     *
     * @param outerKey
     *            the first (outer) key.
     * @param innerKey
     *            the second (inner) key.
     * @return true if the nested map contains the specified pair of keys, false if
     *         not.
     */
    public boolean contains(Object outerKey, Object innerKey) {
        Map innerMap = (Map)map.get(outerKey);
        if (innerMap == null)
            return false;

        return innerMap.containsKey(innerKey);
    }

    /**
     * Removes all of the values from the nested map.
     */
    public void clear() {
        map.clear();
    }

    /**
     * Removes all the values that are associated with the specified outer key.
     *
     * @param outerKey
     *            the first (outer) key.
     */
    public void remove(Object outerKey) {
        // Drops the whole inner map along with all of its entries.
        map.remove(outerKey);
    }

    /**
     * Removes the specified pair of keys and their values from the nested map.
     *
     * @param outerKey
     *            the first (outer) key.
     * @param innerKey
     *            the second (inner) key.
     */
    public void removeEntry(Object outerKey, Object innerKey) {
        Map innerMap = (Map)map.get(outerKey);
        if (innerMap == null)
            return;
        // An inner map left empty stays under its outer key.
        innerMap.remove(innerKey);
    }
}
