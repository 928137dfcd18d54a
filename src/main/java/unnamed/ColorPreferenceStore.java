/*
 * Keeps per-UUID color settings in one static map that is loaded once from a zip file in the
 * roaming home directory and rewritten whole after each setter, merge or reset. Each store maps
 * joined key paths to RGB values and holds an optional default; getRgb drops trailing key parts
 * until it finds a match. When only the legacy file exists, the loaded stores have their keys
 * rewritten into the newer layout. XmlCodecFactory does the serialization, and registerAlias wires
 * in ColorPreferenceConverter and permits RGB.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.pmw.tinylog.Logger;

/** 
 * Allows storing and retrieving color settings.
 * 
 * <p> There is a separate ColorPreferenceStore for each UUID. Color keys are made of parts
 * joined with {@value #KEY_SEPARATOR}; a lookup falls back from the most specific key to
 * less specific ones and finally to the default color.
 * 
 * @see ServerConnection
 */
public class ColorPreferenceStore implements Serializable, Cloneable {

	/**
	 * The converter writes this into every serialized store, but reading ignores it.
	 */
	static final Integer VERSION = 2;
	private static final String LEGACY_FILE_NAME = "color_preferences.dat";
	private static final String FILE_NAME = "color_preferences_v2.dat";
	private static final String ZIP_ENTRY_NAME = "3T.colors.properties";

	/**
	 * UUID to store, shared by all instances and assigned only by the static initializer.
	 */
	private static Map stores;
	
	static {
		// load falls back to an empty HashMap when there is no path or reading fails.
		stores = load();
	}

	/**
	 * @param uuid the unique id of the preference store
	 */
	public static ColorPreferenceStore getInstance(UUID uuid){
		// The first request for a UUID creates and registers an empty store without saving; later
		// requests get the same instance.
		ColorPreferenceStore store = (ColorPreferenceStore)stores.get(uuid);
		if(store == null){
			store = new ColorPreferenceStore();
			stores.put(uuid, store);
		}
		return store;
	}

	protected static boolean save() {
		if (stores == null) {
			Logger.error("Nothing to save.");
			return false;
		}
		Path path = AppLicenseManager.getHomeRoamingFile(FILE_NAME);
		if (path == null) {
			Logger.error("Unable to save color preferences. Failed to create path.");
			return false;
		}
		
		// The whole stores map goes into a single zip entry, not just one store; any exception is
		// logged and reported as false.
		try (ZipOutputStream stream = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
			stream.putNextEntry(new ZipEntry(ZIP_ENTRY_NAME));
			XmlCodecFactory.toXML(stores, stream);
			return true;
		} catch (Exception e) {
			Logger.error(e, "Unable to save color preferences");
			return false;
		}
	}

	protected static Map load() {
		boolean legacy = false;
		Path path = AppLicenseManager.getHomeRoamingFile(FILE_NAME);
		// The v2 file is preferred; the legacy name is used when the v2 path is missing or absent,
		// and that case is marked for key conversion.
		if ((path == null || !Files.exists(path))) {
			path = AppLicenseManager.getHomeRoamingFile(LEGACY_FILE_NAME);
			legacy = true;
		}
		if (path == null) {
			Logger.error("Unable to load color properties. Failed to create path.");
			return new HashMap();
		}
		// A missing file throws inside the try and yields an empty map, so a first start has no
		// stored colors.
		try (ZipFile file = new ZipFile(path.toFile())) {
			try (InputStream inputStream = file.getInputStream(file.getEntry(ZIP_ENTRY_NAME))){
				Map map = (Map) XmlCodecFactory.fromXML(inputStream);
				if (legacy) {
					convertLegacy(map);
				}
				return map;
			}
		} catch (Exception e) {
			Logger.error(e, "Unable to load color preferences.");
			return new HashMap();
		}
	}

	protected static void convertLegacy(Map map) {
		Logger.debug("Converting v1 color preferences");
		// Each store's keys are rewritten in place; null values are skipped.
		for (Object key : map.keySet()) {
			Logger.debug(key.toString());
			ColorPreferenceStore store = (ColorPreferenceStore) map.get(key);
			if (store != null) {
				store.convertKeys();
			}
		}
	}
	
