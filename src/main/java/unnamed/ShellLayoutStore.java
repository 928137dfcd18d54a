package unnamed;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Persists window size, location, sash weights and maximized state under keys formed from a window
 * id plus a suffix, e.g. "main_size". Pending values live in a separate map that is never written
 * to disk and is read only by the getPending methods.
 */
public class ShellLayoutStore {

    /**
     * Map containing the settings.
     */
    private Map map = null;

    /**
     * Map containing the settings that have not been saved yet.
     */
    private Map unsaved = new HashMap();

    /**
     * Location of the settings file.
     */
    private Path settingsFile = null;

    /**
     * Suffix to append to a window id to assert the size of the window.
     */
    private static String SIZE_SUFFIX = "_size";

    /**
     * Suffix to append to a window id to assert the window location.
     */
    private static String LOCATION_KEY = "_location";
    
    /**
     * Suffix to append to a window id to assert sash weights.
     */
    private static String SASH_WEIGHTS_SUFFIX = "_sash_weights";
    
    /**
     * Suffix to append to a window id to assert the maximized state.
     */
    private static String MAXIMIZED_SUFFIX = "_maximized";

    ShellLayoutStore() {
    }

    public synchronized void setMaximized(String id, boolean maximized) {
        if(map == null)
            map = new HashMap();
        // Stored as the text "true" or "false", which isMaximized() parses back.
        map.put(id + MAXIMIZED_SUFFIX, maximized?"true":"false");
        // Before reload() there is no file, so the value stays in memory and a later reload()
        // drops it.
        if(settingsFile == null)
    		return;
        SettingsFile.saveSettings(settingsFile, map, null);
    }

    public synchronized boolean isMaximized(String id, boolean defaultValue) {
        if(map == null) {
            return defaultValue;
        }
        Object value = map.get(id + MAXIMIZED_SUFFIX);
        try {
        	if(value == null) {
        		return defaultValue;
        	}
        	// Any text other than "true", ignoring case, reads as false.
        	return Boolean.parseBoolean(value.toString());
        } catch(Exception x) {
            Logger.error(
                "Maximized state of " + id + " not found: " + x +
                " saved object: " + value
            );
        }
        return defaultValue;
    }

    /**
     * Returns the size of the window for <model>id</model>. If there is no size for the window
     * the <model>defaultSize</model> will be returned. If the size found for the window is smaller
     * than 100 x 100 this method returns 100 in the given direction.
     *
     * @param id Window id
     * @param defaultSize Size that will be returned if no size for the window can be found.
     * @return Size of the window.
     */
    public synchronized Point getSize(String id, Point defaultSize) {
        if(map == null) {
            return defaultSize;
        }
        Object value = map.get(id + SIZE_SUFFIX);
        try {
            // Sizes below 100 are raised to 100 on each axis, e.g. "50,300" gives (100, 300). A
            // value that is not a String gives the default, and a malformed one is logged and also
            // gives the default.
            return (value instanceof String) ? clampMin(parsePoint((String) value), 100, 100) : defaultSize;
        } catch(Exception x) {
            Logger.error(x, "size for id: {0} not found. Value was {1}", id, value);
        }
        return defaultSize;
    }

    /**
     * Sets the size fo the window and saves it to file immediately. Note that it is safe to insert arbitrary
     * numbers, you do not have to check for the preconditions manually.
     *
     * @param id Id under which the window size will be saved.
     * @param size Size of the window.
     */
    public synchronized void setSize(String id, Point size) {
        if(map == null)
            map = new HashMap();
        map.put(id + SIZE_SUFFIX, formatPoint(size));
        if(settingsFile == null)
            return;
        SettingsFile.saveSettings(settingsFile, map, null);
    }
    /**
     * Returns the size of the window for <model>id</model>. If there is no size for the window
     * the <model>defaultSize</model> will be returned. If the size found for the window is smaller
     * than 100 x 100 this method returns 100 in the given direction.
     *
     * @param id Window id
     * @param defaultSize Size that will be returned if no size for the window can be found.
     * @return Size of the window.
     */
    public synchronized Point getPendingSize(String id, Point defaultSize) {
        // This reads only the pending map, so sizes saved with setSize() are not seen here.
        Object value = unsaved.get(id + SIZE_SUFFIX);
        try {
            return (value instanceof String) ? clampMin(parsePoint((String) value), 100, 100) : defaultSize;
        } catch(Exception x) {
            Logger.error(x, "size for id: {0} not found. Value was {1}", id, value);
        }
        return defaultSize;
    }
    
