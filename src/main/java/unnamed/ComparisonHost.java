/*
 * Abstract host for comparison views that supplies a context, a listener registry and a reset
 * hook. Every instance shares one static pool of four threads from NamedThread's factory, returned
 * by getExecutor.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ComparisonHost {
    private static final ExecutorService executor = Executors.newFixedThreadPool(4, NamedThread.threadFactory("DataComp.executor"));
    public abstract ConnectionManager3 getContext();

    public abstract ConnectionRefCounter getListenerRegistry();

    public abstract void setListener(ComparisonSet appCloseListener);

    public abstract void reset();

    public ExecutorService getExecutor() {
        return executor;
    }
}
