package unnamed;

/**
 * How fields whose names end in numeric path segments (e.g. "tags.0", "tags.2") are turned into
 * arrays when SQL rows become documents.
 */
public enum FieldNameMode {
  /** Elements keep their positions; missing indices become null elements. */
  EXACT("exact", "Keep element positions"),
  /** Elements are packed in index order; gaps are closed. */
  SQUASH("squash", "Pack elements in order"),
  /** Like SQUASH, but elements without a value are dropped. */
  REMOVE_EMPTY("removeEmpty", "Pack elements, drop empty ones"),
  /** No arrays are made; numeric segments stay plain field names. */
  DO_NOT_DETECT("none", "Do not create arrays");

  /**
   * key is the stored form; label is shown to the user and reused by getDescription.
   */
  private final String key;
  private final String label;

  FieldNameMode(String key, String label) {
    this.key = key;
    this.label = label;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  /** The mode stored under the given key (or constant name); null when there is none. */
  public static FieldNameMode fromString(String key) {
    // Callers must handle null, both for a null key and for an unknown one.
    if (key == null) {
      return null;
    }
    for (FieldNameMode mode : values()) {
      // Accepts the stored key ("removeEmpty") or the constant name ("REMOVE_EMPTY"); matching is
      // case-sensitive, so "Exact" gives null.
      if (mode.key.equals(key) || mode.name().equals(key)) {
        return mode;
      }
    }
    return null;
  }

  /** Help text for the array creation choice. */
  public static String getDescription() {
    return "Create arrays from fields whose names end in an index in the dot notation:\n\n"
        + "e.g. tags.0, tags.2 --> tags: [\"..\", null, \"..\"]\n\n"
        + EXACT.label + ": missing indices become null elements\n"
        + SQUASH.label + ": the elements are packed in index order\n"
        + REMOVE_EMPTY.label + ": as above, without elements that have no value\n"
        + DO_NOT_DETECT.label + ": the fields are kept as they are named";
  }
}
