/*
 * Receives progress, count, failure and free-text messages keyed by an id. The log and warn
 * defaults route to logDetailed and logMessage with NORMAL and WARNING severity, so
 * implementations supply only the abstract methods.
 */
package unnamed;

public interface Reporter {

    default void log(String id, String message, String timeStamp) { logDetailed(id, message, timeStamp, Severity.NORMAL); }
    void logDetailed(String id, String message, String timeStamp, Severity severity);
    void logProgress(String id, String message, long progress, long denominator);
    void fail(String id);
    void logCount(String id, String message, String timeStamp, long count);
    default void warn(String message) { logMessage(message, Severity.WARNING); }
    void logMessage(String message, Severity severity);

}