    /**
     * Sets the size fo the window, but does not write it to file. Note that it is safe to insert arbitrary
     * numbers, you do not have to check for the preconditions manually.
     *
     * @param id Id under which the window size will be saved.
     * @param size Size of the window.
     */
    public synchronized void setPendingSize(String id, Point size) {
        unsaved.put(id + SIZE_SUFFIX, formatPoint(size));
    }

    /**
     * Returns the location of the window for <model>id</model>. If there is no location for the window
     * the <model>defaultLocation</model> will be returned.
     *
     * @param id Window id
     * @param defaultLocation Location that will be returned if no location for the window can be found.
     * @return Location of the window.
     */
    public synchronized Point getLocation(String id, Point defaultLocation) {
        if(map == null) {
            return defaultLocation;
        }
        Object value = map.get(id + LOCATION_KEY);
        try {
            // Locations are not clamped, so negative coordinates come back as stored.
            return (value instanceof String) ? parsePoint((String) value) : defaultLocation;
        } catch(Exception x) {
            Logger.error(
                    "location of " + id + " not found: " + x +
                    " saved object: " + value
            );
        }
        return defaultLocation;
    }

    /**
     * Sets the location fo the window and saves it to file immediately. Note that it is safe to insert arbitrary
     * numbers, you do not have to check for the preconditions manually.
     *
     * @param id Id under which the window location will be saved
     * @param location Location of the window.
     */
    public synchronized void setLocation(String id, Point location) {
        if(map == null)
            map = new HashMap();
        map.put(id + LOCATION_KEY, formatPoint(location));
        if(settingsFile == null)
            return;
        SettingsFile.saveSettings(settingsFile, map, null);
    }
    /**
     * Returns the location of the window for <model>id</model>. If there is no location for the window
     * the <model>defaultLocation</model> will be returned.
     *
     * @param id Window id
     * @param defaultLocation Location that will be returned if no location for the window can be found.
     * @return Location of the window.
     */
    public synchronized Point getPendingLocation(String id, Point defaultLocation) {
        Object value = unsaved.get(id + LOCATION_KEY);
        try {
            return (value instanceof String) ? parsePoint((String) value) : defaultLocation;
        } catch(Exception x) {
            Logger.error(
                    "location of " + id + " not found: " + x +
                    " saved object: " + value
            );
        }
        return defaultLocation;
    }

    /**
     * Sets the location fo the window, but does not write it to file. Note that it is safe to insert arbitrary
     * numbers, you do not have to check for the preconditions manually.
     *
     * @param id Id under which the window location will be saved
     * @param location Location of the window.
     */
    public synchronized void setPendingLocation(String id, Point location) {
        unsaved.put(id + LOCATION_KEY, formatPoint(location));
    }
    
    /**
     * Returns the sash weights for a sash form, identified by <model>id</model>.
     * If no weights are found the <model>defaultWeights</model> are returned.
     *
     * @param id Window id
     * @param defaultWeights Weights which will be returned, if no weights were saved.
     * @return Weights for a sash form.
     */
    public synchronized int[] getSashWeights(String id, int[] defaultWeights) {
        if(map == null) {
            return defaultWeights;
        }
        Object value = map.get(id + SASH_WEIGHTS_SUFFIX);
        try {
            // A missing entry makes value null; the exception is logged and the defaults are
            // returned.
            String s = value.toString();
            // Strips the brackets of the List.toString() form written by setSashWeights(), e.g.
            // "[30, 70]" becomes "30, 70".
            s = s.substring(1, s.length()-1); //string [1, 2, 3, 4]
            String[] _weights = s.split(",");
            int [] weights = new int[_weights.length];
            for(int i = 0; i < _weights.length; ++i) {
                // An empty list "[]" yields one empty part, which fails to parse and returns the
                // defaults.
                weights[i] = Integer.parseInt(_weights[i].trim());
            }
            return weights;
        } catch(Exception x) {
            Logger.error(
                "weights of " + id + " not found: " + x +
                " saved object: " + value
            );
        }
        return defaultWeights;
    }

