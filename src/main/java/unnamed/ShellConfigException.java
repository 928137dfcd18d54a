package unnamed;

/**
 * The configured 'mongo' shell executable cannot be used: it is not set, not found or not
 * runnable. Carries the configured path, which may be null or empty when none is set.
 */
public class ShellConfigException extends Exception {

  private final String pathValue;

  /**
   * pathValue is kept as given, so it may be null or empty when nothing is configured.
   */
  public ShellConfigException(String message, String pathValue) {
    super(message);
    this.pathValue = pathValue;
  }

  /** The path the settings hold for the shell executable; null or empty when none is set. */
  public String getPathValue() {
    return pathValue;
  }
}
