/*
 * Unchecked exception for failed operations, carrying a message and, optionally, the underlying
 * cause.
 */
package unnamed;

public class OperationException extends RuntimeException {

    public OperationException(String message) {
        super(message);
    }


    public OperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
