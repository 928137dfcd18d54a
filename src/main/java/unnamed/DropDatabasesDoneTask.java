package unnamed;

import java.util.List;

/**
 * Takes the dropped databases out of the window before showing an error, so a partly done batch is
 * still reflected.
 */
class DropDatabasesDoneTask extends ErrorAwareTask {
	final List dropped;
	final AppController controller;

	DropDatabasesDoneTask(AppController controller, List dropped) {
		this.controller = controller;
		this.dropped = dropped;
	}

	@Override
	public void run() {
		// Runs before the error check, so databases dropped before a failure still leave the
		// window.
		controller.window.onDatabasesRemoved(dropped);
		if (hasError()) {
			// Shown only on error; a full success shows nothing more.
			controller.window.showDropDatabaseError(getException());
		}
	}
}
