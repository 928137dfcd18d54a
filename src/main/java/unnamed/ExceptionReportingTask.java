/*
 * Adds the loaded connections to the navigation tree and refreshes it, then shows any error
 * recorded on the task in a dialog.
 */
package unnamed;

import java.util.List;

class ExceptionReportingTask extends ErrorAwareTask {
	final AppController controller;
	final List connections;

ExceptionReportingTask(AppController controller, List connections) {
	super();
	this.controller = controller;
	this.connections = connections;
}

@Override
public void run() {
	// The connections are added even when an error was recorded.
	controller.connectionNodes.addAll(connections);
	controller.window.refreshNavigationTree();
	if (this.hasError()) {
		Dialogs.showException(controller.window.getShell(), "Error", this.getException());
	}
}
}
