package unnamed;

/**
 * Filters of the current operations view: which operation types are listed, whether system
 * operations ($all) are included and whether only slow operations are shown. The chosen filters
 * are kept in the settings under these names.
 */
public enum UserRecord {
  /**
   * The names are stored in the settings, so renaming a constant makes saved filters stop
   * matching.
   */
  OP_ALL,
  OP_SLOW,
  OP_NONE,
  OP_UPDATE,
  OP_INSERT,
  OP_QUERY,
  OP_GETMORE,
  OP_REMOVE,
  OP_KILLCURSORS
}
