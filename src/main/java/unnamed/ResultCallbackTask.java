/*
 * Stores the task's recorded exception in the validator options, then hands the options to the
 * callback.
 */
package unnamed;

import java.util.function.Function;

class ResultCallbackTask extends ErrorAwareTask {

	final ValidatorConfig options;
	final Function callback;
	final AppController context;

	ResultCallbackTask(AppController ctx, ValidatorConfig options, Function callback) {
		this.context = ctx;
		this.options = options;
		this.callback = callback;
	}

	@Override
	public void run() {
		options.throwable = getException();
		callback.apply(options);
	}
}
