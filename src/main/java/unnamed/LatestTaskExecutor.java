package unnamed;

import com.mongodb.internal.thread.DaemonThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.exception.NullArgumentException;

/**
 * Utility class to execute the most recently submitted task.
 *
 * Only runs tasks that haven't been replaced with a newer one;
 * the futures of replaced tasks are cancelled.
 */
public class LatestTaskExecutor {
	/**
	 * One shared pool of daemon threads serves every instance, so pending tasks never keep the JVM
	 * alive.
	 */
	private static final ExecutorService executor = 
		Executors.newCachedThreadPool(new DaemonThreadFactory("DocBench." + LatestTaskExecutor.class.getSimpleName()));

	private final Object lock = new Object();
	private final AtomicReference<TaskHandle> pending = new AtomicReference<TaskHandle>();

	/**
	 * Runs the pending task, if any, under the lock so that tasks of one instance never overlap.
	 * It then recurses to pick up a task submitted while this one ran. Each recursion adds a stack
	 * frame.
	 */
	private void process() {
		synchronized(lock) {
			final TaskHandle task = pending.getAndSet(null);
			if(task == null) // no more work remaining
				return;
			
			// A runtime exception from the task completes its future exceptionally instead of
			// being lost in the pool.
			try {
				task.runnable.run();
				task.future.complete(null);
			} catch(Exception ex) {
				task.future.completeExceptionally(ex);
			}
		}
		process();
	}
	
	public Future submit(Runnable runnable) {
		if(runnable == null)
			throw new NullArgumentException();
		
		TaskHandle task = new TaskHandle(runnable);
		
		// A replaced task that has not started yet is cancelled and never runs. Every submit
		// schedules a drain, and drains that find nothing to do return at once.
		TaskHandle replaced = pending.getAndSet(task);
		if(replaced != null) {
			replaced.future.cancel(false);
		}
		
		executor.submit(() -> {
			process();
		});
		
		return task.future;
	}
}
