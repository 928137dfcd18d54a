package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

/**
 * What happens when a column value cannot be converted to the chosen field type.
 */
public enum BadFieldStrategy {
  /** The field is written with a null value. */
  NULL("null", "Insert null field"),
  /** The field gets the empty value of its type (0, "", false). */
  DEFAULT_VALUE("default", "Insert default value"),
  /** The field is left out of the document. */
  SKIP_FIELD("skipField", "Skip field"),
  /** The whole row is left out of the import. */
  SKIP_ROW("skipRow", "Skip document");

  private final String key;
  private final String label;

  BadFieldStrategy(String key, String label) {
    this.key = key;
    this.label = label;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Runs the conversion and hands its field to the sink; a conversion that fails or gives no field
   * is handled as this strategy says.
   */
  public void handle(Supplier<Field2> conversion, ColumnDefinition column, Consumer<Field2> sink) {
    Field2 field;
    RuntimeException failure = null;
    try {
      field = conversion.get();
    } catch (InvalidValueException e) {
      // An InvalidValueException from the conversion itself always skips the row, whatever the
      // strategy.
      throw e;
    } catch (RuntimeException e) {
      field = null;
      failure = e;
    }
    // A conversion that returns null is handled as a bad value too; then failure is null, so the
    // log entry and any InvalidValueException have no cause.
    if (field != null) {
      sink.accept(field);
      return;
    }
    Logger.debug(failure, "Bad value in column " + column.getName());
    switch (this) {
      case NULL:
        // The field is named by the column label; messages use the column name.
        sink.accept(new Field2(column.getLabel(), BsonType.NULL, null));
        break;
      case DEFAULT_VALUE:
        sink.accept(defaultField(column));
        break;
      case SKIP_FIELD:
        break;
      case SKIP_ROW:
      // Any constant not handled above drops the row, as SKIP_ROW does.
      default:
        throw new InvalidValueException("Invalid value in column '" + column.getName() + "'", failure);
    }
  }

  private static Field2 defaultField(ColumnDefinition column) {
    BsonType type = column.getDataType();
    if (type == null) {
      return new Field2(column.getLabel(), BsonType.NULL, null);
    }
    switch (type) {
      case STRING:
        return new Field2(column.getLabel(), type, "");
      case NUMBER:
        // NUMBER gets a double 0.0, NUMBER_INT an int 0 and NUMBER_LONG a long 0L; types not
        // listed, such as dates, fall back to a null field.
        return new Field2(column.getLabel(), type, 0.0d);
      case NUMBER_INT:
        return new Field2(column.getLabel(), type, 0);
      case NUMBER_LONG:
        return new Field2(column.getLabel(), type, 0L);
      case BOOLEAN:
        return new Field2(column.getLabel(), type, Boolean.FALSE);
      default:
        return new Field2(column.getLabel(), BsonType.NULL, null);
    }
  }

  /** The strategy stored under the given key (or constant name); null when there is none. */
  public static BadFieldStrategy fromString(String key) {
    if (key == null) {
      return null;
    }
    for (BadFieldStrategy s : values()) {
      // Matching is case-sensitive: "skipRow" and "SKIP_ROW" both work, "skiprow" does not.
      if (s.key.equals(key) || s.name().equals(key)) {
        return s;
      }
    }
    return null;
  }
}
