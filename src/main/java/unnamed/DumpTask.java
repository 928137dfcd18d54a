/*
 * Hands each output line of the dump tool to MongoDump.parseLine. Its events are applied to this
 * task's sub-task entries by a DumpProgressListener, and totalCount starts at the number of those
 * entries.
 */
package unnamed;

import java.util.Map;

import org.pmw.tinylog.Logger;

public class DumpTask extends ToolTask {

    public DumpTask(ShellCommandBuilder builder, Map tasks, Task rootTask) {
        super(builder, rootTask, tasks);
        totalCount.set(this.tasks.size());
    }
    
    /** Key of the task that shows the oplog dump (--oplog). */
    public static String oplogKey() {
        return keyOf("local", "oplog.rs");
    }

    /**
     * One listener per task keeps its dedupe sets across all lines of the run.
     */
    private final ProgressListener3 progressListener = new DumpProgressListener(this);
    
    @Override
    protected void processLine(String line) {
        try {
            MongoDump.parseLine(line, progressListener);
        } catch (Throwable error) {
            // A line that fails to parse is logged and skipped, so processing of later lines
            // continues.
            Logger.warn(error, "Parsing output {0}", line);
        }
    }

}
