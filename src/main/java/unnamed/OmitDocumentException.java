package unnamed;

/**
 * Unchecked export failure that causes a document to be omitted.
 */
public class OmitDocumentException extends ExportException {
    public OmitDocumentException(String detailMessage, Throwable throwable) {
        super("Omit document, error: "+detailMessage, throwable);
    }
}
