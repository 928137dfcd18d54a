/*
 * Receives the state and outcome of a map-reduce run: running flag, success or error, result rows,
 * counts, timing and output target. confirm asks a yes/no question and cancel ends the run.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public interface MapReduceListener {
    void setRunning(boolean running);
    void refresh();
    void setSuccess(boolean success);
    void setError(Throwable error, boolean alert);
    void setResults(List results);
    void setInputCount(long count);
    void setOutputCount(long count);
    void setEmitCount(long count);
    void setTimeMillis(long millis);
    void setResultCollection(String collection);
    void setResultDb(String db);
    void setOutputAction(OutAction action);
    void setSharded(boolean isSharded);
    void setNonAtomic(boolean isNonAtomic);
    void setStartTime(Date time);
    void setEndTime(Date time);
    boolean confirm(String message);

    void cancel();
}
