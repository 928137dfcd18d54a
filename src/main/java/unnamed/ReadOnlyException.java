package unnamed;

/**
 * Thrown when a modifying operation is started on a view that is locked read-only.
 */
public class ReadOnlyException extends RuntimeException {

  public ReadOnlyException(String message) {
    super(message);
  }
}
