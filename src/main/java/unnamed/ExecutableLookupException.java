package unnamed;

/**
 * Thrown when the executable of an external tool (mongo, mongodump, mongorestore) cannot be found
 * where its settings say: the bundled copy, the PATH, or a file path that is unset or invalid.
 */
public class ExecutableLookupException extends RuntimeException {

  /**
   * These are the settings the lookup used, so a handler can point the user to the setting to
   * correct.
   */
  private final ExternalTool settings;
  private final String path;

  /**
   * The path is null or empty when no file path is configured.
   */
  public ExecutableLookupException(String message, ExternalTool settings, String path) {
    super(message);
    this.settings = settings;
    this.path = path;
  }

  /** The tool settings the lookup used; their location tells where the executable was sought. */
  public ExternalTool getSettings() {
    return settings;
  }

  /** The configured file path, or null/empty when none is set. */
  public String getPath() {
    return path;
  }
}
