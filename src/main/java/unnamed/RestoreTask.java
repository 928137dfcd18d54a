/*
 * Parses each output line of the restore tool with MongoRestore.parseLine into a RestoreReporter,
 * which updates this task's entries. The command builder's options decide archiveMode and whether
 * numeric progress is shown.
 */
package unnamed;

import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Wrapper around output of mongorestore tool
 *
 */
public class RestoreTask extends ToolTask {
    
    protected final boolean archiveMode;
    protected final boolean progressEnabled;

    public RestoreTask(ShellCommandBuilder parent, Task rootTask, Map tasks) {
        super(parent, rootTask, tasks);
        this.archiveMode = parent.hasOption(ToolOption.ARCHIVE);
        this.progressEnabled = !parent.hasOption(ToolOption.GZIP);
        // totalCount starts at the number of namespace entries, which logCount calls count
        // against.
        totalCount.set(tasks.size());
    }
    
    /** Title of the task for a namespace key: the collection name without the database. */
    public static String titleFor(String key) {
        int dot = key.indexOf('.');
        // For example, "db.coll.sub" becomes "coll.sub", and a key with no dot is returned
        // unchanged.
        return dot >= 0 ? key.substring(dot + 1) : key;
    }

    private final Reporter reporter = new RestoreReporter(this);

    @Override
    protected void processLine(String line) {
        Logger.debug("Parsing new line: {0}", line);
        try {
            MongoRestore.parseLine(line, reporter);
        } catch (Throwable error) {
            // A line that fails to parse is logged and skipped, so later lines are still
            // processed.
            Logger.warn(error, "Parsing output {0}", line);
        }
    }
    
}
