/*
 * Export failure for an empty document; the message is prefixed with "Empty document, error: ".
 */
package unnamed;

public class EmptyDocumentException extends ExportException {
    public EmptyDocumentException(String detailMessage, Throwable throwable) {
        super("Empty document, error: "+detailMessage, throwable);
    }
}
