/*
 * Checked connection failure whose getMessage falls back to a description of the cause and then to
 * a fixed text, so it never returns null or empty.
 */
package unnamed;

import com.google.common.base.Strings;

/**
 * Thrown when a connection cannot be established.
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (Strings.isNullOrEmpty(msg)) {
            msg = ErrorDetails.describe(getCause());
        }
        if (Strings.isNullOrEmpty(msg)) {
            msg = "Unknown error";
        }
        return msg;
    }

}
