package unnamed;

/**
 * Thrown when a column value cannot be used, so the whole row is skipped.
 */
public class InvalidValueException extends RuntimeException {

  /**
   * Unchecked, so it can leave value conversion code without throws clauses.
   */
  public InvalidValueException(String message) {
    super(message);
  }

  public InvalidValueException(String message, Throwable cause) {
    super(message, cause);
  }
}
