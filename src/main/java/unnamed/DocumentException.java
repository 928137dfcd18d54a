/*
 * Export failure that wraps a cause and keeps the given message unchanged.
 */
package unnamed;

public class DocumentException extends ExportException {

    public DocumentException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
