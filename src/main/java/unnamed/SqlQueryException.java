/*
 * Checked exception for query lookup failures, thrown for example by SqlStatementFinder when no
 * statement lies at the cursor. Each constructor passes straight to Exception's matching one.
 */
package unnamed;

public class SqlQueryException extends Exception {

    public SqlQueryException() {
    }

    public SqlQueryException(String message) {
        super(message);
    }

    public SqlQueryException(String message, Throwable cause) {
        super(message, cause);
    }

    public SqlQueryException(Throwable cause) {
        super(cause);
    }

    public SqlQueryException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
