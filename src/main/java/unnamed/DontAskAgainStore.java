package unnamed;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

/**
 * Holds the choices from "don't ask again" dialogs as integers, keyed by the constants below.
 * Until reload() or reset() runs there is no file, so put() keeps values in memory only.
 */
public class DontAskAgainStore {

    /**
     * Keys under which the choices made in "don't ask again" dialogs are stored.
     */
    public static final String COPY_COLLECTIONS = "copy_collections";
    public static final String GRIDFS_ADD_ABS_PATH = "gridfs_add_abs_path";
    public static final String GRIDFS_REPLACE = "gridfs_replace";
    public static final String GRIDFS_CONFIRM_VIEW = "gridfs_confirm_view";
    public static final String CANCEL_WARNING = "cancel_warning";
    public static final String CANCEL_WARNING_INTELLISHELL = "cancel_warning_intellishell";
    public static final String CANCEL_WARNING_MAPREDUCE = "cancel_warning_mapreduce";
    public static final String SYSTEM_USERS_DIRECT = "system.users.direct";

    /**
     * Map containing the settings.
     */
    private Map map = null;

    /**
     * Location of the settings file.
     */
    private Path settingsFile = null;

    DontAskAgainStore() {
    }

    /**
     * Returns an integer value, which has previously been stored using the "don't ask again" dialog.
     *
     * @param key The key to use
     * @return -1 if the value is not contained, the associated value otherwise
     */
    public synchronized int get(String key) {
        // Before any load, every key is reported as missing.
        if(map == null)
            return -1;
        Object value = map.get(key);
        // A stored value that is not an Integer counts as missing, the same as an absent key.
        if(value instanceof Integer)
            return (Integer)value;
        return -1;
    }

    /**
     * Whether the stored preferences contain <model>key</model> or not.
     *
     * @param key Key to use
     * @return True if a value has been stored that can be queried, false otherwise.
     */
    public synchronized boolean contains(String key) {
        // Because -1 marks a missing value, a choice stored as -1 is reported as not contained.
        return get(key) != -1;
    }

    /**
     * Put a value into the store. This method saves the settings that are currently in memory.
     * Usually you have to initialize the options before using {@link #reload()}.
     *
     * @param key Key to use
     * @param value Value to put in.
     */
    public synchronized void put(String key, int value) {
        if(map == null)
            map = new HashMap();
        map.put(key, value);
        // Without a settings file the value stays in memory, and a later reload() replaces the map
        // and drops it.
        if(settingsFile == null)
            return;
        SettingsFile.saveSettings(settingsFile, map, null);
    }

    public synchronized void remove(String key) {
        if(map == null)
            return;
        map.remove(key);
        SettingsFile.saveSettings(settingsFile, map, null);
    }

    /**
     * Reload saved settings. If the settings have not yet been loaded they will be loaded from
     * disk. If the settings have already been loaded they will be reloaded from the file on disk.
     *
     * This will replace all current settings, which are in memory (not yet saved), with the saved settings from disk!
     */
    public synchronized void reload() {
        settingsFile = AppLicenseManager.getAppFile("dont-ask-again.settings");
        map = SettingsFile.loadSettings(settingsFile, (Shell)null);
    }

    /**
     * Removes all saved settings.
     */
    public synchronized void reset() {
        // Resetting also sets the settings file, so later put() calls are written to disk.
        settingsFile = AppLicenseManager.getAppFile("dont-ask-again.settings");
        map = new HashMap();
        SettingsFile.saveSettings(settingsFile, map, null);
    }
}
