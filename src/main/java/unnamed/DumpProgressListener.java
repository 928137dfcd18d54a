/*
 * Turns progress events parsed from dump tool output into updates on the per-namespace entries of
 * a DumpTask. Events about a database and collection go through applyToTask with the key from
 * ToolTask.keyOf, and user dumps use keyOfSingle. Two sets remember which namespaces and which
 * databases have already been counted. Because of them, processedCount rises once for each,
 * however often the tool repeats a line. Failures are posted to the UI thread for the root task
 * and for every sub-task.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

import org.pmw.tinylog.Logger;

class DumpProgressListener implements ProgressListener3 {

    /**
     * Holds db/collection pairs whose dump finished, so a repeated done line is not counted twice.
     */
    private final Set seenKeys;
    /**
     * Holds database names whose user dump was already counted.
     */
    private final Set seenLines;
    final DumpTask task;

    DumpProgressListener(DumpTask task) {
        this.task = task;
        this.seenKeys = new HashSet();
        this.seenLines = new HashSet();
    }

    @Override
    public void logMessage(String db, String collection, String message) {
        task.applyToTask(ToolTask.keyOf(db, collection),
                (taskDetails) -> {
                    taskDetails.logStatus(message, 0);
                }
        );
    }

    @Override
    public void updateProgress(String db, String collection, long processed, long total) {
        task.applyToTask(ToolTask.keyOf(db, collection),
                (taskDetails) -> {
                    taskDetails.updateProgress(processed, total);
                }
        );
    }

    @Override
    public void onDoneDumping(String db, String collection, String docsCount, long progressTotal) {
        ComparablePair key = new ComparablePair(db, collection);
        if (!seenKeys.contains(key)) {
            task.processedCount.incrementAndGet();
            seenKeys.add(key);
        }
        task.applyToTask(ToolTask.keyOf(db, collection),
                (taskDetails) -> {
                    // Processed is set equal to the total, so the entry shows as complete whatever
                    // the last progress line reported.
                    taskDetails.updateProgress(progressTotal, progressTotal);
                    taskDetails.logEntry(db + "." + collection + ": " + progressTotal + " documents", 0, Severity.NORMAL);
                    taskDetails.onChanged();
                }
        );
    }

    @Override
    public void fail(String message) {
        // The root task logs the plain message, while each sub-task logs a "Failed" exception that
        // wraps it; every log call runs asynchronously on the UI thread.
        Exception lastException = new Exception(message);
        task.asyncExecOnUiThread(() -> {
            task.rootTask.logError("", lastException);
        });
        Exception allFailed = new Exception("Failed", lastException);
        task.tasks.values().forEach((tool) -> {
            task.asyncExecOnUiThread(() -> {
                tool.logError("", allFailed);
            });
        });
    }

    @Override
    public void onDumpingUsers(String db) {
        // A database is counted and its entry refreshed only the first time its users are dumped.
        if (seenLines.contains(db)) {
            return;
        }
        task.processedCount.incrementAndGet();
        seenLines.add(db);
        task.applyToTask(ToolTask.keyOfSingle(db),
                (taskDetails) -> {
                    taskDetails.onChanged();
                }
        );
    }

    @Override
    public void onUnknownLine(String line) {
        Logger.warn("Unparsed output: |{0}|", line);
        // A line reading "done", ignoring case and surrounding spaces, is only logged; any other
        // unparsed line also shows up as a warning in the task.
        if ("done".equals(line.trim().toLowerCase())) {
            return;
        }
        task.logMessage(line, Severity.WARNING);
    }

    @Override
    public void onDocumentsCount(String db, String collection, long count) {
        task.applyToTask(ToolTask.keyOf(db, collection),
                (taskDetails) -> {
                    taskDetails.logEntry("Repair cursor found " + count + " documents", 0, Severity.NORMAL);
                }
        );
    }

}
