/*
 * Keeps settings as key/value entries in a concurrent map that callers edit through getMap; write
 * saves a snapshot of it to the properties file and load replaces it with the file's contents. The
 * two are synchronized with each other, while map access itself is not locked.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.pmw.tinylog.Logger;

/**
 * Settings kept in a properties file. The file is read when the backend is created; a missing or
 * unreadable file gives empty settings.
 */
public class FileBackend implements SettingsStore {

  private final File file;
  private final ConcurrentHashMap map = new ConcurrentHashMap();

  public FileBackend(File file) {
    this.file = file;
    load();
  }

  @Override
  public Map getMap() {
    return map;
  }

  @Override
  public synchronized void write() {
    Properties properties = new Properties();
    properties.putAll(map);
    File parent = file.getAbsoluteFile().getParentFile();
    // Creates missing folders first; a failure then shows up as the IOException below, which is
    // only logged.
    if (parent != null) {
      parent.mkdirs();
    }
    try (OutputStream out = new FileOutputStream(file)) {
      properties.store(out, null);
    } catch (IOException e) {
      Logger.warn(e, "Could not write settings to {0}", file);
    }
  }

  @Override
  public synchronized void load() {
    if (!file.isFile()) {
      return;
    }
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      properties.load(in);
      // Cleared only after the file parsed, so a read error leaves the previous entries in place.
      map.clear();
      map.putAll(properties);
    } catch (IOException e) {
      Logger.warn(e, "Could not read settings from {0}", file);
    }
  }
}
