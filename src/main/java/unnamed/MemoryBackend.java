/*
 * Settings store held only in a concurrent map; write and load do nothing, so values are lost when
 * the process ends.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryBackend implements SettingsStore {
    private final ConcurrentHashMap map = new ConcurrentHashMap();

    @Override
    public Map getMap() {return map;}

    @Override
    public void write() {}

    @Override
    public void load() {}
}
