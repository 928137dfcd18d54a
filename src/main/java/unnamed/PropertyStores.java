/*
 * Factory for PropertyStore instances: file and in-memory stores both wrap a backend in a
 * PrefixedStore with an empty prefix, and one shared default store is built when the class
 * initializes.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;

public class PropertyStores {
  public static final PropertyStore EMPTY = new NullStore ();
  private static final PropertyStore DEFAULT_STORE = fromPath (AppLicenseManager.getHomeFile ("default_store.properties"));

  public static PropertyStore fromFile(File file) {
    return new PrefixedStore ("", new FileBackend (file));
  }

  // Without a path the store is kept in memory only
  public static PropertyStore fromPath(Path path) {
    if (path == null) return inMemory ();
    return fromFile (path.toFile ());
  }

  public static PropertyStore inMemory() {
    return new PrefixedStore ("", new MemoryBackend ());
  }

  public static PropertyStore getDefault() {
    return DEFAULT_STORE;
  }
}
