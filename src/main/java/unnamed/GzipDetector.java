package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Tells whether a file is gzip-compressed by its magic bytes (0x1f 0x8b).
 */
public final class GzipDetector {

  private GzipDetector() {
  }

  public static boolean isGzipped(Path path) {
    if (path == null || !Files.isRegularFile(path)) return false;
    try (InputStream in = Files.newInputStream(path)) {
      // && skips the second read when the first byte differs; a file shorter than two bytes reads
      // -1 and gives false.
      return in.read() == 0x1f && in.read() == 0x8b;
    } catch (IOException e) {
      return false;
    }
  }
}
