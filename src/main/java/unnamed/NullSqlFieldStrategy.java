package unnamed;

import java.util.function.Consumer;

/**
 * What becomes of a SQL NULL column value in the imported document.
 */
public enum NullSqlFieldStrategy {
  /** The field is written with a null value. */
  NULL("null", "Insert null field"),
  /** The field is left out of the document. */
  SKIP("skip", "Skip field");

  /**
   * key is the stored form; the label is only for display.
   */
  private final String key;
  private final String label;

  NullSqlFieldStrategy(String key, String label) {
    this.key = key;
    this.label = label;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  /** Hands the fields that stand for a NULL value of the column to the sink (none or one). */
  public void handle(ColumnDefinition column, Consumer<Field2> sink) {
    // SKIP hands nothing to the sink.
    if (this == NULL) {
      // The field is named after the column's label.
      sink.accept(new Field2(column.getLabel(), BsonType.NULL, null));
    }
  }

  /** The strategy stored under the given key (or constant name); null when there is none. */
  public static NullSqlFieldStrategy fromString(String key) {
    if (key == null) {
      return null;
    }
    for (NullSqlFieldStrategy s : values()) {
      // Accepts the key, e.g. "skip", or the constant name, e.g. "SKIP"; matching is
      // case-sensitive.
      if (s.key.equals(key) || s.name().equals(key)) {
        return s;
      }
    }
    return null;
  }
}
