package unnamed;

/**
 * Is thrown whenever it is impossible to parse import file
 */
public class ImportFormatException extends Exception {

    /**
     * The cause comes first here, unlike Exception(String, Throwable).
     */
    public ImportFormatException(Throwable cause, String message) {
        super(message, cause);
    }
    public ImportFormatException(String message) {
        super(message);
    }
    public ImportFormatException(Throwable cause) {
        super(cause);
    }
}