	private void convertKeys() {
		Map<String, Object> convertedMap = new HashMap<>();
		for (Object entry : colorMap.keySet()) {
			Object rgb = colorMap.get(entry);
			String key = entry.toString();
			// For example, 'c:$:db' gives connId 'c' and dbName 'db' and becomes
			// 'c:$:$Collections:$:db', or '$System' in place of '$Collections' when
			// ServerConnection.isSystemCollection says so.
			int count = StringUtils.countMatches(key, KEY_SEPARATOR);
			if (count == 0) {
				Logger.debug("Keep database color for " + key);
				convertedMap.put(key, rgb);
				continue;
			}
			if (count > 0) {
				String newKey;
				// The regex form is needed because '$' is a metacharacter to split.
				String[] array = key.split(KEY_SEPARATOR_REGEX);
				Logger.debug("Converting key: " + key);
				if (array.length >= 2) {
					String connId = array[0];
					String dbName = array[1];
					String absGroupName;
					if (ServerConnection.isSystemCollection(connId, dbName)) {
						absGroupName = "$System";
					} else if ("$'replica set colors".equals(connId)) {
						Logger.debug("Keeping replica set member key: " + key);
						convertedMap.put(key, rgb);
						continue;
					} else {
						absGroupName = "$Collections";
					}
					newKey = connId + KEY_SEPARATOR + absGroupName + KEY_SEPARATOR + dbName;
					// Only the third part is appended; with exactly two parts and a GridFS-style
					// dbName, the color is also copied to a '$Buckets' key with the suffix
					// stripped.
					if (array.length > 2) {
						newKey += KEY_SEPARATOR + array[2];
					} else if (CollectionNode.isGridFsName(dbName)) {
						String bucketKey = connId + KEY_SEPARATOR + "$Buckets" + KEY_SEPARATOR + CollectionNode.stripGridFsSuffix(dbName);
						Logger.debug("Storing bucket color for " + bucketKey);
						convertedMap.put(bucketKey, rgb);
					}
				} else {
					// split drops trailing empty parts, so 'a:$:' yields one part and is kept
					// unchanged.
					newKey = key;
				}
				Logger.debug("Storing old color under new key: " + newKey);
				convertedMap.put(newKey, rgb);
			}
		}
		colorMap = convertedMap;
	}

	/**
	 * Removes the preference stores whose ids are not in the given collection.
	 */
	public static void removeStoresExcept(Collection<UUID> connectionUUIDs) {
		List<UUID> uuidToRemove = new ArrayList<UUID>();
		// Ids are collected first and removed afterwards, because removing inside forEach could
		// raise ConcurrentModificationException; nothing is saved here.
		stores.forEach((id, store) -> {
			if(!connectionUUIDs.contains(id)) {
				uuidToRemove.add((UUID) id);
			}
		});
		uuidToRemove.forEach(stores::remove);
	}

	/**
	 * Fallback when no key path matches; null means there is no default.
	 */
	protected RGB defaultRgb = null;
	/**
	 * Maps a key string joined with KEY_SEPARATOR to its RGB.
	 */
	protected Map colorMap = new HashMap();

	ColorPreferenceStore() {
	}

	protected static final String KEY_SEPARATOR = ":$:";
	/**
	 * Same separator escaped for String.split, which takes a regex.
	 */
	protected static final String KEY_SEPARATOR_REGEX = ":\\$:";

	public static final String VIEWS_KEY = "$Views";
	public static final String SYSTEM_KEY = "$System";
	public static final String COLLECTIONS_KEY = "$Collections";

	public Color getColor(String... keys) {
		return toColor(getRgb(keys));
	}

	public RGB getRgb(String... keys) {
		if (keys == null || keys.length == 0) {
			return defaultRgb;
		}
		List<String> stringKeys = Arrays.asList(keys);
		// For example, keys ('c','$Collections','db') try 'c:$:$Collections:$:db', then
		// 'c:$:$Collections', then 'c', then defaultRgb.
		String key = String.join(KEY_SEPARATOR, stringKeys);
		RGB rgb = (RGB) colorMap.get(key);
		if (rgb != null) {
			return rgb;
		}
		if (keys.length == 1) {
			return defaultRgb;
		}
		stringKeys = stringKeys.subList(0, keys.length - 1);
		return getRgb(stringKeys.toArray(new String[keys.length - 1]));
	}

