package unnamed;

/**
 * An exception thrown when export of some document(s) has failed.
 */
public class ExportException extends RuntimeException {
    /**
     * Unchecked, so callers are not forced to declare or catch it.
     */
    public ExportException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
