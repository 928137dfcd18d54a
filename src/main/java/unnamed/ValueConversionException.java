package unnamed;

/**
 * Thrown when a column value cannot be converted to BSON, so the row becomes an empty document.
 */
public class ValueConversionException extends RuntimeException {

  /**
   * Unchecked, so converters can throw it without declaring it.
   */
  public ValueConversionException(String message) {
    super(message);
  }

  public ValueConversionException(String message, Throwable cause) {
    super(message, cause);
  }
}
