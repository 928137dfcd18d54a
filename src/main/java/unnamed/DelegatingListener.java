/*
 * Forwards every MapReduceListener call unchanged to the listener given at construction, so a
 * subclass can override only the calls it needs to change. Subclasses such as PreviewListener
 * reach the wrapped listener through getDelegate, and return values, such as confirm's answer,
 * come straight from the delegate.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public class DelegatingListener implements MapReduceListener {
    /**
     * Set once by the constructor and stored as given; with null here, every later call throws
     * NullPointerException.
     */
    private MapReduceListener delegate = null;

    DelegatingListener(MapReduceListener delegateeGui) {
        delegate = delegateeGui;
    }

    /**
     * Return the delegate target
     */
    protected MapReduceListener getDelegate() {
        return delegate;
    }

    @Override
    public void setRunning(boolean running) {
        getDelegate().setRunning(running);
    }

    @Override
    public void refresh() {
        getDelegate().refresh();
    }

    @Override
    public void setError(Throwable error, boolean report) {
        // The report flag is passed on as the delegate's alert flag.
        getDelegate().setError(error, report);
    }

    @Override
    public void setSuccess(boolean success) {
        getDelegate().setSuccess(success);
    }

    @Override
    public void setResults(List results) {
        getDelegate().setResults(results);
    }

    @Override
    public void setInputCount(long counts) {
        getDelegate().setInputCount(counts);
    }

    @Override
    public void setOutputCount(long counts) {
        getDelegate().setOutputCount(counts);
    }

    @Override
    public void setEmitCount(long count) {
        getDelegate().setEmitCount(count);
    }

    @Override
    public void setTimeMillis(long millis) {
        getDelegate().setTimeMillis(millis);
    }

    @Override
    public void setResultCollection(String collection) {
        getDelegate().setResultCollection(collection);
    }

    @Override
    public void setStartTime(Date time) {
        getDelegate().setStartTime(time);
    }

    @Override
    public void setEndTime(Date time) {
        getDelegate().setEndTime(time);
    }

    @Override
    public void setOutputAction(OutAction action) {
        getDelegate().setOutputAction(action);
    }

    @Override
    public void setResultDb(String db) {
        getDelegate().setResultDb(db);
    }

    @Override
    public void setSharded(boolean isSharded) {
        getDelegate().setSharded(isSharded);
    }

    @Override
    public void setNonAtomic(boolean isNonAtomic) {
        getDelegate().setNonAtomic(isNonAtomic);
    }

    @Override
    public boolean confirm(String message) {
        // RunMapReduceTask uses this answer to decide whether to drop the limit or cancel the run.
        return getDelegate().confirm(message);
    }

    @Override
    public void cancel() {
        getDelegate().cancel();
    }
}
