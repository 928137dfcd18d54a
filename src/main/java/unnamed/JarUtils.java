package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.jar.JarFile;

/**
 * Helpers for the code source location of the application: whether it is a JAR file, and opening
 * it.
 */
public final class JarUtils {
  private JarUtils() {}

  /** True when the location is a file URL of an existing .jar file. */
  public static boolean isJarFile(URL location) {
    File file = toFile(location);
    // The extension check ignores case, so "APP.JAR" also counts.
    return file != null && file.isFile() && file.getName().toLowerCase().endsWith(".jar");
  }

  /** Opens the JAR at the location with signature verification enabled. */
  public static JarFile openJarFile(URL location) throws IOException {
    File file = toFile(location);
    if (file == null) {
      throw new IOException("Not a local file: " + location);
    }
    return new JarFile(file, true);
  }

  private static File toFile(URL location) {
    if (location == null || !"file".equalsIgnoreCase(location.getProtocol())) {
      return null;
    }
    try {
      // toURI decodes escapes such as %20; a URL that is not a valid URI falls back to its raw
      // path, which keeps them.
      return new File(location.toURI());
    } catch (URISyntaxException | IllegalArgumentException e) {
      return new File(location.getPath());
    }
  }
}
