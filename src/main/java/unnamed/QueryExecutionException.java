/*
 * Unchecked exception for failed query execution; the three-argument form builds its message from
 * the subject, the cause's message and a detail block.
 */
package unnamed;

public class QueryExecutionException extends RuntimeException {
    public QueryExecutionException(String message, Throwable cause) {
        super(message, cause);
    }

    public QueryExecutionException(String message, String detail, Throwable cause) {
        super(String.format("Unable to execute %s: %s\n\n%s", message, cause.getMessage(), detail), cause);
    }

    public QueryExecutionException(String message) {
        super(message);
    }
}
