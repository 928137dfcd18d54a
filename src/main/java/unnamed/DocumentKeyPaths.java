package unnamed;

import org.bson.BSONObject;

/**
 * Looks up values in documents by dotted key path.
 */
public final class DocumentKeyPaths {

  private DocumentKeyPaths() {
  }

  /**
   * The value at the dotted path in the document, e.g. "a.b" or "list.0.name"; the empty path is
   * the document itself. Null when a part of the path is missing.
   */
  public static Object findKeyPath(BSONObject document, String path) {
    if (path == null || path.isEmpty()) {
      return document;
    }
    Object current = document;
    // An array index works only where the list is itself a BSONObject, as BasicBSONList is; for
    // example, "list.0.name" reads element 0.
    for (String key : path.split("\\.")) {
      // A key that is present with a null value also yields null, the same as a missing key.
      if (current instanceof BSONObject && ((BSONObject) current).containsField(key)) {
        current = ((BSONObject) current).get(key);
      } else {
        return null;
      }
    }
    return current;
  }
}
