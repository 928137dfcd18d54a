package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * Checks whether a file can be written, or created in its (existing) parent folder.
 */
public final class FileAccess {

  private FileAccess() {
  }

  public static boolean canWriteOrCreate(File file) {
    // Made absolute so a bare file name gets the working directory as parent instead of null.
    File absolute = file.getAbsoluteFile();
    if (absolute.exists()) {
      return absolute.canWrite();
    }
    File parent = absolute.getParentFile();
    // The parent folder must already exist; no folders are created here.
    return parent != null && parent.isDirectory() && parent.canWrite();
  }

  public static boolean canWriteOrCreate(Path path) {
    return canWriteOrCreate(path.toFile());
  }
}