    /**
    * Sets the sash weights for the sash form and saves them to file immediately.
     *
    * @param id Id under which the window weights will be saved
    * @param weights Weights for the sash form that will be saved.
    */
    public synchronized void setSashWeights(String id, int[] weights) {
        if(map == null)
            map = new HashMap();
        // Stored as List.toString(), e.g. "[30, 70]", which getSashWeights() parses back.
        List list = Arrays.stream(weights).boxed().collect(Collectors.toList());
        Logger.debug(list);
        map.put(id + SASH_WEIGHTS_SUFFIX, list.toString());
        if(settingsFile == null)
            return;
        SettingsFile.saveSettings(settingsFile, map, null);
    }

    /**
     * Size, location and sash weights are removed and the file is rewritten; the maximized entry
     * stays.
     */
    public synchronized void remove(String id) {
        if(map == null)
            return;
        map.remove(id + SIZE_SUFFIX);
        map.remove(id + LOCATION_KEY);
        map.remove(id + SASH_WEIGHTS_SUFFIX);
        SettingsFile.saveSettings(settingsFile, map, null);
    }

    /**
     * Reload saved settings. If the settings have not yet been loaded they will be loaded from
     * disk. If the settings have already been loaded they will be reloaded from the file on disk.
     *
     * This will replace all current settings, which are in memory (not yet saved), with the saved settings from disk!
     */
    public synchronized void reload() {
        settingsFile = AppLicenseManager.getAppFile(
            "shell-size-position.settings"
        );
        // Only the saved map is replaced; pending values stay as they are.
        map = SettingsFile.loadSettings(settingsFile, (Shell)null);
        Logger.debug(this);
    }

    /**
     * Writes a point in the format <x>,<y>
     *
     * Example:
     * <code>
     * formatPoint(new Point(1, 2)); // returns "1,2"
     * formatPoint(new Point(0 ,1)); // returns "0,1"
     * formatPoint(new Point(-5, 4) // returns "-5,4"
     * </code>
     *
     * @param point Point to write to a string.
     * @return String representing the given point.
     */
    protected static String formatPoint(Point point) {
        // Produces the "x,y" form read by parsePoint().
        return point.x + "," + point.y;
    }

    /**
     * Reads a point in the format <x>,<y>
     *
     * Example:
     * <code>
     * parsePoint("1,2"); // returns the point (1, 2)
     * parsePoint("0,1"); // returns the point (0, 1)
     * parsePoint("-5,4") // returns the point (-5, 4)
     * </code>
     *
     * @param string String representing a point. It has to have the format <x>,<y>
     * @return The point read from the string.
     */
    protected static Point parsePoint(String string) {
        // Only the first two parts are read, so "1,2,3" gives (1, 2). Fewer parts, or spaces
        // around the numbers, throw.
        String[] parts = string.split(",");
        return new Point(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
    }

    /**
     * Clamps a point to lie in the rectangle [<code>minX</code>, infinity]X[<code>minY</code>,
     * infinity]. In particular it fixes the position by assuring that in each dimension the position is larger
     * than the given smallest position.
     * <p>
     * As an example
     * <code>
     *     clampMin(new Point(-5, 0), 0, 42) // returns (0, 42)
     *     clampMin(new Point(1, -1), 0, 3) // returns (1, 3)
     * </code>
     *
     * @param point Point to clamp.
     * @param minX Minimum X value.
     * @param minY Minimum Y value.
     * @return Clamped point.
     */
    protected Point clampMin(Point point, int minX, int minY) {
        // Sets lower bounds only, e.g. (50, 300) with 100, 100 gives (100, 300).
        return new Point(Math.max(point.x, minX), Math.max(point.y, minY));
    }

    @Override
    public String toString() {
        if(map == null) {
            return getClass() + " no config loaded";
        }
        StringBuilder buf = new StringBuilder(getClass().toString());
        // Lists every entry; reload() logs this at debug level.
        map.forEach((k,v) -> buf.append("\n\t" + k + ": " + v));
        return buf.toString();
    }
}
