package unnamed;

/** Interface for tasks that can report progress and be cancelled.
*/
public interface Cancellable {
    /** Returns true if the task has started. */
    default boolean hasStarted() { return false; }

    /** Returns true if the task has finished. */
    default boolean isFinished() { return false; }

    /** Cancels the current task. */
    default void cancel() { }

    /** Returns the total number of items of the task. */
    default long getTotalCount() { return 0; }

    /** Returns the number of items already done. */
    default long getDoneCount() { return 0; }

    /** True once the work was cancelled or has finished. */
    default boolean isCancelled() { return isFinished(); }

    default long getRetrievedCount() { return getDoneCount(); }

    /** Items handled so far, for progress reports. */
    default long getProcessedCount() { return getRetrievedCount(); }
}
