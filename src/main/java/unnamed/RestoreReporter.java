/*
 * Applies events parsed from restore tool output to a RestoreTask's per-namespace entries, keyed
 * by ToolTask.keyOf. Progress becomes a numeric update when progressEnabled is set, and a status
 * line with the formatted count otherwise. Each logCount call increments processedCount and logs
 * the count text. Failures and general messages go to the task itself.
 */
package unnamed;

class RestoreReporter implements Reporter {

    final RestoreTask task;

    RestoreReporter(RestoreTask task) {
        this.task = task;
    }

    @Override
    public void logDetailed(String db, String collection, String message, Severity severity) {
        task.applyToTask(ToolTask.keyOf(db, collection),
                (taskDetails) -> {
                    taskDetails.logEntry(message, 0, severity);
                }
        );
    }

    @Override
    public void logProgress(String db, String collection, long processed, long total) {
        // progressEnabled is false when the command uses GZIP; the count is then shown as text
        // such as "Imported 1,000" instead of processed against total.
        if (task.progressEnabled) {
            task.applyToTask(ToolTask.keyOf(db, collection),
                    (taskDetails) -> {
                        taskDetails.updateProgress(processed, total);
                    }
            );
        } else {
            task.applyToTask(ToolTask.keyOf(db, collection),
                    (taskDetails) -> {
                        taskDetails.logStatus("Imported " + TextUtils.formatNumber(processed), 0);
                    }
            );
        }
    }

    @Override
    public void logCount(String db, String collection, String countId, long count) {
        // Unlike the dump listener, this count has no dedupe, so every count line adds one to
        // processedCount.
        task.processedCount.incrementAndGet();
        task.applyToTask(ToolTask.keyOf(db, collection),
                (taskDetails) -> {
                    taskDetails.logEntry(countId, 0, Severity.NORMAL);
                    taskDetails.onChanged();
                }
        );
    }

    @Override
    public void fail(String message) {
        task.reportError("Error", message);
    }

    @Override
    public void logMessage(String message, Severity severity) {
        task.logMessage(message, severity);
    }

}
