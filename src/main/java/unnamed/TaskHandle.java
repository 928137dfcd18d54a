/*
 * Pairs a runnable with the CompletableFuture through which the caller sees completion, failure or
 * cancellation.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

class TaskHandle {
	public final Runnable runnable;
	public final CompletableFuture future = new CompletableFuture<>();
	
	TaskHandle(Runnable runnable) {
		this.runnable = runnable;
	}
}
