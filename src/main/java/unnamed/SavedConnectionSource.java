/*
 * Gathers connections from the legacy data directory of each Edition, reading only the connection
 * list with the highest version number in each. The chosen file is parsed with ConnectionFile, and
 * only its ConnectionInfo records are kept. A missing or unlistable directory, or one without a
 * matching file, is skipped. A file that fails to read or parse is logged, and the remaining
 * editions are still read.
 */
package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

/**
 * Connections saved by earlier editions of this application, read from their legacy data
 * directories (the newest connection list found in each).
 */
public final class SavedConnectionSource implements ConnectionSource2 {

  private static final SavedConnectionSource INSTANCE = new SavedConnectionSource();
  /**
   * Matches whole names such as connections.v12.list; group 1 holds the version digits.
   */
  private static final Pattern FILE_NAME = Pattern.compile("connections\\.v(\\d+)\\.list");

  private SavedConnectionSource() {
  }

  public static SavedConnectionSource getInstance() {
    return INSTANCE;
  }

  @Override
  public String getSourceName() {
    return "Saved connections of earlier editions";
  }

  @Override
  public List getConnections() {
    List<ConnectionInfo> result = new ArrayList<>();
    for (Edition edition : Edition.values()) {
      Path dir = AppLicenseManager.getLegacyAppDirectory(edition);
      File newest = dir == null ? null : newestList(dir.toFile());
      if (newest == null) {
        continue;
      }
      try {
        List list = new ConnectionFile().parse(Files.readAllBytes(newest.toPath()));
        if (list != null) {
          for (Object o : list) {
            if (o instanceof ConnectionInfo) {
              result.add((ConnectionInfo) o);
            }
          }
        }
      } catch (Exception e) {
        Logger.warn(e, "Could not read the connections in {0}", newest);
      }
    }
    return result.isEmpty() ? Collections.emptyList() : result;
  }

  private static File newestList(File dir) {
    File[] files = dir.listFiles();
    if (files == null) {
      return null;
    }
    File newest = null;
    int newestVersion = -1;
    for (File f : files) {
      Matcher m = FILE_NAME.matcher(f.getName());
      if (m.matches()) {
        // Digits beyond int range, such as 99999999999, make parseInt throw, and the file is
        // ignored.
        try {
          int version = Integer.parseInt(m.group(1));
          // The strict comparison keeps the first file listed when two names give the same number,
          // as v07 and v7 both do.
          if (version > newestVersion) {
            newestVersion = version;
            newest = f;
          }
        } catch (NumberFormatException e) {
          // not a version number
        }
      }
    }
    return newest;
  }
}
