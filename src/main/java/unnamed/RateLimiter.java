package unnamed;

import com.google.common.base.Preconditions;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Wraps around an executor to enforce a maximum number of active tasks.
 */
public class RateLimiter {
	private final Object lock = new Object();
	private final int maxPermits;
	private Set<Permit> active = new HashSet<>();
	private Queue<Consumer> waiting = new ArrayDeque<>();

	/**
	 * At least one permit is required. Zero or a negative count throws.
	 */
	public RateLimiter(int permits) {
		if(permits <= 0)
			throw new IllegalArgumentException("Out of range.");
		
		this.maxPermits = permits;
	}
	
	static public RateLimiter createWithConsumer(int permits, BiConsumer<Permit, Consumer> callback) {
		return new CallbackRateLimiter(permits, callback);
	}
	
	/**
	 * Continuations run on the display thread. Once the display is disposed, they are silently
	 * dropped, and so are their permits, which are then never released.
	 */
	public static RateLimiter createForDisplay(int permits, Display display) {
		Preconditions.checkNotNull(display);
		
		return createWithConsumer(permits, (Permit permit, Consumer continuation) -> {
			// run the continuation asynchronously on the display thread, unless the display is gone
			if(display.isDisposed()) return;
			display.asyncExec(() -> continuation.accept(permit));
		});
	}
	
	/**
	 * Each continuation runs as a task on the given executor.
	 */
	public static RateLimiter createForExecutor(int permits, ExecutorService executor) {
		Preconditions.checkNotNull(executor);

		return createWithConsumer(permits, (Permit permit, Consumer continuation) -> {
			executor.submit(() -> continuation.accept(permit));
		});
	}
	
	/**
	 * Subclasses decide on which thread the continuation runs. It is always called outside the
	 * lock.
	 */
	protected void dispatch(Permit permit, Consumer continuation) {
		// execute code on this thread by default.
		continuation.accept(permit);
	}
	
	/**
	 * Acquires a permit and invokes the supplied continuation with the permit as argument,
	 * or queues the continuation until a permit is released. The permit has to be released via Permit.release().
	 */
	public void acquire(Consumer<Permit> continuation) {
		Preconditions.checkNotNull(continuation);
		
		final Permit permit;
		synchronized (lock) {
			// Waiting continuations are served in FIFO order by releasePermit.
			if(active.size() >= maxPermits) {
				// wait for a permit
				waiting.add(continuation);
				Logger.debug("Rate limit reached.");
				return;
			}
			
			// create a permit and move on
			permit = newPermit();
		}
		
		dispatch(permit, continuation);
	}
	
	/**
	 * Warning: Only invoke this when lock has been acquired!
	 */
	private Permit newPermit() {
		PermitHandle permit = new PermitHandle(this);
		active.add(permit);
		return permit;
	}

	/**
	 * A permit can be released only once. A second release, or a permit from another limiter,
	 * throws IllegalStateException.
	 */
	public void releasePermit(Permit p) {
		Preconditions.checkNotNull(p);
		
		Permit permit = null;
		Consumer continuation = null;
		
		synchronized (lock) {
			if(!active.contains(p))
				throw new IllegalStateException("Handle is not valid (anymore).");
			
			// The freed slot goes straight to the oldest waiter, so the active count never exceeds
			// the maximum.
			active.remove(p);
			
			// check if someone is waiting
			if(!waiting.isEmpty()) {
				// create a new permit and execute continuation
				continuation = waiting.poll();
				permit = newPermit();
			}
		}
		
		if(continuation != null) {
			dispatch(permit, continuation);
		}
	}
}
