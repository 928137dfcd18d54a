/*
 * Keeps the saved connections through the inherited versioned store, using the ConnectionFile
 * codec from getCodec, and keeps recently used connections in a separate roaming file. The three
 * list getters and findById each go through loadConnections again on every call. Reading and
 * writing the recent list log failures instead of throwing, so a failed read gives an empty list.
 */
package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Storage of the saved MongoDB connections (and of the recently used ones) in the roaming folder.
 */
public class ConnectionStore extends VersionedFileStore {

  private static final String RECENT_FILE_NAME = "recentConnections.list";

  /**
   * Lazily created by getInstance with the shell-less constructor.
   */
  private static ConnectionStore instance;

  public ConnectionStore() {
    this(null);
  }

  public ConnectionStore(Shell shell) {
    super(shell, "connections.v", ".list");
  }

  public static synchronized ConnectionStore getInstance() {
    if (instance == null) {
      instance = new ConnectionStore();
    }
    return instance;
  }

  @Override
  protected RecordCodec getCodec() {
    // A new codec on each call; it also reads and writes the recent-connections file.
    return new ConnectionFile();
  }

  @Override
  protected String getUpgradeMessage() {
    return "The format of the connection settings has changed in a newer version of this application. "
        + "You may still use this version, but you won't see any changes made with the newer one.";
  }

  /** All saved connections, in their stored order. */
  public List getAll() {
    return loadConnections();
  }

  public List getConnections() {
    return loadConnections();
  }

  public List getSavedConnections() {
    return loadConnections();
  }

  public ConnectionInfo findById(UUID id) {
    for (Object c : loadConnections()) {
      // Non-ConnectionInfo entries are skipped; a null id matches a connection whose id is null,
      // since Objects.equals treats two nulls as equal.
      if (c instanceof ConnectionInfo && Objects.equals(((ConnectionInfo) c).getId(), id)) {
        return (ConnectionInfo) c;
      }
    }
    return null;
  }

  /** Loads the saved connections, lets the consumer edit them and saves the result. */
  public void update(Consumer<ConnectionMap> editor) {
    editConnections(editor);
  }

  /** The recently used connections, most recent first; a new, modifiable list. */
  public List loadRecentConnections() {
    Path file = AppLicenseManager.getHomeRoamingFile(RECENT_FILE_NAME);
    try {
      // A null path, a missing file, a null from readFile or a read error all give an empty list.
      if (file != null && Files.exists(file)) {
        List list = readFile(file, getCodec());
        if (list != null) {
          // Copied, so callers can change the result without touching what readFile returned.
          return new ArrayList(list);
        }
      }
    } catch (Exception e) {
      Logger.warn(e, "Could not read the recent connections");
    }
    return new ArrayList();
  }

  public void saveRecentConnections(Collection connections) {
    Path file = AppLicenseManager.getHomeRoamingFile(RECENT_FILE_NAME);
    try {
      // Replaces the whole file with the serialized collection.
      FileUtils.writeByteArrayToFile(file.toFile(), getCodec().serialize(connections));
    } catch (Exception e) {
      Logger.error(e, "Could not save the recent connections");
    }
  }
}