	public String getColorText(String... keys) {
		RGB rgb = getRgb(keys);
		if (rgb == null) {
			return "";
		}
		// Formats as 'r,g,b', the form parseRgb accepts; no color gives an empty string, which
		// parseRgb turns back into null.
		return rgb.red + "," + rgb.green + "," + rgb.blue;
	}
	
	public void setRgb(RGB rgb, String... keys) {
		if (keys == null || keys.length == 0) {
			defaultRgb = rgb;
			// Setting the default clears every specific color, so all keys fall back to it.
			colorMap.keySet().removeIf(key -> true);
		} else {
			String key = String.join(KEY_SEPARATOR, keys);
			if(rgb == null) {
				// Remove color from map if rgb is null
				colorMap.remove(key);
			} else {
				colorMap.put(key, rgb);
			}
			// Drop the colors of more specific keys below this one
			String prefix = key + KEY_SEPARATOR;
			// The trailing separator spares keys that only share a prefix: setting 'c' removes
			// 'c:$:db' but keeps 'cx'.
			colorMap.keySet().removeIf(item -> ((String) item).startsWith(prefix));
		}
		// Each change rewrites the file for all stores, not only this one.
		save();
	}

	public void setColor(Color color, String... keys) {
		if (color != null) {
			setRgb(color.getRGB(), keys);
		} else {
			// A null color removes the key or, with no keys, clears the default.
			setRgb((RGB) null, keys);
		}
	}

	public void setColorText(String colorText, String... keys) {
		// Empty or invalid text parses to null and so removes the color, just as setColor with
		// null does.
		RGB rgb = parseRgb(colorText);
		setRgb(rgb, keys);
	}

	/**
	 * Wholesale importation of a different ColorPreferenceStore
	 */
	public void merge(ColorPreferenceStore newPreferenceStore) {
		// Incoming keys overwrite equal keys and other keys stay; the default is replaced even by
		// a null.
		colorMap.putAll(newPreferenceStore.colorMap);
		this.defaultRgb = newPreferenceStore.defaultRgb;
		ColorPreferenceStore.save();
	}

	public void reset() {
		// Only specific colors are cleared; defaultRgb is kept.
		colorMap.clear();
		ColorPreferenceStore.save();
	}

	protected static Color toColor(RGB rgb) {
		return (rgb != null) ? ColorCache.getColor(rgb) : null;
	}

	protected static RGB parseRgb(String colorsString) {
		if (colorsString.isEmpty()) {
			return null;
		}
		try {
			// For example, ' 10, 20,300' trims to 10,20,300 and fails the range check, '1,2' fails
			// the count, and text that isn't a number throws from Integer's constructor; each
			// failure is logged and gives null.
			List<Integer> rgbList = Arrays.asList(colorsString.split(",")).stream()
					.map(String::trim)
					.map(Integer::new)
					.collect(Collectors.toList());
			if (rgbList.size() != 3) {
				throw new NumberFormatException("Number of arguments is wrong");
			}
			if (rgbList.stream().anyMatch(v -> v < 0 || v > 0xFF)) {
				throw new NumberFormatException("Argument out of range");
			}
			return new RGB(rgbList.get(0),rgbList.get(1), rgbList.get(2));
		} catch (NumberFormatException e) {
			Logger.warn(e, colorsString);
		}
		return null;
	}

	@Override
	public String toString() {
		return "ColorPreferenceStore - default: " + defaultRgb + "\n" + colorMap;
	}

	public static void registerAlias(XStream x) {
		// Serialized stores appear under the short element name 'CPS'.
		x.aliasType("CPS", ColorPreferenceStore.class);
		x.registerConverter(new ColorPreferenceConverter());
		// the stored colours are SWT RGB values, outside the packages the default security allows
		x.allowTypes(new Class[] {RGB.class});
	}

	public Color getDefaultColor(){
		return toColor(defaultRgb);
	}
}
