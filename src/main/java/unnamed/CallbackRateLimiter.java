/*
 * A RateLimiter whose dispatch passes each granted permit and its continuation to the callback
 * given at construction, which decides where the continuation runs.
 */
package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

final class CallbackRateLimiter extends RateLimiter {
	final BiConsumer callback;
	
	CallbackRateLimiter(int permits, BiConsumer callback) {
		super(permits);
		this.callback = callback;
	}
	
	@Override
	protected void dispatch(Permit permit, Consumer continuation) {
		callback.accept(permit, continuation);
	}
}
