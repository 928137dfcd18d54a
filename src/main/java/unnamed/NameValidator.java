package unnamed;

import com.mongodb.MongoNamespace;

import java.nio.charset.StandardCharsets;

/**
 * MongoDB naming rules for import targets: database and collection names, and the full
 * "database.collection" namespace.
 */
public final class NameValidator {

  /**
   * Longest namespace, in UTF-8 bytes, that the server accepts.
   */
  static final int MAX_NAMESPACE_BYTES = 120;

  private NameValidator() {
  }

  public static boolean isValidDatabaseName(String name) {
    // Null is invalid rather than an error.
    if (name == null) return false;
    try {
      // The driver throws IllegalArgumentException for a name it rejects; the catch turns that
      // into false.
      MongoNamespace.checkDatabaseNameValidity(name);
      // Only Unix rules are checked by the driver; the server also rejects these on Windows, and
      // names must stay under 64 bytes.
      return name.indexOf('"') < 0 && name.indexOf('*') < 0 && name.indexOf('<') < 0 && name.indexOf('>') < 0
          && name.indexOf(':') < 0 && name.indexOf('|') < 0 && name.indexOf('?') < 0
          && name.getBytes(StandardCharsets.UTF_8).length < 64;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  public static boolean isValidCollectionName(String name) {
    if (name == null) return false;
    try {
      MongoNamespace.checkCollectionNameValidity(name);
      // Names with $ or NUL, and those under the reserved "system." prefix, are refused.
      return !name.contains("$") && name.indexOf('\0') < 0 && !name.startsWith("system.");
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  public static boolean isValidNamespace(String database, String collection) {
    return isValidDatabaseName(database) && isValidCollectionName(collection)
        && (database + "." + collection).getBytes(StandardCharsets.UTF_8).length <= MAX_NAMESPACE_BYTES;
  }
}
