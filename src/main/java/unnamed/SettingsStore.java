/*
 * Access to a settings map, plus hooks to persist and reload it.
 */
package unnamed;

import java.util.Map;

interface SettingsStore {
    Map getMap();

    void write();

    void load();
}
