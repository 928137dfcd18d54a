/*
 * After the index-information task, applies the stored function to the IndexOptions object on
 * success and discards the result. On failure it shows an error dialog with the exception.
 */
package unnamed;

import java.util.function.Function;

class IndexInfoCallback extends ErrorAwareTask {
	@Override
	public void run() {
		if (!hasError()) {
			function.apply(callback);
		} else {
			Dialogs.showError(controller.window.getShell(), "Obtain Index Information",
					"Could not obtain index information", getException());
		}
	}

	IndexInfoCallback(AppController controller, Function function, IndexOptions callback) {
		super();
		this.controller = controller;
		
		this.function = function;
		this.callback = callback;
	}

	final Function function;

	final IndexOptions callback;

	final AppController controller;
}
