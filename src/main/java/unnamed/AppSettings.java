package unnamed;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * The application's settings store. Values live in one map that is written with
 * {@link SettingsFile} to "preferences.settings" in the app directory under ~/.3T; the
 * "don't ask again" choices and the window layout keep their own files. Setters change the
 * in-memory values only, {@link #save()} writes them.
 */
public class AppSettings {

  private static final String FILE_NAME = "preferences.settings";

  /**
   * Made on first use by getInstance or load; guarded by the class lock.
   */
  private static AppSettings instance;

  /**
   * Guarded by this. The typed getters return their default for a value of the wrong type instead
   * of failing.
   */
  private final Map<String, Object> values = new HashMap<>();
  private final DontAskAgainStore dialogSettings = new DontAskAgainStore();
  private final ShellLayoutStore windowState = new ShellLayoutStore();
  private final ShellPreferences shellPreferences = new ShellPreferences();

  /** Set when the services of a non-commercial licence start; not stored, so a reload keeps it. */
  private volatile boolean active;

  private AppSettings() {
  }

  public static synchronized AppSettings getInstance() {
    if (instance == null) {
      // The first call reads the settings from disk; load holds the same class lock.
      load();
    }
    return instance;
  }

  /**
   * (Re)reads all settings from disk, replacing the values in memory.
   */
  public static synchronized void load() {
    // A reload keeps the same instance, so code holding it sees the new values.
    if (instance == null) {
      instance = new AppSettings();
    }
    instance.read();
  }

  private void read() {
    Path file = AppLicenseManager.getAppFile(FILE_NAME);
    // Without a path the values are simply cleared and the side stores are not reloaded.
    Map stored = file == null ? null : SettingsFile.loadSettings(file, (Shell) null);
    // Only the swap is locked, so the disk read does not block readers.
    synchronized (this) {
      values.clear();
      if (stored != null) {
        values.putAll(stored);
      }
    }
    if (file != null) {
      dialogSettings.reload();
      windowState.reload();
    }
  }

  public void save() {
    Path file = AppLicenseManager.getAppFile(FILE_NAME);
    if (file == null) {
      Logger.error("Unable to save settings. Failed to create path.");
      return;
    }
    Map<String, Object> copy;
    synchronized (this) {
      // The copy is shallow, so stored sets and maps are shared with the live values while they
      // are written.
      copy = new HashMap<>(values);
    }
    SettingsFile.saveSettings(file, copy);
  }

  public void setActive(boolean active) {
    // Volatile so isTelemetryEnabled sees it from any thread without taking the lock.
    this.active = active;
  }

  // ------------ typed access to the value map

  private synchronized boolean getBoolean(String key, boolean defaultValue) {
    Object value = values.get(key);
    // A stored string such as "true" is not a Boolean and yields the default.
    return value instanceof Boolean ? (Boolean) value : defaultValue;
  }

  private synchronized int getInt(String key, int defaultValue) {
    Object value = values.get(key);
    // Any Number is accepted, so a value read back as Long or Double still works; intValue
    // truncates, e.g. 2.9 gives 2.
    return value instanceof Number ? ((Number) value).intValue() : defaultValue;
  }

  private synchronized String getString(String key, String defaultValue) {
    Object value = values.get(key);
    return value instanceof String ? (String) value : defaultValue;
  }

  private synchronized <E extends Enum<E>> E getEnum(String key, Class<E> type, E defaultValue) {
    Object value = values.get(key);
    if (value instanceof String) {
      try {
        // Enums are stored by name(), so renaming a constant makes stored values fall back to the
        // default with a warning.
        return Enum.valueOf(type, (String) value);
      } catch (IllegalArgumentException e) {
        Logger.warn("Unknown value '{}' for setting {}", value, key);
      }
    }
    return defaultValue;
  }

  private synchronized void set(String key, Object value) {
    // Null removes the key, so the getter's default applies again.
    if (value == null) {
      values.remove(key);
    } else {
      values.put(key, value);
    }
  }

  private void setEnum(String key, Enum<?> value) {
    set(key, value == null ? null : value.name());
  }

  @SuppressWarnings("unchecked")
  private synchronized <T> T getOrCreate(String key, Class<T> type, java.util.function.Supplier<T> creator) {
    Object value = values.get(key);
    // A missing value, or one of another type, is replaced by a new empty container that is stored
    // in the map so changes to it get saved. Callers hold the lock while using it.
    if (!type.isInstance(value)) {
      value = creator.get();
      values.put(key, value);
    }
    return (T) value;
  }

  @SuppressWarnings("unchecked")
  private Set<String> getStringSet(String key) {
    // Only the raw type is checked; element types are not.
    return getOrCreate(key, Set.class, HashSet::new);
  }

  @SuppressWarnings("unchecked")
  private Map<String, String> getStringMap(String key) {
    return getOrCreate(key, Map.class, HashMap::new);
  }

  // ------------ collection view

  public int getInitialPageSize() {
    return getInt("initialPageSize", 50);
  }

  public void setInitialPageSize(int pageSize) {
    set("initialPageSize", pageSize);
  }

  /** The view (tree, table or JSON) that result views open in; the last one the user chose. */
  public ExecutionContext getResultViewMode() {
    return getEnum("resultViewMode", ExecutionContext.class, ExecutionContext.TREE_VIEW);
  }

  public void setResultViewMode(ExecutionContext mode) {
    setEnum("resultViewMode", mode);
  }

  /** The kind of tab a double-click on a collection opens. */
  public DefaultViewMode getDefaultViewMode() {
    return getEnum("defaultViewMode", DefaultViewMode.class, DefaultViewMode.COLLECTION_VIEW);
  }

  public void setDefaultViewMode(DefaultViewMode mode) {
    setEnum("defaultViewMode", mode);
  }

  public boolean isSortKeysAlphabetically() {
    return getBoolean("sortKeysAlphabetically", false);
  }

  public void setSortKeysAlphabetically(boolean sort) {
    set("sortKeysAlphabetically", sort);
  }

  public ImportFormat getJsonFormat() {
    return getEnum("jsonFormat", ImportFormat.class, ImportFormat.JSON_MONGO_SHELL);
  }

  public void setJsonFormat(ImportFormat format) {
    setEnum("jsonFormat", format);
  }

  public IdGenerationType getIdGenerationType() {
    return getEnum("idGenerationType", IdGenerationType.class, IdGenerationType.OBJECT_ID);
  }

  public void setIdGenerationType(IdGenerationType type) {
    setEnum("idGenerationType", type);
  }

  /** A zone id as taken by DateFormatFactory: "Local Time Zone", "UTC" or an offset like "+05:30". */
  public String getTimeZone() {
    return getString("timeZone", DateFormatFactory.LOCAL_ZONE_ID);
  }

  public void setTimeZone(String timeZone) {
    set("timeZone", timeZone);
  }

  public DateFormatMode getDateFormatMode() {
    return getEnum("dateFormatMode", DateFormatMode.class, DateFormatMode.ISO);
  }

  public void setDateFormatMode(DateFormatMode mode) {
    setEnum("dateFormatMode", mode);
  }

  public LegacyUuidEncoding getLegacyUuidEncoding() {
    return getEnum("legacyUuidEncoding", LegacyUuidEncoding.class, LegacyUuidEncoding.JUUID);
  }

  public void setLegacyUuidEncoding(LegacyUuidEncoding encoding) {
    setEnum("legacyUuidEncoding", encoding);
  }

  public boolean isShowTypeIconsInTree() {
    return getBoolean("showTypeIconsInTree", true);
  }

  public void setShowTypeIconsInTree(boolean show) {
    set("showTypeIconsInTree", show);
  }

  public boolean isShowTypeIconsInTable() {
    return getBoolean("showTypeIconsInTable", true);
  }

  public void setShowTypeIconsInTable(boolean show) {
    set("showTypeIconsInTable", show);
  }

  public boolean isAutoExpandFirstDocument() {
    return getBoolean("autoExpandFirstDocument", true);
  }

  public void setAutoExpandFirstDocument(boolean expand) {
    set("autoExpandFirstDocument", expand);
  }

  public boolean isAllowMultipleTabs() {
    return getBoolean("allowMultipleTabs", false);
  }

  public void setAllowMultipleTabs(boolean allow) {
    set("allowMultipleTabs", allow);
  }

  public boolean isShowDatabaseInTabs() {
    return getBoolean("showDatabaseInTabs", false);
  }

  public void setShowDatabaseInTabs(boolean show) {
    set("showDatabaseInTabs", show);
  }

  public boolean isReadOnlyTabs() {
    return getBoolean("readOnlyTabs", false);
  }

  public void setReadOnlyTabs(boolean readOnly) {
    set("readOnlyTabs", readOnly);
  }

  public boolean isShowNullsByDefault() {
    return getBoolean("showNullsByDefault", true);
  }

  /** Child nodes loaded at first in the tree view; -1 loads all. */
  public int getChildNodeLoadCount() {
    return getInt("childNodeLoadCount", 100);
  }

  public void setChildNodeLoadCount(int count) {
    set("childNodeLoadCount", count);
  }

  public boolean isQueryOptionsVisible() {
    return getBoolean("queryOptionsVisible", false);
  }

  public void setQueryOptionsVisible(boolean visible) {
    set("queryOptionsVisible", visible);
  }

  /** Whether aggregation keeps the result tabs of earlier runs. */
  public boolean isRetainResultTabs() {
    return getBoolean("retainResultTabs", false);
  }

  public void setRetainResultTabs(boolean retain) {
    set("retainResultTabs", retain);
  }

  /** Whether map-reduce keeps the result tabs of earlier runs. */
  public boolean isRetainPreviousTabs() {
    return getBoolean("retainPreviousTabs", false);
  }

  public void setRetainPreviousTabs(boolean retain) {
    set("retainPreviousTabs", retain);
  }

  public ShellPreferences getShellPreferences() {
    return shellPreferences;
  }

  // ------------ appearance

  /**
   * Both the rich-content welcome page and the JavaFX-based features (schema explorer, server
   * status charts) depend on this.
   */
  public boolean isRichContentEnabled() {
    return getBoolean("richContentEnabled", true);
  }

  public void setRichContentEnabled(boolean enabled) {
    set("richContentEnabled", enabled);
  }

  /** Turns rich content off for good after the browser failed, until the user enables it again. */
  public void disableRichWelcomePage() {
    setRichContentEnabled(false);
    // Saved at once, unlike the other setters.
    save();
  }

  public Optional<RGB> getDarkThemeColor() {
    // Stored as "r,g,b", e.g. "30,30,30".
    String value = getString("darkThemeColor", null);
    if (value == null) {
      return Optional.empty();
    }
    // Too few parts, a non-number or a channel SWT's RGB rejects throws and falls back to empty;
    // parts past the third are ignored.
    String[] parts = value.split(",");
    try {
      return Optional.of(new RGB(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
          Integer.parseInt(parts[2])));
    } catch (RuntimeException e) {
      Logger.warn("Invalid dark theme color '{}'", value);
      return Optional.empty();
    }
  }

  /** A null color turns the dark theme off. */
  public void setDarkThemeColor(RGB color) {
    set("darkThemeColor", color == null ? null : color.red + "," + color.green + "," + color.blue);
  }

  public String getEditorFontName() {
    return getString("editorFontName", null);
  }

  public void setEditorFontName(String name) {
    set("editorFontName", name);
  }

  public int getEditorFontStyle() {
    // -1 while no style was saved; likewise the size below.
    return getInt("editorFontStyle", -1);
  }

  public void setEditorFontStyle(int style) {
    set("editorFontStyle", style);
  }

  public int getEditorFontSize() {
    return getInt("editorFontSize", -1);
  }

  public void setEditorFontSize(int size) {
    set("editorFontSize", size);
  }

  public ShellLayoutStore getWindowState() {
    return windowState;
  }

  /** The choices remembered by "don't ask again" dialogs. */
  public DontAskAgainStore getDialogSettings() {
    return dialogSettings;
  }

  // ------------ start-up, updates, online

  /** Whether the connection manager opens when the program starts. */
  public boolean isShowOnStartup() {
    return getBoolean("showOnStartup", true);
  }

  public void setShowOnStartup(boolean show) {
    set("showOnStartup", show);
  }

  public boolean isShowWelcomePage() {
    return getBoolean("showWelcomePage", true);
  }

  public void setShowWelcomePage(boolean show) {
    set("showWelcomePage", show);
  }

  public boolean isCheckForUpdates() {
    return getBoolean("checkForUpdates", true);
  }

  public void setCheckForUpdates(boolean check) {
    set("checkForUpdates", check);
  }

  public boolean isNotifyUpdates() {
    return getBoolean("notifyUpdates", true);
  }

  public void setNotifyUpdates(boolean notify) {
    set("notifyUpdates", notify);
  }

  /** Always on while the services of a non-commercial licence are active. */
  public boolean isTelemetryEnabled() {
    // While active, the stored choice is ignored and the setter cannot turn telemetry off.
    return active || getBoolean("telemetryEnabled", false);
  }

  public void setTelemetryEnabled(boolean enabled) {
    set("telemetryEnabled", enabled);
  }

  public Map<Object, Object> getDismissedNotifications() {
    @SuppressWarnings("unchecked")
    Map<Object, Object> map = getOrCreate("dismissedNotifications", Map.class, HashMap::new);
    return map;
  }

  /**
   * The non-commercial confirmation is asked for at most once a day; a true answer records today.
   */
  public boolean shouldShowNonCommercialDialog() {
    // ISO date text in the system zone, compared as text with the stored one.
    String today = LocalDate.now().toString();
    if (today.equals(getString("nonCommercialDialogDate", null))) {
      return false;
    }
    set("nonCommercialDialogDate", today);
    // Today is recorded and saved before the dialog shows, so a restart the same day does not ask
    // again.
    save();
    return true;
  }

  public void setEulaVersion(String version) {
    set("eulaVersion", version);
  }

  public String getEulaVersion() {
    return getString("eulaVersion", null);
  }

  /** The installation key, "&lt;uniqueId&gt;$&lt;first installed version&gt;". */
  public String getLicenseKey() {
    return getString("licenseKey", null);
  }

  public void setLicenseKey(String key) {
    set("licenseKey", key);
  }

  /** The anonymous id of this installation: the part of the installation key before '$'. */
  public String getAppId() {
    String key = getLicenseKey();
    if (key == null || key.isEmpty()) {
      return null;
    }
    int separator = key.indexOf('$');
    // For "k1$v2" this gives "k1"; a key without '$' is returned whole.
    return separator < 0 ? key : key.substring(0, separator);
  }

  /** The version recorded when the installation key was made: the part after '$'. */
  public String getFirstInstalledVersion() {
    String key = getLicenseKey();
    int separator = key == null ? -1 : key.indexOf('$');
    // For "k1$v2" this gives "v2"; no key or no '$' gives null, "k1$" gives "".
    return separator < 0 ? null : key.substring(separator + 1);
  }

  // ------------ connections import

  /** A connection source stays pre-selected for import until its connections were imported once. */
  public boolean isSourceEnabled(String sourceName) {
    synchronized (this) {
      // An unknown source counts as enabled; the set is created on first query.
      return !getStringSet("importedSources").contains(sourceName);
    }
  }

  public void markImported(String sourceName) {
    synchronized (this) {
      getStringSet("importedSources").add(sourceName);
    }
  }

  /** Until anything was imported the import dialog offers to skip it. */
  public boolean isSkipMode() {
    synchronized (this) {
      // True until the first markImported.
      return getStringSet("importedSources").isEmpty();
    }
  }

  // ------------ background work, current operations, server status

  public int getMaxParallelOps() {
    return getInt("maxParallelOps", 5);
  }

  public void setMaxParallelOps(int count) {
    set("maxParallelOps", count);
  }

  public int getSlowOperationSeconds() {
    return getInt("slowOperationSeconds", 5);
  }

  /** The current-operations refresh interval in milliseconds; 0 turns automatic refresh off. */
  public int getRefreshInterval() {
    return getInt("refreshInterval", 0);
  }

  /**
   * A null interval removes the value, so the getter returns 0.
   */
  public void setRefreshInterval(Integer millis) {
    set("refreshInterval", millis);
  }

  public boolean isFilterEnabled(UserRecord filter) {
    synchronized (this) {
      // Filters are kept by their text form, so the key follows UserRecord.toString.
      return getStringSet("operationFilters").contains(String.valueOf(filter));
    }
  }

  /** Records a click on a current-operations filter: it switches the filter on or off. */
  public void addRecord(UserRecord filter) {
    synchronized (this) {
      Set<String> filters = getStringSet("operationFilters");
      String key = String.valueOf(filter);
      // A successful remove turns an active filter off; otherwise the filter is added, turning it
      // on.
      if (!filters.remove(key)) {
        filters.add(key);
      }
    }
  }

  public List<Integer> getSelectedCharts() {
    synchronized (this) {
      Object value = values.get("selectedCharts");
      // A copy, so callers cannot change the stored list; the element type is not checked.
      return value instanceof Collection ? new ArrayList<>((Collection<Integer>) value) : new ArrayList<>();
    }
  }

  /** The server status charts refresh interval in milliseconds; 0 when none was saved. */
  public int getUpdateInterval() {
    return getInt("chartUpdateInterval", 0);
  }

  public void setChartSettings(int updateIntervalMillis, Collection<Integer> selectedChartIds) {
    // Both values are set under one lock, so readers never see one without the other. The ids are
    // copied, so later changes to the caller's collection are not stored.
    synchronized (this) {
      set("chartUpdateInterval", updateIntervalMillis);
      set("selectedCharts", new ArrayList<>(selectedChartIds));
    }
  }

  // ------------ external tools

  /** The stored tool for the given source, or null when none was saved. */
  public ExternalTool getTool(String name, ConnectionMode2 location) {
    String spec;
    synchronized (this) {
      spec = getStringMap("tools").get(ExternalTool.keyOf(name, location));
    }
    return ExternalTool.parse(spec);
  }

  /** The tool the user chose for the given name, or null when none was chosen. */
  public ExternalTool getDefaultTool(String name) {
    String spec;
    synchronized (this) {
      spec = getStringMap("defaultTools").get(name);
    }
    return ExternalTool.parse(spec);
  }

  /** Stores the tool for its source and, if asDefault, makes it the one used for its name. */
  public void setDefaultTool(ExternalTool tool, boolean asDefault) {
    // Computed outside the lock.
    String spec = tool.toConfigString();
    synchronized (this) {
      getStringMap("tools").put(tool.getKey(), spec);
      if (asDefault) {
        // The same spec text is stored under the name, so it does not follow later changes to the
        // per-source entry.
        getStringMap("defaultTools").put(tool.getName(), spec);
      }
    }
  }

  public String getMongoRcPath() {
    // The default is "", not null.
    return getString("mongoRcPath", "");
  }

  public void setMongoRcPath(String path) {
    set("mongoRcPath", path);
  }

  public boolean isUseMongoRc() {
    return getBoolean("useMongoRc", false);
  }

  public void setUseMongoRc(boolean use) {
    set("useMongoRc", use);
  }

  /**
   * The IntelliShell toggles; each change is written at once.
   */
  public class ShellPreferences {

    public boolean isRetainPreviousResultTabs() {
      return getBoolean("shell.retainPreviousResultTabs", false);
    }

    public void setRetainPreviousResultTabs(boolean retain) {
      set("shell.retainPreviousResultTabs", retain);
      // Unlike the outer setters, these save at once.
      save();
    }

    public boolean isShowRawShellOutput() {
      return getBoolean("shell.showRawShellOutput", false);
    }

    public void setShowRawShellOutput(boolean raw) {
      set("shell.showRawShellOutput", raw);
      // Unlike the outer setters, these save at once.
      save();
    }
  }
}
