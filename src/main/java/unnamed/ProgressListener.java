package unnamed;

/**
 * Receives progress for one task. The default methods all route through report or updateMessage.
 */
public interface ProgressListener {

    /**
     * Get the name of the task execution results will be reported for
     */
    String getTaskName();

    /**
     * Reports progress for the execution of the task.
     *
     * @param message   The status message that should be reported. In case of failure, the error message.
     * @param isFailure Whether anything went wrong during the operation so far
     * @param exception The exception to report, or null
     * @param done      Whether the task has finished
     */
    void report(String message, boolean isFailure, Throwable exception, boolean done);

    void updateMessage(String message);

    void done();

    /**
     * Listeners that cannot be cancelled never report cancellation.
     */
    default boolean isCancelled() {
        return false;
    }

    default void reportError(String message, Throwable exception, boolean done) {
        this.report(message, false, exception, done);
    }

    default void reportMessage(String message, boolean isFailure, boolean done) {
        this.report(message, isFailure, null, done);
    }

    /**
     * Marks failure first, then sets the message. The task is not marked done.
     */
    default void failWithMessage(String message) {
        reportFailure();
        updateMessage(message);
    }

    default void finishWithMessage(String finalMessage) {
        updateMessage(finalMessage);
        reportMessage(finalMessage, false, false);
        done();
    }

    /**
     * Uses the task name as the message and returns this, so calls can be chained.
     */
    default ProgressListener reportStatus(boolean isFailure, Throwable exception, boolean done) {
        this.report(getTaskName(), isFailure, exception, done);
        return this;
    }

    /**
     * Report that an operation is still ongoing.
     * It was successful so far, but not yet finished.
     */
    default ProgressListener reportInfo() {
        // Not a failure, no exception, not done.
        return this.reportStatus(false, null, false);
    }

    /**
     * Report an exception that caught during the operation.
     * The operation was successful so far, but not yet finished.
     */
    default ProgressListener reportException(Throwable exception) {
        return this.reportStatus(false, exception, false);
    }

    /**
     * Report failure.
     * The operation is not marked as finished.
     */
    default ProgressListener reportFailure() {
        // Failure reported with done=false, so the listener should expect further calls.
        return this.reportStatus(true, null, false);
    }

    /**
     * Report final state of the operation.
     * The operation has finished, and may have been unsuccessful.
     */
    default ProgressListener reportOutcome(boolean isFailure, Throwable exception) {
        // The only helper here that sets done=true.
        return this.reportStatus(isFailure, exception, true);
    }

    // Steps of a connection attempt (ConnectionFactory reports through these).

    default void onStep(String step) {
        this.reportMessage(step, false, false);
    }

    default void onSubStep(String step) {
        this.reportMessage(step, false, false);
    }

    /** The last step succeeded. */
    default void onSuccess() {
        this.updateMessage("OK");
    }

    /** The last step failed; the task goes on. */
    default void onFailure() {
        this.updateMessage("Failed");
    }

    /** The task finished successfully with the given message. */
    default void onComplete(String message) {
        this.reportMessage(message, false, true);
    }

    /** A non-fatal error, reported without marking failure. */
    default void reportError(boolean done, Throwable exception) {
        this.report(String.valueOf(exception.getMessage()), false, exception, done);
    }

    /** The task failed with the given error and is finished. */
    default void reportFailure(Throwable exception) {
        this.report(String.valueOf(exception.getMessage()), true, exception, true);
    }

}
