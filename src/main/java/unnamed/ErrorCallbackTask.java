/*
 * Passes the task's recorded exception, or whatever getException returns without one, to the
 * callback.
 */
package unnamed;

import java.util.function.Consumer;

class ErrorCallbackTask extends ErrorAwareTask {

	final Consumer callback;
	final AppController context;

	ErrorCallbackTask(AppController ctx, Consumer callback) {
		this.context = ctx;
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.accept(getException());
	}
}
